/*
 * Shows the rent payment records of one contract in a pull-to-refresh list. onCreate injects the
 * views, styles the title bar and calls initView, which binds the shared payments list to the
 * adapter and starts the first request. The request sends the contract id taken from the launching
 * intent, so the activity should be opened through actionStart. PaymentCallBack runs on each
 * reply: it stops the refresh spinner, appends the parsed rows to payments and tells the adapter,
 * or shows a toast when the reply fails.
 */
package com.garvodor.myhome.activity.contract;

import android.content.Context;
import android.content.Intent;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.contract.PaymentRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.contractmodel.Payment;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_payment)
public class PaymentActivity extends BaseActivity implements OnRefreshListener{

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    /** 顶部标题 */
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.sf_payment)
    private SmartRefreshLayout sf_payment;

    @ViewInject(R.id.rv_payment)
    private RecyclerView rv_payment;


    /**
     * Built once in initView around the payments list; it is refreshed only through
     * notifyDataSetChanged.
     */
    private PaymentRVAdapter minePaymentRVAdapter;

    /**
     * The same list instance is held by the adapter, so it is cleared and appended in place and
     * never reassigned after initView.
     */
    private List<Payment> payments;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before ImmersionBar and initView, which both use the injected views.
        x.view().inject(this);


        ImmersionBar
                .with(this)
                .titleBar(rl_tb_title)
                .init();

        initView();
    }

    private void initView() {
        tv_tb_title.setText("租金记录");

        // Pulling the list down calls onRefresh on this activity.
        sf_payment.setOnRefreshListener(this);

        //初始化数据
        payments=new ArrayList<>();
        //初始化适配器
        minePaymentRVAdapter=new PaymentRVAdapter(this,payments);
        //设置布局管理器
        rv_payment.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        rv_payment.setAdapter(minePaymentRVAdapter);

        // The first load happens here, once the adapter is in place, so the reply has a list to
        // fill.
        getPayments();
    }

    private void getPayments(){
        //创建参数
        RequestParams params=new RequestParams();
        // Falls back to 0 when the intent carries no contractId extra, as happens if the activity
        // is started without actionStart.
        params.put("contractId",getIntent().getLongExtra("contractId",0));
        //发出请求
        AsyncHttpClientUtils.getInstance().get("/contract/owner/payments",params,new PaymentCallBack());
    }

    @Event(value = {R.id.rl_tb_back,R.id.tv_tb_back})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
            case R.id.tv_tb_back:
                finish();
                break;
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Clearing first is needed because the callback only appends; without it a refresh would
        // repeat every row.
        payments.clear();
        minePaymentRVAdapter.notifyDataSetChanged();
        getPayments();
    }

    public static void actionStart(Context context,long contractid){
        Intent intent=new Intent(context,PaymentActivity.class);
        intent.putExtra("contractId",contractid);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class PaymentCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // The body is decoded with the platform default charset.
            String result=new String(responseBody);

            // The spinner is stopped before any status check, so it stops on every success branch.
            sf_payment.finishRefresh();

            // Both the HTTP status and the status inside the JSON envelope must be 200 before any
            // rows are used.
            if (statusCode==HttpStatus.SC_OK){
                JsonResult jsonResult=JsonResult.format(result);
                if (jsonResult.getStatus()==HttpStatus.SC_OK){
                    // The envelope's data is written back to JSON so it can be parsed again as a
                    // list of Payment.
                    String payme=JsonUtils.objectToJson(jsonResult.getData());
                    List<Payment> list=JsonUtils.jsonToList(payme, Payment.class);
                    //数据转换
                    if (!list.isEmpty()){
                        ListUtil.addconvertList(payments,list);
                        minePaymentRVAdapter.notifyDataSetChanged();
                    }else {
                        // There is no load-more, so this toast appears when a refresh returns zero
                        // rows, leaving the list empty.
                        Toast.makeText(getApplicationContext(),"没有更多了",Toast.LENGTH_SHORT).show();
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
            // The spinner is stopped here as well, so a failed request does not leave it running.
            Toast.makeText(getApplicationContext(),"网络异常", Toast.LENGTH_LONG).show();

            sf_payment.finishRefresh();
        }
    }
}
