/*
 * Shows the score fetched from /user/score/info and lets the user convert an entered amount to
 * balance through /score/balance, guarded by a payment password. initView builds every dialog up
 * front. If the cached user has no payword, it sets isSetPayWord and opens payWordDialog. The
 * SelectPopupWindow password pad reports back through onPopWindowClickListener, which either sets
 * the password through setPayWord or submits the conversion, depending on isSetPayWord. Each
 * request shows loadingDialog, and its callback dismisses it on both success and failure.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.model.usermodel.UserScore;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
import com.garvodor.myhome.widget.dialog.UpdateInfoDialog;
import com.garvodor.myhome.widget.popwindow.pay.SelectPopupWindow;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_score)
public class MineScoreActivity extends BaseActivity implements SelectPopupWindow.OnPopWindowClickListener {

    /**
     * Stays empty until the password pad completes; the amount dialog's confirm handler checks for
     * emptiness to decide whether to open the pad or submit straight away.
     */
    private String payWord = "";
    /**
     * True while the cached user has no payment password; it becomes false only after
     * SetPayWordCallBack succeeds. It routes both the cash button and the pad result.
     */
    private boolean isSetPayWord = false;
    private AVLoadingDialog loadingDialog;
    private UpdateInfoDialog dialog;
    private NormalCrossDialog payWordDialog;
    private NormalCrossDialog tipDialog;
    private SelectPopupWindow menuWindow;

    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;
    @ViewInject(R.id.rl_title_back)
    private RelativeLayout rl_title_back;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.rl_option)
    private RelativeLayout rl_option;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_option)
    private TextView tv_option;
    @ViewInject(R.id.tv_score)
    private TextView tv_score;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must precede initView, which uses every injected view.
        x.view().inject(this);

        initView();
    }

    private void initView(){
        tv_title.setText("我的积分");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left_yellow));
        rl_title_back.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_selector_0));
        tv_option.setText("积分记录");
        tv_option.setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
        rl_option.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_selector_0));

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        // Amount dialog; the number input type limits entry to digits so that Integer.valueOf can
        // parse the text.
        dialog = new UpdateInfoDialog(this);
        dialog.setTitleText("奖励金提现");
        dialog.getEdit().setHint("请输入金额");
        dialog.getEdit().setInputType(InputType.TYPE_CLASS_NUMBER);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty entry shows a toast and keeps the dialog open. Otherwise the amount
                // must pass the limit check, the dialog closes, and the flow either opens the pad
                // (no payWord held yet) or submits with the payWord already entered.
                if(!StringUtils.isEmpty(dialog.getText())){
                    Integer commission;
                    try {
                        commission = Integer.valueOf(dialog.getText());
                    } catch (NumberFormatException e) {
                        commission = Integer.MAX_VALUE;
                    }
                    if(commission<=10){
                        dialog.dismiss();
                        if(StringUtils.isEmpty(payWord)){
                            // The pad's result continues the conversion in
                            // onPopWindowClickListener, which reads the amount again from this
                            // dialog's text after it has been dismissed.
                            inoutPsw(tv_title);
                        }else{
                            loadingDialog.show();
                            commissionToBalance(Integer.valueOf(dialog.getText()),payWord);
                        }
                    }else{
                        Toast.makeText(SampleApplicationLike.getContext(),"提现佣金不满足条件",Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),"提现佣金不能为空",Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        payWordDialog = new NormalCrossDialog(this);
        payWordDialog.setTitleText("支付设置");
        payWordDialog.setContentText("为了保障安全，您需要设置支付密码后才能提现佣金，是否去设置？");
        payWordDialog.setConfirmText("设置");
        payWordDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWordDialog.dismiss();
                inoutPsw(tv_title);
            }
        });
        payWordDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payWordDialog.dismiss();
            }
        });
        // An empty payword on the cached user means no password is set, so the cash button must
        // lead to setup first.
        if(StringUtils.isEmpty(UserModel.getUser().getPayword())){
            isSetPayWord = true;
            payWordDialog.show();
        }

        tipDialog = new NormalCrossDialog(this);
        tipDialog.setTitleText("提示");
        tipDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });
        tipDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipDialog.dismiss();
            }
        });

        // Initial score load; any later refresh happens only after a successful conversion.
        AsyncHttpClientUtils.getInstance().get("/user/score/info",null, new MyCommissionCallBack());
    }


    /** 弹出支付密码输入窗口 */
    public void inoutPsw(View v){
        // A new popup is built on each call, with this activity as its result listener.
        menuWindow = new SelectPopupWindow(this,this);
        //显示窗口
        Rect frame = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int winHeight = this.getWindow().getDecorView().getHeight(); // 屏幕的高度
        // The y offset lifts the popup above whatever covers the bottom of the decor view. For
        // example, a decor height of 1920 and a visible bottom of 1776 give an offset of 144
        // pixels.
        menuWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, winHeight - frame.bottom);
    }

    /**
     * Sends an empty old password and the newly entered one; the reply goes to SetPayWordCallBack.
     */
    private void setPayWord(String payWord){
        RequestParams params = new RequestParams();
        params.put("payWord","");
        params.put("payWordNew",payWord);
        AsyncHttpClientUtils.getInstance().post("/user/info/payword/u", params, new SetPayWordCallBack());
    }

    @Override
    public void onPopWindowClickListener(String popText, boolean completed) {
        if(isSetPayWord){
            if(completed){
                loadingDialog.show();
                payWord = popText;
                setPayWord(payWord);
            }
        }else{
            if(completed){
                loadingDialog.show();
                payWord = popText;
                commissionToBalance(Integer.valueOf(dialog.getText()),payWord);
            }
        }
    }

    /**
     * The cash button opens password setup while none is set, and the amount dialog otherwise.
     */
    @Event({R.id.rl_title_back,R.id.rl_option,R.id.bt_cash})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_option:
                ScoreRecordActivity.actionStart(this);
                break;
            case R.id.bt_cash:
                if(isSetPayWord){
                    payWordDialog.show();
                }else{
                    dialog.show();
                }
                break;
        }
    }

    /**
     * The amount is sent as an int together with the password; CommissionToBalanceCallBack handles
     * the reply.
     */
    private void commissionToBalance(int amount,String payword){
        RequestParams params = new RequestParams();
        params.put("amount",amount);
        params.put("payWord",payword);
        AsyncHttpClientUtils.getInstance().post("/score/balance",params,new CommissionToBalanceCallBack());
    }

    private class MyCommissionCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String res = new String(responseBody);
            JsonResult result = JsonResult.format(res);
            if(result.getStatus()==200){
                UserScore userScore = JsonUtils.jsonToPojo(
                        JsonUtils.objectToJson(result.getData()), UserScore.class);
                // The score is shown as a double, so a value of 12 appears as "12.0".
                tv_score.setText(String.valueOf(userScore.getScore().doubleValue()));
            }else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    }

    private class CommissionToBalanceCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed first so the spinner closes on every branch below.
            loadingDialog.dismiss();
            String res = new String(responseBody);
            if(statusCode == 200){
                JsonResult result = JsonResult.format(res);
                if(result.getStatus()==200){
                    Toast.makeText(SampleApplicationLike.getContext(),"转入成功，请查看您的余额",Toast.LENGTH_SHORT).show();
                    // Marks the cached user's payword as non-empty, then fetches the score again
                    // so the screen shows the new value.
                    User user = UserModel.getUser();
                    user.setPayword("***");
                    UserModel.setUser(user);
                    AsyncHttpClientUtils.getInstance().get("/user/score/info",null, new MyCommissionCallBack());
                }else{
                    // A server-side rejection is shown in tipDialog with the server's message,
                    // rather than as a brief toast.
                    payWord = "";
                    tipDialog.setContentText(result.getMsg());
                    tipDialog.show();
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

    private class SetPayWordCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String res = new String(responseBody);
            if(statusCode == 200){
                JsonResult result = JsonResult.format(res);
                if(result.getStatus()==200){
                    // From here the cash button opens the amount dialog. payWord stays in memory,
                    // so the next conversion skips the pad.
                    isSetPayWord = false;
                    User user = UserModel.getUser();
                    user.setPayword("***");
                    UserModel.setUser(user);
                    Toast.makeText(SampleApplicationLike.getContext(),"支付密码设置成功！！",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SampleApplicationLike.getContext(),"支付密码设置失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Dismissed before the toast so the spinner does not stay up after a failed request.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"支付密码设置失败，请检查网络",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts this screen with no extras.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context,MineScoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
