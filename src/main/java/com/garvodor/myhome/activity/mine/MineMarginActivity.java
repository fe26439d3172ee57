/*
 * Shows the user's margin (deposit) amount and lets them ask for it to be returned. On creation,
 * xUtils injects the views, the title bar is styled, two dialogs are built, and a GET to "/margin"
 * is sent; MarginCallBack writes the returned amount into tv_margin. Tapping the apply button
 * opens a confirmation dialog. Confirming shows a loading dialog and posts to
 * "/margin/apply/commit", and MarginCommitCallBack closes the loading dialog before showing a
 * toast. ReadController.current holds "margin" from initView until onDestroy clears it.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.ReadController;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专门用来展示保证金的Activity
 */
@ContentView(R.layout.activity_mine_margin)
public class MineMarginActivity extends BaseActivity {
    //titleLayout部分
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.rl_option)
    private RelativeLayout rl_option;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;

    //content部分
    @ViewInject(R.id.tv_margin)
    private TextView tv_margin;


    //申请
    private NormalCrossDialog applyDialog;
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because initView dereferences the injected views and
        // would hit null fields otherwise.
        x.view().inject(this);
        initView();
    }


    private void initView() {
        tv_title.setText("保证金");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_yellow));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_selector_0));
        tv_option.setText("申请记录");
        tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
        rl_option.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_selector_0));
        // This static marker is shared beyond this screen and is reset to an empty string in
        // onDestroy, so it only reads "margin" while this activity exists.
        ReadController.current = "margin";


        // Both dialogs are built once and reused. The bt_apply click only calls show(), so they
        // must exist before any click arrives.
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        applyDialog = new NormalCrossDialog(this);
        applyDialog.setTitleText("申请返还");
        applyDialog.setContentText("提交返还保证金申请后，如租客无异常行为，工作人员将在两个工作日内将保证金返还到您的账户上，确认提交申请吗？");
        applyDialog.setConfirmText("确认");
        applyDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation closes first and the loading dialog then stays up until
                // MarginCommitCallBack dismisses it on either success or failure.
                applyDialog.dismiss();
                loadingDialog.show();
                commitApply();
            }
        });
        applyDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyDialog.dismiss();
            }
        });

        // The request is sent only after the dialogs and title are ready. Its result arrives
        // asynchronously in MarginCallBack.
        AsyncHttpClientUtils.getInstance().get("/margin", null, new MarginCallBack());
    }

    /**
     * xUtils routes clicks on these three ids here, and the switch picks the action by view id.
     */
    @Event(value = {R.id.rl_title_back, R.id.rl_option, R.id.bt_apply})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_option:
                //申请记录
                MarginApplyRecordActivity.actionStart(this);
                break;
            case R.id.bt_apply:
                applyDialog.show();
                break;
        }
    }

    private void commitApply() {
        // No parameters are sent; the request body is null.
        AsyncHttpClientUtils.getInstance().post("/margin/apply/commit", null, new MarginCommitCallBack());
    }

    /**
     * Callers start this screen through this helper with any Context, and no extras are passed.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineMarginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the marker here keeps it from outliving the screen.
        ReadController.current = "";
    }


    private class MarginCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset. Only the JSON status is
            // checked here, not the HTTP status code.
            String content = new String(responseBody);
            JsonResult result = JsonResult.format(content);
            if (result.getStatus() == 200) {
                // The data field is cast directly to Double, so a value of 150.0 is displayed as
                // "150.0".
                Double margin = (Double) result.getData();
                tv_margin.setText(String.valueOf(margin.doubleValue()));
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    private class MarginCommitCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissing before any branch means the loading dialog closes whichever toast
            // follows.
            loadingDialog.dismiss();
            String content = new String(responseBody);
            // The check has two levels: HTTP 200 and then JSON status 200 give "提交成功！！", a JSON
            // error shows its msg, and any other HTTP code shows "网络异常".
            if (statusCode==200){
                JsonResult result = JsonResult.format(content);
                if (result.getStatus()==200){
                    Toast.makeText(SampleApplicationLike.getContext(),"提交成功！！",Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The failure path mirrors the non-200 branch, so the user sees the same message and
            // the loading dialog never stays open.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }
}
