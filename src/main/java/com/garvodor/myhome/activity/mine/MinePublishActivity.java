/*
 * Lists the houses returned by /house/mypublish in pages of ROWS items and keeps that list
 * current. initView builds the adapter over the shared houseShowDtos list, wires the refresh
 * layout and requests the first page. Pull-to-refresh and the HouseEditReceiver broadcast reset
 * page to 1, while load-more increments it before each request. MyPublishCallBack keeps the page it was sent with to
 * decide whether to rebuild or extend the list, and it ends both refresh animations on every
 * outcome. The receiver registered in onCreate must be unregistered in onDestroy.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.mine.house.MineAllRentHouseActivity;
import com.garvodor.myhome.activity.mine.house.MinePartRentHouseActivity;
import com.garvodor.myhome.adapter.house.MineHouseShowRVAdapter;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_publish)
public class MinePublishActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnRefreshListener, OnLoadMoreListener {

    /**
     * Page size sent as the rows parameter with every request.
     */
    public final static int ROWS = 10;

    /**
     * One-based page index shared by refresh, load-more, the broadcast receiver and the callback;
     * it must be set before getMyPublishHouse runs, because the callback captures it when the
     * request is made.
     */
    private Integer page = 1;

    private MineHouseShowRVAdapter mineHouseShowRVAdapter;
    /**
     * Backing list handed to the adapter; it is only assigned in initView and is then changed in
     * place, so the adapter always sees the same instance.
     */
    private List<HouseShowDto> houseShowDtos;

    @ViewInject(R.id.view_status)
    private View view_status;
    @ViewInject(R.id.sf_mine_publish)
    private SmartRefreshLayout sf_mine_publish;
    @ViewInject(R.id.rv_mine_house)
    private RecyclerView rv_mine_house;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, since the injected views are null until then.
        x.view().inject(this);
        UIUtils.fullScreen(this);

        // Registered before the first load starts, so an edit broadcast that arrives while that
        // load is pending still triggers a reload from page 1.
        IntentFilter filter = new IntentFilter();
        filter.addAction(HouseEditReceiver.ACTION_);
        filter.addCategory("com.garvodor.myhome");
        houseEditReceiver = new HouseEditReceiver();
        registerReceiver(houseEditReceiver, filter);

        initView();
    }

    private void initView(){
        // The cast assumes view_status sits inside a LinearLayout; giving it the status bar height
        // keeps the content below the status bar once the screen is full-screen.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        view_status.setLayoutParams(layoutParams);

        houseShowDtos  = new ArrayList<>();
        mineHouseShowRVAdapter = new MineHouseShowRVAdapter(this,houseShowDtos);
        mineHouseShowRVAdapter.setOnItemClickListener(this);
        rv_mine_house.setLayoutManager(new LinearLayoutManager(MinePublishActivity.this));
        rv_mine_house.setAdapter(mineHouseShowRVAdapter);

        sf_mine_publish.setRefreshFooter(new FalsifyFooter(this));
        sf_mine_publish.setOnRefreshListener(this);
        sf_mine_publish.setOnLoadMoreListener(this);

        getMyPublishHouse();
    }

    /**
     * Page and size go out as strings, and the reply is handled by MyPublishCallBack.
     */
    private void getMyPublishHouse(){
        RequestParams params = new RequestParams();
        params.put("page",String.valueOf(page));
        params.put("rows",String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/house/mypublish", params, new MyPublishCallBack());
    }

    @Event(value = R.id.rl_back)
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_back:
                MinePublishActivity.this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A rentWay of exactly 1 opens the all-rent detail screen and any other value opens the
        // part-rent one; position indexes houseShowDtos directly, so the adapter's order must
        // match the list.
        if(houseShowDtos.get(position).getRentWay() == (byte)1){
            MineAllRentHouseActivity.actionStart(this,houseShowDtos.get(position).getHouseId());
        }else{
            MinePartRentHouseActivity.actionStart(this,houseShowDtos.get(position).getHouseId());
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances before fetching: after pages 1 and 2 are shown, load-more asks for page 3.
        page = page+1;
        getMyPublishHouse();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page = 1;
        getMyPublishHouse();
    }

    private class MyPublishCallBack extends AsyncHttpResponseHandler{

        private final int requestPage = page;

        private void rollBack(){
            if(requestPage > 1 && page == requestPage){
                page = requestPage - 1;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String res = new String(responseBody);
            // Both animations are finished before any branch runs, so the layout leaves its
            // loading state whatever the response holds.
            sf_mine_publish.finishRefresh();
            sf_mine_publish.finishLoadMore();
            // A load-more reply that arrives after a refresh went back to page 1 is dropped.
            if(requestPage > page){
                return;
            }
            if(statusCode == 200){
                JsonResult result = JsonResult.format(res);
                // statusCode is the HTTP status, while getStatus is the status inside the JSON
                // body; both must be 200 before the data is read.
                if(result.getStatus()==200){
                    List<HouseShowDto> houseShowList = JsonUtils.jsonToList(
                            JsonUtils.objectToJson(result.getData()),HouseShowDto.class);
                    // Page 1 passes the result to reconvertList even when it is empty, so a
                    // refresh can leave the list empty. Later pages go to addconvertList only when
                    // non-empty; otherwise a toast reports that there is nothing more.
                    if(requestPage == 1){
                        ListUtil.reconvertList(houseShowDtos,houseShowList);
                        mineHouseShowRVAdapter.notifyDataSetChanged();
                    }else if(!houseShowList.isEmpty()){
                        ListUtil.addconvertList(houseShowDtos,houseShowList);
                        mineHouseShowRVAdapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        rollBack();
                    }
                }else{
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    rollBack();
                }
            }else{
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
                rollBack();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            rollBack();
            sf_mine_publish.finishRefresh();
            sf_mine_publish.finishLoadMore();
        }
    }

    private HouseEditReceiver houseEditReceiver;
    /**
     * Reloads from page 1 whenever a house-edit broadcast with ACTION_ arrives while this screen
     * is alive.
     */
    private class HouseEditReceiver extends BroadcastReceiver{
        private final static String ACTION_ = "com.garvodor.repart.HOUSE_EDIT";
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_)){
                page = 1;
                getMyPublishHouse();
            }
        }
    }

    /**
     * Starts this screen with no extras; it needs nothing from the caller.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,MinePublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without this call the receiver would outlive
        // the activity.
        unregisterReceiver(houseEditReceiver);
    }
}
