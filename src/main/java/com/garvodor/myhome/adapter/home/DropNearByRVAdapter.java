/*
 * Lists nearby points of interest, one name per row of the item_nearby_poi layout. A keyword
 * string can be stored on the adapter, but binding shows only each entry's name.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.local.MyPoi;
import com.garvodor.myhome.R;

import java.util.List;

public class DropNearByRVAdapter extends AutoRVAdapter {

    private String keyword = "";

    public DropNearByRVAdapter(Context context, List<MyPoi> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_nearby_poi;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyPoi item = (MyPoi) list.get(position);

        holder.getTextView(R.id.tv_nearby).setText(item.getName());
    }


    /**
     * Replaces the stored keyword without calling any notify method, so rows already shown are not
     * bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
