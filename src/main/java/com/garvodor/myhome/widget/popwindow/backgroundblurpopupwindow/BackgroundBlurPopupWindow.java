package com.garvodor.myhome.widget.popwindow.backgroundblurpopupwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.PopupWindow;

/**
 * Popup that darkens part of the screen behind it while it shows: after darkBelow(anchor), the
 * area of the window below the anchor's bottom edge is covered with a translucent black layer.
 */
public class BackgroundBlurPopupWindow extends PopupWindow {

    private static final int DARK_COLOR = 0x80000000;

    private View darkAnchor;
    private ColorDrawable darkLayer;
    private ViewGroup darkRoot;
    private OnDismissListener dismissListener;

    public BackgroundBlurPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                removeDark();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * While the popup shows, the window below anchor is darkened.
     */
    public void darkBelow(View anchor) {
        this.darkAnchor = anchor;
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        if (isShowing()) {
            return;
        }
        showDark();
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (isShowing()) {
            return;
        }
        showDark();
        super.showAtLocation(parent, gravity, x, y);
    }

    private void showDark() {
        if (darkAnchor == null || darkLayer != null) {
            return;
        }
        View root = darkAnchor.getRootView();
        if (!(root instanceof ViewGroup)) {
            return;
        }
        int[] anchorLocation = new int[2];
        int[] rootLocation = new int[2];
        darkAnchor.getLocationInWindow(anchorLocation);
        root.getLocationInWindow(rootLocation);
        int top = anchorLocation[1] - rootLocation[1] + darkAnchor.getHeight();
        darkRoot = (ViewGroup) root;
        darkLayer = new ColorDrawable(DARK_COLOR);
        darkLayer.setBounds(0, top, root.getWidth(), root.getHeight());
        ViewGroupOverlay overlay = darkRoot.getOverlay();
        overlay.add(darkLayer);
    }

    private void removeDark() {
        if (darkRoot != null && darkLayer != null) {
            darkRoot.getOverlay().remove(darkLayer);
        }
        darkRoot = null;
        darkLayer = null;
    }
}
