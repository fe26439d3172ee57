/*
 * Shows the user's margin amount and lets them send a margin application. onCreate injects the
 * views, fits the title bar and runs initView, which builds the number format and both dialogs and
 * then asks "/margin" for the amount; MarginCallBack formats the reply into tv_margin_amount. The
 * apply button only opens a confirmation prompt, and its confirm listener runs commitApply.
 * commitApply shows the loading dialog, and MarginCommitCallBack dismisses it in both onSuccess
 * and onFailure.
 */
package com.garvodor.myhome.activity.mine.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout named here is applied by the xUtils call x.view().inject in onCreate, not by
 * setContentView.
 */
@ContentView(R.layout.activity_mine_margin)
public class MineMarginActivity extends BaseActivity {

    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.tv_margin_amount)
    private TextView tv_margin_amount;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    /**
     * Two fixed decimals, so 1500.0 shows as "1500.00" and 3.456 as "3.46".
     */
    private DecimalFormat df; //格式化数字

    private AVLoadingDialog loadingDialog;
    /**
     * Built once in initView and reused, so repeated taps on the apply button show the same prompt
     * again.
     */
    private PromptDialog applyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the @ContentView layout and fills every @ViewInject field; the injected views are
        // null until this runs, so it must come before ImmersionBar and initView use them.
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        iv_tb_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_back_white));
        tv_tb_title.setText("保证金");
        tv_tb_title.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        df = new DecimalFormat("0.00");
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        applyDialog = new PromptDialog(this);
        applyDialog.setMode(1);
        applyDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_mine_margin_apply_title));
        applyDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_mine_margin_apply));
        // The prompt is dismissed before commitApply shows the loading dialog, so the two dialogs
        // are never on screen together.
        applyDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDialog.dismiss();
                commitApply();
            }
        });
        // Sent last, after df exists, because MarginCallBack formats the reply with df.
        getMargin();
    }

    private void getMargin() {
        // The reply arrives later in MarginCallBack; until then tv_margin_amount keeps whatever
        // the layout gives it.
        AsyncHttpClientUtils.getInstance().get("/margin", null, new MarginCallBack());
    }

    /**
     * xUtils calls this private method only for clicks on the three listed ids; a case added to
     * the switch also needs its id in this list.
     */
    @Event(value = {R.id.bt_margin_apply, R.id.tv_margin_to_apply_record, R.id.rl_tb_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_margin_apply:
                // Nothing is sent here; the request goes out only from the prompt's confirm
                // listener.
                applyDialog.show();
                break;
            case R.id.tv_margin_to_apply_record:
                MarginApplyRecordActivity.actionStart(this);
                break;
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    private void commitApply() {
        loadingDialog.show();
        // The request carries no form parameters of its own.
        AsyncHttpClientUtils.getInstance().post("/margin/apply/commit", null, new MarginCommitCallBack());
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineMarginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The status field inside the JSON body, not the HTTP code, decides between showing the amount
     * and toasting the server message.
     */
    private class MarginCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decodes the body with the platform default charset, which is UTF-8 on Android.
            String responseString = new String(bytes);
            JsonResult result = JsonResult.format(responseString);
            if (result.getStatus() == 200) {
                // data is cast straight to Double, so the server's amount must parse as a Double;
                // 200.5 shows as "200.50".
                tv_margin_amount.setText(df.format((Double) result.getData()));
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    /**
     * Handles the commit reply with two checks in turn: the HTTP code must be exactly 200, then
     * the JSON status must be 200.
     */
    private class MarginCommitCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Dismissed first so the spinner goes away on every branch below.
            loadingDialog.dismiss();
            String responseString = new String(bytes);
            // android-async-http calls onSuccess for any 2xx code, so a 201 or 204 reaches the
            // else branch and shows the network error text.
            if (i == 200) {
                JsonResult result = JsonResult.format(responseString);
                if (result.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(),"提交成功！！",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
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

}
