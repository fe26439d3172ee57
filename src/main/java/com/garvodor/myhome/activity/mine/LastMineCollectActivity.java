/*
 * Shows the user's favourite houses, whose ids are kept on the device as a JSON list of Long under
 * the "collectIds" preference, and asks the server for the details of ten ids at a time. Paging
 * happens on the client: page selects a slice of collectIds, getCollectHouse sends that slice, and
 * CollectCallBack either replaces or appends the results depending on page. The compare, delete
 * and select-all buttons first switch the adapter into edit mode and act on its selection map only
 * once editing; tv_exit leaves edit mode. A COLLECT_ACTION broadcast reloads the stored ids and
 * starts again from page one.
 */
package com.garvodor.myhome.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.CompareHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.house.collect.HouseCollectRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.RoyalCrossDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @className: LastMineCollectActivity
 * @packageName: com.garvodor.myhome.activity.mine
 * @description: 收藏
 */
@ContentView(R.layout.activity_old_mine_collect)
public class LastMineCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {

    /**
     * Its height is set to the status bar height in initView, because the screen is drawn full
     * screen.
     */
    @ViewInject(R.id.view_status)
    private View v_status; //状态栏
    @ViewInject(R.id.sf_mine_collect) //刷新
    private SmartRefreshLayout sf_mine_collect;
    @ViewInject(R.id.rv_house_collect)
    private RecyclerView rv_house_collect;
    @ViewInject(R.id.tv_exit)
    private TextView tv_exit;
    @ViewInject(R.id.iv_select_all)
    private ImageView iv_select_all;

    /**
     * Loaded house details; the list is handed to the adapter at construction and afterwards
     * changed in place, followed by notifyDataSetChanged.
     */
    private List<HouseShowDto> houseShowDtos;
    private HouseCollectRVAdapter houseCollectRVAdapter;
    /**
     * Favourite ids read from preferences; their order decides which ids fall on which page.
     */
    private List<Long> collectIds;

    private RoyalCrossDialog deleteDialog;//删除后弹框确认

    /**
     * One-based page into collectIds; onLoadMore advances it before requesting, and the callback
     * steps it back when a request fails.
     */
    private Integer page = 1;
    public static final int ROWS = 10;//每页最多记录数

    /*广播*/
    private CollectReceiver collectReceiver;
    public static final String COLLECT_ACTION = "com.garvodor.myhome.COLLECT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        IntentFilter collectFilter = new IntentFilter();
        collectFilter.addAction(COLLECT_ACTION);
        collectFilter.addCategory(AppManager.getPackageName());
        collectReceiver = new CollectReceiver();
        // Registered here and unregistered in onDestroy.
        registerReceiver(collectReceiver, collectFilter);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);

        tv_exit.setVisibility(View.GONE);

        collectIds = new ArrayList<>();
        // An empty stored string leaves collectIds as an empty list, so the first load finds no
        // ids to request.
        String jsonStr = SharedPreferencesUtil.getData("collectIds", "");
        if (!StringUtils.isEmpty(jsonStr)) {
            collectIds = JsonUtils.jsonToList(jsonStr, Long.class);
        }

        houseShowDtos = new ArrayList<>();
        houseCollectRVAdapter = new HouseCollectRVAdapter(this, houseShowDtos);
        houseCollectRVAdapter.setOnItemClickListener(this);
        rv_house_collect.setLayoutManager(new LinearLayoutManager(this));
        rv_house_collect.setAdapter(houseCollectRVAdapter);

        sf_mine_collect.setRefreshFooter(new FalsifyFooter(this));
        sf_mine_collect.setOnRefreshListener(this);
        sf_mine_collect.setOnLoadMoreListener(this);

        deleteDialog = new RoyalCrossDialog(this);
        deleteDialog.setTitleText("删除收藏");
        deleteDialog.setContentText("确认要删除选中的房源吗？");
        deleteDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        // First load, with page still 1.
        getCollectHouse();
    }


    /***
     * 进入编辑
     */
    private void enterEdit() {
        houseCollectRVAdapter.setEdit(true);
        houseCollectRVAdapter.notifyDataSetChanged();
        tv_exit.setVisibility(View.VISIBLE);
    }

    /***
     * 退出编辑
     */
    private void exitEdit() {
        houseCollectRVAdapter.setEdit(false);
        houseCollectRVAdapter.notifyDataSetChanged();
        tv_exit.setVisibility(View.GONE);
    }

    /***
     * 向后台获取收藏的房源数据
     */
    private void getCollectHouse() {
        RequestParams requestParams = new RequestParams();
        List<Long> longs = new ArrayList<>();
        // Takes at most ROWS ids starting at index (page - 1) * ROWS and stops at the end of the
        // list. With 23 stored ids, page 3 covers indices 20 to 22 and yields 3 ids, while page 4
        // starts at index 30 and yields none.
        for (int i = 0; i < ROWS; i++) {
            if ((page - 1) * ROWS + i <= collectIds.size() - 1) {
                longs.add(collectIds.get((page - 1) * ROWS + i));
            } else {
                break;
            }
        }
        // With no ids to send, no callback will run, so both the refresh and the load-more
        // indicators are stopped here and a no-more toast is shown.
        if (longs.isEmpty()) {
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
            Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
        } else {
            // The slice goes out as a JSON array in the "ids" parameter of a GET to
            // /house/collect.
            requestParams.put("ids", JsonUtils.objectToJson(longs));
            AsyncHttpClientUtils.getInstance().get("/house/collect", requestParams, new CollectCallBack());
        }
    }

    /*点击事件*/
    @Event(value = {R.id.rl_back, R.id.rl_compare, R.id.rl_delete, R.id.rl_select_all, R.id.tv_exit})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_compare:
                // The first tap only enters edit mode; once editing, the keys of the selection
                // map, which are house ids, open the comparison screen.
                if (houseCollectRVAdapter.isEdit()) {
                    List<Long> longs = new ArrayList<>();
                    for (Long id : houseCollectRVAdapter.getSelectHouses().keySet()) {
                        longs.add(id);
                    }
                    if (!longs.isEmpty()) {
                        CompareHouseActivity.actionStart(this, longs);
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "您未选中任何房源", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    enterEdit();
                }
                break;
            case R.id.rl_delete:
                if (houseCollectRVAdapter.isEdit()) {
                    // The confirm listener is set again before each show, so it reads the
                    // selection as it is at confirm time.
                    deleteDialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteDialog.dismiss();
                            if (!houseCollectRVAdapter.getSelectHouses().isEmpty()) {
                                // For each selected id the loaded list is scanned backwards, so
                                // removing an entry does not shift the indices still to be
                                // visited. collectIds.remove is given the house id as an object,
                                // so it removes by value rather than by position, and the
                                // shortened list is written back to preferences after each match.
                                for (Long id : houseCollectRVAdapter.getSelectHouses().keySet()) {
                                    for (int i = houseShowDtos.size() - 1; i >= 0; i--) {
                                        HouseShowDto houseShowDto = houseShowDtos.get(i);
                                        if (id.equals(houseShowDto.getHouseId())) {
                                            houseShowDtos.remove(houseShowDto);
                                            collectIds.remove(houseShowDto.getHouseId());
                                            houseCollectRVAdapter.notifyDataSetChanged();
                                            SharedPreferencesUtil.putData("collectIds", JsonUtils.objectToJson(collectIds));
                                        }
                                    }
                                }
                                // After deleting, the selection is cleared and the list is rebuilt
                                // from page 1 using the updated ids.
                                page = 1;
                                houseCollectRVAdapter.selectClear();
                                getCollectHouse();
                            } else {
                                Toast.makeText(getApplicationContext(), "未选中任何房源", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    deleteDialog.show();
                } else {
                    enterEdit();
                }
                break;
            case R.id.rl_select_all:
                if (houseCollectRVAdapter.isEdit()) {
                    // Select-all toggles. Turning it off clears the selection; turning it on
                    // refills the map with every house loaded so far, keyed by house id, so houses
                    // on pages not yet loaded are left out.
                    if (houseCollectRVAdapter.isAll()) {
                        iv_select_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.point_0));
                        houseCollectRVAdapter.setAll(false);
                        houseCollectRVAdapter.selectClear();
                        houseCollectRVAdapter.notifyDataSetChanged();
                    } else {
                        iv_select_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                        houseCollectRVAdapter.setAll(true);
                        houseCollectRVAdapter.selectClear();
                        for (int i = 0; i < houseShowDtos.size(); i++) {
                            houseCollectRVAdapter.getSelectHouses().put(houseShowDtos.get(i).getHouseId(), houseShowDtos.get(i));
                        }
                        houseCollectRVAdapter.notifyDataSetChanged();
                    }
                } else {
                    enterEdit();
                }
                break;
            case R.id.tv_exit:
                if (houseCollectRVAdapter.isEdit()) {
                    exitEdit();
                }
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // page is advanced before the request; CollectCallBack steps it back if the request fails.
        page = page + 1;
        getCollectHouse();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A pull-to-refresh starts again from the first slice of ids.
        page = 1;
        getCollectHouse();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the item's selection through its tick view; otherwise rentWay
        // 1 opens AllRentHouseActivity and any other value opens PartRentHouseActivity.
        if (houseCollectRVAdapter.isEdit()) {
            ImageView tick = view.findViewById(R.id.iv_tick);
            houseCollectRVAdapter.clickItem(tick, houseShowDtos.get(position));
        } else {
            if (houseShowDtos.get(position).getRentWay() == 1) {
                AllRentHouseActivity.actionStart(this, houseShowDtos.get(position).getHouseId());
            } else {
                PartRentHouseActivity.actionStart(this, houseShowDtos.get(position).getHouseId());
            }
        }
    }

    /***
     * 收藏回调
     */
    private class CollectCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Both indicators are stopped before the body is parsed, whatever the outcome.
            String response = new String(responseBody);
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
            if (statusCode == 200) {
                JsonResult result = JsonResult.format(response);
                if (result.getStatus() == 200) {
                    String jsonString = JsonUtils.objectToJson(result.getData());
                    List<HouseShowDto> houseShowDtoList = JsonUtils.jsonToList(jsonString, HouseShowDto.class);
                    // Page 1 reloads collectIds from preferences and passes the result to
                    // reconvertList; later pages go to addconvertList, and an empty later page
                    // only shows the no-more toast.
                    if (page == 1) {
                        collectIds.clear();
                        String jsonStr = SharedPreferencesUtil.getData("collectIds", "");
                        if (!StringUtils.isEmpty(jsonStr)) {
                            collectIds = JsonUtils.jsonToList(jsonStr, Long.class);
                        }
                        ListUtil.reconvertList(houseShowDtos, houseShowDtoList);
                        houseCollectRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!houseShowDtoList.isEmpty()) {
                            ListUtil.addconvertList(houseShowDtos, houseShowDtoList);
                            houseCollectRVAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // On a server-side error page steps back to the last page that loaded, but
                    // never below 1, so the next load-more asks for the same slice again.
                    if (page > 1) {
                        page = page - 1;
                    }
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (page > 1) {
                    page = page - 1;
                }
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Transport failure: the same page rollback as for a non-200 reply, then both
            // indicators are stopped.
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            if (page > 1) {
                page = page - 1;
            }
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
        }
    }

    /***
     * 跳转
     *
     * @param context
     */
    public static void actionStart(Context context) {
        // No extras are needed, since the list is built entirely from the stored ids.
        Intent intent = new Intent(context, LastMineCollectActivity.class);
        context.startActivity(intent);
    }

    /***
     * 刷新广播
     */
    private class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only COLLECT_ACTION triggers a reload; page is reset first so that the request
            // covers the first slice of the ids read again below.
            if (intent.getAction().equals(COLLECT_ACTION)) {
                page = 1;
                // The ids are read again, so a house favourited on another screen is included.
                String collectIdS = SharedPreferencesUtil.getData("collectIds", "");
                // An empty stored string gives an empty list, in which case getCollectHouse only
                // reports that there is nothing more.
                collectIds = StringUtils.isEmpty(collectIdS) ? new ArrayList<Long>() : JsonUtils.jsonToList(collectIdS, Long.class);
                getCollectHouse();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(collectReceiver);
    }
}
