/*
 * Lets the user set a new password after proving the phone number with an SMS code. initView fills
 * in the phone from UserModel and passes the field to EditTextUtils.lock. The code button checks
 * the number, starts its countdown and posts to /sms/to. The submit button runs isComplete and then
 * valid, shows the loading dialog and posts phone, password and code to /user/reset/phone. On
 * success UpdatePwdCallBack clears the stored user data, logs out of JMessage, sends two
 * broadcasts, opens the login screen and finishes this screen together with MineInfoActivity.
 */
package com.garvodor.myhome.activity.mine.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.user.LoginAndRegisterActivity;
import com.garvodor.myhome.constant.SmsConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.utils.view.EditTextUtils;
import com.garvodor.myhome.widget.button.QuickTimeButton;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_update_pass_by_phone)
public class UpdatePassByPhoneActivity extends BaseActivity {

    @ViewInject(R.id.et_update_pass_1)
    private EditText et_update_pass_1;
    @ViewInject(R.id.et_update_pass_2)
    private EditText et_update_pass_2;
    @ViewInject(R.id.et_update_pass_phone)
    private EditText et_update_pass_phone;
    @ViewInject(R.id.et_update_pass_code)
    private EditText et_update_pass_code;
    @ViewInject(R.id.bt_update_pass_code)
    private QuickTimeButton bt_update_pass_code;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    /**
     * Shown just before updatePwd; both branches of UpdatePwdCallBack dismiss it, so it never
     * outlives the request.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // If Android recreates this screen from saved state, the app exits through AppManager
        // instead of rebuilding the form.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
        }
        StatusBarUtil.setColorNoTranslucent(this, ResourceManagerUtil.getColor(R.color.main));
        initView();
    }

    private void initView() {
        tv_tb_title.setText("修改密码");
        // UserModel.getUser() must already hold a user here, because its phone is read without any
        // check.
        et_update_pass_phone.setText(UserModel.getUser().getPhone());
        EditTextUtils.lock(et_update_pass_phone);
        et_update_pass_code.requestFocus();
        loadingDialog = new AVLoadingDialog(this);
    }

    @Event(value = {R.id.rl_tb_back, R.id.bt_update_pass, R.id.bt_update_pass_code})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.bt_update_pass:
                // isComplete runs first so that a missing field gets its own message. Because &&
                // short-circuits, valid runs only when all four fields have text, and updatePwd
                // runs only when both checks pass.
                if (isComplete() && valid()) {
                    loadingDialog.setTipText("请稍候");
                    loadingDialog.show();
                    updatePwd();
                }
                break;
            case R.id.bt_update_pass_code:
                if (isPhoneValid()) {
                    // The countdown starts before the request is sent, so it runs whether or not
                    // the SMS actually goes out.
                    bt_update_pass_code.start();
                    sendSms();
                }
                break;
            case R.id.rl_tb_back:
                this.finish();
            default:
                break;
        }
    }

    private void sendSms() {
        RequestParams params = new RequestParams();
        params.put("phone", et_update_pass_phone.getText().toString().trim());
        // The phone is trimmed here and in updatePwd, so both requests send the same number.
        params.put("type", SmsConst.RESET_TYPE);
        AsyncHttpClientUtils.getInstance().post("/sms/to", params, new SendSmsCallBack());
    }

    private void updatePwd() {
        RequestParams params = new RequestParams();
        params.put("phone", et_update_pass_phone.getText().toString().trim());
        // The password is sent untrimmed, unlike the phone and code, so the server gets exactly
        // the text that valid checked.
        params.put("password", et_update_pass_1.getText().toString());
        params.put("verify", et_update_pass_code.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/user/reset/phone", params, new UpdatePwdCallBack());
    }

    private class UpdatePwdCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String response = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(response);
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "密码修改成功，请重新登录", Toast.LENGTH_LONG).show();
                    // The order is: clear the local user data and JMessage session, send the two
                    // broadcasts, open the login screen, then finish this screen and
                    // MineInfoActivity. Both activities are looked up through AppManager and
                    // finished directly, so both are expected to be registered there.
                    SharedPreferencesUtil.clearUserData();
                    JMessageClient.logout();
                    sendBroadcast(new Intent("com.garvodor.myhome.CHAT_EXIT"));
                    sendBroadcast(new Intent("com.garvodor.myhome.USER"));
                    LoginAndRegisterActivity.actionStart(UpdatePassByPhoneActivity.this);
                    AppManager.getAppManager().getActivity(UpdatePassByPhoneActivity.class).finish();
                    AppManager.getAppManager().getActivity(MineInfoActivity.class).finish();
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

    private class SendSmsCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(response);
                if (jsonResult.getStatus() == 200) {
                    // The application context is used, so the toast does not depend on this
                    // activity still being alive when the reply arrives.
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

    /**
     * The checks run in order: blank, length exactly 11, then the pattern. The first failure shows
     * a toast and returns false.
     */
    private boolean isPhoneValid() {
        String str = et_update_pass_phone.getText().toString().trim();
        if (StringUtils.isBlank(str)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (str.length() != 11) {
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The pattern takes a three-digit prefix followed by exactly eight digits. For example,
        // 15812345678 passes, while 15412345678 fails because 15 may not be followed by 4.
        // Prefixes 16x pass only as 166, 17 allows 0 to 8, and 19 allows only 8 or 9.
        String regExp = "^((13[0-9])|(14[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9]))\\d{8}$";
        if (!str.matches(regExp)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Runs the same three phone checks as isPhoneValid, then the password rules in order: both
     * entries equal, at least 7 characters, no space, and none of the listed symbols. For example,
     * "abc123" has 6 characters and fails as too short, while "abc1234" passes that check.
     */
    private boolean valid() {
        String str = et_update_pass_phone.getText().toString().trim();
        if (StringUtils.isBlank(str)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (str.length() != 11) {
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        String regExp = "^((13[0-9])|(14[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9]))\\d{8}$";
        if (!str.matches(regExp)) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!et_update_pass_1.getText().toString().equals(et_update_pass_2.getText().toString())) {
            Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_update_pass_1.getText().toString().length() < 7) {
            Toast.makeText(this, "密码太短了", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_update_pass_1.getText().toString().contains(" ")) {
            Toast.makeText(this, "密码中不能含有空格", Toast.LENGTH_SHORT).show();
            return false;
        }
        // With .* on both sides, matches() is true if any single listed symbol appears anywhere.
        // For example, "abcd_123" is rejected because of the underscore, while letters and digits
        // alone pass.
        String regExp1 = ".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*";
        if (et_update_pass_1.getText().toString().matches(regExp1)) {
            Toast.makeText(this, "密码中不能含有特殊字符", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when none of the four fields is empty, so true means the form is ready for
     * valid(). The first empty field, checked in on-screen order, gets its own toast.
     */
    private boolean isComplete() {
        if (StringUtils.isBlank(et_update_pass_phone.getText().toString())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(et_update_pass_code.getText().toString())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(et_update_pass_1.getText().toString())) {
            Toast.makeText(this, "密码码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(et_update_pass_2.getText().toString())) {
            Toast.makeText(this, "请再次输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UpdatePassByPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the screen's destruction on to the countdown button that getEvent may have
        // started.
        bt_update_pass_code.onDestroy();
    }
}
