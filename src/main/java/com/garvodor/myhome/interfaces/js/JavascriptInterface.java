package com.garvodor.myhome.interfaces.js;

import android.app.Activity;
import android.content.Context;

/**
 * Object a web page of the app reaches as window.android: back() closes the page's screen
 * (e.g. the "done" button of a page shown after a form was sent).
 */
public class JavascriptInterface {

    private final Context context;

    public JavascriptInterface(Context context) {
        this.context = context;
    }

    @android.webkit.JavascriptInterface
    public void back() {
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
    }
}
