/*
 * Right column of the location dropdown, binding each PoiResult's name into its own row layout.
 * Unlike the left-column adapter, it keeps no selection state.
 */
package com.garvodor.myhome.adapter.hire.show;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.local.PoiResult;

import java.util.List;

public class LocalDropRightAdapter extends AutoRVAdapter<PoiResult>{

    public LocalDropRightAdapter(Context mContext, List<PoiResult> list) {
        super(mContext, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Only the name is shown; no other PoiResult field is read here.
        PoiResult mData = list.get(position);
        TextView tv_right_option = viewHolder.getTextView(R.id.tv_right_option);
        tv_right_option.setText(mData.getName());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_right;
    }
}
