/*
 * Binds an email address to the user after a code is checked. The get-code button starts its
 * countdown and posts the address to /email/to; submit runs isValid and then posts the address and
 * code to /user/info/mail/u behind a loading dialog. On success the cached user gets the new
 * email, a broadcast is sent, result 200 is set and the screen closes. actionStart opens it with
 * startActivityForResult and request code 101, passing the current address as the "mail" extra.
 */
package com.garvodor.myhome.activity.mine;

import android.app.Activity;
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
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.button.QuickTimeButton;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 绑定邮箱
 */
@ContentView(R.layout.activity_update_mail)
public class UpdateMailActivity extends BaseActivity {

    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.et_mail)
    private EditText et_mail;
    @ViewInject(R.id.et_code)
    private EditText et_code;
    /**
     * start() is called on each code request and onDestroy() when the activity is destroyed.
     */
    @ViewInject(R.id.bt_getCode)
    private QuickTimeButton bt_getCode;


    /**
     * Created in initView, shown before submit and dismissed in both paths of UpdateMailCallBack.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView(){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        tv_title.setText("绑定邮箱");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("提交中");

        // Prefilled from the extra put by actionStart; getStringExtra gives null when it is
        // absent, and setText(null) shows an empty field.
        et_mail.setText(getIntent().getStringExtra("mail"));
    }

    /**
     * One handler for the three clickable ids, dispatched on the view id.
     */
    @Event({R.id.bt_update_email, R.id.rl_title_back, R.id.bt_getCode})
    private void  getEvent(View v){
        switch (v.getId()){
            case R.id.bt_getCode:
                // The button is started before the request is posted, whatever the request's
                // outcome.
                if (StringUtils.isEmpty(et_mail.getText().toString().trim())){
                    Toast.makeText(getApplicationContext(),"邮箱不能为空",Toast.LENGTH_SHORT).show();
                    break;
                }
                bt_getCode.start();
                sendEmail();
                break;
            case R.id.bt_update_email:
                // isValid shows its own toast when it fails, so nothing else happens here in that
                // case.
                if (isValid()){
                    loadingDialog.show();
                    RequestParams params = new RequestParams();
                    // Both values are trimmed; the code goes under the key verify.
                    params.put("mail",et_mail.getText().toString().trim());
                    params.put("verify", et_code.getText().toString().trim());
                    AsyncHttpClientUtils.getInstance().post("/user/info/mail/u",
                            params, new UpdateMailCallBack());
                }

                break;
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    private void sendEmail(){
        RequestParams params = new RequestParams();
        // This endpoint takes the address under email, while the submit sends it under mail.
        params.put("email", et_mail.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/email/to", params, new SendEmailCallBack());
    }

    /**
     * Checks run in order and the first failure toasts and returns false; for example, an address
     * with code "12345" passes the first two checks and fails the length check.
     */
    private boolean isValid(){

        if (StringUtils.isEmpty(et_mail.getText().toString().trim())){
            Toast.makeText(getApplicationContext(),"邮箱不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(et_code.getText().toString().trim())){
            Toast.makeText(getApplicationContext(),"验证码不能为空",Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only the length is checked, so any six characters left after trimming pass.
        if (et_code.getText().toString().trim().length()!=6){
            Toast.makeText(getApplicationContext(),"验证码是6位数字",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private class UpdateMailCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed first so the dialog closes on every success path.
            loadingDialog.dismiss();

            String responseStr = new String(responseBody);
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(responseStr);
                if (jsonResult.getStatus() == 200){
                    // The stored user is fetched, given the field's email and written back through
                    // UserModel.setUser.
                    User user = UserModel.getUser();
                    user.setEmail(et_mail.getText().toString().trim());
                    UserModel.setUser(user);
                    Toast.makeText(getApplicationContext(),"绑定成功",Toast.LENGTH_SHORT).show();

                    // Announces the change to any receiver registered for this action string.
                    Intent intent = new Intent("com.garvodor.myhome.USER");
                    sendBroadcast(intent);

                    // The caller that used request code 101 receives result code 200 in
                    // onActivityResult; finish then closes this screen.
                    setResult(200);
                    finish();
                }else {
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Failure closes the dialog and tells the user.
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Its toasts use SampleApplicationLike.getContext() rather than this activity.
     */
    private class SendEmailCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String responseStr = new String(responseBody);
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(responseStr);
                if (jsonResult.getStatus() == 200){
                    Toast.makeText(SampleApplicationLike.getContext(),"已成功发送验证码到您的邮箱",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"验证码发送失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            Toast.makeText(SampleApplicationLike.getContext(),"验证码发送失败，请检查网络",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException; 101 is the request code
     * that the caller's onActivityResult receives.
     */
    public static void actionStart(Context context, String mail){
        Intent intent = new Intent(context, UpdateMailActivity.class);
        intent.putExtra("mail",mail);

        ((Activity)context).startActivityForResult(intent, 101);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Called after super.onDestroy(), so the button is told the screen is gone.
        bt_getCode.onDestroy();
    }
}
