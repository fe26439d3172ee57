/*
 * Wheel adapter that shows the dicValue of each Dictionary entry in list order, so the wheel index
 * matches the list index.
 */
package com.garvodor.myhome.adapter.house.common.step2;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;
import com.garvodor.myhome.model.appmodel.Dictionary;

import java.util.List;

/**
 * 类描述：字典项滚轮控件适配器
 */
public class SpaceWheelAdapter extends AbstractWheelTextAdapter {
    private List<Dictionary> list;

    public SpaceWheelAdapter(Context context, List<Dictionary> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return list.get(index).getDicValue();
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
