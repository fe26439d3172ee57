package com.garvodor.myhome.interfaces.wheelview;

import com.garvodor.myhome.widget.wheel.WheelView;

/**
 * 选择器点击事件
 */
public interface OnWheelClickedListener {

    /**
     * Callback method to be invoked when current item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
