/*
 * Supplies wheel labels for rent-way codes, using the same 0, 1, 2 mapping as the drop-down
 * version.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 租房出租方式选择
 */
public class RentWayWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> rentWays;

    public RentWayWheelAdapter(Context context, List<Integer> rentWays) {
        super(context);

        this.rentWays = rentWays;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String rentWayS = null;
        // 0 is "不限", 1 is "整租" and 2 is "合租"; any other code returns null from getItemText.
        switch (rentWays.get(index)) {
            case 0:
                rentWayS = "不限";
                break;
            case 1:
                rentWayS = "整租";
                break;
            case 2:
                rentWayS = "合租";
                break;
        }
        return rentWayS;
    }

    @Override
    public int getItemsCount() {
        return rentWays.size();
    }
}
