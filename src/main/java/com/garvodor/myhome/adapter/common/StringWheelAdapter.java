package com.garvodor.myhome.adapter.common;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 字符串滚轮适配器: each row shows one string of the list, in list order.
 */
public class StringWheelAdapter extends AbstractWheelTextAdapter {

    private List<String> list;

    public StringWheelAdapter(Context context, List<String> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index);
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
