/*
 * Turns floor caps into wheel labels: 0 shows 不限楼层 (no floor limit) and any other value shows a
 * below label, so 10 gives 10层以下.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 租房楼层适配器.
 */
public class FloorWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> floors;

    public FloorWheelAdapter(Context context, List<Integer> floors) {
        super(context);
        this.floors = floors;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer floor = floors.get(index);
        String result = floor + "层以下";
        // The comparison unboxes the Integer, so a null entry throws here.
        if(floor == 0) {
            result = "不限楼层";
        }
        return result;
    }

    @Override
    public int getItemsCount() {
        return floors.size();
    }
}
