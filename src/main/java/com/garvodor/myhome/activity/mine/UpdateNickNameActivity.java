/*
 * Lets the user edit their nickname. The screen is prefilled from the "name" extra. The button
 * validates the trimmed text and posts it as nick_name. The response handler updates the cached
 * user, broadcasts a user-change intent and returns result code 200 to the caller. The loading
 * dialog is created in initView, shown before the request and dismissed by both callback paths, so
 * initView must run before any click can reach getEvent.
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
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_update_info)
public class UpdateNickNameActivity extends BaseActivity {
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tip)
    private TextView tip;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.view_status)
    private View v_status;
    /**
     * Created in initView and shown only while the update request is in flight.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields from the @ContentView layout; initView reads those fields,
        // so this must run first.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        //调整状态栏
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);
        tv_title.setText("修改昵称");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        tip.setText("请输入您要修改的昵称");
        // Prefills the current nickname passed by actionStart; if the extra is absent the field
        // starts empty.
        String nick = getIntent().getStringExtra("name");
        et_content.setText(nick);
    }

    @Event({R.id.rl_title_back, R.id.bt_update_nick})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.bt_update_nick:
                if (isValid()) {
                    loadingDialog.show();
                    RequestParams params = new RequestParams();
                    // The value is trimmed before sending, so "  Tom " is sent as "Tom".
                    params.put("nick_name", et_content.getText().toString().trim());
                    AsyncHttpClientUtils.getInstance().post("/user/info/name/u", params, new UpdateNickNameCallBack());
                }
                break;
        }
    }

    /**
     * Rejects blank or whitespace-only text and anything shorter than two characters after
     * trimming. For example, " a " trims to "a" (length 1) and is refused, while "ab" passes. Each
     * failure shows its own toast and returns false, so no request is sent.
     */
    private boolean isValid() {
        if (StringUtils.isEmpty(et_content.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (et_content.getText().toString().trim().length() < 2) {
            Toast.makeText(getApplicationContext(), "昵称太短了", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private class UpdateNickNameCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String result = new String(responseBody);
            // Success needs both an HTTP 200 and a body whose own status field is 200. A non-200
            // HTTP code arriving here shows the generic network error toast.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus().intValue() == 200) {
                    // The cached user is updated from the edit field's current trimmed text, not
                    // from the response body, and is then written back through UserModel.setUser.
                    User user = UserModel.getUser();
                    user.setNickName(et_content.getText().toString().trim());
                    UserModel.setUser(user);
                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    // Receivers of this action can refresh the user data they display.
                    // setResult(200) lets the caller that used request code 101 see that the name
                    // changed.
                    Intent intent = new Intent("com.garvodor.myhome.USER");
                    sendBroadcast(intent);
                    setResult(200);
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
            // Transport failures also dismiss the dialog so the screen does not stay blocked.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * context must be an Activity because of the unchecked cast. The result returns to that
     * activity's onActivityResult with request code 101.
     */
    public static void actionStart(final Context context, final String nick) {
        final Intent intent = new Intent(context, UpdateNickNameActivity.class);
        intent.putExtra("name", nick);
        ((Activity) context).startActivityForResult(intent, 101);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
