/*
 * Loads the user's saved houses from the server one page at a time into a RecyclerView inside a
 * SmartRefreshLayout, and lets the user delete an entry or pick houses to compare. The page field
 * is shared state: refresh, deletion and the broadcast receiver set it to 1, load-more raises it,
 * and getCollectHouse reads it to choose between the fresh-load path and appending, lowering it
 * again when a later page fails or comes back empty. The contrast icon switches the adapter into
 * compare mode and shows a bottom bar; item clicks then toggle ids in the adapter's selection,
 * capped at four, and the confirm button hands them to CompareHouseActivity. A receiver registered
 * in onCreate and unregistered in onDestroy reloads the list when COLLECT_ACTION arrives.
 */
package com.garvodor.myhome.activity.mine.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.FalsifyHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.CompareHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.mine.MineHouseCollectRVAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.popmenu.BottomCollectLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_collect_v2)
public class OldMineCollectActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * The broadcast action that makes the receiver reload from page 1; the filter also lists the
     * app's package name as a category.
     */
    public final static String COLLECT_ACTION = "com.garvodor.myhome.COLLECT";
    /**
     * Page size sent as "rows" with every list request.
     */
    public final static int ROWS = 10;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.rv_mine_collect)
    private RecyclerView rv_mine_collect;
    @ViewInject(R.id.sf_mine_collect)
    private SmartRefreshLayout sf_mine_collect;
    @ViewInject(R.id.iv_tb_contrast)
    private ImageView iv_tb_contrast;
    @ViewInject(R.id.bt_compare)
    private Button bt_compare;
    @ViewInject(R.id.dialog_bottom)
    private RelativeLayout dialog_bottom;
    @ViewInject(R.id.iv_delete)
    private Button iv_delete;
    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    private List<HouseShowDto> houseShowDtos;
    /**
     * One-based page number of the last page requested.
     */
    private Integer page = 1;
    private MineHouseCollectRVAdapter mineHouseCollectRVAdapter;
    private BottomCollectLayout deleteDialog;
    private CollectReceiver collectReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(COLLECT_ACTION);
        intentFilter.addCategory(AppManager.getPackageName());
        collectReceiver = new CollectReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(collectReceiver, intentFilter);

        initView();
    }

    private void initView() {
        tv_tb_title.setText("我的收藏");
        StatusBarUtil.setColorNoTranslucent(OldMineCollectActivity.this, ResourceManagerUtil.getColor(R.color.main));
        houseShowDtos = new ArrayList<>();
        // The cast holds because houseShowDtos was just created as an ArrayList. The adapter is
        // given this same list object, and later code changes houseShowDtos in place and then
        // calls notifyDataSetChanged.
        mineHouseCollectRVAdapter = new MineHouseCollectRVAdapter(OldMineCollectActivity.this, (ArrayList<HouseShowDto>) houseShowDtos);
        mineHouseCollectRVAdapter.setOnItemClickListener(OldMineCollectActivity.this);
        mineHouseCollectRVAdapter.setListener(new DeleteHouseListener());
        rv_mine_collect.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_collect.setAdapter(mineHouseCollectRVAdapter);
        sf_mine_collect.setRefreshHeader(new FalsifyHeader(this));
        sf_mine_collect.setRefreshFooter(new FalsifyFooter(this));
        sf_mine_collect.setOnRefreshListener(this);
        sf_mine_collect.setOnLoadMoreListener(this);
        deleteDialog = new BottomCollectLayout(this, null);
        deleteDialog.setTv_title("这条信息将从您的收藏删除。");
        deleteDialog.setBt_sure_text("确认删除");
        // Cancel only closes the dialog; the confirm listener is set separately for each delete in
        // DeleteHouseListener.
        deleteDialog.setCancelLisntener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // First load, with page still at its initial value of 1.
        getCollectHouse();
    }

    @Event(value = {R.id.iv_tb_back, R.id.iv_tb_contrast, R.id.bt_cancel, R.id.bt_sure})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_tb_back:
                this.finish();
                break;
            case R.id.iv_tb_contrast:
                // Compare mode: item clicks now toggle selection instead of opening a house, and
                // clickItem is cleared for the new mode.
                mineHouseCollectRVAdapter.setClickCompare(true);
                mineHouseCollectRVAdapter.setClickItem(false);
                mineHouseCollectRVAdapter.notifyDataSetChanged();
                iv_tb_contrast.setVisibility(View.GONE);
                dialog_bottom.setVisibility(View.VISIBLE);
                // Slides the bottom bar up from one of its own heights below its resting place (Y
                // from 1 to 0, relative to itself) over 500 ms.
                TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mShowAction.setDuration(500);
                dialog_bottom.startAnimation(mShowAction);
                break;
            case R.id.bt_cancel:
                // Leaves compare mode and clears the selected ids, so the next compare starts with
                // nothing selected.
                iv_tb_contrast.setVisibility(View.VISIBLE);
                dialog_bottom.setVisibility(View.GONE);
                mineHouseCollectRVAdapter.setClickCompare(false);
                mineHouseCollectRVAdapter.setClickItem(false);
                mineHouseCollectRVAdapter.getSelectIds().clear();
                mineHouseCollectRVAdapter.notifyDataSetChanged();
                break;
            case R.id.bt_sure:
                if (mineHouseCollectRVAdapter.getSelectIds().size() == 0) {
                    Toast.makeText(getApplicationContext(), "请您选择房源", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(this, CompareHouseActivity.class);
                    List<String> ids = new ArrayList<>();
                    // Ids are sent as strings because the extra is a String ArrayList; selected
                    // ids 12 and 40 become "12" and "40" under "houseIds".
                    for (Long houseId : mineHouseCollectRVAdapter.getSelectIds()) {
                        ids.add(houseId.toString());
                    }
                    intent.putStringArrayListExtra("houseIds", (ArrayList<String>) ids);
                    startActivity(intent);
                }
                break;
        }
    }


    private void getCollectHouse() {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        requestParams.put("rows", ROWS);
        AsyncHttpClientUtils.getInstance().get("/house/collect/test", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String msg = new String(responseBody);
                // Stop the refresh and load-more spinners first, so they stop on every path below.
                sf_mine_collect.finishRefresh();
                sf_mine_collect.finishLoadMore();
                Log.e("请求数据", msg);
                // Two checks are made in turn: the HTTP status first, then the status field in the
                // JSON body, whose message is shown when it is not 200.
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(msg);
                    if (jsonResult.getStatus() == 200) {
                        // The data field is turned back into JSON and then parsed as a list of
                        // HouseShowDto.
                        List<HouseShowDto> list = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseShowDto.class);
                        // Page 1 goes through reconvertList; this is the path taken after refresh,
                        // deletion and the broadcast. Later pages go through addconvertList.
                        if (page == 1) {
                            ListUtil.reconvertList(houseShowDtos, list);
                            mineHouseCollectRVAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page means the end of the list; page is lowered again,
                            // so the next load-more asks for the same page.
                            if (!list.isEmpty()) {
                                ListUtil.addconvertList(houseShowDtos, list);
                                mineHouseCollectRVAdapter.notifyDataSetChanged();
                            } else {
                                page--;
                                Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // The server's own message is shown; page is not lowered on this path.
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
                // Only a later page is undone, so page never drops below 1; a load-more that
                // raised page from 2 to 3 and then failed puts it back to 2.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * On success the list is reloaded from page 1, which replaces it.
     */
    private void deleteCollectHouse(Long houseId) {
        final RequestParams requestParams = new RequestParams();
        requestParams.put("houseId", houseId);
        AsyncHttpClientUtils.getInstance().post("/house/collect/remove", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.e("网络请求成功", new String(responseBody));
                sf_mine_collect.finishRefresh();
                // Only the HTTP status is checked here; the JSON body is logged but not parsed.
                if (statusCode == 200) {
                    // Resetting page before the call makes getCollectHouse take the page-1 path.
                    page = 1;
                    getCollectHouse();
                } else {
                    Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.e("网络请求失败", responseBody == null ? "" : new String(responseBody));
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the mode check, so it is true after any item click in either mode.
        mineHouseCollectRVAdapter.setClickItem(true);
        if (mineHouseCollectRVAdapter.isClickCompare()) {
            //对比模式下切换该房源的选中状态
            Long houseId = (houseShowDtos.get(position).getHouseId());
            // Checks membership with equals on the boxed Long ids before deciding to add or
            // remove.
            boolean isContain = false;
            for (Long item : mineHouseCollectRVAdapter.getSelectIds()) {
                if (item.equals(houseId)) {
                    isContain = true;
                    break;
                }
            }
            if (isContain) {
                mineHouseCollectRVAdapter.getSelectIds().remove(houseId);
            } else {
                // Adding is allowed while 0 to 3 ids are selected, so at most 4 are held; with 4
                // already selected the toast is shown and nothing is added.
                if (mineHouseCollectRVAdapter.getSelectIds().size() <= 3) {
                    mineHouseCollectRVAdapter.getSelectIds().add(houseId);
                } else {
                    Toast.makeText(getApplicationContext(), "最多可以选择4个房源", Toast.LENGTH_SHORT).show();
                }
            }
            mineHouseCollectRVAdapter.notifyDataSetChanged();
            Log.e("list", String.valueOf(mineHouseCollectRVAdapter.getSelectIds().size()));
        } else {
            // A rentWay of 1 opens AllRentHouseActivity; every other value opens
            // PartRentHouseActivity with the same house id.
            if (houseShowDtos.get(position).getRentWay() == 1) {
                AllRentHouseActivity.actionStart(OldMineCollectActivity.this, houseShowDtos.get(position).getHouseId());
            } else {
                PartRentHouseActivity.actionStart(OldMineCollectActivity.this, houseShowDtos.get(position).getHouseId());
            }
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // The page goes up before the request; a failed or empty load lowers it again.
        page++;
        // A load-more also clears the adapter's clickItem flag before the request.
        mineHouseCollectRVAdapter.setClickItem(false);
        getCollectHouse();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh restarts at page 1, so the loaded list takes the page-1 path.
        page = 1;
        getCollectHouse();
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, OldMineCollectActivity.class);
        context.startActivity(intent);
    }


    private class DeleteHouseListener implements AdapterClickListener<HouseShowDto> {
        @Override
        public void OnClick(final HouseShowDto data) {
            // The dialog is shared, so its confirm listener is replaced on every delete tap to
            // capture the house that was tapped.
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCollectHouse(data.getHouseId());
                    Log.e("WSF", "发起网络请求");
                    deleteDialog.dismiss();
                }
            });
            deleteDialog.show(OldMineCollectActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(collectReceiver);
    }


    private class CollectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only COLLECT_ACTION leads to a reload; it resets to page 1 in the same way as a
            // pull-to-refresh.
            if (action.equals(COLLECT_ACTION)) {
                page = 1;
                getCollectHouse();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Only logs the adapter's two mode flags; nothing is reloaded on resume.
        Log.e("onResume1", String.valueOf(mineHouseCollectRVAdapter.isClickCompare()));
        Log.e("onResume2", String.valueOf(mineHouseCollectRVAdapter.isClickItem()));
    }
}
