/*
 * Phone-and-code sign-in screen. The code button runs valid() on the phone number, starts the
 * QuickTimeButton countdown and posts to "/sms/to" with the login SMS type. The login button runs
 * valid() again. If the agreement box is ticked, it posts the phone and code to
 * "/user/login/quick"; otherwise it shows AgreeDialog, whose confirm action ticks the box and logs
 * in. The isAgree flag and the checkbox icon are kept in step by the tick toggle and the dialog.
 * When both the HTTP status and the JSON status are 200, the login is stored through LoginUtils
 * and the screen closes.
 */
package com.garvodor.myhome.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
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
 * @Description: 快速登陆
 */
@ContentView(R.layout.activity_login_quick)
public class QuickLoginActivity extends BaseActivity{
    @ViewInject(R.id.et_login_quick_phone)
    private EditText et_login_quick_phone;//手机号
    @ViewInject(R.id.et_login_quick_code)
    private EditText et_login_quick_code;//验证码
    @ViewInject(R.id.bt_login_quick)
    private Button bt_login_quick;//登陆
    @ViewInject(R.id.bt_login_quick_code)
    private QuickTimeButton bt_login_quick_code;//获取验证码
    @ViewInject(R.id.tv_login_quick_agreement)
    private TextView tv_login_quick_agreement;//同意条款
    @ViewInject(R.id.rl_login_quick_title)
    private RelativeLayout rl_login_quick_title;//标题栏
    @ViewInject(R.id.iv_login_quick_agree)
    private ImageView iv_login_quick_agree;//用户服务协议选项按钮

    private AVLoadingDialog loadingDialog;
    /**
     * Built once in initView and shown only from the login-button branch after valid() has passed,
     * which is why its confirm action can call quickLogin without checking the phone again.
     */
    private AgreeDialog agreeDialog;

    //用户服务协议是否勾选标志
    private boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which dereferences the injected views.
        x.view().inject(this);

        ImmersionBar.with(this)
                .titleBar(rl_login_quick_title)
                .statusBarDarkFont(true)
                .init();

        initView();
    }

    private void initView(){
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("登陆中");

        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(et_login_quick_phone);
        editTexts.add(et_login_quick_code);
        InputWatcher inputWatcher = new InputWatcher(editTexts,bt_login_quick);

        et_login_quick_phone.addTextChangedListener(inputWatcher);
        et_login_quick_code.addTextChangedListener(inputWatcher);
        // Comes after injection because the @Event wiring sets click listeners, which would
        // otherwise leave the button clickable.
        bt_login_quick.setClickable(false);

        //同意条款点击事件
        tv_login_quick_agreement.setText(AgreementUtils.getClickableSpan(this));
        tv_login_quick_agreement.setHighlightColor(ResourceManagerUtil.getColor(R.color.transparent));
        tv_login_quick_agreement.setMovementMethod(LinkMovementMethod.getInstance());

        agreeDialog = new AgreeDialog(this);
        agreeDialog.setText(AgreementUtils.getSpan(this));
        agreeDialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
                // Setting both the flag and the icon keeps them matching the toggle under
                // ll_login_quick_agree.
                isAgree = true;
                iv_login_quick_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));

                // Logs in straight away, so the user does not have to press the login button a
                // second time.
                quickLogin();
            }
        });
        agreeDialog.setNoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreeDialog.dismiss();
            }
        });
    }

    @Event({R.id.ll_login_quick_back,R.id.bt_login_quick_code,R.id.bt_login_quick,R.id.ll_login_quick_to_register,R.id.tv_login_quick_to_login,R.id.ll_login_quick_agree})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.ll_login_quick_back:{
                finish();
                break;
            }
            case R.id.bt_login_quick_code:{
                // The countdown starts before the request is sent, and neither callback touches it
                // afterwards; an invalid number shows a toast and starts neither.
                if(valid()){
                    bt_login_quick_code.start();

                    sendSms();
                }
                break;
            }
            case R.id.bt_login_quick:{
                // Returning here skips the agreement step entirely, so the dialog never appears
                // for an invalid number.
                if(!valid()){
                    return;
                }
                if(isAgree){
                    quickLogin();
                }else{
                    agreeDialog.show();
                }

                break;
            }
            case R.id.ll_login_quick_agree:{
                if(isAgree){
                    isAgree = false;
                    iv_login_quick_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
                }else{
                    isAgree = true;
                    iv_login_quick_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                }
                break;
            }
            case R.id.ll_login_quick_to_register:{
                RegisterActivity.actionStart(this);
                break;
            }
            case R.id.tv_login_quick_to_login:{
                LoginActivity.actionStart(this);
                // Finishing after opening the password screen swaps the two login screens rather
                // than stacking them.
                finish();
                break;
            }
        }
    }

    /**
     * 发送校验码
     */
    private void sendSms(){
        RequestParams params = new RequestParams();
        params.put("phone", et_login_quick_phone.getText().toString().trim());
        params.put("type", SmsConst.LOGIN_TYPE);

        // No loading dialog is shown for this request, so SendSmsCallBack has nothing to dismiss.
        AsyncHttpClientUtils.getInstance().post("/sms/to", params, new SendSmsCallBack());
    }

    /**
     * 马上登陆
     */
    private void quickLogin(){
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.put("phone",et_login_quick_phone.getText().toString().trim());
        params.put("verify",et_login_quick_code.getText().toString().trim());
        // The reply goes to QuickLoginCallBack, which dismisses the dialog shown above on both
        // success and failure.
        AsyncHttpClientUtils.getInstance().post("/user/login/quick",params,new QuickLoginCallBack());
    }

    /**
     * 进行手机号校验
     */
    private boolean valid(){
        // Checks run in order and stop at the first failure, each with its own toast: blank, then
        // length, then pattern. For example, "  13812345678 " trims to 11 digits starting with 13
        // and passes. "1381234567" fails on length. "12812345678" has 11 digits but fails the
        // pattern, because the second digit must be 3 to 9.
        String phone = et_login_quick_phone.getText().toString().trim();

        if(StringUtils.isBlank(phone)){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(phone.length() != 11){
            Toast.makeText(this,"请输入11位手机号",Toast.LENGTH_SHORT).show();
            return false;
        }
        String regex = "1[3456789]\\d{9}";
        if(!phone.matches(regex)){
            Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * 启动方法
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,QuickLoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 发送校验码回调类
     */
    private class SendSmsCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // A message counts as sent only when the HTTP status and the JSON status are both 200.
            // A JSON error shows the server's msg, and any other 2xx status shows the network
            // message.
            String json = new String(responseBody);

            //返回200，说明请求没有错误，执行后面方法
            if(statusCode == 200){
                JsonResult result = JsonResult.format(json);

                if(result.getStatus() == 200){
                    Toast.makeText(SampleApplicationLike.getContext(),"已成功发送验证码",Toast.LENGTH_SHORT).show();
                } else{
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(SampleApplicationLike.getContext(),"验证码发送失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(),"验证码发送失败，请检查网络",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 马上登陆回调类
     */
    private class QuickLoginCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed first, so every outcome below, including the error toasts, leaves the
            // dialog hidden.
            loadingDialog.dismiss();
            String json = new String(responseBody);

            //返回200，说明请求没有错误，执行后面方法
            if(statusCode == 200){
                JsonResult result = JsonResult.format(json);

                if(result.getStatus() == 200){
                    //登陆成功后Toast提示
                    Toast.makeText(getApplicationContext(),"登录成功",Toast.LENGTH_SHORT).show();

                    //保存登录信息
                    LoginUtils.login(headers,result.getData());

                    // Closing returns the user to whichever screen started this one.
                    finish();
                }else{
                    Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passes the teardown on to the countdown button that the code request started.
        bt_login_quick_code.onDestroy();
    }
}
