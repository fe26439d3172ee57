/*
 * Takes free-text feedback and posts it to the server. The submit button checks that the text is
 * not blank, shows a loading dialog and posts the text as "content" to /feedback/create.
 * FeedbackCallback closes the dialog on every outcome. Only when both the HTTP code and the JSON
 * status are 200 does it open the completion web page and close this screen; otherwise it shows
 * the server message or a network error toast.
 */
package com.garvodor.myhome.activity.mine.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.edittext.filter.EmojiFilter;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity {

    private static final String COMPLETE_URL = "https://www.rental.example/app/complete.html?title=提交成功&content=感谢您的建议，我们将积极妥善的解决问题，并及时反馈给您";


    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.et_feedback_content)
    private EditText et_feedback_content;

    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // A non-null bundle means the system is recreating this screen; instead of restoring it,
        // AppManager's AppExit is called.
        if (savedInstanceState != null){
            AppManager.getAppManager().AppExit();
        }

        ImmersionBar.with(this).titleBar(rl_tb_title).init();

        initView();

    }

    private void initView() {
        tv_tb_title.setText("意见反馈");

        // setFilters replaces any filters set in the layout, so the 300-character limit and
        // EmojiFilter are the only ones applied.
        et_feedback_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300), new EmojiFilter()});

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("提交中");



    }



    /**
     * Reads the text at the moment of the tap; the reply is handled later on FeedbackCallback.
     */
    private void commitFeedBack(){
        RequestParams params = new RequestParams();
        params.put("content",et_feedback_content.getText().toString());

        AsyncHttpClientUtils.getInstance().post("/feedback/create",params, new FeedbackCallback());

    }

    /**
     * Feedback that StringUtils.isBlank reports as blank is stopped here with a toast, so no
     * request is sent.
     */
    private boolean isValid(){

        if (StringUtils.isBlank(et_feedback_content.getText().toString())){
            Toast.makeText(SampleApplicationLike.getContext(),"反馈内容不能为空哦亲",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Event({R.id.rl_tb_back,R.id.bt_feedback})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.bt_feedback:
                // The dialog is shown only after validation passes, so it opens only when a
                // request is sent and the callback will close it.
                if (isValid()){
                    loadingDialog.show();
                    commitFeedBack();
                }
                break;
        }
    }



    public static void actionStart(Context context){
        context.startActivity(new Intent(context,FeedBackActivity.class));
    }



    private class FeedbackCallback extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            loadingDialog.dismiss();

            // Decoded with the platform default charset before JSON parsing.
            String result = new String(responseBody);
            // onSuccess can still bring a 2xx code other than 200; those get the same network
            // error toast as a failure.
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(result);
                // The JSON status is separate from the HTTP code; a non-200 value shows the
                // server's msg text.
                if (jsonResult.getStatus().intValue() == 200){
                    // finish after starting the web page, so pressing back from it skips this
                    // form.
                    X5WebActivity.actionStart(FeedBackActivity.this,"完成",COMPLETE_URL);
                    finish();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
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
    protected void onDestroy() {
        super.onDestroy();
    }



}
