/*
 * Shows the user's locally saved house collection as a paged, refreshable list, and supports
 * edit-mode selection, deletion and comparison. The collected house ids live in SharedPreferences
 * as a JSON list. Each page takes up to ten of those ids and sends them to the server, which
 * returns the matching house details. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, reloads the first page when the collection changes elsewhere.
 */
package com.garvodor.myhome.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.CompareHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.house.collect.HouseCollectRVAdapter;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_collect)
public class MineCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.sf_mine_collect)
    private SmartRefreshLayout sf_mine_collect;
    @ViewInject(R.id.iv_select_all)
    private ImageView iv_select_all;
    @ViewInject(R.id.rv_house_collect)
    private RecyclerView rv_house_collect;
    @ViewInject(R.id.tv_exit)
    private TextView tv_exit;


    private NormalCrossDialog deleteDialog;
    /**
     * This is the ordered id list that paging slices. It is rebuilt from the "collectIds"
     * preference on start and whenever page 1 loads, and deletion writes it back to that
     * preference.
     */
    private List<Long> collectIds;
    /**
     * This list is shared with the adapter by reference, so it is changed in place and then
     * notifyDataSetChanged is called, instead of being reassigned.
     */
    private List<HouseShowDto> houseShowDtos;
    private HouseCollectRVAdapter houseCollectRVAdapter;
    public static final int ROWS = 10;
    /**
     * The page number is 1-based. The callback drops a response whose request page no longer
     * matches it, and otherwise reads it to decide whether to replace or append.
     */
    private Integer page = 1;
    private CollectReceiver collectReceiver;
    public static final String COLLECT_ACTION = "com.garvodor.myhome.COLLECT";

    /**
     * The receiver is registered before initView so that a collection broadcast sent during the
     * first load still triggers a reload.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(COLLECT_ACTION);
        // The filter carries an extra category. A broadcast whose categories are all in the
        // filter, including one with no category, still matches.
        filter.addCategory("com.garvodor.myhome");
        collectReceiver = new CollectReceiver();
        registerReceiver(collectReceiver, filter);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        // The placeholder view is sized to the status bar height because fullScreen lets content
        // draw under the status bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);

        tv_exit.setVisibility(View.GONE);

        // Starts with an empty list so paging works even when the preference is missing or blank.
        collectIds = new ArrayList<>();

        String collectIdS = SharedPreferencesUtil.getData("collectIds", "");
        if (!StringUtils.isEmpty(collectIdS)) {
            this.collectIds = JsonUtils.jsonToList(collectIdS, Long.class);
        }

        this.houseShowDtos = new ArrayList<>();
        this.houseCollectRVAdapter = new HouseCollectRVAdapter(this, houseShowDtos);
        houseCollectRVAdapter.setOnItemClickListener(this);
        rv_house_collect.setLayoutManager(new LinearLayoutManager(this));
        rv_house_collect.setAdapter(houseCollectRVAdapter);

        // The FalsifyFooter lets the pull-up gesture fire onLoadMore.
        sf_mine_collect.setRefreshFooter(new FalsifyFooter(this));
        sf_mine_collect.setOnRefreshListener(this);
        sf_mine_collect.setOnLoadMoreListener(this);

        this.deleteDialog = new NormalCrossDialog(this);
        deleteDialog.setTitleText("删除收藏");
        deleteDialog.setContentText("确认要删除选中的房源吗？");
        // Only the cancel action is set here. The confirm action is set each time delete is
        // tapped, so that it uses the current selection.
        deleteDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // The first page is requested once the view is ready. No ids means no network call.
        getCollectHouse();
    }

    private void enterEdit() {
        this.houseCollectRVAdapter.setEdit(true);
        this.houseCollectRVAdapter.notifyDataSetChanged();

        tv_exit.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the adapter's selection map untouched. Only the checkbox display and the exit button
     * change.
     */
    private void exitEdit() {
        this.houseCollectRVAdapter.setEdit(false);
        this.houseCollectRVAdapter.notifyDataSetChanged();

        tv_exit.setVisibility(View.GONE);
    }

    /**
     * Requests the houses for the current page by their ids. It slices collectIds at
     * [(page-1)*ROWS, page*ROWS). For example, with 15 ids, page 2 sends indices 10 to 14 (five
     * ids). Page 3 starts at index 20, past the last index 14, so the loop breaks at once.
     */
    private void getCollectHouse() {
        RequestParams params = new RequestParams();
        // Take the ids of the current page from the locally stored collection
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < ROWS; i++) {
            if ((((page - 1) * ROWS) + i) <= collectIds.size() - 1) {
                ids.add(collectIds.get(((page - 1) * ROWS) + i));
            } else {
                break;
            }
        }
        // An empty slice never reaches the server. The refresh and load-more animations are ended
        // here, because no callback will do it.
        if (!ids.isEmpty()) {
            params.put("ids", JsonUtils.objectToJson(ids));
            AsyncHttpClientUtils.getInstance().get("/house/collect", params, new CollectCallBack(page));
        } else {
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
            Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The select-all, delete and compare buttons act only in edit mode. Outside it, the first tap
     * on any of them just enters edit mode.
     */
    @Event(value = {R.id.rl_back, R.id.rl_select_all, R.id.rl_delete, R.id.rl_compare, R.id.tv_exit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.rl_select_all:
                if (houseCollectRVAdapter.isEdit()) {
                    // Turning select-all off clears the whole selection map. Turning it on
                    // rebuilds the map, keyed by house id, from the houses loaded so far only, so
                    // unloaded pages are not selected.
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
            case R.id.rl_delete:
                if (houseCollectRVAdapter.isEdit()) {
                    // The listener is replaced on every tap, so the confirm action works on the
                    // selection as it is at confirm time.
                    deleteDialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                            if (!houseCollectRVAdapter.getSelectHouses().isEmpty()) {
                                for (Long key : houseCollectRVAdapter.getSelectHouses().keySet()) {
                                    // The list is walked backwards so that removing an entry does
                                    // not shift the indices still to be visited. Each match is
                                    // also removed from collectIds, and the preference is
                                    // rewritten immediately.
                                    for (int i = houseShowDtos.size() - 1; i >= 0; i--) {
                                        HouseShowDto item = houseShowDtos.get(i);
                                        if (key.equals(item.getHouseId())) {
                                            houseShowDtos.remove(item);
                                            collectIds.remove(item.getHouseId());
                                            houseCollectRVAdapter.notifyDataSetChanged();
                                            SharedPreferencesUtil.putData("collectIds", JsonUtils.objectToJson(collectIds));
                                        }
                                    }
                                }
                                // After deleting, the view goes back to page 1. The selection is
                                // cleared so that no removed house stays selected, and the list is
                                // reloaded from the updated ids.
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
            case R.id.rl_compare:
                if (houseCollectRVAdapter.isEdit()) {
                    // Only the selected house ids are passed on. The comparison screen is opened
                    // with the keys of the adapter's selection map.
                    List<Long> selectIds = new ArrayList<>();
                    for (Long key : houseCollectRVAdapter.getSelectHouses().keySet()) {
                        selectIds.add(key);
                    }
                    if (selectIds.isEmpty()) {
                        Toast.makeText(SampleApplicationLike.getContext(), "您未选中任何房源", Toast.LENGTH_SHORT).show();
                    } else {
                        CompareHouseActivity.actionStart(this, selectIds);
                    }
                } else {
                    enterEdit();
                }
                break;
            // The exit button is visible only in edit mode (see enterEdit), and the guard ignores
            // a stray tap outside it.
            case R.id.tv_exit:
                if (houseCollectRVAdapter.isEdit()) {
                    exitEdit();
                }
                break;
        }
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Moves to the next slice of ids. If that slice is empty, getCollectHouse just shows the
        // no-more toast and ends the load.
        this.page = page + 1;
        getCollectHouse();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull-to-refresh starts again from the first id slice.
        page = 1;
        getCollectHouse();
    }

    /**
     * Handles the house-detail response for one page, for both first-page and later-page loads.
     */
    private class CollectCallBack extends AsyncHttpResponseHandler {

        private final int requestPage;

        private CollectCallBack(int requestPage) {
            this.requestPage = requestPage;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // Both animations are ended on every success path, whichever gesture started the
            // request.
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
            // Two status checks apply: first the HTTP code, then the status inside the JSON body.
            // A non-200 body status shows the server's message.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // The data field is serialized back to JSON and then parsed, to get a typed
                    // HouseShowDto list out of the generic data object.
                    List<HouseShowDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseShowDto.class);
                    if (requestPage != page) {
                        return;
                    }
                    // A page-1 result also reloads collectIds from the preference. This picks up
                    // changes broadcast from other screens before the list is handed to
                    // reconvertList.
                    if (page == 1) {
                        collectIds.clear();
                        String collectIdS = SharedPreferencesUtil.getData("collectIds", "");
                        if (!StringUtils.isEmpty(collectIdS)) {
                            collectIds = JsonUtils.jsonToList(collectIdS, Long.class);
                        }
                        ListUtil.reconvertList(houseShowDtos, info);
                        houseCollectRVAdapter.notifyDataSetChanged();
                    } else {
                        // On later pages, an empty result leaves the list as it is and only shows
                        // a toast.
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(houseShowDtos, info);
                            houseCollectRVAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (houseCollectRVAdapter.isEdit()) {
            ImageView iv_tick = view.findViewById(R.id.iv_tick);
            this.houseCollectRVAdapter.clickItem(iv_tick, houseShowDtos.get(position));
        } else {
            // A rentWay of 1 opens the whole-rent screen. Any other value opens the part-rent
            // screen.
            if (houseShowDtos.get(position).getRentWay() == 1) {
                AllRentHouseActivity.actionStart(this, houseShowDtos.get(position).getHouseId());
            } else {
                PartRentHouseActivity.actionStart(this, houseShowDtos.get(position).getHouseId());
            }
        }
    }

    /**
     * Starts this screen with no extras, because all its data comes from preferences and the
     * server.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineCollectActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(collectReceiver);
    }

    /**
     * Reloads from page 1 whenever a collection broadcast arrives. The action check guards against
     * any other action that reaches it.
     */
    private class CollectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(COLLECT_ACTION)) {
                page = 1;
                String collectIdS = SharedPreferencesUtil.getData("collectIds", "");
                collectIds = StringUtils.isEmpty(collectIdS) ? new ArrayList<Long>() : JsonUtils.jsonToList(collectIdS, Long.class);
                getCollectHouse();
            }
        }
    }
}
