/*
 * Shows the landlord section of the personal page: three counts from a UserMineDto, three red-dot
 * markers, and three rows that open the landlord pages. One shared instance is kept in a static
 * field, and its inflated view is cached and reused each time the fragment's view is created
 * again. setData, reset and the read/unread methods touch the injected widgets, so they need
 * onCreateView to have run first. Opening a row while logged in hides its dot and reports the item
 * as read to the server through setRead.
 */
package com.garvodor.myhome.fragment.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.appoint.OwnerAppointActivity;
import com.garvodor.myhome.activity.contract.OwnerContractActivity;
import com.garvodor.myhome.activity.mine.house.MineWithDrawHouseActivity;
import com.garvodor.myhome.model.usermodel.dto.UserMineDto;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.login.LoginUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_mine_owner)
public class OwnerFragment extends Fragment {
    //房东个人页

    private static OwnerFragment fragment;

    /**
     * Creates the instance lazily on the first call. Later calls return the same object until
     * recycleInstance clears the field.
     */
    public static OwnerFragment getInstance() {
        if (fragment == null) {
            fragment = new OwnerFragment();
        }
        return fragment;
    }

    /**
     * Only drops the static reference, so the next getInstance builds a fresh fragment. The old
     * instance and its cached view are left as they are.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Holds the inflated layout across view destruction, so the widget fields below stay bound to
     * this same view.
     */
    private View view;
    @ViewInject(R.id.tv_mine_owner_1)
    private TextView tv_mine_owner_1;
    @ViewInject(R.id.tv_mine_owner_2)
    private TextView tv_mine_owner_2;
    @ViewInject(R.id.tv_mine_owner_3)
    private TextView tv_mine_owner_3;

    @ViewInject(R.id.iv_mine_owner_point_1)
    private ImageView iv_mine_owner_point_1;
    @ViewInject(R.id.iv_mine_owner_point_2)
    private ImageView iv_mine_owner_point_2;
    @ViewInject(R.id.iv_mine_owner_point_3)
    private ImageView iv_mine_owner_point_3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injecting only once reuses the existing layout and its widget references when the
        // fragment comes back. Without this check, each return would inflate a new layout, and the
        // old view would be left unused.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
        }

        return view;
    }

    private UserMineDto mineDto;

    /**
     * Fills the three counts with a unit suffix, for example a house count of 3 gives "3套房源". The
     * dots are not changed here.
     */
    public void setData(UserMineDto mineDto) {
        this.mineDto = mineDto;

        String str1 = mineDto.getHouseNum() + "套房源";
        tv_mine_owner_1.setText(str1);

        String str2 = mineDto.getAppointNum() + "份处理中";
        tv_mine_owner_2.setText(str2);

        String str3 = mineDto.getContractNum() + "份处理中";
        tv_mine_owner_3.setText(str3);
    }

    /**
     * Blanks all three counts and hides every dot. mineDto keeps its last value.
     */
    public void reset() {
        tv_mine_owner_1.setText("");
        tv_mine_owner_2.setText("");
        tv_mine_owner_3.setText("");

        iv_mine_owner_point_1.setVisibility(View.GONE);
        iv_mine_owner_point_2.setVisibility(View.GONE);
        iv_mine_owner_point_3.setVisibility(View.GONE);
    }

    /**
     * Each branch opens its page and marks that row read only when a user is logged in. Otherwise
     * it shows the quick-login popup, and the dot stays as it was.
     */
    @Event({R.id.ll_mine_owner_house, R.id.ll_mine_owner_appoint, R.id.ll_mine_owner_contract})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.ll_mine_owner_house: {
                //我的房源
                if (UserModel.getUser() != null) {
                    MineWithDrawHouseActivity.actionStart(getActivity());
                    setMineHouseRead();
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
            }
            break;
            case R.id.ll_mine_owner_appoint: {
                //预约管理
                if (UserModel.getUser() != null) {
                    OwnerAppointActivity.actionStart(getActivity());
                    setOwnerAppointRead();
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
            }
            break;
            case R.id.ll_mine_owner_contract: {
                //找客签约
                if (UserModel.getUser() != null) {
                    OwnerContractActivity.actionStart(getActivity());
                    setOwnerContractRead();
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
            }
            break;
        }
    }

    //==============================标记已读=============================================

    public void setMineHouseUnRead() {
        iv_mine_owner_point_1.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the dot and then reports the "publish" key, so the server side can clear it too.
     */
    public void setMineHouseRead() {
        iv_mine_owner_point_1.setVisibility(View.GONE);

        setRead("publish");
    }

    public void setOwnerAppointUnRead() {
        iv_mine_owner_point_2.setVisibility(View.VISIBLE);
    }

    public void setOwnerAppointRead() {
        iv_mine_owner_point_2.setVisibility(View.GONE);

        setRead("owner_appoint");
    }

    public void setOwnerContractUnRead() {
        iv_mine_owner_point_3.setVisibility(View.VISIBLE);
    }

    public void setOwnerContractRead() {
        iv_mine_owner_point_3.setVisibility(View.GONE);

        setRead("owner_contract");
    }

    /**
     * Posts the read key to "/read/set" with a null handler, so the response and any failure are
     * ignored.
     */
    private void setRead(String read) {
        RequestParams params = new RequestParams();
        params.put("read", read);

        AsyncHttpClientUtils.getInstance().post("/read/set", params, null);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view outlives this fragment view, so it is detached from its old parent here.
        // Otherwise onCreateView would hand back a view that still has a parent, and adding it
        // again throws IllegalStateException.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
