/*
 * Turns rent caps into wheel labels, one per list entry, in the order the wheel shows them.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 租房租金范围适配器.
 */
public class RentalRangeWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> singleRentalRanges;

    public RentalRangeWheelAdapter(Context context, List<Integer> singleRentalRanges) {
        super(context);
        this.singleRentalRanges = singleRentalRanges;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer singleRentalRange = singleRentalRanges.get(index);
        String str = singleRentalRange + "元以下";
        // A value of 0 stands for no limit and replaces the default text. Any other cap reads as a
        // below label, so 2000 gives 2000元以下.
        if (singleRentalRange == 0) {
            str = "不限";
        }
        return str;
    }

    @Override
    public int getItemsCount() {
        return singleRentalRanges.size();
    }
}
