/*
 * Shows the owner's contracts as a paged list with pull-to-refresh and load-more. A page counter
 * drives each GET request: refreshes and broadcasts reset it to 1, and load-more advances it by
 * one. The callback treats page 1 as the whole list and later pages as extra rows. While the
 * screen is alive, it raises a flag on MineFragment and listens for a refresh broadcast so other
 * screens can make it reload; onDestroy undoes both.
 */
package com.garvodor.myhome.activity.contract;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import com.garvodor.myhome.adapter.contract.OwnerContractRVAdapter;
import com.garvodor.myhome.fragment.main.MineFragment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.contractmodel.dto.ContractSmallDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.widget.refresh.smart.MRefreshFooter;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 租售订单列表
 */
@ContentView(R.layout.activity_owner_contract)
public class OwnerContractActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.rv_owner_contract)
    private RecyclerView rv_owner_contract;
    @ViewInject(R.id.sf_owner_contract)
    private SmartRefreshLayout sf_owner_contract;

    /**
     * Current page, starting at 1. The callback checks it to choose between treating the result as
     * the first page or as more rows.
     */
    private Integer page = 1;
    /**
     * Page size sent as the rows parameter on every list request.
     */
    public static final int ROWS = 10;

    private OwnerContractRVAdapter contractRVAdapter;
    /**
     * This one list is shared with the adapter, so changes to it appear after
     * notifyDataSetChanged.
     */
    private List<ContractSmallDto> littleDtos;

    /**
     * Action other screens broadcast to make this list reload from page 1.
     */
    public static final String REFRESH_OWNER_CONTRACT_ACTION = "com.garvodor.myhome.REFRESH_OWNER_CONTRACT";
    private OwnerContractRefreshReceiver refreshReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Raised for the activity's lifetime and cleared in onDestroy, so MineFragment can tell
        // whether this list screen is open.
        MineFragment.getInstance().OWNER_CONTRACT = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_OWNER_CONTRACT_ACTION);
        // The filter also carries the package name as a category; broadcasts with this action
        // match when they have no category or only this one.
        filter.addCategory(AppManager.getPackageName());
        refreshReceiver = new OwnerContractRefreshReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(refreshReceiver,filter);
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("租售订单");
        littleDtos = new LinkedList<>();
        // The adapter takes a LinkedList, so the field, declared as List, is cast back to the type
        // it was created with.
        contractRVAdapter = new OwnerContractRVAdapter(this, (LinkedList<ContractSmallDto>) littleDtos);
        rv_owner_contract.setLayoutManager(new LinearLayoutManager(this));
        rv_owner_contract.setAdapter(contractRVAdapter);
        sf_owner_contract.setRefreshHeader(new MRefreshHeader(this));
        sf_owner_contract.setRefreshFooter(new MRefreshFooter(this));
        sf_owner_contract.setOnRefreshListener(this);
        sf_owner_contract.setOnLoadMoreListener(this);
        // Loads page 1 right away, without waiting for a pull.
        getOwnerContracts();
    }

    @Event({R.id.rl_tb_back})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    /**
     * 获取租售订单列表
     */
    private void getOwnerContracts() {
        RequestParams params = new RequestParams();
        // Page and size go as strings, for example page 2 with rows 10 asks for the second block
        // of ten contracts.
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/contract/owner/list", params, new OwnerContractCallBack());
    }

    private class OwnerContractCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            // Both refresh animations end on every response, since the same callback serves
            // refreshes and load-more.
            sf_owner_contract.finishRefresh();
            sf_owner_contract.finishLoadMore();
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    String data = JsonUtils.objectToJson(jsonResult.getData());
                    List<ContractSmallDto> smallDtos = JsonUtils.jsonToList(data, ContractSmallDto.class);
                    // Page 1 passes the result to reconvertList; later pages pass it to
                    // addconvertList, and only when it is non-empty.
                    if (page == 1) {
                        ListUtil.reconvertList(littleDtos, smallDtos);
                        contractRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!smallDtos.isEmpty()) {
                            ListUtil.addconvertList(littleDtos, smallDtos);
                            contractRVAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page only shows a toast; page stays at its advanced
                            // value.
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (page > 1) {
                        page = page - 1;
                    }
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Failures also end both animations, so the refresh layout is never left spinning.
            if (page > 1) {
                page = page - 1;
            }
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_owner_contract.finishRefresh();
            sf_owner_contract.finishLoadMore();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request and is moved back if that request fails.
        page = page + 1;
        getOwnerContracts();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1, so the callback rebuilds the list from the first
        // page.
        page = 1;
        getOwnerContracts();
    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context,OwnerContractActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the MineFragment flag and removes the receiver, undoing what onCreate set up.
        MineFragment.getInstance().OWNER_CONTRACT = false;
        unregisterReceiver(refreshReceiver);
    }

    /**
     * 租售订单列表刷新
     */
    private class OwnerContractRefreshReceiver extends BroadcastReceiver{

        /**
         * A matching broadcast does the same as a pull-to-refresh: it resets to page 1 and
         * requests again.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case REFRESH_OWNER_CONTRACT_ACTION:
                    page = 1;
                    getOwnerContracts();
                    break;
            }
        }
    }
}
