/*
 * Shows a list of PoiResult entries as drop-down rows, writing each entry's name into tv_option of
 * the item_drop_normal layout.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.R;

import java.util.List;

public class DistrictDropRVAdapter extends AutoRVAdapter {
    public DistrictDropRVAdapter(Context context, List<PoiResult> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PoiResult item=(PoiResult) list.get(position);
        holder.getTextView(R.id.tv_option).setText(item.getName());
    }

}
