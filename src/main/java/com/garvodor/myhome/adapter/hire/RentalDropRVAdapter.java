/*
 * Shows monthly-rent ceiling options as drop-down rows.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;

import java.util.List;

/**
 * 月租选择
 */
public class RentalDropRVAdapter extends AutoRVAdapter {

    public RentalDropRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer rental = (Integer) list.get(position);
        String rentalS;
        // 0 means no limit and shows "不限"; any other value is an upper bound, so 3000 shows
        // "3000元以下" (3000 yuan or less).
        if (rental == 0) {
            rentalS = "不限";
        } else {
            rentalS = rental + "元以下";
        }
        holder.getTextView(R.id.tv_option).setText(rentalS);
    }
}
