package com.garvodor.myhome.widget.popmenu;

import android.content.Context;

/**
 * Bottom push-up popup whose content does not depend on typed data; the data, if any, reaches
 * generateCustomView as a plain Object.
 */
public abstract class BottomPushPopLayout extends BottomPushPopupWindow<Object> {

    public BottomPushPopLayout(Context context, Object data) {
        super(context, data);
    }
}
