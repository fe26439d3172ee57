/*
 * Maps rent-way codes to drop-down text: 0 is no limit, 1 is whole rent and 2 is shared rent.
 */
package com.garvodor.myhome.adapter.house.community;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

/**
 * 下拉框出租方式
 */

public class DropRentWayRVAdapter extends AutoRVAdapter {

    public DropRentWayRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer type = (Integer) list.get(position);
        TextView option = holder.getTextView(R.id.tv_option);

        // Switching on the Integer unboxes it, so a null entry throws NullPointerException. Other
        // codes set no text, so a recycled row keeps the text it showed before.
        switch (type){
            case 0: option.setText("不限");break;
            case 1: option.setText("整租");break;
            case 2: option.setText("合租");break;
            default:;break;
        }
    }
}
