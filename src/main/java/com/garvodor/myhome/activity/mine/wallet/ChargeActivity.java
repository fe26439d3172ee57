/*
 * Tops up the wallet through the Alipay SDK in three steps. Pressing charge posts the amount and a
 * remark to /bill/charge/create. ChargeCallBack then uses the returned bill id as the trade number
 * and calls charge, which builds the order parameters, asks /alipay/sign for a signature over
 * them, and hands the unsigned order string to PayCallBack. PayCallBack appends the URL-encoded
 * signature, runs PayTask on a background thread and reports the result back on the UI thread. The
 * loading dialog stays up from the button press until PayCallBack or an earlier failure dismisses
 * it.
 */
package com.garvodor.myhome.activity.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.constant.PayConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.pay.PayResult;
import com.garvodor.myhome.utils.pay.PayUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_charge)
public class ChargeActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.et_charge_amount)
    private EditText et_charge_amount;

    /**
     * Shown once per charge attempt and kept up across both HTTP requests. Each failure branch,
     * and the start of PayCallBack, dismisses it.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        iv_tb_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_back_white));
        tv_tb_title.setText("在线充值");
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        // Input is limited by DoubleValueFilter, and the only check before parsing is a blank
        // check.
        et_charge_amount.setFilters(new InputFilter[] {new DoubleValueFilter()});
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
    }

    @Event({R.id.bt_charge,R.id.rl_tb_back})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.bt_charge:
                //验证金额是否填写完整
                if(StringUtils.isBlank(et_charge_amount.getText().toString())){
                    Toast.makeText(SampleApplicationLike.getContext(),"输入金额不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    loadingDialog.show();
                    // The trimmed, parsed amount goes unchanged to both the bill request and the
                    // order parameters, so the two agree. The remark goes only to the bill.
                    createBill(Double.valueOf(et_charge_amount.getText().toString().trim()),"用户支付宝充值余额");
                }
                break;
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    private void createBill(Double amount,String remark){
        RequestParams params = new RequestParams();
        params.put("amount",amount);
        params.put("remark",remark);
        AsyncHttpClientUtils.getInstance().post("/bill/charge/create",params,new ChargeCallBack(amount));
    }

    /**
     * Carries the amount from createBill into charge, because the create response is read only for
     * the bill id.
     */
    private class ChargeCallBack extends AsyncHttpResponseHandler{

        private Double amount;

        public ChargeCallBack(Double amount) {
            this.amount = amount;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            if ((statusCode == 200)){
                JsonResult result = JsonResult.format(response);
                if (result.getStatus().intValue() == 200){
                    // Casts the data field straight to Long. The bill id becomes out_trade_no,
                    // which links the payment to the bill just created.
                    Long id = (Long) result.getData();
                    String out_trade_no = String.valueOf(id);
                    String subject = "余额充值";
                    String body = "用户余额充值";
                    // The dialog stays up here, because the sign request in charge continues the
                    // same flow.
                    charge(out_trade_no,amount,subject,body);
                }else {
                    loadingDialog.dismiss();
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    private void charge(String orderNo , Double amount ,String subject,String body){
        // Wraps PayConst.USER_RECHARGE with empty data and passes it to getAliPayOrderParam along
        // with the order fields.
        JsonResult jsonResult = JsonResult.build(PayConst.USER_RECHARGE,"");
        // String.valueOf on the Double gives Java's plain text, so an input of 10 becomes "10.0".
        Map<String,String> params = PayUtils.getAliPayOrderParam(orderNo ,String.valueOf(amount), subject, body,jsonResult);
        // getSignCheck builds the text to sign from the same map that buildOrderParam later turns
        // into the order string, so the signature covers exactly those parameters.
        String content = PayUtils.getSignCheck(params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("content",content);
        // charset and signType tell the sign endpoint how to sign the content; RSA2 is always
        // sent.
        requestParams.put("charset", "utf-8");
        requestParams.put("signType", "RSA2");
        // The unsigned order string is built now and held in PayCallBack until the signature
        // arrives.
        AsyncHttpClientUtils.getInstance().get("/alipay/sign",requestParams,new PayCallBack(PayUtils.buildOrderParam(params)));
    }

    private class PayCallBack extends AsyncHttpResponseHandler{
        private String orderParams;

        public PayCallBack(String orderParams) {
            this.orderParams = orderParams;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed before the payment thread starts, so the dialog is already gone when the
            // payment UI opens.
            loadingDialog.dismiss();
            String response = new String(responseBody);
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(response);
                if (jsonResult.getStatus().intValue() == 200){
                    // Round-trips the data through JSON to get it as a String.
                    String sign = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class);
                    String encodedSign = "";
                    try {
                        // The signature is URL-encoded because it is appended as a query-style
                        // value. If the encoding threw, encodedSign would stay empty.
                        encodedSign = URLEncoder.encode(sign,"UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The final order info is the parameter string, then "&sign=", then the
                    // encoded signature.
                    final String orderInfo = orderParams + "&" + "sign=" + encodedSign;
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask aliPay = new PayTask(ChargeActivity.this);
                            // payV2 blocks until the payment ends, which is why it runs on its own
                            // thread. The second argument asks the SDK to show its loading UI.
                            Map<String,String> result = aliPay.payV2(orderInfo,true);
                            PayResult payResult = new PayResult(result);
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为“9000”则代表支付成功
                            if (resultStatus.equals("9000")) {
                                // Toasts and finish must run on the UI thread, so both outcomes
                                // are posted with runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),ResourceManagerUtil.getString(R.string.toast_charge_complete),Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                });
                            } else {
                                // 判断resultStatus 为非"9000"则代表可能支付失败
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),"充值失败",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    };
                    // A plain thread that nothing keeps a handle to or cancels.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Starts the screen with no extras.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,ChargeActivity.class);
        context.startActivity(intent);
    }
}
