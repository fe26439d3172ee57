/*
 * Resets the logged-in user's password through SMS verification. The code button starts a
 * countdown and posts an SMS request for the cached user's phone. The update button checks that
 * every field is filled and that the new password meets the local rules, then posts the phone,
 * password and code. On success it clears the stored login entries, closes the profile info
 * screen, broadcasts a user-change intent and opens the login screen. Both requests read the phone
 * from UserModel, so a user must be cached before this screen starts.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.mine.info.MineInfoActivity;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.constant.SmsConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.button.QuickTimeButton;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_update_pwd)
public class UpdatePwdActivity extends BaseActivity {
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    @ViewInject(R.id.bt_getCode)
    private QuickTimeButton bt_getCode;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.et_pass_1)
    private EditText et_pass_1;
    @ViewInject(R.id.et_pass_2)
    private EditText et_pass_2;
    /**
     * Shown only around the password update request; the SMS request runs without it.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        // Shows the phone number that both requests send; it cannot be edited here.
        tv_phone.setText(UserModel.getUser().getPhone());
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);
        tv_title.setText("修改密码");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
    }

    @Event({R.id.rl_title_back, R.id.bt_getCode, R.id.bt_update_pwd})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                this.finish();
                break;
            case R.id.bt_getCode:
                // The countdown starts on the click, before and independent of the SMS response. A
                // failed send still leaves the countdown running.
                bt_getCode.start();
                sendSms();
                break;
            case R.id.bt_update_pwd:
                // isComplete returns true only when every field is filled, so the negation stops on
                // the first empty field. Emptiness is checked before valid, so "required" messages
                // appear before format messages.
                if (!isComplete()) {
                    return;
                }
                if (!valid()) {
                    return;
                }
                loadingDialog.show();
                updatePwd();
                break;
        }
    }

    private void sendSms() {
        RequestParams params = new RequestParams();
        params.put("phone", UserModel.getUser().getPhone());
        params.put("type", SmsConst.RESET_TYPE);
        AsyncHttpClientUtils.getInstance().post("/sms/to", params, new SendSmsCallBack());
    }

    private void updatePwd() {
        RequestParams params = new RequestParams();
        params.put("phone", UserModel.getUser().getPhone());
        // The password is sent untrimmed, matching the untrimmed checks in valid, while the
        // verification code is trimmed.
        params.put("password", et_pass_1.getText().toString());
        params.put("verify", et_code.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/user/reset/phone", params, new UpdatePwdCallBack());
    }

    /**
     * 检查两次密码是否一致、长度是否足够、是否含有空格或特殊字符，不通过则显示提示信息
     */
    private boolean valid() {
        // Checks run in order and stop at the first failure. The two entries must match exactly,
        // have at least 7 characters, contain no space and contain none of the listed punctuation.
        // For example, "abc1234" passes, "abc123" fails the length check and "abc_1234" fails the
        // special-character check. After the match check only et_pass_1 is tested, because both
        // entries are then equal.
        if (!et_pass_1.getText().toString().equals(et_pass_2.getText().toString())) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_pass_1.getText().toString().length() < 7) {
            Toast.makeText(this, "密码太短了", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_pass_1.getText().toString().contains(" ")) {
            Toast.makeText(this, "密码中不能含有空格", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Matches when at least one character from the bracket set appears anywhere in the
        // password. Letters, digits and symbols outside the set, such as '-' or '=', pass.
        if (et_pass_1.getText().toString().matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) {
            Toast.makeText(this, "密码中不能含有特殊字符", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 检查是否填写输入框
     */
    private boolean isComplete() {
        // Each empty field gets its own toast, and the code field is checked first.
        if (StringUtils.isEmpty(et_code.getText().toString())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(et_pass_1.getText().toString())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(et_pass_2.getText().toString())) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Uses startActivity, so unlike the nickname screen no result comes back to the caller.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UpdatePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy event on to the countdown button that getEvent started.
        bt_getCode.onDestroy();
    }

    private class SendSmsCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The loading dialog was never shown for this request, so nothing is dismissed here.
            // Outcomes are reported only by toasts through the application context.
            String result = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus().intValue() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "已成功发送验证码", Toast.LENGTH_SHORT).show();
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

    private class UpdatePwdCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String result = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus().intValue() == 200) {
                    // Overwrites the saved "user" and "rememberMe" entries with empty strings so
                    // the stored data no longer holds the old login.
                    SharedPreferencesUtil.putData("user", "");//清空
                    SharedPreferencesUtil.putData("rememberMe", "");
                    Toast.makeText(getApplicationContext(), "修改成功,请重新登录", Toast.LENGTH_SHORT).show();
                    // Finishes the profile info screen found through AppManager so it is not left
                    // in the back stack beneath the login screen.
                    AppManager.getAppManager().getActivity(MineInfoActivity.class).finish();
                    Intent intent = new Intent("com.garvodor.myhome.USER");
                    sendBroadcast(intent);
                    // The login screen is started before this activity finishes itself.
                    LoginActivity.actionStart(UpdatePwdActivity.this);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Dismissing the dialog keeps the screen usable after a transport failure. The fields
            // keep their values, so the user can press the button again.
            loadingDialog.dismiss();
        }
    }
}
