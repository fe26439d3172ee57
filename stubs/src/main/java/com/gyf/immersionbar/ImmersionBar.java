// Stand-in for ImmersionBar (not served by any registry): draws the activity under a transparent status bar and pads the title bar by the status bar's height.
package com.gyf.immersionbar;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Builder: with(...) names the screen, the chained calls collect the settings and init() applies
 * them to the screen's window: the status bar turns transparent with the content drawn behind it,
 * dark status-bar icons if asked for, and the title bar grows by the status bar's height (once per
 * view) so its own content stays below the bar.
 */
public class ImmersionBar {

    /** Title bars already grown, so a second init() does not grow them again. */
    private static final Map<View, Boolean> FITTED = Collections.synchronizedMap(new WeakHashMap<View, Boolean>());

    private final Activity activity;
    private View titleBar;
    private boolean darkFont;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar titleBar(View view) {
        this.titleBar = view;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        this.darkFont = isDarkFont;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility((decor.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) | flags);
        if (titleBar != null && !FITTED.containsKey(titleBar)) {
            FITTED.put(titleBar, Boolean.TRUE);
            fitTitleBar(titleBar, statusBarHeight(activity));
        }
    }

    private static void fitTitleBar(final View view, final int statusBarHeight) {
        final ViewGroup.LayoutParams lp = view.getLayoutParams();
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        if (lp == null || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // A wrapping bar grows through its padding alone.
            return;
        }
        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    lp.height = view.getHeight() + statusBarHeight;
                    view.setLayoutParams(lp);
                }
            });
        } else {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
