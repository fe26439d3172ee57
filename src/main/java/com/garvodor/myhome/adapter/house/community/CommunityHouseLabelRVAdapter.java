/*
 * Shows each label string in the text view of the label item layout. CommunityHouseRVAdapter and
 * CommunityHouseShareRVAdapter create it for a card's horizontal label row and hand it at most two
 * labels.
 */
package com.garvodor.myhome.adapter.house.community;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

public class CommunityHouseLabelRVAdapter extends AutoRVAdapter {

    public CommunityHouseLabelRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_community_house_label;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String label = (String) list.get(position);
        TextView tvLabel = holder.getTextView(R.id.tv_community_house_label);
        tvLabel.setText(label);
    }
}
