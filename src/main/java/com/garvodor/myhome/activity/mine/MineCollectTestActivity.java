/*
 * Shows a paged list of HouseShowDto records from /house/collect/test, with pull-to-refresh,
 * load-more and a button that passes the selected houses to CompareHouseActivity. The page field
 * is shared state: onRefresh and the COLLECT_ACTION broadcast set it to 1, onLoadMore increments
 * it, and CollectCallBack reads it to decide whether to replace the list (page 1) or append to it
 * (later pages), stepping it back when a later page fails. The broadcast receiver is registered in
 * onCreate and unregistered in onDestroy. Replies are checked at the HTTP level and again through
 * JsonResult's status field.
 */
package com.garvodor.myhome.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.garvodor.myhome.activity.house.CompareHouseActivity;
import com.garvodor.myhome.adapter.mine.MineHouseCollectRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.RoyalCrossDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Views are bound by xUtils, and the activity itself handles refresh, load-more and row clicks.
 */
@ContentView(R.layout.activity_mine_collect_test)
public class MineCollectTestActivity extends BaseActivity implements OnRefreshListener,OnLoadMoreListener,AdapterView.OnItemClickListener{

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.sf_mine_collect)
    private SmartRefreshLayout sf_mine_collect;
    @ViewInject(R.id.rv_mine_collect)
    private RecyclerView rv_mine_collect;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.bt_compare)
    private Button bt_compare;


    /**
     * Kept as a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private CollectReceiver collectReceiver;

    /**
     * A broadcast with this action makes the screen reload from the first page. The filter also
     * lists the app's package name as a category.
     */
    public static final String COLLECT_ACTION = "com.garvodor.myhome.COLLECT";
    private List<HouseShowDto> houseShowDtos;
    private MineHouseCollectRVAdapter mineHouseCollectRVAdapter;

    /**
     * One-based page number of the most recent request. Being an Integer, the comparisons with int
     * literals unbox it.
     */
    private Integer page = 1;
    /**
     * Page size sent as the rows parameter on every request.
     */
    public static final int ROWS = 10;

    /**
     * Built in initView with a title, a message and a cancel button that dismisses it.
     */
    private RoyalCrossDialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Registered before initView, so a broadcast arriving after the first request triggers
        // another page-1 reload.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(COLLECT_ACTION);
        intentFilter.addCategory(AppManager.getPackageName());
        collectReceiver = new CollectReceiver();
        registerReceiver(collectReceiver,intentFilter);

        initView();

    }

    private void initView(){
        tv_title.setText("我的收藏");
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_arrow_left));
        tv_option.setText("管理");

        // Colors the system status bar to match the title bar set just above.
        StatusBarUtil.setColor(this,ResourceManagerUtil.getColor(R.color.collect_status));
        houseShowDtos = new ArrayList<>();
        mineHouseCollectRVAdapter = new MineHouseCollectRVAdapter(this,houseShowDtos);
        mineHouseCollectRVAdapter.setOnItemClickListener(this);
        rv_mine_collect.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_collect.setAdapter(mineHouseCollectRVAdapter);

        // SmartRefreshLayout's falsify header and footer draw no loading indicator, but the pull
        // gestures still reach onRefresh and onLoadMore.
        sf_mine_collect.setRefreshHeader(new FalsifyHeader(this));
        sf_mine_collect.setRefreshFooter(new FalsifyFooter(this));
        sf_mine_collect.setOnRefreshListener(this);
        sf_mine_collect.setOnLoadMoreListener(this);

        deleteDialog = new RoyalCrossDialog(this);
        deleteDialog.setTitleText("删除收藏");
        deleteDialog.setContentText("确认要删除选中的房源吗？");
        deleteDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });


        // The first request goes out with page still at its initial value of 1.
        getCollectHouse();
    }

    private void getCollectHouse(){
        // For example, the second load-more after a refresh sends page=3 and rows=10.
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",ROWS);
        AsyncHttpClientUtils.getInstance().get("/house/collect/test", params, new CollectCallBack());
    }

    private class CollectCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decoded with the platform default charset.
            String result = new String(bytes);
            // Both the refresh and the load-more states are finished on every path.
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
            // A non-200 HTTP code takes the generic-error branch; with HTTP 200, the status inside
            // JsonResult decides.
            if(i == 200){
                JsonResult jsonResult = JsonResult.format(result);
                if(jsonResult.getStatus().intValue() == 200){
                    // The untyped data is serialized to JSON and parsed again as a List of
                    // HouseShowDto.
                    List<HouseShowDto> collectHouses = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HouseShowDto.class);
                    // Page 1 replaces the contents of houseShowDtos in place. Later pages are
                    // appended, and an empty later page leaves the list untouched and shows a
                    // toast.
                    if(page == 1){
                        ListUtil.reconvertList(houseShowDtos,collectHouses);
                        mineHouseCollectRVAdapter.notifyDataSetChanged();
                    }else{
                        if(!collectHouses.isEmpty()) {
                            ListUtil.addconvertList(houseShowDtos, collectHouses);
                            mineHouseCollectRVAdapter.notifyDataSetChanged();
                        }else{
                            Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    }


                }else{
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    // The page > 1 guard keeps page at 1 when a first-page request fails.
                    if(page > 1) page--;
                }
            }else{
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
                if(page > 1) page--;
            }

        }
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // page is stepped back before the refresh and load-more states are finished, just as
            // on the error paths of onSuccess.
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            if(page > 1) page--;
            sf_mine_collect.finishRefresh();
            sf_mine_collect.finishLoadMore();
        }
    }

    /**
     * Redraws every row, recolors the option text and shows the compare button.
     */
    private void enterEdit(){
        mineHouseCollectRVAdapter.notifyDataSetChanged();
        tv_option.setTextColor(Color.parseColor("#ffbd01"));
        bt_compare.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses enterEdit: redraws the rows, restores the option text color and hides the compare
     * button.
     */
    private void exitEdit(){
        mineHouseCollectRVAdapter.notifyDataSetChanged();
        tv_option.setTextColor(Color.parseColor("#333333"));
        bt_compare.setVisibility(View.GONE);
    }


    /**
     * The compare button sends the adapter's selected ids to CompareHouseActivity, or shows a
     * toast when none are selected. The back area finishes the activity.
     */
    @Event( value = {R.id.rl_title_back,R.id.tv_option,R.id.bt_compare})
    private void getEvent(View v){

        switch (v.getId()){
            case R.id.bt_compare:{
                //对比
                if(!mineHouseCollectRVAdapter.getSelectIds().isEmpty()){

                    CompareHouseActivity.actionStart(this,mineHouseCollectRVAdapter.getSelectIds());
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),"请先选择房源",Toast.LENGTH_SHORT).show();
                }
            }break;
            case R.id.rl_title_back:{
                finish();
            }break;
            default:
                break;
        }
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // If this request fails, the callback steps page back, so the next load-more retries it.
        page++;
        getCollectHouse();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 before the request makes the callback replace the list instead of
        // appending to it.
        page = 1;
        getCollectHouse();
    }

    /**
     * Starts the screen with no extras; the first page is requested in initView.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, MineCollectTestActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reloads from page 1 whenever COLLECT_ACTION arrives, so the list reflects the latest data.
     */
    private class CollectReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only COLLECT_ACTION is registered on the filter, so this check matches every
            // broadcast that reaches the receiver.
            if(intent.getAction().equals(COLLECT_ACTION)){
                page = 1;
                getCollectHouse();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate and runs once per activity instance.
        unregisterReceiver(collectReceiver);
    }

    /**
     * Row taps reach here through the adapter listener set in initView; nothing is done with them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击了列表上的收藏


    }
}
