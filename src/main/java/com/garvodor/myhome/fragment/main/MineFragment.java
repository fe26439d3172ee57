package com.garvodor.myhome.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvodor.myhome.activity.contract.OwnerContractActivity;
import com.garvodor.myhome.activity.contract.RenterContractActivity;
import com.garvodor.myhome.activity.mine.house.MineHouseActivity;
import com.garvodor.myhome.activity.mine.team.MineTeamActivity;
import com.garvodor.myhome.adapter.mine.MineFragmentAdapter;
import com.garvodor.myhome.fragment.mine.OwnerFragment;
import com.garvodor.myhome.fragment.mine.RenterFragment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.dto.UserMineDto;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;

import cz.msebera.android.httpclient.Header;

/**
 * 我的 (the previous "mine" tab): a pager with the renter page and the owner page
 * (MineFragmentAdapter), filled from the user's summary figures (GET /user/mine, UserMineDto).
 * The screens opened from the two pages raise their flag here while they are alive; getInfo then
 * makes the open list screens reload too.
 */
public class MineFragment extends Fragment {

    // 打开中的页面: set by each screen in onCreate and cleared in onDestroy
    public boolean MINE_HIRE = false;
    public boolean MINE_TEAM = false;
    public boolean MINE_HOUSE = false;
    public boolean RENTER_APPOINT = false;
    public boolean RENTER_CONTRACT = false;
    public boolean OWNER_APPOINT = false;
    public boolean OWNER_CONTRACT = false;

    private static MineFragment fragment;

    public static MineFragment getInstance() {
        if (fragment == null) {
            fragment = new MineFragment();
        }
        return fragment;
    }

    // The page is only the pager, built in code.
    private ViewPager pager_mine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (pager_mine == null) {
            pager_mine = new ViewPager(getActivity());
            // FragmentPagerAdapter needs an id on its container
            pager_mine.setId(View.generateViewId());
            pager_mine.setAdapter(new MineFragmentAdapter(getChildFragmentManager()));
        }
        if (pager_mine.getParent() != null) {
            ((ViewGroup) pager_mine.getParent()).removeView(pager_mine);
        }
        return pager_mine;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getInfo();
    }

    /**
     * Reloads the figures of both pages; with no user the pages are cleared.
     */
    public void getInfo() {
        if (UserModel.getUser() == null) {
            if (RenterFragment.getInstance().getView() != null) {
                RenterFragment.getInstance().reset();
            }
            if (OwnerFragment.getInstance().getView() != null) {
                OwnerFragment.getInstance().reset();
            }
            return;
        }
        AsyncHttpClientUtils.getInstance().get("/user/mine", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    UserMineDto mineDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()), UserMineDto.class);
                    // a page whose view is not made yet gets its figures on the next getInfo
                    if (RenterFragment.getInstance().getView() != null) {
                        RenterFragment.getInstance().setData(mineDto);
                    }
                    if (OwnerFragment.getInstance().getView() != null) {
                        OwnerFragment.getInstance().setData(mineDto);
                    }
                    refreshOpenScreens();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The open list screens that listen for a refresh reload with the figures.
     */
    private void refreshOpenScreens() {
        if (MINE_TEAM) {
            SampleApplicationLike.getContext().sendBroadcast(new Intent(MineTeamActivity.REFRESH_MINE_TEAM_ACTION));
        }
        if (MINE_HOUSE) {
            SampleApplicationLike.getContext().sendBroadcast(new Intent(MineHouseActivity.REFRESH_MINE_HOUSE_ACTION));
        }
        if (RENTER_CONTRACT) {
            SampleApplicationLike.getContext().sendBroadcast(new Intent(RenterContractActivity.REFRESH_RENTER_CONTRACT_ACTION));
        }
        if (OWNER_CONTRACT) {
            SampleApplicationLike.getContext().sendBroadcast(new Intent(OwnerContractActivity.REFRESH_OWNER_CONTRACT_ACTION));
        }
    }
}
