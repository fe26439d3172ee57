/*
 * Supplies wheel labels for sex codes.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

/**
 * 性别选择
 */
public class SexWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> sexs;

    public SexWheelAdapter(Context context, List<Integer> sexs) {
        super(context);

        this.sexs = sexs;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String sexS = null;
        Integer sex = sexs.get(index); // 拿出对应位置上的值
        // 0 maps to "女" (female) and 1 to "男" (male); every other code, including negative ones,
        // maps to "无" (none).
        switch (sex) {
            case 0:
                sexS = "女";
                break;
            case 1:
                sexS = "男";
                break;
            default:
                sexS = "无";
        }
        return sexS;
    }

    @Override
    public int getItemsCount() {
        return sexs.size();
    }
}
