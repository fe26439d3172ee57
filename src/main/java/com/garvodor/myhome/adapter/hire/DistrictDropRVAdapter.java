package com.garvodor.myhome.Adapter.Hire;

import android.content.Context;

import com.garvodor.myhome.Adapter.RecycleView.AutoRVAdapter;
import com.garvodor.myhome.Adapter.RecycleView.ViewHolder;
import com.garvodor.myhome.Entity.Local.PoiResult;
import com.garvodor.myhome.R;

import java.util.List;

/**
 * Drop-down list that shows only each place result's name.
 */
public class DistrictDropRVAdapter extends AutoRVAdapter {
    public DistrictDropRVAdapter(Context context, List<PoiResult> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PoiResult item=(PoiResult) list.get(position);
        holder.getTextView(R.id.tv_option).setText(item.getName());
    }

}
