package com.garvodor.myhome.utils.login;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.ui.component.LoginAdapter;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.user.QuickLoginActivity;
import com.garvodor.myhome.adapter.user.FastLoginPageAdapter;
import com.garvodor.myhome.adapter.user.FastLoginPopAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import cz.msebera.android.httpclient.Header;

/**
 * 登录工具: opens the one-tap login (SecVerify page hosting one of the FastLogin adapters, whose
 * buttons also lead to the password, SMS and register screens) and keeps a login that succeeded.
 */
public class LoginUtils {

    /**
     * One-tap login as a popup over the current screen (login-gated taps).
     */
    public static void toFastLoginPop(Context context) {
        toFastLogin(context, FastLoginPopAdapter.class);
    }

    /**
     * One-tap login as a full page (Personal tab).
     */
    public static void toFastLoginPage(Context context) {
        toFastLogin(context, FastLoginPageAdapter.class);
    }

    private static void toFastLogin(final Context context, Class<? extends LoginAdapter> adapterClass) {
        SecVerify.setAdapterClass(adapterClass);
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onComplete(VerifyResult verifyResult) {
                // The backend has no exchange for a carrier token, so a verified number still logs
                // in by SMS code.
                SecVerify.finishOAuthPage();
                QuickLoginActivity.actionStart(context);
            }

            @Override
            public void onFailure(VerifyException e) {
                // The page stays open: its buttons lead to the other ways of logging in.
                Toast.makeText(SampleApplicationLike.getContext(), "本机号码校验失败，请使用其他方式登录", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOtherLogin() {
                QuickLoginActivity.actionStart(context);
            }

            @Override
            public void onUserCanceled() {
                // Closed without logging in: screens that need a user close as well.
                if (UserModel.getUser() == null) {
                    SampleApplicationLike.getContext().sendBroadcast(new Intent(ActionConst.NOT_FINISH_FAST_LOGIN));
                }
            }
        });
    }

    /**
     * Closes the one-tap login without a login; NOT_FINISH_FAST_LOGIN makes the screens that opened
     * it only for a logged-in user (publish house / hire) close too.
     */
    public static void notFinishFastLogin() {
        SecVerify.finishOAuthPage();
        SampleApplicationLike.getContext().sendBroadcast(new Intent(ActionConst.NOT_FINISH_FAST_LOGIN));
    }

    /**
     * Keeps a successful login (password, SMS code or register response): the session token from
     * the response headers token-name / token-value, which every later request sends, and the user
     * from the response data. USER_ACTION tells the screens the user changed (the message tab logs
     * into the IM with it, the personal tab and detail screens reload); the one-tap login page, if
     * open, is closed.
     */
    public static void login(Header[] headers, Object data) {
        for (Header header : headers) {
            if (header.getName().equals("token-name")) {
                SharedPreferencesUtil.putData("tokenName", header.getValue());
            }
            if (header.getName().equals("token-value")) {
                SharedPreferencesUtil.putData("tokenValue", header.getValue());
            }
        }
        AsyncHttpClientUtils.getInstance().addToken();
        SharedPreferencesUtil.putData("user", JsonUtils.objectToJson(data));

        SampleApplicationLike.getContext().sendBroadcast(new Intent(ActionConst.USER_ACTION));
        // the Personal tab reloads only while it is on screen: a page not yet shown has no views to fill
        if (AppManager.getAppManager().getActivity(MainActivity.class) != null && PersonalFragment.getInstance().isAdded()) {
            PersonalFragment.getInstance().getInfo();
        }
        SecVerify.finishOAuthPage();
    }
}
