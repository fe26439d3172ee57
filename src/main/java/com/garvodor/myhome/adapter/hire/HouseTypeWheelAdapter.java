/*
 * Supplies wheel labels for house-type choices, where each entry is a room, hall and bathroom
 * count triple, or an empty array meaning no limit.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 户型选择
 */
public class HouseTypeWheelAdapter extends AbstractWheelTextAdapter {

    /**
     * Each array is either empty or holds at least three counts, in the order room, hall,
     * bathroom.
     */
    private List<Integer[]> houseTypes;

    public HouseTypeWheelAdapter(Context context, List<Integer[]> houseTypes) {
        super(context);

        this.houseTypes = houseTypes;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer[] data = houseTypes.get(index);
        String houseTypeS;
        // A non-empty array reads indexes 0 to 2, so {2, 1, 1} becomes "2室1厅1卫"; an empty array
        // shows "不限" (no limit).
        if (data.length != 0) {
            houseTypeS = data[0] + "室" + data[1] + "厅" + data[2] + "卫";
        } else {
            houseTypeS = "不限";
        }
        return houseTypeS;
    }

    @Override
    public int getItemsCount() {
        return houseTypes.size();
    }
}
