/*
 * Maps rent-way codes to wheel labels: 0 is 不限 (any), 1 is 整租 (whole rental) and 2 is 合租 (shared
 * rental).
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 租房类型适配器.
 */
public class RentWayWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> rentWays;

    public RentWayWheelAdapter(Context context, List<Integer> rentWays) {
        super(context);
        this.rentWays = rentWays;
    }

    @Override
    protected CharSequence getItemText(int index) {
        CharSequence result = null;
        // Any code other than 0, 1 or 2 falls through the switch and leaves the label null. A null
        // list entry throws when the switch unboxes it.
        switch (rentWays.get(index)){
            case 0:
                result = "不限";
                break;
            case 1:
                result = "整租";
                break;
            case 2:
                result = "合租";
                break;
        }

        return result;
    }

    @Override
    public int getItemsCount() {
        return rentWays.size();
    }
}
