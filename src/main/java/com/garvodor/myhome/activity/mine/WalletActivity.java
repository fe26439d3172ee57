/*
 * Shows the signed-in user's balance and runs a top-up through the Alipay SDK, with links to the
 * bill list and cash pages. The balance is fetched from /user/info when the screen is built, on
 * every resume and after a successful payment. A top-up is a chain of asynchronous calls. The
 * amount dialog calls createBill, ChargeCallBack passes the new bill id to charge, charge asks
 * /alipay/sign for a signature, and PayCallBack appends it to the order string and starts the
 * payment on a worker thread. loadingDialog is shown when the amount is confirmed and stays up
 * until a step fails or the signature response arrives.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.walletmodel.Bill;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.pay.PayResult;
import com.garvodor.myhome.utils.pay.PayUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.UpdateInfoDialog;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;
import com.garvodor.myhome.constant.PayConst;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity {

    /**
     * Last balance read from /user/info; it stays null until the first successful balance
     * response.
     */
    private BigDecimal myMoney;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.rl_option)
    private RelativeLayout rl_option;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    /**
     * Amount-entry dialog opened by the recharge button; its confirm listener starts the top-up
     * chain.
     */
    private UpdateInfoDialog dialog;
    /**
     * Shared by the whole top-up chain: shown on confirm, then dismissed by whichever callback
     * ends the chain.
     */
    private AVLoadingDialog loadingDialog;

    public static final long MONEY_LOAD_TIME = 1500;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler, so it must run before initView,
        // which dereferences those fields.
        x.view().inject(this);
        this.initView();
    }

    private void initView() {
        this.tv_title.setText("我的余额");
        this.tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        this.rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        this.iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_yellow));
        this.rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_selector_0));
        this.tv_option.setText("查看明细");
        this.tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
        this.rl_option.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_selector_0));

        this.loadingDialog=new AVLoadingDialog(this);
        this.loadingDialog.setTipText("请稍候");
        this.dialog = new UpdateInfoDialog(this);
        this.dialog.setTitleText(ResourceManagerUtil.getString(R.string.charge_ph));
        this.dialog.getEdit().setHint("请输入您要充值的金额");
        // The entered text is later parsed with Double.valueOf, so this filter shapes what can
        // reach that parse.
        this.dialog.getEdit().setFilters(new InputFilter[]{new DoubleValueFilter()});
        this.dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only blank input is rejected here; otherwise the text is parsed directly, so
                // "25.5" becomes the amount 25.5.
                if (StringUtils.isBlank(dialog.getText())) {
                    Toast.makeText(SampleApplicationLike.getContext(),"输入金额不能为空",Toast.LENGTH_SHORT).show();
                } else {
                    // The entry dialog closes before any network work starts, and the loading
                    // dialog covers the rest of the chain.
                    dialog.dismiss();
                    loadingDialog.show();
                    WalletActivity.this.createBill(Double.valueOf(dialog.getText()), "用户支付宝充值余额");
                }
            }
        });
        this.dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Initial balance load; BalanceNumCallBack writes the result into tv_balance.
        AsyncHttpClientUtils.getInstance().get("/user/info", null, new BalanceNumCallBack());
    }

    /**
     * Creates the recharge bill on the server first. ChargeCallBack keeps the amount so the same
     * value goes into the payment order, and the bill id it receives becomes the trade number.
     */
    private void createBill(Double amount, String remark) {
        RequestParams params = new RequestParams();
        params.put("amount", amount);
        params.put("remark", remark);
        AsyncHttpClientUtils.getInstance().post("/bill/charge/create", params, new ChargeCallBack(amount));
    }

    /**
     * Builds the payment order for a bill and requests its signature. The amount is turned into
     * text with String.valueOf, so an entry of "10" (Double 10.0) is sent as "10.0".
     */
    private void charge(String outTradeNo, Double amount, String subject, String remark) {
        Map<String, String> params = PayUtils.getAliPayOrderParam(outTradeNo, String.valueOf(amount), subject, remark,
                JsonResult.build(PayConst.USER_RECHARGE, ""));
        RequestParams getSignParam = new RequestParams();
        // The server signs the string that PayUtils derives from the order parameters, with the
        // charset and RSA2 sign type given alongside.
        getSignParam.put("content", PayUtils.getSignCheck(params));
        getSignParam.put("charset", "utf-8");
        getSignParam.put("signType", "RSA2");
        // The order string is built now from the same params and handed to PayCallBack, so the
        // returned signature can be appended to exactly what was signed.
        AsyncHttpClientUtils.getInstance().get("/alipay/sign", getSignParam, new PayCallBack(PayUtils.buildOrderParam(params)));
    }

    /**
     * Single click handler for the title bar, recharge and cash buttons, routed by view id.
     */
    @Event({R.id.rl_title_back, R.id.bt_recharge, R.id.bt_cash, R.id.rl_option})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_option:
                BillActivity.actionStart(this);
                break;
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.bt_recharge:
                //弹出充值弹窗
                this.dialog.show();
                break;
            case R.id.bt_cash:
                CashActivity.actionStart(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the balance each time the screen returns to the foreground, for example after
        // leaving CashActivity or BillActivity.
        AsyncHttpClientUtils.getInstance().get("/user/info", null, new BalanceNumCallBack());
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * Final step of a top-up: receives the signature, assembles the signed order and hands it to
     * the Alipay SDK.
     */
    private class PayCallBack extends AsyncHttpResponseHandler {

        private String orderParams;

        public PayCallBack(String orderParams) {
            this.orderParams = orderParams;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Dismissed before any branch, so the loading dialog closes for every response outcome
            // and before the payment UI appears.
            loadingDialog.dismiss();
            String response = new String(bytes);
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(response);
                if (jsonResult.getStatus() == 200) {
                    String sign = "";
                    try {
                        // The data is round-tripped through JSON to read it as a String, then
                        // URL-encoded so characters such as '+' or '=' in the signature do not
                        // break the key=value&... order string.
                        sign = URLEncoder.encode(JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The result looks like "<orderParams>&sign=<encoded signature>"; if encoding
                    // failed, sign stays empty.
                    final String orderInfo =orderParams + "&sign=" + sign;
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(WalletActivity.this);
                            // payV2 blocks until the payment flow ends, which is why this runnable
                            // runs on its own thread; the second argument asks the SDK to show its
                            // loading indicator.
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            PayResult payResult = new PayResult(result);
                            // Only a result status of "9000" is treated as success.
                            if (payResult.getResultStatus().equals("9000")) {
                                // Toasts and the follow-up balance request are posted to the main
                                // thread because this code runs on the worker thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "充值成功",Toast.LENGTH_SHORT).show();
                                        AsyncHttpClientUtils.getInstance().get("/user/info", null,
                                                new BalanceNumCallBack());
                                    }
                                });
                            } else {
                                // resultStatus 不为"9000"时视为充值失败
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "充值失败",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    };
                    // 在子线程中发起支付
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second step of a top-up: turns the created bill into a payment order, carrying the amount
     * from createBill.
     */
    private class ChargeCallBack extends AsyncHttpResponseHandler {

        private Double amount;

        public ChargeCallBack(Double amount) {
            this.amount = amount;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String response = new String(bytes);
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(response);
                if (jsonResult.getStatus() == 200) {
                    Bill bill = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), Bill.class);
                    // The loading dialog is deliberately left open here because charge continues
                    // the chain; only the error branches below close it.
                    WalletActivity.this.charge(String.valueOf(bill.getId()), amount, "余额充值", "用户余额充值");
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            } else {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Parses the /user/info response into a User and shows its money value as the balance.
     */
    private class BalanceNumCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String response = new String(bytes);
            JsonResult jsonResult = JsonResult.format(response);
            if (jsonResult.getStatus() == 200) {
                User user = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), User.class);
                WalletActivity.this.myMoney = user.getMoney();
                // The BigDecimal is shown through doubleValue, so a balance of 12.50 is displayed
                // as "12.5".
                WalletActivity.this.tv_balance.setText(String.valueOf(WalletActivity.this.myMoney.doubleValue()));
            } else{
                Toast.makeText(getApplicationContext(), jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A failed balance request shows nothing and leaves the previously displayed balance in
         * place.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
