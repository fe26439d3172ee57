/*
 * Lets the user bind a new email address. The screen opens with the current address that
 * actionStart passes in, asks the server to send a verification code to the typed address, and
 * then posts the address together with the typed code. Both requests go through the shared
 * AsyncHttpClientUtils client and are answered by the two inner AsyncHttpResponseHandler
 * subclasses. Only the update path shows the loading dialog, and only its success branch writes
 * the address into UserModel, broadcasts ActionConst.UPDATE_USER and closes the screen. Asking for
 * a code needs only a non-empty address, while the update also needs a six-character code.
 */
package com.garvodor.myhome.activity.mine.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.widget.button.QuickTimeButton;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description: 修改邮箱
 */
@ContentView(R.layout.activity_update_mail)
public class UpdateMailActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title) private RelativeLayout rl_tb_title; // 标题栏
    @ViewInject(R.id.tv_tb_title) private TextView tv_tb_title; // 标题

    @ViewInject(R.id.et_update_mail_code) private EditText et_update_mail_code; // 邮箱验证码
    @ViewInject(R.id.et_update_mail_content) private EditText et_update_mail_content; // 邮箱

    @ViewInject(R.id.bt_update_mail_code) private QuickTimeButton bt_update_mail_code; // 获取邮箱验证码按钮
    
    /**
     * Created once in initView, shown just before the update post and dismissed in both callbacks
     * of UpdateMailCallBack; the code request never uses it.
     */
    private AVLoadingDialog loadingDialog; // 加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // xUtils sets the layout from @ContentView, fills the @ViewInject fields and binds
        // getEvent, so this must run before ImmersionBar and initView, which read those fields.
        x.view().inject(this);
        
        // When Android recreates this activity from saved state, AppManager's AppExit is called;
        // onCreate still carries on below afterwards.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
        }

        // Pads the injected title bar for the immersive status bar, so it needs rl_tb_title to be
        // injected already.
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();

        initView();
    }

    /**
     * description: 初始化控件
     */
    private void initView() {
        tv_tb_title.setText("绑定邮箱");
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("提交中");
        
        et_update_mail_content.setText(getIntent().getStringExtra("mail"));
        et_update_mail_content.setSelection(et_update_mail_content.getText().length());
    }
    
    /**
     * xUtils calls this for clicks on any of the three ids, and the switch picks the action by the
     * clicked view's id.
     */
    @org.xutils.view.annotation.Event(value = {R.id.rl_tb_back, R.id.bt_update_mail, R.id.bt_update_mail_code})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.bt_update_mail:
                if (isValid()) {
                    // The dialog is shown only after validation passes, so invalid input never
                    // leaves it open; UpdateMailCallBack dismisses it.
                    loadingDialog.show();
                    RequestParams urlParams = new RequestParams();
                    // Both values are sent trimmed, under the keys "mail" and "verify".
                    urlParams.put("mail", et_update_mail_content.getText().toString().trim());
                    urlParams.put("verify", et_update_mail_code.getText().toString().trim());
                    AsyncHttpClientUtils.getInstance().post("/user/info/mail/u", urlParams, new UpdateMailCallBack());
                }
                break;
            case R.id.bt_update_mail_code:
                if (isComplete()) {
                    // The button is started before the code request is sent and whatever its
                    // outcome; its onDestroy is called when the activity is destroyed.
                    bt_update_mail_code.start();
                    sendEmail();
                }
                break;
            default:break;
        
        }
    }
    
    /**
     * description: 发送邮箱验证码
     */
    private void sendEmail() {
        RequestParams urlParams = new RequestParams();
        // This request names the address "email", while the update request uses "mail".
        urlParams.put("email", et_update_mail_content.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/email/to", urlParams, new SendEmailCallBack());
    }

    /**
     * description: 判空
     */
    private boolean isComplete() {
        // Only emptiness after trimming is checked, so "   " is rejected but any non-blank text is
        // sent as the address.
        String mail = et_update_mail_content.getText().toString().trim();
        if (StringUtils.isEmpty(mail)) {
            Toast.makeText(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * description: 判空 长度验证
     */
    private boolean isValid() {
        // The checks run in order (address, code present, code length), and only the first failure
        // is reported.
        String mail = et_update_mail_content.getText().toString().trim();
        String code = et_update_mail_code.getText().toString().trim();
        if (StringUtils.isEmpty(mail)) {
            Toast.makeText(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isEmpty(code)){
            Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        } else if (et_update_mail_code.getText().toString().trim().length() != 6) {
            Toast.makeText(getApplicationContext(), "验证码是6位数字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * description: 修改邮箱回调
     */
    private class UpdateMailCallBack extends AsyncHttpResponseHandler {
        /**
         * Because the handler is created on the UI thread, loopj delivers these callbacks there,
         * which lets them touch views and the dialog. onSuccess receives any 2xx code, so a 204
         * still lands in the "网络异常" branch below.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissing first closes the dialog on every branch that follows.
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                // The HTTP code and the status inside the JSON body are separate, and both must be
                // 200; any other JSON status shows the server's msg.
                JsonResult result = JsonResult.format(content);
                if (result.getStatus() == 200) {
                    User user = UserModel.getUser();
                    // The trimmed field text is stored locally, matching the text that was
                    // posted, so the local value agrees with the server value.
                    user.setEmail(et_update_mail_content.getText().toString().trim()); // 同步更新UserModel中的用户数据
                    // UserModel is updated before the broadcast, so any receiver of UPDATE_USER
                    // that reads UserModel sees the new address.
                    UserModel.setUser(user);
                    Toast.makeText(getApplicationContext(), "绑定成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.UPDATE_USER)); // 用户信息更新了，发广播更新用户信息
                    // The screen closes only on success; on every failure it stays open with the
                    // input kept, so the user can try again.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else  {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * description: 发送邮箱验证码回调
     */
    private class SendEmailCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // No dialog is shown or dismissed on this path, so the screen stays usable while the
            // code request runs.
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult result = JsonResult.format(content);
                if (result.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "已成功发送验证码到您的邮箱", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Puts the current address in the "mail" extra, which initView reads to prefill the field.
     */
    public static void actionStart(Context context, String mail) {
        Intent intent = new Intent(context, UpdateMailActivity.class);
        intent.putExtra("mail", mail);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the code button release whatever it runs after start() once the activity is gone.
        bt_update_mail_code.onDestroy();
    }
}
