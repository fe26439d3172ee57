/*
 * Shows the rent payment records of one contract in a pull-to-refresh list. A caller starts it
 * through actionStart, which stores the contract id in the intent. onCreate injects the views, and
 * initView then sets up the header, binds the shared payments list to the adapter and makes the
 * first request. Every fetch reads the id back from the intent and sends it to the payments
 * endpoint, and PaymentCallBack adds the decoded records to the list the adapter holds before
 * notifying it. A pull to refresh empties that list first, so each fetch rebuilds it.
 */
package com.garvodor.myhome.activity.contract;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.adapter.contract.MinePaymentRVAdapter;
import com.garvodor.myhome.model.contractmodel.Payment;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates this layout when inject runs in onCreate, and the ViewInject fields below stay
 * null until then.
 */
@ContentView(R.layout.activity_mine_payment)
public class MinePaymentActivity extends BaseActivity implements OnRefreshListener {

    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.sf_mine_payment)
    private SmartRefreshLayout sf_mine_payment;
    @ViewInject(R.id.rv_mine_payment)
    private RecyclerView rv_mine_payment;

    /**
     * This is the same instance the adapter was given, so it is changed in place and never
     * reassigned, or the adapter would keep drawing a stale list.
     */
    private List<Payment> payments;
    private MinePaymentRVAdapter minePaymentRVAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before initView, which reads every injected view.
        x.view().inject(this);
        UIUtils.fullScreen(this);

        initView();
    }

    private void initView(){
        // status bar
        LinearLayout.LayoutParams text_params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        // The spacer takes the real status bar height because fullScreen lets content draw under
        // the bar, and the cast assumes the spacer sits inside a LinearLayout.
        text_params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(text_params);

        tv_title.setText("租金记录");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        sf_mine_payment.setOnRefreshListener(this);

        payments = new ArrayList<>();
        minePaymentRVAdapter = new MinePaymentRVAdapter(this,payments);
        rv_mine_payment.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_payment.setAdapter(minePaymentRVAdapter);

        // This is the first load, and the callback calls finishRefresh whether or not a pull
        // started the fetch.
        getPayments();
    }

    private void getPayments(){
        RequestParams requestParams = new RequestParams();
        // A missing extra falls back to 0, so a launch that skips actionStart still sends a
        // request, with id 0.
        long contractId = getIntent().getLongExtra("contractId",0);
        requestParams.put("contractId",contractId);
        AsyncHttpClientUtils.getInstance().get("/contract/payments",requestParams, new PaymentCallBack());
    }

    @Event(value = {R.id.rl_title_back,R.id.rl_option})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_option:
                Toast.makeText(SampleApplicationLike.getContext(), "支付记录说明",Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing here empties the screen at once. The callback only passes results to
        // addconvertList and never clears the list itself, so skipping this would show every
        // record twice after a refresh.
        payments.clear();
        minePaymentRVAdapter.notifyDataSetChanged();
        getPayments();
    }

    /**
     * This is the only place that sets contractId, so callers must pass the contract whose records
     * should be shown.
     */
    public static void actionStart(Context context,long contractId){
        Intent intent = new Intent(context,MinePaymentActivity.class);
        intent.putExtra("contractId",contractId);
        context.startActivity(intent);
    }

    private class PaymentCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String str = new String(responseBody);
            // The spinner is stopped before any branch, so it ends whether the reply is accepted,
            // rejected or empty.
            sf_mine_payment.finishRefresh();
            // The library routes only 2xx replies to onSuccess, so this check sends other 2xx
            // codes such as 204 to the network error toast.
            if(statusCode==200){
                JsonResult jsonResult = JsonResult.format(str);
                // The body carries its own status. A value of 200 means data holds the list, and
                // any other value has its server message shown instead.
                switch (jsonResult.getStatus()){
                    case 200:
                        // data is serialised back to JSON and parsed again to turn the generic
                        // object into Payment instances.
                        List<Payment> list = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()),Payment.class);
                        // An empty reply leaves the list untouched and only shows a toast, so
                        // after a refresh the screen stays empty.
                        if(!list.isEmpty()){
                            ListUtil.addconvertList(payments,list);
                            minePaymentRVAdapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(getApplicationContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                        break;
                }
            }else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_mine_payment.finishRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
