/*
 * Shows a rent-payment dialog for one contract with two ways to pay: an Alipay checkout started by
 * a button, or payment from the account balance by typing a six-digit password. On the balance
 * path, a user with no stored pay password first sets one by typing it twice; that password is
 * posted to the server and then used at once to pay. A user who already has a password pays
 * straight away. A successful payment on either path shows a toast, asks the open
 * RenterContractDetailActivity to reload the contract, broadcasts a refresh intent and closes the
 * dialog. The shared loading dialog is shown before each request and dismissed when a response
 * arrives. The amount starts at 0.0, so setRentalNum should run before the user pays.
 */
package com.garvodor.myhome.widget.dialog;

import android.annotation.SuppressLint;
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
import java.util.UUID;

/**
 * 支付租金Dialog
 */
public class PayContractDialog extends Dialog {
    private TextView tv_dialog_title, tv_dialog_note, tv_dialog_num,
            tv_dialog_remind, tv_dialog_balance_valid;
    private PwdEditText et_dialog_pay_word;
    private ImageView iv_dialog_alipay, iv_dialog_balance;
    private RelativeLayout rl_dialog_balance;
    private Button bt_dialog_pay;
    /**
     * word1 holds the first entry and word2 the confirming entry while a first-time password is
     * being set; a mismatch and resetPayWord both set them back to empty.
     */
    private String word1, word2;
    /**
     * One loading dialog is shared by every request path, so show and dismiss calls from different
     * paths act on the same window.
     */
    private AVLoadingDialog loadingDialog;
    private Long contractId;
    /**
     * Amount sent to Alipay and compared with the balance; it stays 0.0 until setRentalNum is
     * called.
     */
    private Double rentalNum;

    public PayContractDialog(Context context, long contractId) {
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
        rentalNum = 0.0;
        // Until setRentalNum runs, the amount shows as "¥0.0".
        tv_dialog_num.setText("¥" + rentalNum);

        // Nothing happens until six characters are in the field. If the cached user has no
        // password, the first full entry goes into word1 and the field is cleared for a second
        // entry. The second entry goes into word2 and is posted as the new password, with an empty
        // old password, only if it matches word1.
        et_dialog_pay_word.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (text.length() == 6) {
                    if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
                        if (StringUtils.isEmpty(word1)) {
                            word1 = text;
                            et_dialog_pay_word.clearText();
                            tv_dialog_remind.setText("请再次输入密码");
                        } else {
                            // word2 is filled while the set-password request is in flight, so
                            // further six-character entries fall through and are ignored until the
                            // request fails or the stored password changes.
                            if (StringUtils.isEmpty(word2)) {
                                word2 = text;
                                if (word1.equals(word2)) {
                                    loadingDialog.show();
                                    RequestParams params = new RequestParams();
                                    params.put("payWord", "");
                                    params.put("payWordNew", word1);
                                    AsyncHttpClientUtils.getInstance().post("/user/info/payword/u", params, new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                            String str = new String(responseBody);
                                            if (statusCode == 200) {
                                                JsonResult jsonResult = JsonResult.format(str);
                                                if (jsonResult.getStatus() == 200) {
                                                    User user = UserModel.getUser();
                                                    // The password itself is not kept locally. Any
                                                    // non-empty placeholder is enough, because the code
                                                    // only checks whether payword is empty; later
                                                    // entries then take the direct-pay branch.
                                                    user.setPayword("***");
                                                    UserModel.setUser(user);
                                                    // The loading dialog stays up here because
                                                    // payContractByBalance dismisses it when its own
                                                    // response arrives. The password that was just set
                                                    // is reused as the payment password.
                                                    payContractByBalance(contractId, word1);
                                                } else {
                                                    loadingDialog.dismiss();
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
                                    // On a mismatch both words are cleared, so the next
                                    // six-character entry starts over as word1.
                                    et_dialog_pay_word.clearText();
                                    tv_dialog_remind.setText("两次输入密码不一致，请重新输入");
                                    word1 = "";
                                    word2 = "";
                                }
                            }
                        }
                    } else {
                        // The server checks an existing password as part of the pay request; the
                        // entered text is never compared locally.
                        loadingDialog.show();
                        payContractByBalance(contractId, text);
                    }
                }
            }
        });

        bt_dialog_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.show();
                // Each click creates a new order number: a random UUID with its four dashes
                // removed, which leaves 32 hex characters.
                String orderNo = UUID.randomUUID().toString().replaceAll("-", "");
                payContractByAli(contractId, orderNo, rentalNum, "租金", "租客支付的租金", context);
            }
        });
        // The dialog opens with Alipay selected and the pay button visible.
        iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
        bt_dialog_pay.setVisibility(View.VISIBLE);
        // The prompt text depends only on whether the cached user's payword is empty.
        if (StringUtils.isEmpty(UserModel.getUser().getPayword())) {
            tv_dialog_remind.setText("首次支付需要设置支付密码");
        } else {
            tv_dialog_remind.setText("请输入支付密码");
        }

        rl_dialog_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reset unchecks both options and hides the password field, the prompt and the
                // button; each option then shows only its own controls again.
                reset();
                iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                bt_dialog_pay.setVisibility(View.VISIBLE);
            }
        });

        rl_dialog_balance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reset();
                iv_dialog_balance.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                tv_dialog_remind.setVisibility(View.VISIBLE);
                et_dialog_pay_word.setVisibility(View.VISIBLE);
                // The field is made focusable and given focus so the soft keyboard, which the
                // window keeps visible, types into it.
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

        // The window is centred, 260dp wide (converted to pixels by DisplayUtils.dpToPx) and as
        // tall as its content. The soft keyboard is kept visible so the password can be typed
        // without an extra tap.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayUtils.dpToPx(260);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void reset() {
        iv_dialog_alipay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        iv_dialog_balance.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        et_dialog_pay_word.setVisibility(View.GONE);
        tv_dialog_remind.setVisibility(View.GONE);
        bt_dialog_pay.setVisibility(View.GONE);
    }

    /**
     * Called after a failed set-password request. It returns the dialog to its first-entry state
     * so the new password must be typed twice again.
     */
    private void resetPayWord() {
        word1 = "";
        word2 = "";
        et_dialog_pay_word.clearText();
        tv_dialog_remind.setText("首次支付需要设置支付密码");
    }

    /**
     * 设置Dialog标题
     *
     * @param titleText 标题文字
     */
    public void setTitleText(String titleText) {
        tv_dialog_title.setText(titleText);
    }

    /**
     * 设置提示文字
     *
     * @param noteText 提示文字
     */
    public void setNoteText(String noteText) {
        tv_dialog_note.setText(noteText);
    }

    /**
     * 设置租金
     *
     * @param rentalNum 租金金额
     */
    @SuppressLint("SetTextI18n")
    public void setRentalNum(Double rentalNum) {
        this.rentalNum = rentalNum;
        tv_dialog_num.setText("¥" + this.rentalNum);
        // A negative compareTo means the balance is below the rent; for example, a balance of 500
        // against 1200.0 shows the shortfall notice and makes the balance option unclickable. This
        // method only ever turns those two states on.
        if (UserModel.getUser().getMoney().compareTo(BigDecimal.valueOf(rentalNum)) < 0) {
            tv_dialog_balance_valid.setVisibility(View.VISIBLE);
            rl_dialog_balance.setClickable(false);
        }
    }

    @SuppressLint("HandlerLeak")
    private void payContractByBalance(final long contractId, String payWord) {
        RequestParams params = new RequestParams();
        // The contract id and the password are posted together, and the server decides whether the
        // password is correct.
        params.put("contractId", contractId);
        params.put("payWord", payWord);
        AsyncHttpClientUtils.getInstance().post("/contract/renter/pay", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                loadingDialog.dismiss();
                String str = new String(bytes);
                if (i == 200) {
                    JsonResult jsonResult = JsonResult.format(str);
                    // The cast below requires AppManager to return a RenterContractDetailActivity
                    // instance; it is told to reload this contract before the broadcast and the
                    // dismiss.
                    if (jsonResult.getStatus() == 200) {
                        Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_contract_pay_complete), Toast.LENGTH_SHORT).show();
                        ((RenterContractDetailActivity) AppManager.getAppManager().getActivity(RenterContractDetailActivity.class)).getContract(contractId);
                        SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_RENTER_CONTRACT"));
                        dismiss();
                    } else {
                        // Only the password field is cleared on rejection; word1 and word2 are
                        // left as they are.
                        et_dialog_pay_word.clearText();
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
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
     * 支付宝支付
     *
     * @param contractId 合同ID
     * @param orderNo   订单号
     * @param body      描述
     * @param subject   商品名称
     * @param totalFee  支付金额
     * @param myContext 上下文
     */
    private  void payContractByAli(Long contractId, String orderNo, Double totalFee, String subject, String body, Context myContext) {
        //用"自定义Json"参数，在后端回调时对接。格式："contractId,userId"
        String contacts = contractId + "," + UserModel.getUser().getId();
        // The text "contractId,userId" (for example, 15 and 8 give "15,8") is wrapped in a
        // JsonResult tagged PayConst.CONTRACT_PAY and placed in the order parameters, together
        // with the amount as text such as "1200.0". The checked content is sent to /alipay/sign,
        // and PayCallBack gets the unsigned order string built from the same map.
        Map<String, String> result = PayUtils.getAliPayOrderParam(orderNo, String.valueOf(totalFee), subject, body, JsonResult.build(PayConst.CONTRACT_PAY, "", contacts));
        RequestParams params = new RequestParams();
        params.put("content", PayUtils.getSignCheck(result));
        // The charset and sign type go with the content so the signing endpoint knows how to sign
        // it.
        params.put("charset", "utf-8");
        params.put("signType", "RSA2");
        AsyncHttpClientUtils.getInstance().get("/alipay/sign", params, new PayCallBack(PayUtils.buildOrderParam(result), myContext));
    }

    /**
     * 支付宝回调处理内部类
     */
    private class PayCallBack extends AsyncHttpResponseHandler {
        /**
         * This is the unsigned order string; onSuccess appends the server's signature to it before
         * calling Alipay.
         */
        private String orderParams;
        private Context context;

        public PayCallBack(String orderParams, Context context) {
            this.orderParams = orderParams;
            this.context = context;
        }

        @Override
        public void onSuccess(int statudCode, cz.msebera.android.httpclient.Header[] headers, final byte[] bytes) {
            // The context passed in must be an Activity, because it is cast for PayTask and for
            // runOnUiThread.
            loadingDialog.dismiss();
            String result = new String(bytes);
            String sign = "";
            final Activity activity = (Activity) context;
            if (statudCode == 200) {
                final JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    // The signature arrives in the data field. It is serialised to JSON, read back
                    // as a String and URL-encoded as UTF-8; if encoding throws, sign stays empty
                    // and the order is still sent.
                    String signJson = JsonUtils.objectToJson(jsonResult.getData());
                    try {
                        sign = URLEncoder.encode(JsonUtils.jsonToPojo(signJson, String.class), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    final String orderInfo = orderParams + "&sign=" + sign;
                    // PayTask.payV2 blocks until the Alipay checkout finishes, so it runs on its
                    // own thread and every UI update is posted back with runOnUiThread.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(activity);
                            // 调用支付接口，获取支付结果
                            Map<String, String> map = alipay.payV2(orderInfo, true);
                            PayResult payResult = new PayResult(map);
                            String resultInfo = payResult.getResultStatus();
                            // Only the result status string "9000" takes the success branch, which
                            // repeats the balance path's toast, reload, broadcast and dismiss. Any
                            // other status shows a failure toast and leaves the dialog open.
                            switch (resultInfo) {
                                case "9000":
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_contract_pay_complete), Toast.LENGTH_SHORT).show();
                                            ((RenterContractDetailActivity) AppManager.getAppManager().getActivity(RenterContractDetailActivity.class)).getContract(contractId);
                                            SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_RENTER_CONTRACT"));
                                            dismiss();
                                        }
                                    });
                                    break;
                                default:
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SampleApplicationLike.getContext(), "服务费支付失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    break;
                            }
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else {
                    // The signing request came back with a non-200 JsonResult status; the server's
                    // message is shown and no checkout starts.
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
        public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
            // Unlike onSuccess, this handler dismisses the loading dialog inside the posted
            // Runnable rather than before it.
            final Activity activity = (Activity) context;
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
