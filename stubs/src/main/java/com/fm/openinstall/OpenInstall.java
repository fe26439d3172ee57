// Stand-in for the OpenInstall attribution SDK: no attribution service here, so every install reports empty install data.
package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    private static Context context;
    private static boolean registered;

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    // Unlike OpenInstall, no service is queried: every call gets empty install
                    // data.
                    adapter.onInstall(new AppData(""));
                }
            }
        });
    }

    public static void reportRegister() {
        registered = true;
    }
}
