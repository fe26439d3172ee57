/*
 * Shows the user's bills in pages of ROWS items, with pull-to-refresh, load-more and a detail
 * screen opened on tap. The page field is a cursor shared by the two pull callbacks, getBills and
 * the response handler. Refresh sets it to 1 and load-more increments it. Each BillCallBack
 * remembers the page it was sent for: page 1 replaces the list, later non-empty pages are
 * appended, and failures undo the increment. The bills list is the instance given to the adapter,
 * so it is only changed in place and then the adapter is notified.
 */
package com.garvodor.myhome.activity.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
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
import com.garvodor.myhome.adapter.mine.BillRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.walletmodel.Bill;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.widget.refresh.smart.MRefreshFooter;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_bill)
public class BillActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * The page size, sent as the rows parameter with every request.
     */
    public static final int ROWS = 20;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.sf_bill)
    private SmartRefreshLayout sf_bill;
    @ViewInject(R.id.rv_bill)
    private RecyclerView rv_bill;
    private BillRVAdapter billRVAdapter;
    private List<Bill> bills;
    /**
     * The 1-based page of the most recent request. onRefresh sets it to 1, onLoadMore raises it,
     * and BillCallBack may lower it again.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_tb_title.setText("总账单明细");
        sf_bill.setRefreshHeader(new MRefreshHeader(this));
        // The footer lets the list show load-more progress alongside the header used for refresh.
        sf_bill.setRefreshFooter(new MRefreshFooter(this));
        sf_bill.setOnRefreshListener(this);
        sf_bill.setOnLoadMoreListener(this);
        bills = new ArrayList<>();
        billRVAdapter = new BillRVAdapter(this, bills);
        billRVAdapter.setOnItemClickListener(new BillClickListener());
        rv_bill.setLayoutManager(new LinearLayoutManager(this));
        rv_bill.setAdapter(billRVAdapter);
        getBills();
    }

    /**
     * 获取账单集合
     */
    private void getBills() {
        // The request uses whatever page holds at call time. The callback keeps the page it was
        // created with to decide between replacing and appending the list.
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("rows", ROWS);
        AsyncHttpClientUtils.getInstance().get("/bill/list", params, new BillCallBack());
    }

    @Event({
            R.id.rl_tb_back})
    private void getEvent(View v) {
        int id = v.getId();
        if (id == R.id.rl_tb_back) {
            finish();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the response replace the list instead of appending, and drops any
        // load-more position.
        page = 1;
        getBills();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is incremented before the request and is rolled back only when the request
        // fails. After an empty load, the next load-more asks for the page after it. For example,
        // if page 3 came back empty, the next request is for page 4.
        page++;
        getBills();
    }

    private class BillCallBack extends AsyncHttpResponseHandler {
        /**
         * Field initializers run when getBills calls new BillCallBack(), so this holds the page
         * that this particular request asked for, even if page changes before the reply.
         */
        private final int requestPage = page;

        /**
         * Undoes load-more's increment after a failed request, but only for pages above 1 and only
         * if page has not moved since. Example: load-more from 2 sends page 3 and it fails while
         * page is still 3, so page drops to 2 and the next load-more asks for 3 again. If a
         * refresh has set page to 1 in the meantime, it stays 1.
         */
        private void rollBackPage() {
            if (requestPage > 1 && page == requestPage) {
                page--;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String body = new String(responseBody);
            // Both are finished because the handler cannot tell whether a refresh or a load-more
            // started it.
            sf_bill.finishRefresh();
            sf_bill.finishLoadMore();
            // onSuccess covers every 2xx code; any 2xx other than 200 is treated like a failure,
            // with a rollback and a toast.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(body);
                if (jsonResult.getStatus() == 200) {
                    String objectToJson = JsonUtils.objectToJson(jsonResult.getData());
                    // This local shadows the field, which is why the field is reached as
                    // BillActivity.this.bills.
                    List<Bill> bills = JsonUtils.jsonToList(objectToJson, Bill.class);
                    // 重新加载
                    if (requestPage == 1) {
                        // A page-1 response goes to reconvertList even when it is empty, while
                        // later pages are appended only when they have items.
                        ListUtil.reconvertList(BillActivity.this.bills, bills);
                        billRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!bills.isEmpty()) {
                            ListUtil.addconvertList(BillActivity.this.bills, bills);
                            billRVAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page keeps both the list and page unchanged and only
                            // shows a toast.
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    rollBackPage();
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                rollBackPage();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            rollBackPage();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_bill.finishRefresh();
            sf_bill.finishLoadMore();
        }
    }

    // 条目点击事件
    private class BillClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the field list, so it relies on the adapter showing rows in
            // list order.
            BillDetailActivity.actionStart(BillActivity.this, bills.get(position).getId());
        }
    }

    /**
     * No extras are needed, because the first page is requested in initView.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, BillActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
