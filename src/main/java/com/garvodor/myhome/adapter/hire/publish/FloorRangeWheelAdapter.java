/*
 * Turns floor ranges into wheel labels: an empty array means no limit, the last entry is
 * open-ended upward, and every other entry shows as a from-to range such as {1,6} giving 1-6层.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 租房楼层范围适配器.
 */
public class FloorRangeWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer[]> floorRanges;

    public FloorRangeWheelAdapter(Context context, List<Integer[]> floorRanges) {
        super(context);
        this.floorRanges = floorRanges;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer[] floorRange = floorRanges.get(index);
        String result;
        if(floorRange.length == 0) {
            result = "不限";
        }else if(floorRanges.size() - 1 == index) {
            result =  floorRange[0] + "层以上";
        }else {
            result = floorRange[0] + "-" + floorRange[1] + "层";
        }
        return result;
    }

    @Override
    public int getItemsCount() {
        return floorRanges.size();
    }
}
