/*
 * Shows the user's margin application records as a paged list with pull-to-refresh and load-more.
 * page is the only shared state: onRefresh resets it to 1, onLoadMore increments it, and
 * ApplyCallBack reads it when the response arrives to decide whether to replace or append. Each
 * request asks /margin/applies for ROWS records of the current page. The same callback closes both
 * the refresh and the load-more animation.
 */
package com.garvodor.myhome.activity.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.mine.MarginApplyAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.walletmodel.MarginApply;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.refresh.smart.MRefreshFooter;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_margin_apply_record)
public class MarginApplyRecordActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Page size, sent as rows with every request.
     */
    public static final int ROWS = 20;

    /**
     * 1-based page number. ApplyCallBack reads it when the response arrives, not when the request
     * is sent.
     */
    private int page = 1;

    @ViewInject(R.id.rv_mine_apply)
    private RecyclerView rv_mine_apply;
    @ViewInject(R.id.sf_mine_apply)
    private SmartRefreshLayout sf_mine_apply;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    private MarginApplyAdapter marginApplyRVAdapter;
    /**
     * The adapter holds this same list instance, so ListUtil changes its contents in place and the
     * adapter is then notified.
     */
    private List<MarginApply> applies;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("申请记录");
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        iv_tb_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_back_white));
        sf_mine_apply.setRefreshHeader(new MRefreshHeader(this));
        sf_mine_apply.setRefreshFooter(new MRefreshFooter(this));
        sf_mine_apply.setOnRefreshListener(this);
        sf_mine_apply.setOnLoadMoreListener(this);
        applies = new ArrayList<>();
        marginApplyRVAdapter = new MarginApplyAdapter(this,applies);
        rv_mine_apply.setLayoutManager(new LinearLayoutManager(MarginApplyRecordActivity.this));
        rv_mine_apply.setAdapter(marginApplyRVAdapter);
        // The first load uses page 1, so its result replaces the empty list.
        getApplies();
    }

    private void getApplies(){
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",ROWS);
        AsyncHttpClientUtils.getInstance().get("/margin/applies",params,new ApplyCallBack());
    }

    @Event({R.id.rl_tb_back})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request and is rolled back on failure, but not on an empty
        // result. A retry after "no more" therefore asks for the next page again.
        page ++;
        getApplies();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the callback replace the list instead of appending.
        page = 1;
        getApplies();
    }

    private class ApplyCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            // Both are finished whatever the outcome, so whichever gesture started the request
            // stops its animation.
            sf_mine_apply.finishRefresh();
            sf_mine_apply.finishLoadMore();
            if (statusCode == 200){
                JsonResult result = JsonResult.format(response);
                if (result.getStatus().intValue() == 200) {
                    List<MarginApply> marginApplies = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), MarginApply.class);
                    // Page 1 replaces the list even when the result is empty, so a refresh that
                    // returns no records clears the view.
                    if (page == 1){
                        ListUtil.reconvertList(applies,marginApplies);
                        marginApplyRVAdapter.notifyDataSetChanged();
                    }else {
                        // A later page that comes back empty leaves the list untouched and only
                        // shows a toast.
                        if (!marginApplies.isEmpty()){
                            ListUtil.addconvertList(applies,marginApplies);
                            marginApplyRVAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            // Only pages above 1 are rolled back, so page never drops below 1. For example, a
            // failed load of page 3 returns page to 2.
            if (page > 1){
                page --;
            }
            sf_mine_apply.finishRefresh();
            sf_mine_apply.finishLoadMore();
        }
    }



    /**
     * Starts the screen with no extras.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,MarginApplyRecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
