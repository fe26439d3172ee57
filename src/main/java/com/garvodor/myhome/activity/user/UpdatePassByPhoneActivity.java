/*
 * Changes a logged-in user's password, or resets it for a signed-out one, using an SMS
 * verification code sent to a phone number. onCreate injects the views, sets up the immersive
 * title bar and calls initView, which picks change mode or reset mode from UserModel.getUser().
 * getEvent routes all clicks: the code button checks the phone, starts the countdown and posts to
 * /sms/to, and the submit button checks all input and posts to /user/reset/phone. The two response
 * handlers show toasts, and a successful change by a logged-in user also clears the local session
 * and sends the user to login.
 */
package com.garvodor.myhome.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.mine.info.MineInfoActivity;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.constant.SmsConst;
import com.garvodor.myhome.impl.user.InputWatcher;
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

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 通过手机验证码修改或重置密码页面
 */
@ContentView(R.layout.activity_update_pass_by_phone)
public class UpdatePassByPhoneActivity extends BaseActivity {

    /**
     * Title bar container, given to ImmersionBar in onCreate as the title bar view.
     */
    @ViewInject(R.id.rl_update_pass_by_phone_title)
    private RelativeLayout rl_update_pass_by_phone_title;

    // 标题
    @ViewInject(R.id.tv_update_pass_by_phone_title)
    private TextView tv_update_pass_by_phone_title;

    // 验证码
    @ViewInject(R.id.et_update_pass_by_phone_code)
    private EditText et_update_pass_by_phone_code;

    // 手机号码
    @ViewInject(R.id.et_update_pass_by_phone)
    private EditText et_update_pass_by_phone;

    // 密码
    @ViewInject(R.id.et_update_pass_by_phone_pass)
    private EditText et_update_pass_by_phone_pass;

    // 提交修改
    @ViewInject(R.id.bt_update_pass_by_phone)
    private Button bt_update_pass_by_phone;

    // 获取验证码
    @ViewInject(R.id.bt_update_pass_by_phone_code)
    private QuickTimeButton bt_update_pass_by_phone_code;

    /**
     * Eye icon that getEvent swaps between the open and closed images when the password visibility
     * is toggled.
     */
    @ViewInject(R.id.iv_update_pass_by_phone_eye)
    private ImageView iv_update_pass_by_phone_eye;

    /**
     * Built in initView; shown only while the password request is in flight and dismissed in both
     * UpdatePwdCallBack callbacks.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any injected field is used, since it fills the @ViewInject fields and
        // binds the @Event handler; without it initView would hit null views.
        x.view().inject(this);
        ImmersionBar.with(this)
                .titleBar(rl_update_pass_by_phone_title)
                .statusBarDarkFont(true)
                .init();
        // Runs after injection, so every view field it touches is set.
        initView();
    }

    /**
     * 介绍: 初始化界面
     */
    private void initView() {
        // A logged-in user means change mode: the phone is taken from the account and locked;
        // otherwise the user types it in reset mode.
        if (UserModel.getUser() != null) {
            tv_update_pass_by_phone_title.setText("修改密码");
            et_update_pass_by_phone.setText(UserModel.getUser().getPhone());
            // 锁定，手机号不能修改
            EditTextUtils.lock(et_update_pass_by_phone);
        } else {
            tv_update_pass_by_phone_title.setText("重置密码");
        }
        // The three fields and the submit button are handed to one InputWatcher.
        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(et_update_pass_by_phone);
        editTexts.add(et_update_pass_by_phone_code);
        editTexts.add(et_update_pass_by_phone_pass);
        InputWatcher inputWatcher = new InputWatcher(editTexts, bt_update_pass_by_phone);

        // The same watcher instance is added to every field, so an edit in any of the three
        // reaches it.
        et_update_pass_by_phone.addTextChangedListener(inputWatcher);
        et_update_pass_by_phone_code.addTextChangedListener(inputWatcher);
        et_update_pass_by_phone_pass.addTextChangedListener(inputWatcher);

        // The submit button starts unclickable; InputWatcher holds a reference to it.
        bt_update_pass_by_phone.setClickable(false);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
    }

    /**
     * 介绍: 点击事件
     *
     * @param view
     */
    @Event({R.id.ll_update_pass_by_phone_back, R.id.bt_update_pass_by_phone, R.id.bt_update_pass_by_phone_code, R.id.ll_update_pass_by_phone_eye})
    private void getEvent(View view) {
        switch (view.getId()) {
            // 返回
            case R.id.ll_update_pass_by_phone_back:
                finish();
                break;
            // 验证码
            case R.id.bt_update_pass_by_phone_code:
                // The countdown starts only once the phone passes validation, and before the
                // request is sent, so it runs even if sending then fails.
                if (isPhoneValid()) {
                    bt_update_pass_by_phone_code.start();
                    sendSms();
                }
                break;
            // 修改密码
            case R.id.bt_update_pass_by_phone:
                // valid() repeats the phone checks and adds the password rules; the request goes
                // out only if all pass.
                if (valid()) {
                    updatePwd();
                }
                break;
            // 密码显示
            case R.id.ll_update_pass_by_phone_eye:
                // 眼睛是否打开
                if (et_update_pass_by_phone_pass.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    // HideReturnsTransformationMethod shows the text in plain form, and
                    // PasswordTransformationMethod masks it again.
                    et_update_pass_by_phone_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_update_pass_by_phone_eye.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pass_eye_open));
                } else {
                    et_update_pass_by_phone_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_update_pass_by_phone_eye.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pass_eye_close));
                }
                // Swapping the transformation method moves the caret, so it is put back after the
                // last character.
                et_update_pass_by_phone_pass.setSelection(et_update_pass_by_phone_pass.getText().length());
            // The eye case falls through into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * 介绍: 发送验证码
     */
    private void sendSms() {
        RequestParams props = new RequestParams();
        // The phone is trimmed here just as it is in isPhoneValid, so the number sent is the one
        // that was checked.
        props.put("phone", et_update_pass_by_phone.getText().toString().trim());
        // The SMS type is the reset type, whichever mode the page is in.
        props.put("type", SmsConst.RESET_TYPE);
        AsyncHttpClientUtils.getInstance().post("/sms/to", props, new SendSmsCallBack());
    }


    /**
     * 介绍: 修改密码
     */
    private void updatePwd() {
        // The dialog goes up before the request, and each UpdatePwdCallBack callback dismisses it.
        loadingDialog.show();
        RequestParams props = new RequestParams();
        props.put("phone", et_update_pass_by_phone.getText().toString().trim());
        // The password is sent untrimmed, unlike phone and code; valid() already rejects any
        // password that contains a space.
        props.put("password", et_update_pass_by_phone_pass.getText().toString());
        props.put("verify", et_update_pass_by_phone_code.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/user/reset/phone", props, new UpdatePwdCallBack());
    }

    /**
     * 内部类：发送验证码的callback
     */
    private class SendSmsCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset before JsonResult parses it.
            String result = new String(responseBody);
            // Two checks apply: an HTTP status of 200, then a status of 200 inside the JSON
            // result, whose message is shown if it differs.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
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
     * 内部类：修改密码的callback
     */
    private class UpdatePwdCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed first, so every branch below ends with the dialog hidden.
            loadingDialog.dismiss();
            String result = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    // Same test as initView, made again when the response arrives, to choose the
                    // logout path or the simple reset path.
                    if (UserModel.getUser() != null) {
                        Toast.makeText(getApplicationContext(), "密码修改成功，请重新登陆", Toast.LENGTH_LONG).show();
                        // 清除本地用户信息
                        SharedPreferencesUtil.clearUserData();
                        // 清除Header中的token
                        AsyncHttpClientUtils.getInstance().removeToken();
                        // IM登出
                        JMessageClient.logout();
                        // 退出登录后的通知
                        sendBroadcast(new Intent(ActionConst.USER_ACTION));
                        // 跳转登录页面
                        LoginActivity.actionStart(UpdatePassByPhoneActivity.this);
                        // Finishing after the login screen starts takes this page out of the back
                        // stack.
                        finish();
                        // 关闭个人信息页面
                        AppManager.getAppManager().finishActivity(MineInfoActivity.class);
                    } else {
                        // Reset mode has no session to clear, so the page only closes.
                        Toast.makeText(getApplicationContext(), "密码重置成功，请登陆", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // HTTP statuses other than 200 get a generic network message.
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            // Any failure, whatever the status code, shows the same network message.
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 介绍: 验证手机号（用于发送验证码）
     *
     * @return true 手机号码合法
     */
    private boolean isPhoneValid() {
        // Checks in order blank, length, then pattern, and stops at the first failure with a
        // toast. Example: "12345678901" passes the length check but fails the pattern, because its
        // second digit 2 is outside 3 to 9; "13812345678" passes.
        String phone = et_update_pass_by_phone.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.length() != 11) {
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!phone.matches("1[3456789]\\d{9}")) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 介绍: 验证修改密码的数据
     *
     * @return true 手机号码和密码合法
     */
    private boolean valid() {
        // The same three phone checks as isPhoneValid, in the same order, before the password
        // rules.
        String phone = et_update_pass_by_phone.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.length() != 11) {
            Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!phone.matches("1[3456789]\\d{9}")) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Length is counted on the raw text, so six spaces pass this check and are then rejected
        // by the space check.
        if (et_update_pass_by_phone_pass.getText().toString().length() < 6) {
            Toast.makeText(this, "密码太短了", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_update_pass_by_phone_pass.getText().toString().contains(" ")) {
            Toast.makeText(this, "密码中不能含有空格", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Rejects a password that has any of the listed punctuation characters, e.g. "abc123!".
        // Characters not in the list, such as "-" or "=", pass, so "abc-123" is accepted.
        if (et_update_pass_by_phone_pass.getText().toString().matches(".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*")) {
            Toast.makeText(this, "密码中不能含有特殊字符", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Starts the page with no extras; the mode comes from UserModel, not from the intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UpdatePassByPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the destroy on to the countdown button so that its own onDestroy runs along with
        // the activity's.
        bt_update_pass_by_phone_code.onDestroy();
    }
}
