// Stand-in for MobTech SecVerify one-tap carrier login: no carrier gateway here, so it cannot verify and the app's own login pages are used.
package com.mob.secverify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.ui.OAuthPageActivity;
import com.mob.secverify.ui.component.LoginAdapter;

import java.lang.ref.WeakReference;

public class SecVerify {

    /** Pre-check failed: no carrier network that can tell the phone number. */
    public static final int CODE_PRE_VERIFY_FAILED = 6119001;
    /** Login failed: no carrier gateway to issue a token. */
    public static final int CODE_VERIFY_FAILED = 6119002;
    /** The login page could not be opened. */
    public static final int CODE_NO_PAGE = 6119003;

    private static final String NO_CARRIER = "本机号码一键登录不可用：没有运营商认证服务";

    private static Class<? extends LoginAdapter> adapterClass;
    private static VerifyCallback verifyCallback;
    private static WeakReference<Activity> page;

    public static void preVerify(final PreVerifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(new VerifyException(CODE_PRE_VERIFY_FAILED, NO_CARRIER));
                }
            }
        });
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> clazz) {
        adapterClass = clazz;
    }

    public static void verify(final VerifyCallback callback) {
        verifyCallback = callback;
        final Context context = MobSDK.getContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    reportFailure(new VerifyException(CODE_NO_PAGE, NO_CARRIER));
                    return;
                }
                Intent intent = new Intent(context, OAuthPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static void finishOAuthPage() {
        Activity activity = page == null ? null : page.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        page = null;
    }

    // ---- used by the stand-in's page ----

    public static Class<? extends LoginAdapter> getAdapterClass() {
        return adapterClass;
    }

    public static void onPageShown(Activity activity) {
        page = new WeakReference<Activity>(activity);
    }

    public static void onPageGone(Activity activity) {
        if (page != null && page.get() == activity) {
            page = null;
        }
    }

    /** The page's login button: there is no carrier to issue a token. */
    public static void onLoginClicked() {
        reportFailure(new VerifyException(CODE_VERIFY_FAILED, NO_CARRIER));
    }

    /** The page was left with the back key. */
    public static void onPageCanceled() {
        if (verifyCallback != null) {
            verifyCallback.onUserCanceled();
        }
    }

    private static void reportFailure(VerifyException e) {
        if (verifyCallback != null) {
            verifyCallback.onFailure(e);
        }
    }
}
