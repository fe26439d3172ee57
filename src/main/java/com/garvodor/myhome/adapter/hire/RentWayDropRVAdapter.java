/*
 * Shows rent-way codes as drop-down options with their Chinese labels.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;

import java.util.List;

/**
 * 租房出租方式选择
 */
public class RentWayDropRVAdapter extends AutoRVAdapter {

    public RentWayDropRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer rentWay = (Integer) list.get(position);
        // 0 is "不限" (any), 1 is "整租" (whole rent) and 2 is "合租" (shared rent); other codes set no
        // text.
        switch (rentWay) {
            case 0:
                holder.getTextView(R.id.tv_option).setText("不限");
                break;
            case 1:
                holder.getTextView(R.id.tv_option).setText("整租");
                break;
            case 2:
                holder.getTextView(R.id.tv_option).setText("合租");
                break;
        }
    }
}
