/*
 * Lists place search results in a RecyclerView. Each row shows the place name and an address line
 * built from the district and the street. AutoRVAdapter supplies the list and the view lookup.
 */
package com.garvodor.myhome.adapter.poi;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.searchmodel.SearchResDto;

import java.util.List;

public class SearchResRVAdapter extends AutoRVAdapter<SearchResDto> {
    public SearchResRVAdapter(Context context, List<SearchResDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SearchResDto item=list.get(position);
        holder.getTextView(R.id.tv_poi_name).setText(item.getName());
        // District and street are joined with no separator, and a null part appears as the text
        // null.
        String address=item.getDistrict()+item.getStreet();
        holder.getTextView(R.id.tv_poi_address_detail).setText(address);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_poi;
    }
}
