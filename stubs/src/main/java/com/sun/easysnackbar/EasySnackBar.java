// Stand-in for EasySnackBar (com.sun.easysnackbar, not served by any registry): shows a custom view for a while at the top or bottom edge of the screen.
package com.sun.easysnackbar;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * The content view slides in over the screen's content at the top (showOnTop) or bottom edge and
 * slides out again on dismiss() or when its duration ends. Durations follow Snackbar: -2 stays
 * until dismissed, -1 short, 0 long, a positive value is milliseconds.
 */
public class EasySnackBar {

    private static final int LENGTH_INDEFINITE = -2;
    private static final int LENGTH_SHORT = -1;
    private static final int LENGTH_LONG = 0;
    private static final int ANIMATION_DURATION = 250;

    private final ViewGroup parent;
    private final View contentView;
    private final int duration;
    private final boolean showOnTop;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean shown;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private EasySnackBar(ViewGroup parent, View contentView, int duration, boolean showOnTop) {
        this.parent = parent;
        this.contentView = contentView;
        this.duration = duration;
        this.showOnTop = showOnTop;
    }

    /** Inflates the layout as content for a snack bar over view's screen. */
    public static View convertToContentView(View view, @LayoutRes int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, findParent(view), false);
    }

    public static EasySnackBar make(View view, View contentView, int duration, boolean showOnTop) {
        return new EasySnackBar(findParent(view), contentView, duration, showOnTop);
    }

    /** The screen's content frame at or above view (or inside it, for a decor view). */
    private static ViewGroup findParent(View view) {
        View content = view.getRootView().findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            return (ViewGroup) content;
        }
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout) {
                return (ViewGroup) current;
            }
            ViewParent p = current.getParent();
            current = p instanceof View ? (View) p : null;
        }
        return (ViewGroup) view.getRootView();
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        ViewGroup.LayoutParams source = contentView.getLayoutParams();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                source != null ? source.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                showOnTop ? Gravity.TOP : Gravity.BOTTOM);
        if (source instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) source;
            lp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        }
        parent.addView(contentView, lp);
        contentView.setAlpha(0f);
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int h = contentView.getHeight();
                contentView.setTranslationY(showOnTop ? -h : h);
                contentView.setAlpha(1f);
                contentView.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
            }
        });
        if (duration != LENGTH_INDEFINITE) {
            handler.postDelayed(timeout, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(timeout);
        if (!shown) {
            return;
        }
        shown = false;
        int h = contentView.getHeight();
        contentView.animate().translationY(showOnTop ? -h : h).setDuration(ANIMATION_DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(contentView);
                    }
                }).start();
    }
}
