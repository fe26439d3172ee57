/*
 * Extends the emoticon page indicator so callers can swap its selected and normal drawables by
 * resource id, overwriting the inherited protected drawable fields.
 */
package com.garvodor.myhome.widget.aurora;

import android.content.Context;
import android.util.AttributeSet;

import cn.jiguang.imui.chatinput.emoji.widget.EmoticonsIndicatorView;

import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

public class MyEmoticonsIndicatorView extends EmoticonsIndicatorView {

    public MyEmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This only replaces the stored drawable. Nothing here redraws the view.
     */
    public void setMyDrawableSelect(int id){
        mDrawableSelect = ResourceManagerUtil.getDrawable(id);
    }

    public void setMyDrawableNormal(int id){
        mDrawableNomal = ResourceManagerUtil.getDrawable(id);
    }
}
