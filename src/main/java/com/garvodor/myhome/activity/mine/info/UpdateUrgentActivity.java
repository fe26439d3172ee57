/*
 * Edits the emergency contact's name and phone. Both fields are prefilled from the user held in
 * UserModel, checked on submit, and then posted together to the urgent endpoint. The response goes
 * to an anonymous AsyncHttpResponseHandler created inside updateUrgent. On a JSON status of 200 it
 * writes both trimmed values back into UserModel, broadcasts ActionConst.UPDATE_USER and finishes.
 * actionStart passes no extras, so the starting values come only from UserModel.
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
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * description: 修改紧急联系人
 */
@ContentView(R.layout.activity_update_urgent)
public class UpdateUrgentActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title) private RelativeLayout rl_tb_title;     // 标题栏
    @ViewInject(R.id.tv_tb_title) private TextView tv_tb_title;          // 标题
    @ViewInject(R.id.et_update_urgent_name) private EditText et_update_urgent_name; // 紧急联系人姓名
    @ViewInject(R.id.et_update_urgent_phone) private EditText et_update_urgent_phone; // 紧急联系人电话
    
    private AVLoadingDialog loadingDialog; // 加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout and injects the fields that ImmersionBar and initView use, so it must
        // run first.
        x.view().inject(this);
        // On recreation from saved state, AppManager's AppExit is called, and setup below still
        // runs.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
        }

        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();

        initView();
    }

    /**
     * description: 初始化控件
     */
    private void initView() {
        tv_tb_title.setText("修改紧急联系人");
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        // Both fields start from the stored user, and each cursor is placed after its last
        // character, for example at 11 for an 11-digit phone.
        et_update_urgent_name.setText(UserModel.getUser().getSpareName());
        et_update_urgent_name.setSelection(UserModel.getUser().getSpareName().length());
        et_update_urgent_phone.setText(UserModel.getUser().getSparePhone());
        et_update_urgent_phone.setSelection(UserModel.getUser().getSparePhone().length());
    }

    /**
     * Dispatches the back-area and submit clicks by view id; submit posts only when isValid
     * returns true.
     */
    @Event(value = {R.id.rl_tb_back, R.id.bt_update_urgent})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.bt_update_urgent:
                if (isValid()) {
                    updateUrgent();
                }
                break;
            default:break;
        }
    }

    /**
     * Checks the name for emptiness, then the phone for emptiness, then the phone's pattern, all
     * on trimmed text; the first failure shows a toast and stops the check.
     */
    private boolean isValid() {
        String name = et_update_urgent_name.getText().toString().trim();
        String phone = et_update_urgent_phone.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            Toast.makeText(getApplicationContext(), "紧急联系人姓名不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "紧急联系人电话不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // matches() must cover the whole string: a "1", one digit from 3 to 9, then nine digits,
        // 11 characters in all. "13812345678" passes, while "12812345678" fails on its second
        // digit and "+8613812345678" fails on its prefix.
        if (!phone.matches("1[3456789]\\d{9}")) {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void updateUrgent() {
        // The dialog is shown before the post, and each callback of the handler below dismisses
        // it.
        loadingDialog.show();
        RequestParams urlParams = new RequestParams();
        // The keys are "urgentName" and "urgentPhone", and the trimmed values sent here are the
        // same ones stored on success.
        urlParams.put("urgentName", et_update_urgent_name.getText().toString().trim());
        urlParams.put("urgentPhone", et_update_urgent_phone.getText().toString().trim());
        // The anonymous handler reads this activity's fields directly. Because it is created on
        // the UI thread, loopj runs its callbacks there.
        AsyncHttpClientUtils.getInstance().post("/user/info/urgent/u", urlParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String content = new String(responseBody);
                // Only the status field in the JSON body decides success here; any other value
                // shows the server's msg and keeps the screen open.
                JsonResult result = JsonResult.format(content);
                if (result.getStatus() == 200) {
                    User user = UserModel.getUser();
                    user.setSpareName(et_update_urgent_name.getText().toString().trim());
                    user.setSparePhone(et_update_urgent_phone.getText().toString().trim());
                    // Saved before the broadcast, so receivers of UPDATE_USER that read UserModel
                    // see both new values.
                    UserModel.setUser(user);
                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.UPDATE_USER)); // 发广播更新用户信息
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Dismissing the dialog here lets the user submit again after a network failure.
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * No extras are needed, because initView reads the current contact from UserModel.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, UpdateUrgentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Only the superclass cleanup runs; there is nothing of this screen's own to release.
        super.onDestroy();
    }
}
