/*
 * Collects an Alipay account and an amount, then posts a withdrawal request to /cash/commit. The
 * submit button runs isValid; if the input passes, a confirmation dialog opens. Only that dialog's
 * confirm button shows the loading dialog and calls commitCash. CashCommitCallBack always
 * dismisses the loading dialog, then either shows a success dialog whose confirm button closes the
 * activity, or shows a toast with the server message or a network error. All three dialogs are
 * built once in initView and reused for every submission.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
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
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
import com.garvodor.myhome.widget.dialog.NormalDialog;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpStatus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现页面
 */
@ContentView(R.layout.activity_cash)
public class CashActivity extends BaseActivity {

    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;

    @ViewInject(R.id.tv_title)
    private TextView  tv_title;

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.et_alipay)
    private EditText et_alipay;

    @ViewInject(R.id.et_cash)
    private EditText  et_cash;
    /**
     * Confirmation shown after validation passes; its confirm button is the only path that sends
     * the request.
     */
    private NormalCrossDialog dialog;
    /**
     * Success dialog; acknowledging it closes the page.
     */
    private NormalDialog confirmDialog;
    /**
     * Visible from the moment the user confirms until either callback method runs.
     */
    private AVLoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede initView, which dereferences the injected views.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView(){
        // The cast requires a LinearLayout parent. The spacer is sized to the status bar so the
        // title sits below it in full-screen mode.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        params.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(params);

        tv_title.setText("提现");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

        // setFilters replaces every existing filter on the field, so DoubleValueFilter becomes its
        // only input filter.
        et_cash.setFilters(new InputFilter[]{new DoubleValueFilter()});

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("提交中");

        dialog = new NormalCrossDialog(this);
        dialog.setTitleText("确认提交");
        dialog.setContentText("确认信息没有问题了吗？");
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order: close the confirmation, show the loading dialog, then send. Both callback
                // methods dismiss the loading dialog.
                dialog.dismiss();
                loadingDialog.show();
                commitCash();
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmDialog = new NormalDialog(this);
        confirmDialog.setTitleText("提交成功");
        confirmDialog.setContentText("您的提现申请已成功提交，请留意系统的通知提醒");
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
     * 提交提现申请
     */
    private void commitCash(){
        RequestParams requestParams = new RequestParams();
        // Parses the raw text with Double.valueOf; for example, "12.5" is sent as 12.5. This
        // relies on isValid having already rejected blank input. The account is trimmed, but the
        // amount text is not.
        requestParams.put("amount",Double.valueOf(et_cash.getText().toString()));
        requestParams.put("account",et_alipay.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/cash/commit",requestParams,new CashCommitCallBack());
    }

    private class CashCommitCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed first, so the loading dialog closes on every success-path outcome.
            loadingDialog.dismiss();
            String content = new String(responseBody);
            // The HTTP status is checked first, then the status inside the JsonResult body; only
            // when both are OK does the success dialog appear.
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
            // Transport failures also clear the loading dialog before showing the toast.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提现信息是否有效
     * @return
     */
    private boolean isValid(){
        // Checks run in order and only the first failure is reported. For example, a filled
        // account with amount "0.05" fails the 0.1 minimum, while "0.1" passes. The blank check
        // comes before the parse, so empty text never reaches Double.valueOf.
        boolean result = false;
        if(StringUtils.isBlank(et_alipay.getText().toString())){
            Toast.makeText(SampleApplicationLike.getContext(),"目标支付宝账户不能为空",Toast.LENGTH_SHORT).show();
        }else if(StringUtils.isBlank(et_cash.getText().toString())){
            Toast.makeText(SampleApplicationLike.getContext(),"提现金额不能为空",Toast.LENGTH_SHORT).show();
        }else if(Double.valueOf(et_cash.getText().toString())<0.1){
            Toast.makeText(SampleApplicationLike.getContext(),"提现金额不能少于0.1元",Toast.LENGTH_SHORT).show();
        }else{
            result=true;
        }
        return result;
    }

    @Event(value = {R.id.rl_title_back,R.id.bt_commit_cash})
    private void getEven(View view){
        switch (view.getId()){
            case R.id.rl_title_back:            //点击了回退按钮
                finish();
                break;
            case R.id.bt_commit_cash:           //提交了提现申请
                // Valid input only opens the confirmation dialog; the request is sent from that
                // dialog's confirm button.
                if(isValid()) {
                    dialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开启提现页面
     * @param context
     */
    public static void actionStart(Context context){
        // Starts the page with no extras; both fields begin empty.
        Intent intent = new Intent(context,CashActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
