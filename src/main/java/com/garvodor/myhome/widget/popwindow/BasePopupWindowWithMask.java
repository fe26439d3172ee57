/*
 * Base for the app's popups: it builds its content through the abstract initContentView while
 * being constructed, dims the host activity's window when shown, and restores the window on
 * dismiss. Both show overrides add the mask before handing off to PopupWindow, and dismiss removes
 * it before handing off. Subclasses therefore get the dimming just by being shown and dismissed.
 * The mask flag and outside-touch setting can be toggled at any time before showing.
 */
package com.garvodor.myhome.widget.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

public abstract class BasePopupWindowWithMask extends PopupWindow{

    /**
     * Assigned before initContentView runs, so subclasses can inflate with it. The mask methods
     * cast it to Activity, so it must be an Activity.
     */
    protected Context context;

    private boolean isWithMask;

    public BasePopupWindowWithMask(Context context) {
        super(context);
        this.context = context;
        isWithMask = true;
        // initContentView runs before the subclass constructor body. Any subclass field it assigns
        // must therefore have no initializer, because initializers run after super() returns and
        // would overwrite the value.
        setContentView(initContentView());
        setFocusable(false);
        setOutsideTouchable(true);
        // A no-argument ColorDrawable has color 0, so the popup gets a transparent background.
        setBackgroundDrawable(new ColorDrawable());
    }


    protected abstract View initContentView();

    public void enableMask(){
        isWithMask = true;
    }

    public void disableMask(){
        isWithMask = false;
    }

    /**
     * Turns outside-touch handling back on; the constructor already enables it by default.
     */
    public void enableCancel(){
        setOutsideTouchable(true);
    }

    public void disableCancel(){
        setOutsideTouchable(false);
    }

    @Override
    public void showAsDropDown(View anchor) {
        addMask();
        //适配7.0弹出框
        if (Build.VERSION.SDK_INT >= 24){
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // The height is the space below the anchor's visible bottom edge. For example, a 1920
            // px tall display with rect.bottom at 300 gives 1620 px.
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        addMask();
        super.showAtLocation(parent, gravity, x, y);
    }

    //添加蒙版
    private void addMask() {
        if (isWithMask){
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The alpha comes from a string resource parsed with Float.valueOf, so a value that is
            // not numeric throws NumberFormatException.
            lp.alpha = Float.valueOf(ResourceManagerUtil.getString(R.string.mask_bg));
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
    }

    //移除蒙版
    private void removeMask(){
        // Runs on every dismiss, even when the mask was disabled, and resets alpha to 1 and clears
        // the dim flag.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        removeMask();
        super.dismiss();
    }
}
