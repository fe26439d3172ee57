/*
 * Lets the user withdraw wallet balance to an account they type in. On creation it fetches the
 * balance from /user/info and shows it with two decimals, and the "all" link copies that balance
 * into the amount field. Pressing the submit button runs isValid, shows the loading dialog and
 * posts the amount and account to /bill/cash. The commit callback dismisses the dialog and closes
 * the screen only when the HTTP status and the JSON status are both 200; otherwise it toasts the
 * server message or a network error.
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

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cash)
public class CashActivity extends BaseActivity{

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.et_cash_account)
    private EditText et_cash_account;
    @ViewInject(R.id.et_cash_amount)
    private EditText et_cash_amount;
    @ViewInject(R.id.tv_cash_all_balance)
    private TextView tv_cash_all_balance;

    /**
     * Formats balances with at least one integer digit and exactly two decimals, so 12.5 shows as
     * 12.50. It is created in initView, so it exists before the balance callback can use it.
     */
    private DecimalFormat df;

    /**
     * Holds the last balance read from /user/info. It stays 0.0 until that request succeeds, so
     * tapping "all" earlier fills in 0.0.
     */
    private Double allBalance = 0.0;

    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler. ImmersionBar and initView both use
        // these fields, so this call must come first.
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        iv_tb_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_back_white));
        tv_tb_title.setText("余额提现");
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        df = new DecimalFormat("0.00");
        // Limits what can be typed into the amount field with DoubleValueFilter. isValid and
        // commitCash both parse this text with Double.valueOf.
        et_cash_amount.setFilters(new InputFilter[] {new DoubleValueFilter()});
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        // The balance is requested only here, once per creation. A successful withdrawal closes
        // the screen rather than refreshing the balance.
        getBalance();
    }

    private void getBalance(){
        AsyncHttpClientUtils.getInstance().get("/user/info", null, new BalanceNumCallBack());
    }

    /**
     * xutils registers this one handler for three views, and the view id picks the action.
     */
    @Event({R.id.bt_cash,R.id.rl_tb_back,R.id.tv_cash_all})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.bt_cash:
                // The dialog is shown only after validation passes, so a failed check leaves
                // nothing to dismiss. CashCommitCallBack dismisses the dialog on success and on
                // failure.
                if(isValid()){
                    loadingDialog.show();
                    commitCash();
                }
                break;
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.tv_cash_all:
                // String.valueOf prints the raw double, not the two-decimal text in the balance
                // view. For example, 12.5 fills in "12.5".
                et_cash_amount.setText(String.valueOf(allBalance));
                // Moves the cursor to the end of the filled-in text.
                et_cash_amount.setSelection(et_cash_amount.getText().length());
                break;
        }
    }

    private void commitCash(){
        RequestParams params = new RequestParams();
        // The amount is parsed again here. isValid has already rejected blank text and values
        // under 0.1.
        params.put("amount",Double.valueOf(et_cash_amount.getText().toString()));
        params.put("account",et_cash_account.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/bill/cash",params,new CashCommitCallBack());
    }

    /**
     * Checks run in order: account not blank, amount not blank, amount at least 0.1. The first
     * failure shows its toast and returns false, so each press shows at most one message. For
     * example, 0.05 passes both blank checks and fails the third.
     */
    private boolean isValid(){
        if(StringUtils.isBlank(et_cash_account.getText().toString())){
            Toast.makeText(SampleApplicationLike.getContext(),"目标支付宝账户不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtils.isBlank(et_cash_amount.getText().toString())){
            Toast.makeText(SampleApplicationLike.getContext(),"提现金额不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (Double.valueOf(et_cash_amount.getText().toString()) < 0.1){
            Toast.makeText(SampleApplicationLike.getContext(),"提现金额不能少于0.1元",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private class CashCommitCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String response = new String(responseBody);
            // The HTTP status is checked first, and then the status field inside the JSON body.
            if ((statusCode == 200)){
                JsonResult result = JsonResult.format(response);
                if (result.getStatus().intValue() == 200){
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_cash_complete),Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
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

    private class BalanceNumCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus().intValue() == 200){
                    // Round-trips the data through JSON to read it as a User. The money value is
                    // stored as a double for the "all" link and shown formatted, so 100 appears as
                    // 100.00.
                    User user = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), User.class);
                    allBalance = user.getMoney().doubleValue();
                    tv_cash_all_balance.setText(df.format(allBalance));
                }else {
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
        }

        /**
         * On failure nothing is shown, and allBalance keeps whatever value it already had.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    }




    /**
     * Starts the screen with no extras, because the screen fetches all its data after creation.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,CashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
