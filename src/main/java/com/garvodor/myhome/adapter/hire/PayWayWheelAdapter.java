/*
 * Supplies wheel labels for pay-way choices built from integer codes.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;
import com.garvodor.myhome.utils.StringUtils;

import java.util.List;

/**
 * 租付方式选择
 */
public class PayWayWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> payWays;

    public PayWayWheelAdapter(Context context, List<Integer> payWays) {
        super(context);

        this.payWays = payWays;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Each code is turned into a string, converted by StringUtils.toChinese, and appended
        // after the "押一付" prefix, which means deposit one month and pay some months.
        String payWayS = "押一付" + StringUtils.toChinese(String.valueOf(payWays.get
                (index)));
        return payWayS;
    }

    @Override
    public int getItemsCount() {
        return payWays.size();
    }
}
