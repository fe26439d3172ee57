/*
 * Supplies wheel-picker labels for area limits held as a list of integers. A 0 means no limit,
 * ordinary entries are upper bounds, and the last entry is stored negative as a lower bound.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

public class AreaRangeWheelAdapter extends AbstractWheelTextAdapter {

    private List<Integer> areaRanges;

    public AreaRangeWheelAdapter(Context context , List<Integer> areaRanges) {
        super(context);
        this.areaRanges=areaRanges;
    }
    @Override
    protected CharSequence getItemText(int index) {
        String areaS="";
        Integer data=areaRanges.get(index);

        if(data.intValue()==0){
            areaS="不限";
        }else{
            // The last value is negated for display, so -120 reads "120㎡以上", while 60 in any
            // earlier slot reads "60㎡以下".
            if(areaRanges.size()-1==index){
                areaS=String.valueOf(-data.intValue())+"㎡以上";
            }else{
                areaS=data+"㎡以下";
            }
        }
        return areaS;
    }

    @Override
    public int getItemsCount() {
        return areaRanges.size();
    }
}
