package com.garvodor.myhome.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youth.banner.Banner;

/**
 * Banner for the full-screen image viewer. Zoomable images inside a pager can hand the pager a
 * multi-touch event whose pointer index it no longer knows; such an event is dropped here instead
 * of crashing the screen.
 */
public class MyBigImageBanner extends Banner {

    public MyBigImageBanner(Context context) {
        super(context);
    }

    public MyBigImageBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
