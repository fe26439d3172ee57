/*
 * Password sign-in screen. After xUtils injects the layout and views, initView prepares a loading
 * dialog and hands both input fields and the login button to an InputWatcher. A click on the login
 * button posts the trimmed username and the password to "/user/login". LoginCallBack then hides
 * the dialog and shows a toast. When both the HTTP reply and the JSON body report 200, it stores
 * the login through LoginUtils and closes the screen. The other links either close this screen or
 * open the quick-login or password-reset screens.
 */
package com.garvodor.myhome.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.impl.user.InputWatcher;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 密码登陆
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
    @ViewInject(R.id.et_login_phone)
    private EditText et_login_phone;//登陆用户名
    @ViewInject(R.id.et_login_pass)
    private EditText et_login_pass;//登陆密码
    @ViewInject(R.id.bt_login)
    private Button bt_login;//登陆
    @ViewInject(R.id.ll_login_title)
    private LinearLayout ll_login_title;//标题栏

    /**
     * Created once in initView and shown by login(); both callback paths dismiss it, so each
     * request ends with the dialog hidden.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView: it fills the @ViewInject fields and wires the @Event handler,
        // and until then the view fields are null.
        x.view().inject(this);

        ImmersionBar.with(this)
                .titleBar(ll_login_title)
                .statusBarDarkFont(true)
                .init();

        initView();
    }

    private void initView(){
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("登陆中");

        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(et_login_phone);
        editTexts.add(et_login_pass);
        InputWatcher inputWatcher = new InputWatcher(editTexts,bt_login);

        et_login_phone.addTextChangedListener(inputWatcher);
        et_login_pass.addTextChangedListener(inputWatcher);
        // Setting an OnClickListener makes a view clickable, and the @Event wiring happens during
        // injection, so this line has to come after it to leave the button unclickable at start.
        bt_login.setClickable(false);
    }

    /**
     * xUtils routes clicks on these four ids to this method, which switches on the id.
     */
    @Event({R.id.ll_login_back,R.id.tv_login_to_forget,R.id.tv_login_to_quick,R.id.bt_login})
    private void getEvent(View v){
        switch (v.getId()){
            case R.id.ll_login_back:{
                finish();
                break;
            }
            case R.id.tv_login_to_forget:{
                UpdatePassByPhoneActivity.actionStart(this);
                break;
            }
            // Opening quick login and finishing this screen swaps the two screens instead of
            // stacking them; the reset screen above is opened without finishing, so back returns
            // here.
            case R.id.tv_login_to_quick:{
                QuickLoginActivity.actionStart(this);
                finish();
                break;
            }
            case R.id.bt_login:{
                login();
                break;
            }
        }
    }

    /**
     * 密码登陆
     */
    private void login(){
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.put("username",et_login_phone.getText().toString().trim());
        params.put("password",et_login_pass.getText().toString());

        // The reply reaches LoginCallBack asynchronously; login() returns at once with the dialog
        // still showing.
        AsyncHttpClientUtils.getInstance().post("/user/login",params,new LoginCallBack());
    }

    /**
     * 启动方法
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * 回调类
     */
    private class LoginCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            // This library calls onSuccess for every 2xx status, so the check below sends any
            // other 2xx code, such as 204, to the network-error toast.
            String json = new String(responseBody);

            //返回200，说明请求没有错误，执行后面方法
            if(statusCode == 200){
                JsonResult result = JsonResult.format(json);

                // A second status inside the JSON body tells a rejected login apart from a
                // transport failure; the server's msg is shown as is.
                if(result.getStatus() == 200){
                    //登陆成功后Toast提示
                    Toast.makeText(SampleApplicationLike.getContext(),"登录成功",Toast.LENGTH_SHORT).show();

                    //保存登录信息
                    LoginUtils.login(headers,result.getData());

                    // Closing returns the user to whichever screen started this one.
                    finish();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();

            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
