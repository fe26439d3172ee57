/*
 * Turns area limits into wheel labels, so 60 gives 60㎡以下 and 0 gives the no-limit label.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 租房面积范围适配器.
 */
public class AreaRangeWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> areaRanges;

    public AreaRangeWheelAdapter(Context context, List<Integer> areaRanges) {
        super(context);
        this.areaRanges = areaRanges;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer areaRange = areaRanges.get(index);
        String result = areaRange + "㎡以下";
        if (areaRange == 0) {
            result = "不限";
        } else if (areaRanges.size() - 1 == index) {
            // The last entry is stored negative, so -120 shows as 120㎡以上. A 0 in the last slot
            // still reads as no limit because that check comes first.
            result = -areaRange +"㎡以上";
        }
        return result;
    }

    @Override
    public int getItemsCount() {
        return areaRanges.size();
    }
}
