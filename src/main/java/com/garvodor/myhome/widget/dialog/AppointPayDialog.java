/*
 * Shows a centered 260dp dialog for paying an appointment deposit, either through Alipay or from
 * the account balance with a six-digit pay password. On the balance path, the password listener
 * either submits the password straight to startDepositAppoint or, when the user has no pay
 * password yet, first collects it twice, saves it to the server and then submits. On the Alipay
 * path, the pay button calls startPreAppoint, then appointPay, which has the server sign the
 * order. PayCallBack then runs the Alipay PayTask on a worker thread and posts the outcome back to
 * the UI thread. loadingDialog is shown before each request and dismissed in its callbacks, and
 * completeDialog replaces this dialog once a deposit succeeds.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.model.appointmodel.vo.AppointVo;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.pay.PayResult;
import com.garvodor.myhome.utils.pay.PayUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.edittext.PwdEditText;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 预约意向金支付方式选择
 */

public class AppointPayDialog extends Dialog {
    /**
     * tv_dialog_remind carries the password-step prompts; tv_dialog_balance_valid is only made
     * visible by setDepositNum when the balance is below the deposit.
     */
    private TextView tv_dialog_title, tv_dialog_note, tv_dialog_num, tv_dialog_remind, tv_dialog_balance_valid;
    private PwdEditText et_dialog_pay_word;
    private Button bt_dialog_pay;
    private ImageView iv_dialog_balance, iv_dialog_alipay;
    private RelativeLayout rl_dialog_balance;
    /**
     * First and second entries while a new pay password is being set; null or "" means that entry
     * has not been made yet, and both are cleared together on mismatch or failure.
     */
    private String word1, word2;
    /**
     * Amount shown as "¥" + value and sent to Alipay; it stays 0.0 until setDepositNum is called.
     */
    private Double depositNum;
    /**
     * Shared by every request path: shown before a request starts and dismissed in that request's
     * callbacks.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Shown after a successful deposit from either the balance or the Alipay path; its confirm
     * button only closes it.
     */
    private PromptDialog completeDialog;

    public AppointPayDialog(Context context, final AppointVo appointVo) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.dialog_pay_way, null);
        tv_dialog_title = contentView.findViewById(R.id.tv_dialog_title);
        tv_dialog_note = contentView.findViewById(R.id.tv_dialog_note);
        tv_dialog_num = contentView.findViewById(R.id.tv_dialog_num);
        et_dialog_pay_word = contentView.findViewById(R.id.et_dialog_pay_word);
        bt_dialog_pay = contentView.findViewById(R.id.bt_dialog_pay);
        RelativeLayout rl_dialog_alipay = contentView.findViewById(R.id.rl_dialog_alipay);
        rl_dialog_balance = contentView.findViewById(R.id.rl_dialog_balance);
        iv_dialog_alipay = contentView.findViewById(R.id.iv_dialog_alipay);
        iv_dialog_balance = contentView.findViewById(R.id.iv_dialog_balance);
        ImageView iv_dialog_cross = contentView.findViewById(R.id.iv_dialog_cross);
        tv_dialog_remind = contentView.findViewById(R.id.tv_dialog_remind);
        tv_dialog_balance_valid = contentView.findViewById(R.id.tv_dialog_balance_valid);
        setContentView(contentView);

        //加载框
        loadingDialog = new AVLoadingDialog(context);
        loadingDialog.setTipText("请稍候");
        //完成弹窗
        completeDialog = new PromptDialog(context);
        completeDialog.setMode(1);
        completeDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_appoint_start_complete_title));
        completeDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_appoint_start_complete));
        completeDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeDialog.dismiss();
            }
        });

        // With the default 0.0 the amount reads "¥0.0" until setDepositNum replaces it.
        depositNum = 0.0;
        //展示意向金额
        tv_dialog_num.setText("¥" + depositNum);
        //密码输入监听
        et_dialog_pay_word.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String password) {
                // Nothing happens until all six digits are entered, so partial input never
                // triggers a request.
                if (password.length() == 6) {
                    // An empty stored pay password means this is the first payment, so the entry
                    // is used to set a password; otherwise it is sent directly as the payment
                    // password.
                    if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
                        // The first complete entry is kept and the field is cleared so the user
                        // can type it again to confirm.
                        if (StringUtils.isEmpty(word1)) {
                            word1 = password;
                            et_dialog_pay_word.clearText();
                            tv_dialog_remind.setText("请再次输入密码");
                        } else {
                            // Once word2 is set, further complete entries are ignored until
                            // resetPayWord or the mismatch branch clears both words.
                            if (StringUtils.isEmpty(word2)) {
                                word2 = password;
                                // Only matching entries are sent; an empty old payWord is posted
                                // together with the new one.
                                if (word1.equals(word2)) {
                                    loadingDialog.show();
                                    RequestParams params = new RequestParams();
                                    params.put("payWord", "");
                                    params.put("payWordNew", word1);
                                    AsyncHttpClientUtils.getInstance().post("/user/info/payword/u", params, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                            String content = new String(bytes);
                                            if (i == 200) {
                                                JsonResult result = JsonResult.format(content);
                                                // Success needs both HTTP 200 and a JsonResult
                                                // status of 200; anything else resets the setup so
                                                // the user starts over from the first entry.
                                                if (result.getStatus() == 200) {
                                                    User user = UserModel.getUser();
                                                    // A placeholder is stored locally so that getPayword
                                                    // is no longer empty and later entries skip the
                                                    // setup branch; the loading dialog stays up and is
                                                    // dismissed by startDepositAppoint's callbacks.
                                                    user.setPayword("***");
                                                    UserModel.setUser(user);
                                                    startDepositAppoint(appointVo, word1);
                                                } else {
                                                    loadingDialog.dismiss();
                                                    resetPayWord();
                                                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                loadingDialog.dismiss();
                                                resetPayWord();
                                                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                            loadingDialog.dismiss();
                                            resetPayWord();
                                            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    // On mismatch both words are cleared, so the next complete
                                    // entry counts as a new first entry.
                                    et_dialog_pay_word.clearText();
                                    tv_dialog_remind.setText("两次输入密码不一致，请重新输入");
                                    word1 = "";
                                    word2 = "";
                                }
                            }
                        }
                    } else {
                        // An existing password is sent as typed; whether it is correct is decided
                        // by the deposit request's response.
                        loadingDialog.show();
                        startDepositAppoint(appointVo, password);
                    }
                }
            }
        });

        //意向金支付
        bt_dialog_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is dismissed by startPreAppoint's callbacks, or by
                // PayCallBack if the pre-create step succeeds.
                loadingDialog.show();
                startPreAppoint(appointVo, context);
            }
        });

        // Alipay starts out selected, with the pay button showing.
        iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
        bt_dialog_pay.setVisibility(View.VISIBLE);

        // The prompt depends on whether a pay password exists, matching the branch taken by the
        // password listener.
        if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
            tv_dialog_remind.setText("首次支付需要设置支付密码");
        } else {
            tv_dialog_remind.setText("请输入支付密码");
        }

        //支付方式布局点击监听
        rl_dialog_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset unchecks both options and hides the controls of both, so only the option
                // tapped shows its own controls.
                reset();
                iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                bt_dialog_pay.setVisibility(View.VISIBLE);
            }
        });
        rl_dialog_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
                iv_dialog_balance.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                tv_dialog_remind.setVisibility(View.VISIBLE);
                et_dialog_pay_word.setVisibility(View.VISIBLE);
                // Focus is requested so that the soft keyboard, which the window keeps visible,
                // types into the password field.
                et_dialog_pay_word.setFocusable(true);
                et_dialog_pay_word.setFocusableInTouchMode(true);
                et_dialog_pay_word.requestFocus();
            }
        });

        //取消按钮点击事件
        iv_dialog_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //自定义对话框大小
        Window dialogWindow = getWindow();
        // The window is centered, 260dp wide and as tall as its content.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DisplayUtils.dpToPx(260);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        // Keeps the soft keyboard showing while the dialog is visible, for the password field.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Returns both payment options to the unselected state; the click handlers then enable the one
     * that was picked.
     */
    private void reset() {
        iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        iv_dialog_balance.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        et_dialog_pay_word.setVisibility(View.GONE);
        tv_dialog_remind.setVisibility(View.GONE);
        bt_dialog_pay.setVisibility(View.GONE);
    }

    /**
     * 设置标题Text
     *
     * @param title
     */
    public void setTitleText(String title) {
        tv_dialog_title.setText(title);
    }

    /**
     * 设置提示文字
     *
     * @param note
     */
    public void setNoteText(String note) {
        tv_dialog_note.setText(note);
    }

    /**
     * 设置意向金额
     *
     * @param depositNum
     */
    public void setDepositNum(Double depositNum) {
        // For example, 50.0 shows "¥50.0"; if the user's money is 30, compareTo returns a negative
        // value, so the warning appears and the balance row stops taking clicks.
        this.depositNum = depositNum;
        String num = "¥" + this.depositNum;
        tv_dialog_num.setText(num);
        if (UserModel.getUser().getMoney().compareTo(BigDecimal.valueOf(depositNum)) < 0) {
            tv_dialog_balance_valid.setVisibility(View.VISIBLE);
            rl_dialog_balance.setClickable(false);
        }
    }

    /**
     * Returns the setup flow to its first-entry state; it is used only while a first password is
     * being set, hence the first-payment prompt.
     */
    private void resetPayWord() {
        word1 = "";
        word2 = "";
        et_dialog_pay_word.clearText();
        tv_dialog_remind.setText("首次支付需要设置支付密码");
    }

    /**
     * 意向金创建
     *
     * @param appointVo
     */
    private void startDepositAppoint(AppointVo appointVo, String password) {
        // Posts the pay password and the appointment as JSON. On HTTP 200 with status 200 it
        // closes this dialog and shows completeDialog; otherwise it shows the server message or a
        // network toast. Every outcome dismisses the loading dialog.
        RequestParams params = new RequestParams();
        params.put("payWord", password);
        params.put("appointVoS", JsonUtils.objectToJson(appointVo));
        AsyncHttpClientUtils.getInstance().post("/appoint/deposit/create", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String content = new String(bytes);
                if (i == 200) {
                    JsonResult result = JsonResult.format(content);
                    if (result.getStatus() == 200) {
                        AppointPayDialog.this.dismiss();
                        completeDialog.show();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 意向金预创建
     *
     * @param appointVo
     */
    private void startPreAppoint(AppointVo appointVo, final Context context) {
        // Pre-creates the deposit record for the Alipay path. The data returned on success becomes
        // the order id passed to appointPay, together with the current depositNum.
        RequestParams params = new RequestParams();
        params.put("appointVoS", JsonUtils.objectToJson(appointVo));
        AsyncHttpClientUtils.getInstance().post("/appoint/deposit/pre/create", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String content = new String(bytes);
                if (i == 200) {
                    JsonResult result = JsonResult.format(content);
                    if (result.getStatus() == 200) {
                        // The returned data is turned into text with String.valueOf, and
                        // depositNum becomes the amount string, for example 50.0 becomes "50.0".
                        appointPay(String.valueOf(result.getData()), depositNum, "意向金", "预约意向金缴纳", context);
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 预约意向金支付
     */
    private void appointPay(String appointId, Double totalNum, String subject, String body, Context context) {
        // orderParam is the unsigned order query string, and sign is the content handed to the
        // server's /alipay/sign endpoint for an RSA2 signature in utf-8. PayCallBack appends that
        // signature to orderParam before starting the Alipay task.
        Map<String, String> orderParamMap = PayUtils.getAliPayOrderParam(appointId, String.valueOf(totalNum), subject, body, JsonResult.build(4, ""));
        //拼接订单信息
        String orderParam = PayUtils.buildOrderParam(orderParamMap);
        //待签名的订单内容，由服务端签名
        String sign = PayUtils.getSignCheck(orderParamMap);
        RequestParams requestParams = new RequestParams();
        requestParams.put("content", sign);
        requestParams.put("charset", "utf-8");
        requestParams.put("signType", "RSA2");
        AsyncHttpClientUtils.getInstance().get("/alipay/sign", requestParams, new PayCallBack(orderParam, context));
    }

    /**
     * 支付宝回调
     */
    private class PayCallBack extends AsyncHttpResponseHandler {
        /**
         * Keeps the unsigned order string and the caller's context until the signing response
         * comes back.
         */
        private String orderParams;
        private Context context;

        public PayCallBack(String orderParams, Context context) {
            this.orderParams = orderParams;
            this.context = context;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // The loading dialog is closed before Alipay takes over the screen, whichever branch
            // follows.
            loadingDialog.dismiss();
            String content = new String(bytes);
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    String result = "";
                    try {
                        // The data is serialized to JSON and parsed back as a String to get the
                        // plain signature text, which is then URL-encoded because it is appended
                        // as a query value. If encoding throws, the signature stays "".
                        result = URLEncoder.encode(JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final String orderInfo = orderParams + "&sign=" + result;
                    // payV2 blocks until the payment finishes, so it runs on a new thread, and
                    // every UI change afterwards is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The context given to the constructor must be an Activity, or this
                            // cast throws on the worker thread.
                            Activity activity = (Activity) context;
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> map = alipay.payV2(orderInfo, true);
                            //获取支付结果
                            PayResult payResult = new PayResult(map);
                            String resultStatus = payResult.getResultStatus();
                            // Only the status string "9000" takes the success branch; any other
                            // status shows a failure toast and leaves this dialog open.
                            if (resultStatus.equals("9000")) {
                                // The unqualified dismiss() below resolves to the enclosing
                                // AppointPayDialog, because this handler class has no dismiss of
                                // its own.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //支付成功
                                        dismiss();
                                        completeDialog.show();
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SampleApplicationLike.getContext(), "意向金支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    // The signing endpoint answered but reported an error, so its message is shown
                    // and no payment starts.
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // A failed signing request clears the loading dialog so the user can tap pay again.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }
}
