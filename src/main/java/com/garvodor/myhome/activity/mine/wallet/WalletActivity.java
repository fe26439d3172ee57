/*
 * Wallet home screen that shows the balance and the margin amount and links to the charge, bill,
 * cash-out and margin screens. initView creates df and then sends two independent requests:
 * "/user/info" for the balance and "/margin" for the margin. Their callbacks may return in either
 * order, and each one fills only its own TextView. onResume sends both requests again so values
 * changed on a screen opened from here show on return. Android runs onResume right after onCreate,
 * so a fresh launch sends each request twice.
 */
package com.garvodor.myhome.activity.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_wallet_balance)
    private TextView tv_wallet_balance;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.tv_wallet_margin)
    private TextView tv_wallet_margin;

    /**
     * Shared by both callbacks and created in initView before either request is sent.
     */
    private DecimalFormat df; //格式化数字

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ImmersionBar and initView because rl_tb_title and the TextViews are null
        // until injection.
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("我的钱包");
        df = new DecimalFormat("0.00");
        // The calling order does not fix the reply order; neither callback depends on the other.
        getBalance();
        getMargin();
    }

    private void getBalance() {
       // The balance comes from the whole user record; BalanceNumCallBack keeps only getMoney.
       AsyncHttpClientUtils.getInstance().get("/user/info", null, new BalanceNumCallBack());
    }

    private void getMargin() {
        AsyncHttpClientUtils.getInstance().get("/margin", null, new MarginCallBack());
    }

    /**
     * Each listed id has a case below; each case opens one screen through its actionStart, except
     * back, which finishes this activity.
     */
    @Event(value = {R.id.rl_tb_back, R.id.rl_wallet_charge, R.id.rl_wallet_record, R.id.tv_wallet_to_cash, R.id.tv_wallet_to_mine_margin, R.id.rl_sum_record})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_wallet_charge:
                ChargeActivity.actionStart(this);
                break;
            case R.id.rl_wallet_record:
                WalletBillActivity.actionStart(this);
                break;
            case R.id.tv_wallet_to_cash:
                CashActivity.actionStart(this);
                break;
            case R.id.tv_wallet_to_mine_margin:
                MineMarginActivity.actionStart(this);
                break;
            case R.id.rl_sum_record:
                BillActivity.actionStart(this);
                break;

        }
    }

    @Override
    protected void onResume() {
        // Refreshes both figures each time the screen returns to the foreground, for example after
        // ChargeActivity or MineMarginActivity closes.
        super.onResume();
        getBalance();
        getMargin();
    }

    /**
     * A JSON status of 200 fills the balance; any other status toasts the server message.
     */
    private class BalanceNumCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String responseString = new String(bytes);
            JsonResult result = JsonResult.format(responseString);
            if (result.getStatus() == 200) {
                // Serialises data back to JSON and parses it as User, turning the generic data
                // object into a typed one.
                User user = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()),User.class);
                // Goes through the shared df, so a money value of 88.5 shows as "88.50".
                tv_wallet_balance.setText(df.format(user.getMoney()));
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    /**
     * Handles the reply the same way as MineMarginActivity's margin callback but writes to
     * tv_wallet_margin; data must parse as a Double for the cast.
     */
    private class MarginCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String responseString = new String(bytes);
            JsonResult result = JsonResult.format(responseString);
            if (result.getStatus() == 200) {
                tv_wallet_margin.setText(df.format((Double) result.getData()));
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    /**
     * No extras are needed; everything shown is fetched after launch.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
