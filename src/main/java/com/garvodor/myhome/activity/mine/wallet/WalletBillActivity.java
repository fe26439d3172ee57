/*
 * Paged list of wallet bills with pull-to-refresh and load-more. page and bills are the shared
 * state. onRefresh resets page to 1, onLoadMore advances it, and getBills sends
 * "/bill/wallet/list" with the current page and ROWS. BillCallBack reads page again when the reply
 * arrives to decide whether the reply replaces the list or is appended. It ends both the refresh
 * and the load-more animation on every path. bills is assigned once and handed to the adapter, so
 * replies are merged into it through ListUtil and then the adapter is notified.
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

@ContentView(R.layout.activity_wallet_bill)
public class WalletBillActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.sf_wallet_bill)
    private SmartRefreshLayout sf_bill;
    @ViewInject(R.id.rv_wallet_bill)
    private RecyclerView rv_bill;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    /**
     * One-based page index. BillCallBack reads it when the reply arrives, not when the request was
     * sent.
     */
    private int page = 1;
    /**
     * Page size sent as rows with every request.
     */
    public static final int ROWS = 20;
    private List<Bill> bills;
    private BillRVAdapter billRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("钱包明细");

        // Header and footer views are set on the refresh layout before its listeners are attached.
        sf_bill.setRefreshHeader(new MRefreshHeader(this));
        sf_bill.setRefreshFooter(new MRefreshFooter(this));
        sf_bill.setOnRefreshListener(this);
        sf_bill.setOnLoadMoreListener(this);

        bills = new ArrayList<>();
        // bills is passed to the adapter here and never reassigned, so the callback changes it
        // through ListUtil and then calls notifyDataSetChanged.
        billRVAdapter = new BillRVAdapter(this, bills);
        billRVAdapter.setOnItemClickListener(new BillClickListener());
        rv_bill.setLayoutManager(new LinearLayoutManager(this));
        rv_bill.setAdapter(billRVAdapter);
        // The first load uses page 1 from the field initializer, so its reply takes the replace
        // branch.
        getBills();
    }

    private void getBills() {
        RequestParams params = new RequestParams();
        // page and ROWS are read at call time, so each caller sets page before calling this.
        params.put("page", page);
        params.put("rows", ROWS);
        AsyncHttpClientUtils.getInstance().get("/bill/wallet/list", params, new BillCallBack());
    }

    @Event(value = {R.id.rl_tb_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes BillCallBack pass the reply to reconvertList instead of
        // appending it.
        page = 1;
        getBills();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before requesting and lowered again if the request fails; an empty
        // result leaves it raised, so the next load-more asks for the page after that.
        page++;
        getBills();
    }

    private class BillClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen with the id of the bill at the clicked position in bills.
            WalletBillDetailActivity.actionStart(WalletBillActivity.this, bills.get(position).getId());
        }
    }

    private class BillCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String responseString = new String(bytes);
            // Both are ended before any parsing, whichever gesture started the request, so no
            // success branch leaves a spinner running.
            sf_bill.finishRefresh();
            sf_bill.finishLoadMore();
            // onSuccess also gets other 2xx codes; anything but exactly 200 shows the network
            // error text.
            if (i == 200) {
                JsonResult result = JsonResult.format(responseString);
                if (result.getStatus() == 200) {
                    List<Bill> list = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()),
                            Bill.class);
                    // Page 1 means a first load or a refresh: the reply goes to reconvertList
                    // whether or not it is empty.
                    if (page == 1) {
                        ListUtil.reconvertList(bills, list);
                        billRVAdapter.notifyDataSetChanged();
                    } else {
                        // An empty later page leaves bills and the adapter untouched and only
                        // shows a toast.
                        if (!list.isEmpty()) {
                            ListUtil.addconvertList(bills, list);
                            billRVAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            // Never drops below 1, so a failed refresh stays on page 1; a failed load of page 3
            // sets page back to 2.
            if (page > 1) {
                page--;
            }
            sf_bill.finishRefresh();
            sf_bill.finishLoadMore();
        }
    }

    /**
     * No extras are needed; the list always starts from page 1.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WalletBillActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
