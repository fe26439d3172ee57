/*
 * Resets a password by email: the user asks for a code sent to the address, then submits that code
 * with a new password entered twice. getEvent routes clicks. The submit path runs isComplete, then
 * valid, shows the loading dialog and calls updatePwd. The code button, once an email is entered,
 * starts its countdown and calls sendEmail at once. Replies arrive asynchronously in the two inner callbacks, which report
 * by toast; a successful reset closes this screen.
 */
package com.garvodor.myhome.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.button.QuickTimeButton;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_update_pass_by_email)
public class UpdatePassByMailActivity extends BaseActivity {

    @ViewInject(R.id.et_mail)
    private EditText et_mail;
    @ViewInject(R.id.bt_getCode)
    private QuickTimeButton bt_getCode;
    @ViewInject(R.id.et_pass_1)
    private EditText et_pass_1;
    @ViewInject(R.id.et_pass_2)
    private EditText et_pass_2;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    /**
     * Spacer view whose height initView sets to the status bar height.
     */
    @ViewInject(R.id.view_status)
    private View v_status;

    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, which initView depends on.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        et_mail.setFocusable(true);
        loadingDialog = new AVLoadingDialog(this);
        // The cast requires v_status to sit in a LinearLayout; any other parent would throw
        // ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)v_status.getLayoutParams();
        // Pads the top of the layout by exactly the status bar's height.
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
    }

    @Event({R.id.bt_update_pass_by_email, R.id.rl_back, R.id.bt_getCode})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_update_pass_by_email:
                if (isComplete()) {
                    if (valid()){
                        // The tip text is set on every submit, because initView here does not set
                        // it.
                        loadingDialog.setTipText("请稍候");
                        loadingDialog.show();
                        updatePwd();
                    }
                }
                break;

            case R.id.rl_back:
                finish();
                break;
            // A blank email is rejected before the countdown starts and the request goes out.
            case R.id.bt_getCode:
                if (StringUtils.isBlank(et_mail.getText().toString())) {
                    Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                bt_getCode.start();
                sendEmail();
                break;

        }
    }

    /**
     * The code counts as mailed only when both the HTTP status and the JSON status are 200;
     * otherwise it toasts the server's msg or a network message.
     */
    private class SendEmailCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody); //解码
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(),"已成功发送验证码到您的邮箱",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(), "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both outcomes dismiss the loading dialog first. On success it closes this activity through
     * the outer instance.
     */
    private class UpdatePwdCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody); //解码
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "修改成功，请登录", Toast.LENGTH_SHORT).show();
                    UpdatePassByMailActivity.this.finish();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the trimmed address under the key "email".
     */
    private void sendEmail() {
        RequestParams params = new RequestParams();
        params.put("email", et_mail.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/email/to", params, new SendEmailCallBack());
    }

    /**
     * The reset sends the address under "mail", not "email" as sendEmail does. The code is trimmed
     * and the password is sent as typed, though valid already rejects spaces.
     */
    private void updatePwd() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("mail", et_mail.getText().toString().trim());
        requestParams.put("password", et_pass_1.getText().toString());
        requestParams.put("verify", et_code.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/user/reset/mail", requestParams, new UpdatePwdCallBack());
    }

    /**
     * Applies the same password rules as registration: equal entries, at least 7 characters, no
     * space, none of the listed symbols. The local named phone holds the trimmed email. For
     * example, "pass word1" fails on the space.
     */
    private boolean valid() {
        boolean b = false;
        String phone = et_mail.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
        } else if (!et_pass_1.getText().toString().equals(et_pass_2.getText().toString())) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
        } else if (et_pass_1.getText().toString().length() < 7) {
            Toast.makeText(this, "密码太短了", Toast.LENGTH_SHORT).show();
        } else if (et_pass_1.getText().toString().contains(" ")) {
            Toast.makeText(this, "密码中不能含有空格", Toast.LENGTH_SHORT).show();
        } else if (et_pass_1.getText().toString().matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) {
            Toast.makeText(this, "密码中不能含有特殊字符", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    /**
     * Returns true only when every field has content. It checks email, code and both passwords in
     * that order and toasts the first one missing.
     */
    private boolean isComplete() {
        boolean b = false;
        if (StringUtils.isBlank(et_mail.getText().toString())) {
            Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(et_code.getText().toString())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(et_pass_1.getText().toString())) {
            Toast.makeText(this, "密码码不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(et_pass_2.getText().toString())) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
        } else {
            b = true;
        }
        return b;
    }

    /**
     * Starts this screen; no extras are read.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,UpdatePassByMailActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards onDestroy to the countdown button that start() was called on.
        bt_getCode.onDestroy();
    }
}
