package com.garvodor.myhome.fragment.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.mine.collect.MineCollectHouseRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseCollectDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的房源: page 1 of MineCollectActivity. Lists the houses the user collected (GET
 * /house/collect, paged while scrolling), opens one on tap and removes one from the favourites on
 * long press (POST /house/collect/remove). COLLECT_HOUSE, which the house screens send when a house
 * is collected or removed, reloads the list.
 */
public class CollectHouseFragment extends Fragment {

    public static final int ROWS = 10;

    private static CollectHouseFragment fragment;

    public static CollectHouseFragment getInstance() {
        if (fragment == null) {
            fragment = new CollectHouseFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    // The list is built in code: a RecyclerView is all this page shows.
    private RecyclerView rv_collect_house;
    private List<HouseCollectDto> houses;
    private MineCollectHouseRVAdapter houseRVAdapter;
    private PromptDialog deleteDialog;
    private CollectReceiver receiver;

    private Integer page = 1;
    // true while a page is being fetched, so scrolling asks for the next page only once
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.COLLECT_HOUSE);
        filter.addCategory(AppManager.getPackageName());
        receiver = new CollectReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rv_collect_house == null) {
            initView();
            getCollectHouse();
        }
        // The list view is kept across view recreation; detach it from its old parent first.
        if (rv_collect_house.getParent() != null) {
            ((ViewGroup) rv_collect_house.getParent()).removeView(rv_collect_house);
        }
        return rv_collect_house;
    }

    private void initView() {
        rv_collect_house = new RecyclerView(getActivity());
        rv_collect_house.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rv_collect_house.setLayoutManager(new LinearLayoutManager(getActivity()));
        houses = new ArrayList<>();
        houseRVAdapter = new MineCollectHouseRVAdapter(getActivity(), houses);
        houseRVAdapter.setOnItemClickListener(new HouseClickListener());
        houseRVAdapter.setOnItemLongClickListener(new HouseLongClickListener());
        rv_collect_house.setAdapter(houseRVAdapter);
        rv_collect_house.addOnScrollListener(new LoadMoreListener());

        deleteDialog = new PromptDialog(getActivity());
        deleteDialog.setMode(PromptDialog.TWO_CHECK);
        deleteDialog.setTitleText("删除收藏");
        deleteDialog.setContentText("确认要将这套房源从收藏中删除吗？");
        deleteDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
    }

    /**
     * Page 1 replaces the list, later pages are appended.
     */
    private void getCollectHouse() {
        loading = true;
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", ROWS);
        AsyncHttpClientUtils.getInstance().get("/house/collect", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loading = false;
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    List<HouseCollectDto> list = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), HouseCollectDto.class);
                    if (page == 1) {
                        ListUtil.reconvertList(houses, list);
                        houseRVAdapter.notifyDataSetChanged();
                    } else if (!list.isEmpty()) {
                        ListUtil.addconvertList(houses, list);
                        houseRVAdapter.notifyDataSetChanged();
                    } else {
                        // nothing more: stay on the last page that had rows
                        page--;
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loading = false;
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void removeCollectHouse(Long houseId) {
        RequestParams params = new RequestParams();
        params.put("houseId", houseId);
        AsyncHttpClientUtils.getInstance().post("/house/collect/remove", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
                    // reloads this list (CollectReceiver) and the screens showing collect states
                    SampleApplicationLike.getContext().sendBroadcast(new Intent(ActionConst.COLLECT_HOUSE));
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

    private class HouseClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HouseCollectDto house = houses.get(position);
            // rentWay 1 整套出租, otherwise 按室出租
            if (house.getRentWay() == 1) {
                AllRentHouseActivity.actionStart(getActivity(), house.getHouseId());
            } else {
                PartRentHouseActivity.actionStart(getActivity(), house.getHouseId());
            }
        }
    }

    private class HouseLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            final Long houseId = houses.get(position).getHouseId();
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    removeCollectHouse(houseId);
                }
            });
            deleteDialog.show();
            return true;
        }
    }

    private class LoadMoreListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // at the bottom of a full page: ask for the next one
            if (dy > 0 && !loading && !recyclerView.canScrollVertically(1) && houses.size() >= page * ROWS) {
                page++;
                getCollectHouse();
            }
        }
    }

    private class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionConst.COLLECT_HOUSE.equals(intent.getAction())) {
                page = 1;
                getCollectHouse();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }
}
