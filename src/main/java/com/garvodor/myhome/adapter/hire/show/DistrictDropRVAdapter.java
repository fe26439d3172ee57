/*
 * Fills a dropdown list with PoiResult entries, showing only each entry's name. The AutoRVAdapter
 * base supplies the list and the view holder; this class only binds each row and picks its layout.
 */
package com.garvodor.myhome.adapter.hire.show;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.local.PoiResult;

import java.util.List;

public class DistrictDropRVAdapter extends AutoRVAdapter<PoiResult>{

    public DistrictDropRVAdapter(Context mContext, List<PoiResult> list) {
        super(mContext, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        PoiResult mData = list.get(position);
        TextView tv_option = viewHolder.getTextView(R.id.tv_option);
        tv_option.setText(mData.getName());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // This single-text row layout is shared with the rent-way and rental dropdowns, which all
        // fill tv_option.
        return R.layout.item_drop_normal;
    }
}
