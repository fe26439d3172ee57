/*
 * Formats each Integer triple of rooms, halls and bathrooms as the wheel label at the same index.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 租房户型适配器.
 */
public class DoorTypeWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer[]> types;

    public DoorTypeWheelAdapter(Context context, List<Integer[]> types) {
        super(context);
        this.types = types;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer[] type = types.get(index);
        String str = type[0] + "室" + type[1] + "厅" + type[2] + "卫";
        // An all-zero triple means no preference and replaces the text already built, while
        // {2,1,1} stays 2室1厅1卫. Each array needs at least three elements.
        if (type[0] == 0 && type[1] == 0 && type[2] == 0) {
            str = "不限户型";
        }
        return str;
    }

    @Override
    public int getItemsCount() {
        return types.size();
    }
}
