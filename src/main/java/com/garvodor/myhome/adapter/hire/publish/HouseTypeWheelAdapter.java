/*
 * Turns house-type arrays of rooms, halls and bathrooms into wheel labels, indexed the same way as
 * the wheel.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 房屋类型适配器.
 */
public class HouseTypeWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer[]> houseTypes;

    public HouseTypeWheelAdapter(Context context, List<Integer[]> houseTypes) {
        super(context);
        this.houseTypes = houseTypes;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer[] houseType = houseTypes.get(index);
        String str;
        // An empty array is the no-limit entry. Any other array must hold at least three values,
        // so {3,2,1} gives 3室2厅1卫. Zeros are printed as they are, with no all-zero special case.
        if(houseType.length == 0) {
            str = "不限";
        } else {
            str = houseType[0] + "室" + houseType[1] + "厅" + houseType[2] + "卫";
        }
        return str;
    }

    @Override
    public int getItemsCount() {
        return houseTypes.size();
    }
}
