/*
 * Collects a username and password, posts them to the login endpoint and, when the server answers
 * with status 200, stores the returned user and login flags before closing the screen. A single
 * click handler routes the login button through the field checks and shows a loading dialog. It
 * then starts the request, and LoginCallBack dismisses that dialog on every path. After storing
 * the user, the callback binds the push account and broadcasts two intents so other listeners can
 * react, then finishes.
 */
package com.garvodor.myhome.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.PushServiceFactory;
import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.LoginTimeUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is supplied through this xUtils annotation, so onCreate calls inject instead of
 * setContentView.
 */
@ContentView(R.layout.activity_normal_login_test)
public class NormalLoginActivity extends BaseActivity {

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_password)
    private EditText et_password;

    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout, the @ViewInject fields and the @Event handler; the
        // EditText fields stay null until this runs, so initView must come after it.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        StatusBarUtil.setColor(this, ResourceManagerUtil.getColor(R.color.white));
        // One dialog is built here and reused: getEvent shows it before each login request and
        // LoginCallBack dismisses it on success and failure.
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("登录中");
    }


    /**
     * xUtils routes clicks on all five ids to this one method, which dispatches on the view id.
     */
    @Event({R.id.bt_normal_login, R.id.tv_quick_login, R.id.tv_register, R.id.rl_forget_pwd, R.id.rl_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_quick_login:
                QuickLoginActivity.actionStart(this);
                break;
            case R.id.tv_register:
                RegisterActivity.actionStart(this);
                break;
            case R.id.bt_normal_login:
                // isComplete returns true only when both fields pass, so the dialog is shown only
                // when a request that will dismiss it is actually sent.
                if (isComplete()) {
                    loadingDialog.show();
                    login();
                }
                break;
            case R.id.rl_forget_pwd:
                UpdatePassByPhoneActivity.actionStart(this);
                break;
        }
    }

    private void login() {
        RequestParams requestParams = new RequestParams();
        // The username is trimmed but the password is sent exactly as typed, so leading or
        // trailing spaces stay part of the password.
        requestParams.put("username", et_name.getText().toString().trim());
        requestParams.put("password", et_password.getText().toString());
        requestParams.put("rememberMe", "1");

        AsyncHttpClientUtils.getInstance().post("/user/login", requestParams, new LoginCallBack());
    }

    private class LoginCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed before any branching so the dialog is hidden whatever the outcome below.
            loadingDialog.dismiss();
            String content = new String(responseBody);
            // Two separate checks: the HTTP status, then the status field of the parsed
            // JsonResult; an HTTP 200 with any other body status shows the server's own message.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                    // The user JSON is saved before the push binding below, which reads the id
                    // through UserModel.getUser().
                    SharedPreferencesUtil.putData("user", JsonUtils.objectToJson(jsonResult.getData()));
                    SharedPreferencesUtil.putData("rememberMe", "yes");
                    LoginTimeUtil.saveLoginTime();
                    // Both callbacks are empty, so the result of the binding is ignored and the
                    // login completes either way.
                    PushServiceFactory.getCloudPushService().bindAccount(String.valueOf(UserModel.getUser().getId()), new CommonCallback() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailed(String s, String s1) {

                        }
                    });

                    // Two broadcasts tell any registered receivers that the user changed and that
                    // chat should initialise.
                    Intent intent = new Intent("com.garvodor.myhome.USER");
                    sendBroadcast(intent);

                    Intent intent1 = new Intent("com.garvodor.myhome.CHAT_INIT");
                    sendBroadcast(intent1);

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
            // Transport failures dismiss the same dialog so it never stays on screen after an
            // error.
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when both fields pass; the username is checked first and
     * only the first failure is toasted.
     */
    private boolean isComplete() {
        boolean isValid = false;
        if (StringUtils.isBlank(et_name.getText().toString())) {
            Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(et_password.getText().toString())) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Static entry point used by other screens to open this one.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, NormalLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
