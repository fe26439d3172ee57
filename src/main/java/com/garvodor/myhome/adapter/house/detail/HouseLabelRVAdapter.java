/*
 * Shows each String in the list unchanged as a label row, one row per entry. Every row uses the
 * same item_house_label layout, so there is no view-type logic.
 */
package com.garvodor.myhome.adapter.house.detail;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

public class HouseLabelRVAdapter extends AutoRVAdapter<String> {
    public HouseLabelRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_label;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String houseLabel = list.get(position);
        holder.getTextView(R.id.tv_house_label).setText(houseLabel);
    }
}
