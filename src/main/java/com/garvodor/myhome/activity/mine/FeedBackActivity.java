/*
 * Lets the user type feedback and posts it to /feedback/create. The header shows the current
 * user's avatar and nickname from UserModel. The submit button checks that the content is not
 * blank, then shows the loading dialog and calls commitFeedBack directly, with no confirmation
 * step. FeedbackCallback dismisses the loading dialog, then either shows a success dialog that
 * closes the activity or shows a toast with the server message or a network error.
 */
package com.garvodor.myhome.activity.mine;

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
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalDialog;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.et_feedback_content)
    private EditText et_feedback_content;

    @ViewInject(R.id.iv_head)
    private ImageView iv_head;

    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;

    private NormalDialog confirmDialog;
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, which uses the injected views.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView(){
        // The cast requires a LinearLayout parent. The spacer is sized to the status bar for the
        // full-screen layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        tv_title.setText("意见反馈");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        // One loading dialog is created once and reused for every submission.
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("提交中");

        // UserModel.getUser() is called twice here and must return a user, because its logo URL
        // and nickname are read directly. The avatar is bound through OSSImageUtil with null as
        // the second argument.
        OSSImageUtil.getInstance().bindCacheImage(this,null, UserModel.getUser().getLogoUrl(),iv_head);
        tv_nick_name.setText(UserModel.getUser().getNickName());

        confirmDialog = new NormalDialog(this);
        confirmDialog.setTitleText("提交成功");
        // The success text comes from the feedback_success string resource.
        confirmDialog.setContentText(ResourceManagerUtil.getString(R.string.feedback_success));
        confirmDialog.setConfirmText("确定");
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                // The activity closes only after the user acknowledges success.
                finish();
            }
        });
    }

    /**
     * 提交反馈
     */
    private void commitFeedBack(){
        RequestParams params = new RequestParams();
        // Content is sent exactly as typed, without trimming.
        params.put("content",et_feedback_content.getText().toString());
        AsyncHttpClientUtils.getInstance().post("/feedback/create",params,new FeedbackCallback());
    }

    private class FeedbackCallback extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed before any status check, so every success-path outcome clears the loading
            // dialog.
            loadingDialog.dismiss();
            String content = new String(responseBody);
            // The HTTP status is checked first, then the JsonResult status; only when both are OK
            // does the success dialog appear.
            if(statusCode == HttpStatus.SC_OK){
                JsonResult jsonResult = JsonResult.format(content);
                if(jsonResult.getStatus()==HttpStatus.SC_OK){
                    confirmDialog.show();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Transport failures also clear the loading dialog.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查反馈内容是否有效
     * @return
     */
    private boolean isValid(){
        // The blank check is the only validation; there is no length limit here.
        boolean result = false;
        if(StringUtils.isBlank(et_feedback_content.getText().toString())){
            Toast.makeText(SampleApplicationLike.getContext(),"反馈内容不能为空哦亲",Toast.LENGTH_SHORT).show();
        }else{
            result=true;
        }
        return result;
    }

    @Event({R.id.rl_title_back,R.id.bt_feedback})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:            //点击了回退按钮
                finish();
                break;
            case R.id.bt_feedback:              //提交了反馈
                if(isValid()) {
                    // The loading dialog is shown before the request, and whichever callback
                    // method runs dismisses it.
                    loadingDialog.show();
                    commitFeedBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开启意见反馈页面
     * @param context
     */
    public static void actionStart(Context context){
        // Opens the page with no extras; the header is filled from UserModel when the page starts.
        Intent intent = new Intent(context,FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
