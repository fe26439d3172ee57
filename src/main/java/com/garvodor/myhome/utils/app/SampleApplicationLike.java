package com.garvodor.myhome.utils.app;

import android.app.Application;
import android.content.Context;

import cn.jpush.im.android.api.JMessageClient;

import com.fm.openinstall.OpenInstall;
import com.mob.MobSDK;

import org.xutils.x;

/**
 * The application class the manifest names. It keeps the application context for the static
 * helpers (SharedPreferencesUtil, ResourceManagerUtil, toasts...) and initialises the libraries the
 * app uses before any activity starts. Bugly is initialised by MainActivity.
 */
public class SampleApplicationLike extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // xUtils: view injection, x.http() and LogUtil
        x.Ext.init(this);
        // 极光IM
        JMessageClient.init(this);
        // MobTech (SecVerify 一键登录, ShareSDK)
        MobSDK.init(this);
        // OpenInstall: RegisterFragment asks it for the install parameters
        OpenInstall.init(this);
    }

    /**
     * The application context; set in onCreate, so it is null only before the application starts.
     */
    public static Context getContext() {
        return context;
    }
}
