/*
 * Callback that receives the clicked item's view together with its position in the list.
 */
package com.garvodor.myhome.interfaces.adapter;

import android.view.View;

/**
 * 列表的点击接口
 */
public interface RecyListViewOnItemClick {
    
    void onItemClick(View view, int position);

}
