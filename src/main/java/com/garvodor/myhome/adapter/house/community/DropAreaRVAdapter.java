/*
 * Turns signed area limits into drop-down option text. 0 means no limit, a positive value is an
 * upper bound, and a negative value is a lower bound given by its magnitude.
 */
package com.garvodor.myhome.adapter.house.community;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

/**
 * 下拉框面积
 */

public class DropAreaRVAdapter extends AutoRVAdapter {

    public DropAreaRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer areaMax = (Integer) list.get(position);
        String option;
        if (areaMax == 0){
            option = "不限";
            holder.getTextView(R.id.tv_option).setText(option);
        }else if (areaMax > 0){
            option = areaMax+"㎡以下";
            holder.getTextView(R.id.tv_option).setText(option);
        }else{
            // Negation restores the magnitude, so 90 shows 90㎡以下 and -120 shows 120㎡以上.
            option = (-areaMax)+"㎡以上";
            holder.getTextView(R.id.tv_option).setText(option);
        }

    }
}
