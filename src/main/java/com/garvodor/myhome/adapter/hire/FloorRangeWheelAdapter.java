/*
 * Supplies wheel-picker labels for floor ranges given as Integer arrays. An empty array means no
 * limit, an earlier entry is a two-value range, and the last entry is an open-ended lower bound.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;

import java.util.List;

public class FloorRangeWheelAdapter extends AbstractWheelTextAdapter {
    private List<Integer[]> floorRanges;

    public FloorRangeWheelAdapter(Context context , List<Integer[]> ranges) {
        super(context);
        this.floorRanges=ranges;
    }

    @Override
    protected CharSequence getItemText(int index) {
        String floorS="";

        Integer[] data=floorRanges.get(index);
        if(data.length==0){
            floorS="不限";
        }else{
            // Non-last entries need at least two elements, so {1,5} reads "1-5层", while the last
            // entry {20} uses only data[0] and reads "20层以上".
            if(floorRanges.size()-1!=index){
                floorS = data[0] + "-" + data[1]+"层";
            }else {
                floorS = data[0] + "层以上";
            }
        }

        return floorS;
    }

    @Override
    public int getItemsCount() {
        return floorRanges.size();
    }
}
