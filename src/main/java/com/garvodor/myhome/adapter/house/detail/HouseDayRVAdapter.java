/*
 * Turns day numbers into weekday labels, one row per Integer in the list.
 */
package com.garvodor.myhome.adapter.house.detail;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.StringUtils;

import java.util.List;

public class HouseDayRVAdapter extends AutoRVAdapter<Integer> {
    public HouseDayRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_day;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer number = list.get(position);
        // 7 is special-cased to the fixed label 周日; any other value, e.g. 3, becomes 周 followed by
        // StringUtils.toChinese("3"). Entries must be non-null because the comparison with 7
        // unboxes the Integer.
        holder.getTextView(R.id.tv_house_day)
                .setText(number == 7 ? "周日" : "周" + StringUtils.toChinese(String.valueOf(number)));
    }
}
