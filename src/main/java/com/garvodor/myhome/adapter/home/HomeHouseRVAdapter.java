/*
 * Inflates the item_term layout for each HomeHouse entry. Its bind step sets no data on the row
 * views, so each row keeps the content the layout was inflated with.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HomeHouse;
import com.garvodor.myhome.R;

import java.util.List;

public class HomeHouseRVAdapter extends AutoRVAdapter {
    public HomeHouseRVAdapter(Context context, List<HomeHouse> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_term;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

}
