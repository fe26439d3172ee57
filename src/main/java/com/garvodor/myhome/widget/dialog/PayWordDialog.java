/*
 * Collects a six-character payment password through a PwdEditText and posts it to the server. The
 * text-change listener works as a small state machine over oldPayWord, payWord1 and payWord2. A
 * user with no stored password must enter the same value twice. A user with a stored password
 * first enters the current one, then the new one twice. Once two entries match, setPayWord posts
 * them, then the dialog closes and shows the result in a toast. Showing the dialog forces the
 * keyboard up after a short delay, and dismiss hides it again.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.widget.edittext.PwdEditText;

import cz.msebera.android.httpclient.Header;

public class PayWordDialog extends Dialog {
    private TextView tv_dialog_pay_word_tip;
    private PwdEditText et_dialog_pay_word;

    /**
     * Delay in milliseconds between the dialog's show event and the posted runnable that focuses
     * the field and forces the keyboard.
     */
    private static final int INTERVAL = 300;
    private Handler handler;
    private Runnable showKeyAble;
    /**
     * Entry state, where an empty string means the step has not been captured yet; which of these
     * are non-empty decides what the next complete entry is taken as.
     */
    private String oldPayWord = "";
    private String payWord1 = "";
    private String payWord2 = "";
    private AVLoadingDialog loadingDialog;

    public PayWordDialog(Context context) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView = View.inflate(context, R.layout.dialog_pay_word, null);
        tv_dialog_pay_word_tip = rootView.findViewById(R.id.tv_dialog_pay_word_tip);
        et_dialog_pay_word = rootView.findViewById(R.id.et_dialog_pay_word);

        setContentView(rootView);

        loadingDialog = new AVLoadingDialog(context);

        // A Handler built with no arguments binds to the looper of the thread that constructs the
        // dialog, so showKeyAble runs on that thread.
        handler = new Handler();
        showKeyAble = new Runnable() {
            public void run() {
                showKeyBoard();
            }
        };

        et_dialog_pay_word.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {

            @Override
            public void onTextChange(String text) {
                // Only a full six-character entry advances the flow; partial text is ignored. The
                // branch reads UserModel on every entry, so it follows the stored user's payword
                // as it is at that moment.
                if (text.length() == 6) {
                    if (StringUtils.isEmpty(UserModel.getUser().getPayword())){//一次都未有支付密码
                        if (StringUtils.isEmpty(payWord1)){
                            payWord1 = text;
                            // Clearing lets the same field take the next entry, and the tip tells
                            // the user which step comes next.
                            et_dialog_pay_word.clearText();
                            tv_dialog_pay_word_tip.setText("请再输入一次支付密码");
                        }else {
                            payWord2 = text;
                            // Example: if the first entry is 123456 and the second is 123465, only
                            // payWord2 is reset, so the next entry is compared with 123456 again.
                            if (payWord1.equals(payWord2)) {
                                loadingDialog.show();
                                // First-time setup sends an empty string as the old password.
                                setPayWord("",payWord2);
                            }else {
                                et_dialog_pay_word.clearText();
                                tv_dialog_pay_word_tip.setText("两次密码不一致，请重新输入");
                                payWord2 = "";
                            }
                        }
                    }else {
                        // The first entry in the change flow is kept as the current password. It
                        // is not compared here; it goes to the server together with the new one.
                        if (StringUtils.isEmpty(oldPayWord)){
                            oldPayWord = text;
                            et_dialog_pay_word.clearText();
                            tv_dialog_pay_word_tip.setText("请输入新支付密码");
                        }else {
                            if (StringUtils.isEmpty(payWord1)){
                                payWord1 = text;
                                et_dialog_pay_word.clearText();
                                tv_dialog_pay_word_tip.setText("请再输入一次支付密码");
                            }else {
                                payWord2 = text;
                                if (payWord1.equals(payWord2)) {
                                    loadingDialog.show();
                                    setPayWord(oldPayWord,payWord2);
                                }else {
                                    et_dialog_pay_word.clearText();
                                    tv_dialog_pay_word_tip.setText("两次密码不一致，请重新输入");
                                    payWord2 = "";
                                }
                            }
                        }
                    }
                }
            }
        });

        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Posting with a delay instead of acting directly means the field is focused and
                // the keyboard forced only after the dialog has shown.
                handler.postDelayed(showKeyAble, INTERVAL);
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removing the pending runnable stops the keyboard from being forced up after the
                // dialog has already closed within the 300 ms window.
                handler.removeCallbacks(showKeyAble);
            }
        });

        // The initial tip is chosen by the same stored-payword test that picks the flow in the
        // text listener.
        if (!StringUtils.isEmpty(UserModel.getUser().getPayword())) {
            tv_dialog_pay_word_tip.setText("请输入原支付密码");
        } else {
            tv_dialog_pay_word_tip.setText("请设置支付密码");
        }
    }

    /**
     * The keyboard was raised forced, so it is hidden here or it stays up over the screen below.
     */
    @Override
    public void dismiss() {
        InputMethodManager inm = (InputMethodManager) SampleApplicationLike.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inm.hideSoftInputFromWindow(et_dialog_pay_word.getWindowToken(), 0);
        super.dismiss();
    }

    /**
     * The field is made focusable and focused before the toggle so that typed input goes to it;
     * SHOW_FORCED keeps the keyboard up until dismiss hides it.
     */
    private void showKeyBoard() {
        et_dialog_pay_word.setFocusable(true);
        et_dialog_pay_word.setFocusableInTouchMode(true);
        et_dialog_pay_word.requestFocus();
        InputMethodManager inm = (InputMethodManager) SampleApplicationLike.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Sends the old password as payWord and the new one as payWordNew; the old value is empty for
     * first-time setup.
     */
    private void setPayWord(String oldPayWord, String newPayWord) {
        RequestParams params = new RequestParams();
        params.put("payWord", oldPayWord);
        params.put("payWordNew", newPayWord);

        AsyncHttpClientUtils.getInstance().post("/user/info/payword/u", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Both outcomes hide the loading dialog and close this dialog, so the user sees
                // the result only through the toast.
                loadingDialog.dismiss();
                dismiss();

                // new String(byte[]) decodes the body with the platform default charset before
                // JsonResult parses it.
                String resultStr = new String(responseBody);
                JsonResult result = JsonResult.format(resultStr);
                int status = result.getStatus();
                if (status == 200) {
                    User user = UserModel.getUser();
                    // Only a placeholder is stored locally; it makes the payword non-empty, so a
                    // later dialog starts in the change flow.
                    user.setPayword("***");
                    UserModel.setUser(user);
                    Toast.makeText(SampleApplicationLike.getContext(), "支付密码设置成功", Toast.LENGTH_SHORT).show();

                    // Announces the user change so registered receivers can refresh their user
                    // data.
                    Intent broadcast = new Intent(ActionConst.UPDATE_USER);
                    SampleApplicationLike.getContext().sendBroadcast(broadcast);
                } else {
                    // For any status other than 200, the server's message is shown for the long
                    // toast duration.
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                dismiss();
                // The same network message is shown whatever the status code or error.
                Toast.makeText(SampleApplicationLike.getContext(), "支付密码设置失败，请检查网络", Toast.LENGTH_SHORT).show();
            }

        });
    }
}
