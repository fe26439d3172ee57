/*
 * Edits the user's nickname. The screen starts with the current name that actionStart passes in
 * the "name" extra, checks the trimmed input, posts it as nickName, and on a confirmed success
 * stores it in UserModel, broadcasts ActionConst.UPDATE_USER and closes. The loading dialog is
 * shown just before the post and dismissed at the start of both callbacks in
 * UpdateNickNameCallBack. A failed or rejected request only shows a toast and leaves the screen
 * open with the typed text.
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
 * description: 修改昵称
 */
@ContentView(R.layout.activity_update_name)
public class UpdateNickNameActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title) private RelativeLayout rl_tb_title; // 标题栏
    @ViewInject(R.id.tv_tb_title) private TextView tv_tb_title; // 标题

    @ViewInject(R.id.et_update_name_content) private EditText et_update_name_content; // 新昵称
    private AVLoadingDialog loadingDialog; // 加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout from @ContentView and fills the injected fields, which ImmersionBar and
        // initView read, so it must come first.
        x.view().inject(this);
        
        // If the activity is being recreated from saved state, AppManager's AppExit is called, and
        // onCreate then continues.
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
        tv_tb_title.setText("修改昵称");
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        // A missing extra shows as empty text; the cursor is placed after the last character.
        et_update_name_content.setText(getIntent().getStringExtra("name"));
        et_update_name_content.setSelection(et_update_name_content.getText().length());
    }

    /**
     * Handles clicks on the back area and the submit button, and dispatches on the view id.
     */
    @Event(value = {R.id.rl_tb_back, R.id.bt_update_name})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.bt_update_name:
                if (isValid()) {
                    // The dialog is shown only after isValid passes, and the callback dismisses
                    // it.
                    loadingDialog.show();
                    RequestParams urlParams = new RequestParams();
                    // The trimmed name is the value sent, and the same trimmed text is stored on
                    // success.
                    urlParams.put("nickName", et_update_name_content.getText().toString().trim());
                    AsyncHttpClientUtils.getInstance().post("/user/info/name/u", urlParams, new UpdateNickNameCallBack());
                }
                break;
            default:break;
        }
    }

    /**
     * description: 昵称判空、长度验证
     */
    private boolean isValid() {
        // Trimming comes first, so "   " counts as empty and gets the empty-content toast, not the
        // too-short toast.
        String content = et_update_name_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The length is counted after trimming: " a " becomes "a", whose length of 1 is below 2
        // and is rejected, while "ab" passes.
        if (et_update_name_content.getText().toString().trim().length() < 2) {
            Toast.makeText(getApplicationContext(), "昵称太短了", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * description: 修改昵称回调
     */
    private class UpdateNickNameCallBack extends AsyncHttpResponseHandler {

        /**
         * Created on the UI thread, so loopj runs these callbacks there. onSuccess covers every
         * 2xx code, but only exactly 200 goes on to parse the body.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            // Both the HTTP code and the JSON status must be 200; a JSON status other than 200
            // shows the server's msg and keeps the screen open.
            if (statusCode == 200) {
                JsonResult result = JsonResult.format(content);
                if (result.getStatus() == 200) {
                    User user = UserModel.getUser();
                    // The trimmed text is saved locally, the same value that was posted.
                    user.setNickName(et_update_name_content.getText().toString().trim()); // 同步更新UserModel中的用户数据
                    // Stored before the broadcast, so listeners of UPDATE_USER that read UserModel
                    // find the new name.
                    UserModel.setUser(user);
                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.UPDATE_USER)); // 用户信息更新了，发广播更新用户信息
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Dismisses the dialog so the user can submit again after a network failure.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The "name" extra set here is what initView puts into the field.
     */
    public static void actionStart(Context context, String name) {
        Intent intent = new Intent(context, UpdateNickNameActivity.class);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Only the superclass cleanup runs, since this screen starts nothing that needs stopping.
        super.onDestroy();
    }
}
