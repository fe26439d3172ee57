/*
 * Turns room, hall and toilet counts into drop-down option text, and each list element must have
 * at least three entries.
 */
package com.garvodor.myhome.adapter.house.community;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

/**
 * 下拉框户型
 */

public class DropHouseTypeRVAdapter extends AutoRVAdapter {

    public DropHouseTypeRVAdapter(Context context, List<Integer[]> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // All three counts at zero is the no-limit option; otherwise {2,1,1} reads 2室1厅1卫. The ==
        // 0 checks unbox each Integer, so a null entry throws NullPointerException.
        Integer[] arr = (Integer[]) list.get(position);
        String option;
        if (arr[0] == 0 && arr[1] == 0 && arr[2] == 0){
            option = "不限";
            holder.getTextView(R.id.tv_option).setText(option);
        }else{
            option = arr[0]+"室"+arr[1]+"厅"+arr[2]+"卫";
            holder.getTextView(R.id.tv_option).setText(option);
        }

    }
}
