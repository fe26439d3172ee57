/*
 * Supplies wheel labels for rent ceilings, formatted the same way as the rent drop-down.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 房租范围选择
 */
public class RentalRangeWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> singleRentalRanges;

    public RentalRangeWheelAdapter(Context context, List<Integer> singleRentalRanges) {
        super(context);

        this.singleRentalRanges = singleRentalRanges;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer data = singleRentalRanges.get(index);
        String rentalS;
        // 0 shows "不限" (no limit); a value such as 2000 shows "2000元以下", meaning up to 2000 yuan.
        if (data == 0) {
            rentalS = "不限";
        } else {
            rentalS = data + "元以下";
        }
        return rentalS;
    }

    @Override
    public int getItemsCount() {
        return singleRentalRanges.size();
    }
}
