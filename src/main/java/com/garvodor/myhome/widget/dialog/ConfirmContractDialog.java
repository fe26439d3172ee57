/*
 * Shows a centered dialog in which a landlord confirms a contract by paying a service fee, either
 * through Alipay or from the account balance with a six-digit pay password. On the balance path, a
 * user with no stored pay password types it twice (word1, word2), the server sets it, and then
 * confirmContract sends it. A user who already has one goes straight to confirmContract. On the
 * Alipay path the button builds an order, asks the server to sign it at /alipay/sign, and
 * PayCallBack runs the Alipay PayTask on a worker thread. Both paths end the same way on success:
 * they show successDialog, reload the contract in OwnerContractDetailActivity, broadcast a refresh
 * and dismiss. The fee starts at 0.0 until setBrokerageNum is called.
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
import com.garvodor.myhome.activity.contract.OwnerContractDetailActivity;
import com.garvodor.myhome.constant.PayConst;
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

/**
 * 确认签约
 */
public class ConfirmContractDialog extends Dialog {
    /**
     * Contract being confirmed; it is sent both with the password confirmation and as the Alipay
     * order parameter.
     */
    private Long contractId;

    private TextView tv_dialog_title;
    private TextView tv_dialog_note;
    private TextView tv_dialog_num;

    private PwdEditText et_dialog_pay_word;
    private Button bt_dialog_pay;

    private ImageView iv_dialog_alipay;
    private ImageView iv_dialog_balance;

    private TextView tv_dialog_remind;
    private TextView tv_dialog_balance_valid;
    private RelativeLayout rl_dialog_balance;

    private PromptDialog successDialog;
    private AVLoadingDialog loadingDialog;

    /**
     * First six-digit entry while setting a new pay password; an empty string means no first entry
     * has been taken yet.
     */
    private String word1;
    /**
     * Second entry, compared with word1; resetPayWord and the mismatch branch both put it back to
     * an empty string.
     */
    private String word2;

    /**
     * Fee amount shown as "¥" + value and passed to the Alipay order; Double-to-String gives forms
     * such as "0.0" or "12.5".
     */
    private Double brokerageNum;

    /**
     * Builds the whole flow up front, so setTitleText, setNoteText and setBrokerageNum only change
     * the text afterwards.
     */
    public ConfirmContractDialog(Context context, long contractId) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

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
        successDialog = new PromptDialog(context);
        successDialog.setMode(1);
        successDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_contract_confirm_title));
        successDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_contract_confirm));
        successDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
            }
        });

        // Until setBrokerageNum runs, the label reads "¥0.0", because Double 0.00 prints as "0.0".
        brokerageNum = 0.00d;
        tv_dialog_num.setText("¥" + brokerageNum);

        et_dialog_pay_word.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String pwd) {
                // Acts only on a full six-character entry; shorter partial input is ignored.
                if (pwd.length() == 6) {
                    // With no stored pay password the entry feeds the set-password flow, not the
                    // confirmation.
                    if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
                        // First full entry: keep it, clear the field and prompt for the repeat.
                        if (StringUtils.isEmpty(word1)) {
                            word1 = pwd;
                            et_dialog_pay_word.clearText();
                            tv_dialog_remind.setText("请再次输入密码");
                        } else {
                            if (StringUtils.isEmpty(word2)) {
                                word2 = pwd;
                                // The two entries match, so the new password is set server-side
                                // before confirming.
                                if (word1.equals(word2)) {
                                    loadingDialog.show();
                                    RequestParams params = new RequestParams();
                                    // The old password is sent empty because the user has none
                                    // yet.
                                    params.put("payWord", "");
                                    params.put("payWordNew", word1);
                                    AsyncHttpClientUtils.getInstance().post("/user/info/payword/u", params, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String response = new String(responseBody);
                                            if (statusCode == 200) {
                                                JsonResult jsonResult = JsonResult.format(response);
                                                if (jsonResult.getStatus() == 200) {
                                                    User user = UserModel.getUser();
                                                    // Stores only a placeholder locally so later entries
                                                    // take the existing-password branch; the real
                                                    // password is not kept on the user.
                                                    user.setPayword("***");
                                                    UserModel.setUser(user);
                                                    // Confirms with the password just set; the loading
                                                    // dialog stays up until confirmContract's callback
                                                    // dismisses it.
                                                    confirmContract(contractId, word1);
                                                } else {
                                                    loadingDialog.dismiss();
                                                    // On rejection both entries are cleared, so the user
                                                    // restarts from the first entry.
                                                    resetPayWord();
                                                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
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
                                    // Mismatch: both entries are discarded and the next six digits
                                    // count as a new first entry.
                                    et_dialog_pay_word.clearText();
                                    tv_dialog_remind.setText("两次输入密码不一致，请重新输入");
                                    word1 = "";
                                    word2 = "";
                                }
                            }
                        }
                    } else {
                        // With an existing password, each complete six-digit entry is sent
                        // straight to the confirmation request.
                        loadingDialog.show();
                        confirmContract(contractId, pwd);
                    }
                }
            }
        });
        bt_dialog_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // The contract id goes in as a string, together with the fee and fixed subject and
                // body texts for the Alipay order.
                confirmContractPay(String.valueOf(contractId), brokerageNum
                        , "房东服务费", "房东确认签约时支付的服务费", context);
            }
        });

        // Alipay starts out selected, so its pay button is shown first.
        iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));

        bt_dialog_pay.setVisibility(View.VISIBLE);

        // The prompt tells a first-time payer that a password must be set; otherwise it asks for
        // the existing one.
        if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
            tv_dialog_remind.setText("首次支付需要设置支付密码");
        } else {
            tv_dialog_remind.setText("请输入支付密码");
        }

        rl_dialog_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset hides every option's controls and clears both check marks; the handler
                // then restores only Alipay's.
                reset();

                iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));

                bt_dialog_pay.setVisibility(View.VISIBLE);
            }
        });

        // Selecting balance shows the password field and prompt; setBrokerageNum may already have
        // made this row unclickable.
        rl_dialog_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();

                iv_dialog_balance.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));

                tv_dialog_remind.setVisibility(View.VISIBLE);
                et_dialog_pay_word.setVisibility(View.VISIBLE);
                // Focus is requested explicitly so the keyboard targets the password field at
                // once.
                et_dialog_pay_word.setFocusable(true);
                et_dialog_pay_word.setFocusableInTouchMode(true);
                et_dialog_pay_word.requestFocus();
            }
        });

        iv_dialog_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Fixes the dialog at 260dp wide, centered, with wrapping height.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayUtils.dpToPx(260f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // Keeps the soft keyboard shown for password entry.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Returns the choice area to "nothing selected": both icons unchecked, and the password field,
     * prompt and pay button hidden.
     */
    private void reset() {
        iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        iv_dialog_balance.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        et_dialog_pay_word.setVisibility(View.GONE);
        tv_dialog_remind.setVisibility(View.GONE);
        bt_dialog_pay.setVisibility(View.GONE);
    }

    /**
     * Puts the set-password flow back to its first-entry state, with the first-time prompt text.
     */
    private void resetPayWord() {
        word1 = "";
        word2 = "";
        et_dialog_pay_word.clearText();
        tv_dialog_remind.setText("首次支付需要设置支付密码");
    }

    public void setTitleText(String title) {
        tv_dialog_title.setText(title);
    }

    public void setNoteText(String note) {
        tv_dialog_note.setText(note);
    }

    /**
     * Updates the shown fee and checks it against the user's balance. For example, a balance of
     * 50.00 against a fee of 100.0 gives compareTo < 0, which shows the insufficient-balance
     * notice and makes the balance row unclickable. This method only disables the row; nothing
     * here re-enables it.
     */
    public void setBrokerageNum(Double num) {
        this.brokerageNum = num;
        tv_dialog_num.setText("¥" + brokerageNum);

        User user = UserModel.getUser();
        BigDecimal balance = user.getMoney();
        // BigDecimal.valueOf goes through Double.toString, so 100.0 compares as 100.0 rather than
        // as a long binary expansion.
        BigDecimal brokerage = BigDecimal.valueOf(num);
        if (balance.compareTo(brokerage) < 0) {
            tv_dialog_balance_valid.setVisibility(View.VISIBLE);
            rl_dialog_balance.setClickable(false);
        }
    }

    /**
     * Posts the contract id and pay password to /contract/owner/confirm. The loading dialog is
     * dismissed on every response. A status of 200 from both HTTP and the JSON body counts as
     * success.
     */
    private void confirmContract(long contractId, String paykey) {
        RequestParams params = new RequestParams();
        params.put("contractId", contractId);
        params.put("payWord", paykey);
        AsyncHttpClientUtils.getInstance().post("/contract/owner/confirm", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String response = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(response);
                    // Success refreshes the open contract detail screen, broadcasts a refresh to
                    // other listeners, and closes this dialog behind the prompt.
                    if (jsonResult.getStatus() == 200) {
                        successDialog.show();
                        ((OwnerContractDetailActivity) AppManager.getAppManager().getActivity(OwnerContractDetailActivity.class)).getContract(contractId);
                        SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_OWNER_CONTRACT"));
                        dismiss();
                    } else {
                        // The password field is cleared so the user can type it again; the
                        // server's message explains the refusal.
                        et_dialog_pay_word.clearText();
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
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
     * 确认签约支付
     *
     * @param params
     */
    private void confirmContractPay(String params, Double totalAmount, String subject, String body, Context context) {
        // Builds the Alipay order map from the contract id, the amount as text, subject and body,
        // plus a JsonResult tagged PayConst.CONTRACT_CONFIRM. The content to be signed is derived
        // from that map.
        Map<String, String> orderParam = PayUtils.getAliPayOrderParam(params, String.valueOf(totalAmount), subject, body, JsonResult.build(PayConst.CONTRACT_CONFIRM, ""));
        String sign = PayUtils.getSignCheck(orderParam);

        // The server signs the content with RSA2 in UTF-8; the encoded order string rides along in
        // PayCallBack to be combined with the returned signature.
        RequestParams params1 = new RequestParams();
        params1.put("content", sign);
        params1.put("charset", "utf-8");
        params1.put("signType", "RSA2");
        AsyncHttpClientUtils.getInstance().get("/alipay/sign", params1, new PayCallBack(PayUtils.buildOrderParam(orderParam), context));
    }

    /**
     * Handles the signing response. It holds the unsigned order string and the context, which is
     * cast to Activity for PayTask and for runOnUiThread.
     */
    private class PayCallBack extends AsyncHttpResponseHandler {

        private String orderParams;
        private Context context;

        public PayCallBack(String params, Context context) {
            this.orderParams = params;
            this.context = context;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The loading dialog closes as soon as the signature reply arrives, before Alipay
            // opens.
            loadingDialog.dismiss();

            String response = new String(responseBody);

            final Activity activity = (Activity) context;
            if (statusCode == 200) {
                final JsonResult jsonResult = JsonResult.format(response);
                if (jsonResult.getStatus() == 200) {
                    String sign = "";
                    try {
                        // The data is turned to JSON and back to a String to unwrap it, then
                        // URL-encoded. If encoding throws, sign stays empty.
                        sign = URLEncoder.encode(JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), String.class), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Final order string: the encoded order parameters, followed by "&sign=" and
                    // the encoded signature.
                    final String orderInfo = orderParams + "&" + "sign=" + sign;

                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 blocks until Alipay returns, which is why this runs on the
                            // separate thread started below.
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            PayResult payResult = new PayResult(result);
                            String resultStatus = payResult.getResultStatus();

                            // resultStatus 为“9000”则代表支付成功
                            if (resultStatus.equals("9000")) {
                                // The result arrives on the worker thread, so dialog and screen
                                // updates are posted to the UI thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        successDialog.show();
                                        ((OwnerContractDetailActivity) AppManager.getAppManager().getActivity(OwnerContractDetailActivity.class)).getContract(contractId);
                                        SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_OWNER_CONTRACT"));
                                        dismiss();
                                    }
                                });
                            } else {
                                // Any status other than "9000" is reported as a failed fee
                                // payment.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(SampleApplicationLike.getContext(), "服务费支付失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    };

                    // Starts the blocking Alipay call off the thread that delivered the HTTP
                    // response.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    // The server refused to sign; its message is shown.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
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
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread, so the loading dialog closes there before the network
                    // error is shown.
                    loadingDialog.dismiss();
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
