package com.garvodor.myhome.widget.popmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup that slides up from the bottom of an activity and dims the activity while it shows.
 * The subclass builds the content from the data given to the constructor in generateCustomView,
 * which runs inside this constructor, before the subclass's own constructor body.
 *
 * @param <T> the data the content is built from
 */
public abstract class BottomPushPopupWindow<T> extends PopupWindow {

    /** Alpha of the activity window while the popup shows. */
    private static final float DIM_ALPHA = 0.5f;

    private Activity shownOn;
    private OnDismissListener dismissListener;

    public BottomPushPopupWindow(Context context, T data) {
        super(context);
        setContentView(generateCustomView(context, data));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(android.R.style.Animation_InputMethod);
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                shownOn = null;
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Builds the popup's content view from data.
     */
    protected abstract View generateCustomView(Context context, T data);

    /**
     * The listener runs after the activity has been brightened again.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    /**
     * Shows the popup at the bottom of the activity's window.
     */
    public void show(Activity activity) {
        if (isShowing() || activity == null || activity.isFinishing()) {
            return;
        }
        shownOn = activity;
        setWindowAlpha(DIM_ALPHA);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void setWindowAlpha(float alpha) {
        if (shownOn == null) {
            return;
        }
        WindowManager.LayoutParams params = shownOn.getWindow().getAttributes();
        params.alpha = alpha;
        shownOn.getWindow().setAttributes(params);
    }
}
