/*
 * Shows earlier searches as a simple list, one row per stored SearchResDto, showing only its name.
 * It uses the same AutoRVAdapter pattern as the input-tip adapter but a different row layout.
 */
package com.garvodor.myhome.adapter.home.search;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.searchmodel.SearchResDto;

import java.util.List;

public class SearchHistoryRVAdapter extends AutoRVAdapter {
    public SearchHistoryRVAdapter(Context context, List<SearchResDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_search_history;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast is valid because the constructor only accepts a SearchResDto list.
        SearchResDto history = (SearchResDto) list.get(position);
        holder.getTextView(R.id.tv_search_history_content).setText(history.getName());
    }
}
