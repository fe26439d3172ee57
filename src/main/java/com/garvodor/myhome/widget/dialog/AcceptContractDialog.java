/*
 * Lets a renter accept a contract by paying the signing margin, either through Alipay or from the
 * account balance guarded by a six-digit pay password. On the balance path the password field's
 * text-change callback drives everything. A user without a stored password types it twice, the
 * matching value is posted to /user/info/payword/u, and on success acceptContract posts contract
 * id and password to /contract/renter/accept. On the Alipay path the order is signed by
 * /alipay/sign, and PayCallBack runs the SDK payment on a worker thread. Both paths show
 * loadingDialog before requesting. On success they reload the open RenterContractDetailActivity,
 * broadcast REFRESH_RENTER_CONTRACT and close this dialog.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.garvodor.myhome.activity.contract.RenterContractDetailActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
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
import java.util.UUID;

public class AcceptContractDialog extends Dialog {

    private TextView tv_dialog_title, tv_dialog_note, tv_dialog_num;
    private PwdEditText et_dialog_pay_word;
    private ImageView iv_dialog_alipay, iv_dialog_balance;
    private RelativeLayout rl_dialog_balance;
    private Button bt_dialog_pay;
    private TextView tv_dialog_remind, tv_dialog_balance_valid;
    /**
     * First and confirming entries while a new pay password is being set. Null or empty means that
     * entry is still pending; both are cleared after a mismatch or a failed save.
     */
    private String word1, word2;
    /**
     * Shown as "¥" plus the Double's text and sent to Alipay through String.valueOf, so 1500.0
     * shows as ¥1500.0 and is sent as "1500.0". It stays 0.0 until setStartMarginNum is called.
     */
    private Double startMarginNum;
    /**
     * Read by PayCallBack to reload the contract after an Alipay payment; the constructor's
     * listeners use the constructor parameter, which holds the same value.
     */
    private Long contractId;
    /**
     * Shared busy indicator: shown before each request chain and dismissed by the response
     * handlers.
     */
    private AVLoadingDialog loadingDialog;

    public AcceptContractDialog(Context context, long contractId) {
        super(context, R.style.my_dialog);
        //去标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_pay_way, null);

        tv_dialog_title = view.findViewById(R.id.tv_dialog_title);
        tv_dialog_note = view.findViewById(R.id.tv_dialog_note);
        tv_dialog_num = view.findViewById(R.id.tv_dialog_num);
        et_dialog_pay_word = view.findViewById(R.id.et_dialog_pay_word);
        bt_dialog_pay = view.findViewById(R.id.bt_dialog_pay);
        RelativeLayout rl_dialog_alipay = view.findViewById(R.id.rl_dialog_alipay);
        rl_dialog_balance = view.findViewById(R.id.rl_dialog_balance);
        iv_dialog_alipay = view.findViewById(R.id.iv_dialog_alipay);
        iv_dialog_balance = view.findViewById(R.id.iv_dialog_balance);
        ImageView iv_dialog_cross = view.findViewById(R.id.iv_dialog_cross);
        tv_dialog_remind = view.findViewById(R.id.tv_dialog_remind);
        tv_dialog_balance_valid = view.findViewById(R.id.tv_dialog_balance_valid);

        setContentView(view);

        this.contractId = contractId;

        loadingDialog = new AVLoadingDialog(context);
        loadingDialog.setTipText("请稍候");

        startMarginNum = 0.0;
        tv_dialog_num.setText("¥" + startMarginNum);

        // Runs on every change but acts only at exactly six characters. The branch depends on
        // whether the cached user already has a pay password.
        et_dialog_pay_word.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (text.length() == 6) {
                    // An empty payword means none is set yet, so the six digits are collected
                    // twice before anything is saved.
                    if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
                        if (StringUtils.isEmpty(word1)) {
                            // Keep the first entry and empty the field so the same box takes the
                            // confirmation.
                            word1 = text;
                            et_dialog_pay_word.clearText();
                            tv_dialog_remind.setText("请再次输入密码");
                        } else if (StringUtils.isEmpty(word2)) {
                            word2 = text;
                            if (word1.equals(word2)) {
                                loadingDialog.show();
                                RequestParams params = new RequestParams();
                                // An empty old password paired with the new one is the request
                                // used for first-time set-up.
                                params.put("payWord", "");
                                params.put("payWordNew", word1);
                                AsyncHttpClientUtils.getInstance().post("/user/info/payword/u", params, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                        String responseStr = new String(responseBody);
                                        if (statusCode == 200) {
                                            JsonResult result = JsonResult.format(responseStr);
                                            if (result.getStatus().intValue() == 200) {
                                                User user = UserModel.getUser();
                                                // Marks the cached user as having a password without
                                                // holding the real value. Later six-digit entries
                                                // therefore take the direct acceptContract branch.
                                                user.setPayword("***");
                                                UserModel.setUser(user);
                                                // The password just saved also authorises the
                                                // acceptance; loadingDialog stays up until
                                                // acceptContract's response dismisses it.
                                                acceptContract(contractId, word1);
                                            } else {
                                                loadingDialog.dismiss();
                                                // Any failed save, whether a JSON status or an HTTP
                                                // status other than 200 or a network failure,
                                                // restarts set-up from the first entry.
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
                                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                        loadingDialog.dismiss();
                                        resetPayWord();
                                        Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } else {
                                // A mismatch discards both entries without a request, so the next
                                // six digits count as a new first entry.
                                et_dialog_pay_word.clearText();
                                tv_dialog_remind.setText("两次输入密码不一致，请重新输入");
                                word1 = "";
                                word2 = "";
                            }
                        }
                    } else {
                        // With a password already stored, the typed digits go straight to
                        // acceptContract.
                        loadingDialog.show();
                        acceptContract(contractId, text);
                    }
                }
            }
        });

        bt_dialog_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                // A random UUID with its four dashes removed gives a fresh 32-character hex order
                // number on each tap.
                String tradeNo = UUID.randomUUID().toString().replaceAll("-", "");
                acceptContractByAli(contractId, tradeNo, startMarginNum, "签约保证金", "租客同意签约时支付的签约保证金", context);

            }
        });

        // Alipay starts selected, with its pay button visible.
        iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
        bt_dialog_pay.setVisibility(View.VISIBLE);
        // The prompt depends on whether the cached user has a pay password yet, matching the
        // branch the text-change callback will take.
        if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
            tv_dialog_remind.setText("首次支付需要设置支付密码");
        } else {
            tv_dialog_remind.setText("请输入支付密码");
        }


        rl_dialog_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear both options first, then show only the controls of the chosen one.
                reset();
                iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                bt_dialog_pay.setVisibility(View.VISIBLE);
            }
        });

        rl_dialog_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing balance reveals the password field and gives it focus so typing can
                // begin at once.
                reset();
                iv_dialog_balance.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                tv_dialog_remind.setVisibility(View.VISIBLE);
                et_dialog_pay_word.setVisibility(View.VISIBLE);
                et_dialog_pay_word.setFocusable(true);
                et_dialog_pay_word.setFocusableInTouchMode(true);
                et_dialog_pay_word.requestFocus();
            }
        });

        iv_dialog_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        //指定位置并设置大小
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Centred, 260 dp wide and as tall as its content.
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayUtils.dpToPx(260);    //宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        dialogWindow.setAttributes(lp);
        // Keeps the soft keyboard up whenever this window has focus, which the password field
        // needs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Unchecks both payment options and hides the password field, prompt and pay button. The row
     * listeners call it before showing the controls for the option just picked.
     */
    private void reset() {
        iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        iv_dialog_balance.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        et_dialog_pay_word.setVisibility(View.GONE);
        tv_dialog_remind.setVisibility(View.GONE);
        bt_dialog_pay.setVisibility(View.GONE);
    }

    public void setTitleText(String title) {
        tv_dialog_title.setText(title);
    }

    public void setNoteText(String note) {
        tv_dialog_note.setText(note);
    }

    /**
     * Returns first-time set-up to its start: both entries cleared, field emptied and the set-up
     * prompt restored.
     */
    private void resetPayWord() {
        word1 = "";
        word2 = "";
        et_dialog_pay_word.clearText();
        tv_dialog_remind.setText("首次支付需要设置支付密码");
    }

    /**
     * Shows the amount and compares it with the cached balance. If the balance is lower, for
     * example money 100 against num 150.0 where compareTo gives -1, it shows
     * tv_dialog_balance_valid and makes the balance row unclickable. It must run after the
     * constructor, which attaches the row's click listener.
     */
    public void setStartMarginNum(Double num) {
        startMarginNum = num;
        tv_dialog_num.setText("¥" + startMarginNum);
        if (UserModel.getUser().getMoney().compareTo(BigDecimal.valueOf(num)) < 0) {
            tv_dialog_balance_valid.setVisibility(View.VISIBLE);
            rl_dialog_balance.setClickable(false);
        }
    }

    /**
     * On JSON status 200 it toasts, reloads the contract in the RenterContractDetailActivity held
     * by AppManager, sends the REFRESH_RENTER_CONTRACT broadcast and closes this dialog. Any other
     * status clears the field and shows the server message.
     */
    private void acceptContract(long id, String word) {
        RequestParams params = new RequestParams();
        params.put("contractId", id);
        params.put("payWord", word);
        AsyncHttpClientUtils.getInstance().post("/contract/renter/accept", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus().intValue() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_contract_accept_complete), Toast.LENGTH_SHORT).show();

                    RenterContractDetailActivity contractDetailActivity = (RenterContractDetailActivity) AppManager.getAppManager().getActivity(RenterContractDetailActivity.class);
                    contractDetailActivity.getContract(id);

                    Intent intent = new Intent();
                    intent.setAction("com.garvodor.myhome.REFRESH_RENTER_CONTRACT");
                    SampleApplicationLike.getContext().sendBroadcast(intent);

                    dismiss();
                } else {
                    // By now the cached user always has a pay password, so the next six digits
                    // come straight back to this method.
                    et_dialog_pay_word.clearText();
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * attach joins the contract id and user id with a comma, so contract 12 and user 7 give
     * "12,7", and it is wrapped by JsonResult.build with status 5. The signing string from
     * PayUtils.getSignCheck goes to /alipay/sign marked utf-8 and RSA2. The unsigned order string
     * from buildOrderParam goes to PayCallBack, which joins it with the returned signature.
     */
    private void acceptContractByAli(Long contractId, String tradeNo, Double margin, String subject, String body, Context context) {
        String attach = contractId + "," + UserModel.getUser().getId();

        Map<String, String> configs = PayUtils.getAliPayOrderParam(tradeNo, String.valueOf(margin), subject, body, JsonResult.build(5, "", attach));

        RequestParams params = new RequestParams();
        params.put("content", PayUtils.getSignCheck(configs));
        params.put("charset", "utf-8");
        params.put("signType", "RSA2");

        AsyncHttpClientUtils.getInstance().get("/alipay/sign", params, new PayCallBack(PayUtils.buildOrderParam(configs), context));
    }

    /**
     * Finishes the Alipay flow once the server has answered the signing request. Every branch
     * casts context to Activity, so it must be an Activity.
     */
    private class PayCallBack extends AsyncHttpResponseHandler {

        private String orderParams;
        private Context context;

        public PayCallBack(String orderParams, Context context) {
            this.orderParams = orderParams;
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The loading dialog closes as soon as the signing request answers, before the SDK
            // payment begins.
            loadingDialog.dismiss();
            String responseStr = new String(responseBody);
            final Activity activity = (Activity) context;
            if (statusCode == 200) {
                final JsonResult result = JsonResult.format(responseStr);
                if (result.getStatus().intValue() == 200) {
                    String encodedSign = "";
                    try {
                        // The data is round-tripped through JSON to read it as a String, then
                        // URL-encoded in UTF-8 for use as the sign parameter. If encoding throws,
                        // sign stays empty.
                        encodedSign = URLEncoder.encode(JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()), String.class),
                                "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The final order string is the unsigned parameters with "&sign=" and the
                    // encoded signature appended.
                    final String orderInfo = orderParams + "&sign=" + encodedSign;

                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask payTask = new PayTask(activity);
                            // payV2 is the SDK's synchronous payment call and blocks until the
                            // user finishes, so it runs on the new thread started below rather
                            // than the UI thread.
                            Map<String, String> result = payTask.payV2(orderInfo, true);
                            PayResult payResult = new PayResult(result);
                            String resultStatus = payResult.getResultStatus();
                            // Only the "9000" status takes the success branch; every other status
                            // shows the failure toast. Both branches post back through
                            // runOnUiThread because this code runs on the worker thread.
                            if (resultStatus.equals("9000")) {
                                //成功
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_contract_accept_complete), Toast.LENGTH_SHORT).show();

                                        RenterContractDetailActivity contractDetailActivity = (RenterContractDetailActivity) AppManager.getAppManager().getActivity(RenterContractDetailActivity.class);
                                        // contractId here is the outer field set in the
                                        // constructor.
                                        contractDetailActivity.getContract(contractId);

                                        Intent intent = new Intent();
                                        intent.setAction("com.garvodor.myhome.REFRESH_RENTER_CONTRACT");
                                        SampleApplicationLike.getContext().sendBroadcast(intent);

                                        dismiss();
                                    }
                                });
                            } else {
                                //失败
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SampleApplicationLike.getContext(), "服务费支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Dismissing the loading dialog and the toast both happen on the UI thread.
            Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
