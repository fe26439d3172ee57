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
import com.garvodor.myhome.adapter.contract.RenterContractRVAdapter;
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
import cz.msebera.android.httpclient.HttpStatus;

import java.util.LinkedList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_renter_contract)
public class RenterContractActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /** 标题栏 */
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    /** 顶部标题 */
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    /** 刷新 */
    @ViewInject(R.id.sf_renter_contract)
    private SmartRefreshLayout sf_renter_contract;

    @ViewInject(R.id.rv_renter_contract)
    private RecyclerView rv_renter_contract;

    private RenterContractRVAdapter contractRVAdapter;

    /**
     * Broadcasts must carry this action to reach the receiver registered in onCreate.
     */
    public static final String REFRESH_RENTER_CONTRACT_ACTION="com.garvodor.myhome.REFRESH_RENTER_CONTRACT";

    private RenterContractRefreshReceiver refreshReceiver;

    private List<ContractSmallDto> littleDtos;
    /**
     * The page number is 1-based and shared by every request path. Each callback keeps the page it
     * was sent for, and that page decides between rebuilding the list and appending to it.
     */
    private Integer page=1;
    /**
     * Page size sent with every request, for example page 3 asks for rows="10".
     */
    public static final int ROWS=10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);


        // Set for the life of this activity and cleared again in onDestroy.
        MineFragment.getInstance().RENTER_CONTRACT=true;

        IntentFilter filter=new IntentFilter();
        filter.addAction(REFRESH_RENTER_CONTRACT_ACTION);
        // An incoming intent must name this action, and any categories it carries must be among
        // the filter's, here only the package-name category.
        filter.addCategory(AppManager.getPackageName());
        refreshReceiver=new RenterContractRefreshReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(refreshReceiver,filter);


        ImmersionBar
                .with(this)
                .titleBar(rl_tb_title)
                .init();

        initView();
    }

    private void initView() {
        tv_tb_title.setText("签约订单");

        // The list is shared with the adapter, so the callback changes it in place instead of
        // replacing it.
        littleDtos=new LinkedList<>();

        contractRVAdapter=new RenterContractRVAdapter(this,littleDtos);

        rv_renter_contract.setLayoutManager(new LinearLayoutManager(this));
        rv_renter_contract.setAdapter(contractRVAdapter);

        // The custom header and footer draw the refresh and load-more indicators.
        sf_renter_contract.setRefreshHeader(new MRefreshHeader(this));
        sf_renter_contract.setRefreshFooter(new MRefreshFooter(this));
        sf_renter_contract.setOnRefreshListener(this);
        sf_renter_contract.setOnLoadMoreListener(this);

        getRenterContracts();
    }

    @Event(value = {R.id.rl_tb_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    private void getRenterContracts(){
        RequestParams params=new RequestParams();
        // Both values are sent as strings, for example page=2 and rows=10 for the second page.
        params.put("page",String.valueOf(page));
        params.put("rows",String.valueOf(ROWS));
        AsyncHttpClientUtils.getInstance().get("/contract/renter/list",params,new RenterContractCallBack(page));
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Each load-more asks for the next page, for example 1, then 2, then 3.
        page++;
        getRenterContracts();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the callback rebuild the list instead of appending.
        page=1;
        getRenterContracts();
    }

    public static void actionStart(Context context){
        Intent intent=new Intent(context,RenterContractActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MineFragment.getInstance().RENTER_CONTRACT=false;
        // Without this the receiver would outlive the activity and keep calling getRenterContracts
        // on a destroyed screen.
        unregisterReceiver(refreshReceiver);
    }

    private class RenterContractCallBack extends AsyncHttpResponseHandler{
        private final int requestPage;

        RenterContractCallBack(int requestPage){
            this.requestPage=requestPage;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if (requestPage!=page){
                return;
            }
            String result=new String(responseBody);

            //关闭刷新
            sf_renter_contract.finishRefresh();
            // Both indicators are closed because the same callback serves refresh and load-more.
            sf_renter_contract.finishLoadMore();

            if (statusCode==HttpStatus.SC_OK){
                JsonResult jsonResult=JsonResult.format(result);
                if (jsonResult.getStatus()==HttpStatus.SC_OK){
                    //json转换为list
                    String res=JsonUtils.objectToJson(jsonResult.getData());
                    List<ContractSmallDto> dtos=JsonUtils.jsonToList(res,ContractSmallDto.class);

                    // Page 1 goes through reconvertList even when it is empty, so a refresh with
                    // no contracts shows no toast.
                    if (page==1){
                        ListUtil.reconvertList(littleDtos,dtos);
                        contractRVAdapter.notifyDataSetChanged();
                    }else {
                        // An empty later page means the list has reached its end, so the existing
                        // rows are kept and a toast is shown.
                        if (!dtos.isEmpty()){
                            ListUtil.addconvertList(littleDtos,dtos);
                            contractRVAdapter.notifyDataSetChanged();
                        }else {
                            // The toast uses the application context from SampleApplicationLike,
                            // not the one from this activity.
                            Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    }

                }else {
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            if (requestPage==page && page>1){
                page--;
            }
            // Both indicators are closed on failure too, so neither keeps spinning.
            sf_renter_contract.finishRefresh();
            sf_renter_contract.finishLoadMore();
        }
    }

    private class RenterContractRefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(REFRESH_RENTER_CONTRACT_ACTION)){
                // A broadcast reloads the list from page 1, just like a pull-to-refresh.
                page=1;
                getRenterContracts();
            }
        }
    }
}
