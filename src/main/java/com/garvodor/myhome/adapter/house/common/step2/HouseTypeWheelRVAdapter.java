/*
 * Wheel adapter that labels each room layout from a three-number array, read in the order 室, 厅, 卫;
 * for example, {2, 1, 1} shows as "2室1厅1卫".
 */
package com.garvodor.myhome.adapter.house.common.step2;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 类描述：户型滚轮控件适配器
 */
public class HouseTypeWheelRVAdapter extends AbstractWheelTextAdapter {
    /**
     * Each array needs at least three elements, or building the label fails with an index error.
     */
    private List<Integer[]> houseTypes;

    public HouseTypeWheelRVAdapter(Context context, List<Integer[]> houseTypes) {
        super(context);
        this.houseTypes = houseTypes;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Integer[] integers = houseTypes.get(index);
        return integers[0] + "室" + integers[1] + "厅" + integers[2] + "卫";
    }

    @Override
    public int getItemsCount() {
        return houseTypes.size();
    }
}
