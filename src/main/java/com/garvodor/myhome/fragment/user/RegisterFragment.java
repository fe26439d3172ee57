/*
 * Shows a phone registration form with an SMS code field, two password fields and an agreement
 * checkbox, posts it to the register endpoint, and on success sets up the session the same way the
 * login screen does. The code button checks the phone with isPhoneValid, starts the
 * QuickTimeButton countdown and calls sendSms. The register button runs isComplete, then valid,
 * then shows the dialog and calls register. RegisterCallBack stores the token headers and user
 * JSON, calls addToken, reports the sign-up to OpenInstall, sends the refresh broadcasts and
 * finishes the host activity. One static instance and one cached view are reused, and onDestroy
 * passes the call on to the countdown button.
 */
package com.garvodor.myhome.fragment.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.constant.SmsConst;
import com.garvodor.myhome.fragment.main.MineFragment;
import com.garvodor.myhome.model.appmodel.BindData;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.button.QuickTimeButton;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_register)
public class RegisterFragment extends Fragment {
    /**
     * Instance returned by getInstance until recycleInstance nulls it; the agree flag and cached
     * view live on with it.
     */
    private static RegisterFragment fragment;
    private View view;//缓存视图，允许为空

    @ViewInject(R.id.et_register_phone)
    private EditText et_register_phone;
    @ViewInject(R.id.et_register_code)
    private EditText et_register_code;
    @ViewInject(R.id.et_register_pass_1)
    private EditText et_register_pass_1;
    @ViewInject(R.id.et_register_pass_2)
    private EditText et_register_pass_2;
    /**
     * Countdown button; start is called only after the phone passes isPhoneValid, so an invalid
     * number never starts the countdown.
     */
    @ViewInject(R.id.bt_register_code)
    private QuickTimeButton bt_register_code;
    @ViewInject(R.id.iv_register_agree)
    private ImageView iv_register_agree;

    public static final String AGREEMENT_NAME = "用户协议";
    /**
     * Each address is opened in X5WebActivity, together with the matching name, when its text is
     * tapped.
     */
    public static final String AGREEMENT_PATH = "https://www.homeapp.example/document/agreement.html";
    public static final String POLICY_NAME = "隐私政策";
    public static final String POLICY_PATH = "https://www.homeapp.example/document/policy.html";

    /**
     * Eleven digits in all: one of the listed prefixes, then exactly eight digits. For example,
     * 13812345678 matches as 138 plus 12345678, but 12345678901 fails because no prefix begins
     * with 12.
     */
    public static final String telRegex = "^((13[0-9])|(14[0-9])|(15[^4])|(166)|(17[0-8])|(18[0-9])|(19[8-9]))\\d{8}$";

    /**
     * Starts unchecked; registration is blocked in isComplete until the agree row is tapped once, and
     * each tap toggles it.
     */
    private boolean isAgree = false;

    /**
     * Used only for the register request; sending the SMS shows no dialog.
     */
    private AVLoadingDialog loadingDialog;

    public static RegisterFragment getInstance() {
        if (fragment == null) {
            fragment = new RegisterFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated and injected once, so the agree flag, the countdown and the typed fields carry
        // over when the view is shown again.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        et_register_phone.setFocusable(true);
        loadingDialog = new AVLoadingDialog(getActivity());
        loadingDialog.setTipText("请稍候");
        // Install data arrives later through onInstall; it is parsed into BindData, and a null
        // result from jsonToPojo is skipped.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(@Nullable AppData appData) {
                BindData bindData = JsonUtils.jsonToPojo(appData.getData(), BindData.class);
                if (bindData != null) {
                    StringUtils.isEmpty(bindData.getInviteCode());
                }
            }
        });
    }

    @Event({R.id.bt_register, R.id.bt_register_code, R.id.tv_register_agreement, R.id.tv_register_policy, R.id.ll_register_agree})
    private void getEvent(View view) {
        // All five ids are bound by the Event annotation above and dispatched here by view id.
        switch (view.getId()) {
            case R.id.bt_register:
                // Order matters: isComplete checks agreement and that every field is filled, then
                // valid checks format, so the user sees the first problem only.
                if (isComplete()) {
                    if (valid()) {
                        loadingDialog.show();
                        register();
                    }
                }
                break;
            case R.id.bt_register_code:
                // The countdown starts before the request goes out, so it keeps running even if
                // sending then fails.
                if (isPhoneValid()) {
                    bt_register_code.start();
                    sendSms();
                }
                break;
            case R.id.tv_register_agreement:
                X5WebActivity.actionStart(getActivity(), AGREEMENT_NAME, AGREEMENT_PATH);
                break;
            case R.id.tv_register_policy:
                X5WebActivity.actionStart(getActivity(), POLICY_NAME, POLICY_PATH);
                break;
            case R.id.ll_register_agree:
                // Each tap flips the flag and swaps the icon so that it matches the new value;
                // isComplete reads only the flag.
                if (isAgree) {
                    isAgree = false;
                    iv_register_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
                } else {
                    isAgree = true;
                    iv_register_agree.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                }
                break;
            default:
                break;
        }
    }


    /**
     * 锁定输入框，拒绝任何输入和删除
     */
    private void lock(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.length() < 1) {
                    return dest.subSequence(dstart, dend);
                }
                return "";
            }
        }});
    }

    private void sendSms() {
        RequestParams params = new RequestParams();
        // Sends the same trimmed phone that isPhoneValid has just checked.
        params.put("phone", et_register_phone.getText().toString().trim());
        params.put("type", SmsConst.REGISTER_TYPE);
        AsyncHttpClientUtils.getInstance().post("/sms/to", params, new SendSmsCallBack());
    }

    private class SendSmsCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // No dialog was shown for this request, so there is nothing to dismiss here.
            final String responseStr = new String(responseBody);
            // Replies below 300 arrive here, so only an HTTP 200 reply has its body checked; the
            // body status then decides between the success toast and the server message.
            if (statusCode == 200) {
                JsonResult result = JsonResult.format(responseStr);
                if (result.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), "已成功发送验证码", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(), "验证码发送失败，请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void register() {
        RequestParams params = new RequestParams();
        params.put("phone", et_register_phone.getText().toString().trim());
        // Only the first password field is sent; the second serves only the match check in valid,
        // and neither is trimmed.
        params.put("password", et_register_pass_1.getText().toString());
        params.put("verify", et_register_code.getText().toString().trim());
        AsyncHttpClientUtils.getInstance().post("/user/register", params, new RegisterCallBack());
    }

    private class RegisterCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed first, so the dialog closes on every path through this method.
            loadingDialog.dismiss();
            final String responseStr = new String(responseBody);
            if (statusCode == 200) {
                JsonResult result = JsonResult.format(responseStr);
                if (result.getStatus() == 200) {
                    // Exact, case-sensitive header names; a reply missing either header leaves
                    // that stored key untouched.
                    for (int i = 0; i < headers.length; i++) {
                        if (headers[i].getName().equals("token-name")) {
                            SharedPreferencesUtil.putData("tokenName", headers[i].getValue());
                        }
                        if (headers[i].getName().equals("token-value")) {
                            SharedPreferencesUtil.putData("tokenValue", headers[i].getValue());
                        }
                    }
                    AsyncHttpClientUtils.getInstance().addToken();
                    String userStr = JsonUtils.objectToJson(result.getData());
                    SharedPreferencesUtil.putData("user", userStr);

                    // Reached only when the body status is 200, after the token and user data have
                    // been written.
                    OpenInstall.reportRegister();
                    Toast.makeText(SampleApplicationLike.getContext(), "注册成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent("com.garvodor.myhome.USER");
                    SampleApplicationLike.getContext().sendBroadcast(intent);
                    MineFragment.getInstance().getInfo();
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.CHAT_INIT"));
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REGET_HOUSE"));
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_ALL_HIRE"));
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_PART_HIRE"));
                    // The reply may come after the fragment has left its activity; getActivity is
                    // then null and nothing is finished.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Covers transport errors and replies of 300 and above with one toast.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks in order and toasts only the first failure: blank, then length, then pattern. For
     * example, 1381234567 (ten digits) gets the length message, while 12345678901 passes the
     * length check and fails the pattern.
     */
    private boolean isPhoneValid() {
        String phone = et_register_phone.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(SampleApplicationLike.getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The pattern also forces eleven characters; checking the length first only gives the user
        // a more specific message.
        if (phone.length() != 11) {
            Toast.makeText(SampleApplicationLike.getContext(), "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!phone.matches(telRegex)) {
            Toast.makeText(SampleApplicationLike.getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Assumes isComplete has already passed; checks phone format, then password match, then length of
     * at least 7, no spaces, and none of the listed symbols.
     */
    private boolean valid() {
        // The phone is checked again because it may have been edited after the code was requested.
        String phone = et_register_phone.getText().toString().trim();
        if (StringUtils.isBlank(phone)) {
            Toast.makeText(SampleApplicationLike.getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (phone.length() != 11) {
            Toast.makeText(SampleApplicationLike.getContext(), "请输入11位手机号", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!phone.matches(telRegex)) {
            Toast.makeText(SampleApplicationLike.getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The exact text is compared, so a trailing space in only one field counts as a mismatch.
        if (!et_register_pass_1.getText().toString().equals(et_register_pass_2.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Length is counted in chars: 123456 is rejected and 1234567 passes.
        if (et_register_pass_1.getText().toString().length() < 7) {
            Toast.makeText(SampleApplicationLike.getContext(), "密码太短了", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (et_register_pass_1.getText().toString().contains(" ")) {
            Toast.makeText(SampleApplicationLike.getContext(), "密码中不能含有空格", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Rejects a password containing any of the listed symbols anywhere; abc.1234 is refused
        // because of the dot, while abc-1234 passes because the hyphen is not listed.
        String regex = ".*[~!@#$%^&*()_+|<>,.?/:;'\\[\\]{}\"]+.*";
        if (et_register_pass_1.getText().toString().matches(regex)) {
            Toast.makeText(SampleApplicationLike.getContext(), "密码中不能含有特殊字符", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean isComplete() {
        // Agreement is checked before any field, so an unchecked box hides every other message.
        if (!isAgree) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您仔细阅读《用户协议》和《隐私政策》", Toast.LENGTH_LONG).show();
            return false;
        }

        // The phone uses isBlank, so a phone of only spaces is refused; the code and both
        // passwords use isEmpty, so spaces alone pass this check.
        if (StringUtils.isBlank(et_register_phone.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(et_register_code.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(et_register_pass_1.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "密码码不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (StringUtils.isEmpty(et_register_pass_2.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "请再次输入密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 将缓存的视图从父容器中移除，以便再次复用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching lets onCreateView hand the same view to a new container; Android will not add
        // a view that still has a parent.
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) view.getParent();
                viewGroup.removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Injected once with the cached view, so this is the same button instance that start was
        // called on.
        bt_register_code.onDestroy();
    }
}
