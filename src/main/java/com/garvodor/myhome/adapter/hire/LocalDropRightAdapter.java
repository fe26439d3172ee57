/*
 * Shows the right column of a location drop-down, one row per PoiResult with only its name.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.R;

import java.util.List;

/**
 * 第二级地址选择适配
 */
public class LocalDropRightAdapter extends AutoRVAdapter {

    public LocalDropRightAdapter(Context context, List<PoiResult> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_right;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Entries must be PoiResult objects; only getName is displayed, and address or coordinates
        // are not used here.
        PoiResult poiResult = (PoiResult) list.get(position);
        holder.getTextView(R.id.tv_right_option).setText(poiResult.getName());
    }
}
