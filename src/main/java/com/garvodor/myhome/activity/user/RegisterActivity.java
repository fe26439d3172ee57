/*
 * Runs a phone-number registration screen where the user enters a phone number, an SMS code and a
 * password, asks for the code, and submits. onCreate injects the views and click bindings before
 * initView attaches one shared input watcher to the three fields, sets up the agreement text and
 * creates both dialogs. Clicks reach getEvent, which checks input locally and then either posts
 * the registration or, while the agreement flag is unset, shows the agreement dialog; accepting
 * that dialog sets the flag and submits. Two response handlers turn HTTP results into toasts, and
 * a successful registration passes the headers and data to LoginUtils.login, then closes
 * QuickLoginActivity and this activity.
 */
package com.garvodor.myhome.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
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
import com.garvodor.myhome.constant.SmsConst;
import com.garvodor.myhome.impl.user.InputWatcher;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.AgreementUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.button.QuickTimeButton;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.AgreeDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils reads this annotation when x.view().inject(this) runs in onCreate, so the layout is
 * applied there and not through setContentView.
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @ViewInject(R.id.et_register_phone)
    private EditText et_register_phone;
    @ViewInject(R.id.et_register_code)
    private EditText et_register_code;
    @ViewInject(R.id.et_register_pass)
    private EditText et_register_pass;
    @ViewInject(R.id.bt_register)
    private Button bt_register;
    @ViewInject(R.id.iv_register_eye)
    private ImageView iv_register_eye;
    @ViewInject(R.id.iv_register_agree)
    private ImageView iv_register_agree;
    @ViewInject(R.id.tv_register_agreement)
    private TextView tv_register_agreement;
    /**
     * start() is called on this button before every code request, and its own onDestroy is called
     * when the activity is destroyed.
     */
    @ViewInject(R.id.bt_register_code)
    private QuickTimeButton bt_register_code;
    @ViewInject(R.id.rl_register_title)
    private RelativeLayout rl_register_title; //顶部状态栏适配


    private AgreeDialog agreeDialog;
    private AVLoadingDialog loadingDialog;
    /**
     * Starts false, so the first valid submit shows the agreement dialog unless the user has
     * already ticked the agreement row; both the row and the dialog's yes button change it.
     */
    private boolean isAgree = false;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields and binds getEvent; every later use of the views depends on
        // this, so it must run before initView.
        x.view().inject(this);

        //顶部状态栏适配
        ImmersionBar.with(this).titleBar(rl_register_title).statusBarDarkFont(true).init();


        // Runs after injection because it dereferences the injected views.
        initView();

    }

    private void initView() {
        List<EditText> list = new ArrayList<>();
        list.add(et_register_phone);
        list.add(et_register_code);
        list.add(et_register_pass);
        // A single watcher instance gets all three fields plus the register button and is attached
        // to each field below.
        InputWatcher inputWatcher = new InputWatcher(list, bt_register);
        et_register_phone.addTextChangedListener(inputWatcher);
        et_register_code.addTextChangedListener(inputWatcher);
        et_register_pass.addTextChangedListener(inputWatcher);


        // Applied after the watchers are attached, so the button is not clickable before any text
        // has been typed.
        bt_register.setClickable(false);


        //用户须知
        tv_register_agreement.setText(AgreementUtils.getClickableSpan(RegisterActivity.this));
        tv_register_agreement.setHighlightColor(ResourceManagerUtil.getColor(R.color.transparent));
        // LinkMovementMethod is what lets the clickable spans in this text react to taps, and the
        // transparent highlight color hides the tap highlight.
        tv_register_agreement.setMovementMethod(LinkMovementMethod.getInstance());


        agreeDialog = new AgreeDialog(this);
        agreeDialog.setText(AgreementUtils.getSpan(this));
        // The dialog is only shown from the register branch after valid() passes, so submitting
        // here uses input that was already checked; the checkbox icon is ticked to match the flag.
        agreeDialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
                isAgree = true;
                iv_register_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                register();
            }
        });
        // Only dismisses, so isAgree stays false and the next register tap shows the dialog again.
        agreeDialog.setNoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
            }
        });


        // Created once and reused: register() shows it and both RegisterCallBack methods dismiss
        // it.
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("\u8bf7\u7a0d\u5019");
    }

    /**
     * xUtils routes clicks on these five view ids to this private method, and the switch picks the
     * action by id.
     */
    @Event({R.id.ll_register_back,R.id.bt_register,R.id.ll_register_eye,R.id.bt_register_code,R.id.ll_register_agree})
    private void getEvent(View v){
        switch (v.getId()) {
            case R.id.ll_register_back:
                finish();
                break;
            case R.id.bt_register://注册
                // valid() already shows a toast explaining the failure, so this just returns.
                if(!valid()){
                    return;
                }
                if (isAgree) {
                    register();
                } else {
                    agreeDialog.show();
                }
                break;
            case R.id.ll_register_eye:
                // When the text is masked it is shown in plain form with the open-eye icon, and
                // otherwise it is masked again.
                if (et_register_pass.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    et_register_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_register_eye.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pass_eye_open));
                } else {
                    et_register_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_register_eye.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pass_eye_close));
                }
                // Puts the cursor back at the end of the password after the transformation
                // changes.
                et_register_pass.setSelection(et_register_pass.getText().length());
                break;
            case R.id.bt_register_code: //发送验证码
                // Only the phone checks gate this, and the button's start() runs before the
                // request is posted.
                if (isPhoneValid()) {
                    bt_register_code.start();
                    sendSms();
                }
                break;
            case R.id.ll_register_agree:
                // Flips the flag and swaps the icon so the two always match.
                if (isAgree) {
                    isAgree = false;
                    iv_register_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
                } else {
                    isAgree = true;
                    iv_register_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                }
                break;
        }
    }


    /**
     * Sends the trimmed phone and the register SMS type to /sms/to, and SendSmsCallBack handles
     * the reply.
     */
    private void sendSms() {
        RequestParams params = new RequestParams();
        params.put("phone", et_register_phone.getText().toString().trim());
        params.put("type", SmsConst.REGISTER_TYPE);

        AsyncHttpClientUtils.getInstance().post("/sms/to", params, new SendSmsCallBack());
    }

    /**
     * The loading dialog is shown before the request and dismissed in both RegisterCallBack paths.
     * The phone and code are trimmed but the password is sent as typed, and valid() has already
     * rejected passwords that contain spaces.
     */
    private void register() {
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.put("phone", et_register_phone.getText().toString().trim());
        params.put("password", et_register_pass.getText().toString());
        params.put("verify", et_register_code.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/user/register", params, new RegisterCallBack());
    }

    /**
     * A success toast needs both HTTP status 200 and a JSON status of 200; a different JSON status
     * shows the server's message instead.
     */
    private class SendSmsCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decodes the body with the platform default charset.
            String str_result = new String(bytes);
            // loopj calls onSuccess for any 2xx code, so a 2xx other than 200, such as 204, goes
            // to the else branch.
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(str_result);
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "\u5df2\u6210\u529f\u53d1\u9001\u9a8c\u8bc1\u7801", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Mirrors SendSmsCallBack, but dismisses the loading dialog first in every path so it never
     * stays on screen.
     */
    private class RegisterCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            String str_result = new String(bytes);
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(str_result);
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "\u6ce8\u518c\u6210\u529f", Toast.LENGTH_SHORT).show();
                    // Passes the response headers and the data payload to LoginUtils.login before
                    // the screens are closed.
                    LoginUtils.login(headers, jsonResult.getData());
                    // Closes QuickLoginActivity through AppManager, then this activity.
                    AppManager.getAppManager().finishActivity(QuickLoginActivity.class);
                    finish();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
        }
    }


    //验证手机号码
    private boolean isPhoneValid() {

        // Trimmed, so spaces around the number do not count toward the 11 digits.
        String phone = et_register_phone.getText().toString().trim();

        if (StringUtils.isBlank(phone)) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The length check comes before the pattern, so a 10-digit entry gets the length toast and
        // not the format one.
        if (phone.length() != 11) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
            return false;
        }
        // matches() requires the whole string to match: "13812345678" passes, but "12812345678"
        // fails because its second digit is 2.
        if (!phone.matches("1[3456789]\\d{9}")) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    //注册前校验输入
    private boolean valid() {

        // Repeats the three phone checks from isPhoneValid, then adds the password rules.
        String phone = et_register_phone.getText().toString().trim();

        if (StringUtils.isBlank(phone)) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.length() != 11) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!phone.matches("1[3456789]\\d{9}")) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The password is not trimmed, so spaces count toward the length, and "abc12" (5
        // characters) is rejected.
        if (et_register_pass.getText().toString().length() < 6) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u5bc6\u7801\u592a\u77ed\u4e86", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (et_register_pass.getText().toString().contains(" ")) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u5bc6\u7801\u4e2d\u4e0d\u80fd\u542b\u6709\u7a7a\u683c", Toast.LENGTH_SHORT).show();
            return false;
        }
        // Matches if any one listed symbol appears anywhere: "abc_123" is rejected because '_' is
        // listed, while "abc-123" passes because '-' is not.
        String check = ".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*";
        if (et_register_pass.getText().toString().matches(check)) {
            Toast.makeText(SampleApplicationLike.getContext(), "\u5bc6\u7801\u4e2d\u4e0d\u80fd\u542b\u6709\u7279\u6b8a\u5b57\u7b26", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Helper that lets callers open this screen from any Context.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    public void onDestroy() {
        // The code button is released after the base class teardown.
        super.onDestroy();
        // 释放按钮控件的资源
        bt_register_code.onDestroy();
    }
}
