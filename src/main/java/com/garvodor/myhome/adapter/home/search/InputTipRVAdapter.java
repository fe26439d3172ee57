/*
 * Adapts a list of search results into a list of input tips, one row per entry, showing only the
 * result's name. The row layout and view lookup come from AutoRVAdapter.
 */
package com.garvodor.myhome.adapter.home.search;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.searchmodel.SearchResDto;

import java.util.List;

public class InputTipRVAdapter extends AutoRVAdapter {
    public InputTipRVAdapter(Context context, List<SearchResDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_input_tip;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list held by AutoRVAdapter is stored untyped, so each entry is cast back to the
        // SearchResDto type the constructor accepted.
        SearchResDto searchRes = (SearchResDto) list.get(position);
        holder.getTextView(R.id.tv_input_tip).setText(searchRes.getName());
    }
}
