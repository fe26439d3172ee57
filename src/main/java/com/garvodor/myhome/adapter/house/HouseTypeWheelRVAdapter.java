/*
 * Supplies wheel-picker text for house types, each entry an array of room, hall and toilet counts
 * formatted in that order.
 */
package com.garvodor.myhome.adapter.house;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

public class HouseTypeWheelRVAdapter extends AbstractWheelTextAdapter {

    private List<Integer[]> houseTypes;

    public HouseTypeWheelRVAdapter(Context context, List<Integer[]> houseTypes) {
        super(context);
        this.houseTypes = houseTypes;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Each array needs at least three elements; {3, 2, 1} becomes "3室2厅1卫".
        Integer[] data = houseTypes.get(index);
        return data[0] + "室" + data[1] + "厅" + data[2] + "卫";
    }

    @Override
    public int getItemsCount() {
        return houseTypes.size();
    }
}
