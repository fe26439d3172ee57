/*
 * Feeds a wheel picker with month counts from an integer list, one entry per list item.
 */
package com.garvodor.myhome.adapter.contract;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

public class MonthWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> list;

    public MonthWheelAdapter(Context context, List<Integer> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Each value gets the "months" suffix; for example, 6 becomes "6个月".
        return String.valueOf(list.get(index)) + "个月";
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }


}
