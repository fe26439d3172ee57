/*
 * Wheel adapter that labels each payment option "押一付" followed by its number passed through
 * StringUtils.toChinese; the item count is the list size.
 */
package com.garvodor.myhome.adapter.house.common.step2;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;
import com.garvodor.myhome.utils.StringUtils;

import java.util.List;

/**
 * 类描述：付款方式滚轮控件适配器
 */
public class PayWayWheelAdapter extends AbstractWheelTextAdapter {
    private List<Integer> list;

    public PayWayWheelAdapter(Context context, List<Integer> list) {
        super(context);
        this.list = list;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // The number is turned into a String first because toChinese takes text, not an Integer.
        return "押一付" + StringUtils.toChinese(String.valueOf(list.get(index)));
    }

    @Override
    public int getItemsCount() {
        return list.size();
    }
}
