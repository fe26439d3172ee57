/*
 * Shows a paged list of Bill records fetched from the /bill endpoint in a RecyclerView inside a
 * SmartRefreshLayout. initView wires the pull-to-refresh and load-more listeners, creates one
 * bills list that the adapter renders, and requests the first page. Refresh resets page to 1 and
 * load-more increments it, and both then call getBills. BillCallBack reads page to decide whether
 * to rebuild the list or append to it, and then notifies the adapter. Because page is the only
 * state shared between the listeners and the callback, it must be set before getBills is called.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.garvodor.myhome.adapter.mine.BillRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.walletmodel.Bill;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 消费记录
 */
@ContentView(R.layout.activity_bill)
public class BillActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener{
    /**
     * Page size, sent as the "rows" parameter with every request.
     */
    public static final int ROWS=20;            //每页数据行数

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_title)
    private TextView  tv_title;

    @ViewInject(R.id.view_status)
    private View  v_status;

    @ViewInject(R.id.sf_bill)
    private SmartRefreshLayout sf_bill;

    @ViewInject(R.id.rv_bill)
    private RecyclerView rv_bill;

    private List<Bill> bills;
    private BillRVAdapter billRVAdapter;

    /**
     * One-based index of the page most recently requested. The callback reads it to choose between
     * replacing and appending; for example, after two load-mores it is 3.
     */
    private int page=1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because the view fields stay null until xUtils fills
        // them.
        x.view().inject(this);
        UIUtils.fullScreen(this);

        initView();
    }

    /**
     * 初始化各种控件
     */
    private void initView(){
        tv_title.setText("消费记录");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        // The cast requires the status-bar spacer's parent to be a LinearLayout. The spacer is
        // given the status-bar height so that content starts below it in full-screen mode.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        sf_bill.setRefreshFooter(new FalsifyFooter(this));
        sf_bill.setOnRefreshListener(this);             // 下拉刷新
        sf_bill.setOnLoadMoreListener(this);            // 上拉加载

        // The bills list is never reassigned. The adapter holds this same instance, so the
        // callback passes it to ListUtil and then calls notifyDataSetChanged.
        bills = new ArrayList<>();
        billRVAdapter = new BillRVAdapter(this,bills);
        rv_bill.setLayoutManager(new LinearLayoutManager(this));
        rv_bill.setAdapter(billRVAdapter);

        // Initial load, with page still at its starting value of 1.
        getBills();
    }

    /**
     * 获取消费记录列表
     */
    private void getBills(){
        // Sends the current page and ROWS, for example page=2 and rows=20 after one load-more.
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",ROWS);
        AsyncHttpClientUtils.getInstance().get("/bill",params,new BillCallBack());
    }

    private class BillCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset.
            String content = new String(responseBody);
            // Called before any status check, so the refresh indicator stops for every successful
            // response, including error statuses.
            sf_bill.finishRefresh();
            sf_bill.finishLoadMore();
            // Two levels of checking: the HTTP status first, then the status field inside the
            // JsonResult body.
            if(statusCode == HttpStatus.SC_OK){
                JsonResult jsonResult = JsonResult.format(content);
                if(jsonResult.getStatus()==HttpStatus.SC_OK){
                    // The data field is serialised back to JSON and then parsed as a list of Bill.
                    List<Bill> info=JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),Bill.class);
                    // Page 1 (the initial load or a refresh) goes through reconvertList even when
                    // it is empty. A later non-empty page goes through addconvertList. A later
                    // empty page only shows "没有更多了", and page keeps its incremented value.
                    if(page==1){
                        ListUtil.reconvertList(bills,info);
                        billRVAdapter.notifyDataSetChanged();
                    }else if(!info.isEmpty()){
                        ListUtil.addconvertList(bills,info);
                        billRVAdapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Transport failures also stop the refresh indicator.
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            if(page>1){
                page--;
            }
            sf_bill.finishRefresh();
            sf_bill.finishLoadMore();
        }
    }

    @Event({R.id.rl_title_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:                    //点击了回退键
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting page before the fetch makes the callback take the page-1 branch.
        page=1;
        getBills();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the fetch. For example, page 1 becomes 2, page=2 is requested, and
        // the callback takes the append branch.
        page++;
        getBills();
    }


    /**
     * 开启消费记录页面
     * @param context
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,BillActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
