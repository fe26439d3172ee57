/*
 * Displays each time string from the list as-is in the item_house_time layout, the same layout the
 * bottom time picker uses, with no selection state.
 */
package com.garvodor.myhome.adapter.house.detail;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

public class HouseTimeRVAdapter extends AutoRVAdapter<String> {
    public HouseTimeRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_time;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String date = list.get(position);
        holder.getTextView(R.id.tv_house_time).setText(date);
    }
}
