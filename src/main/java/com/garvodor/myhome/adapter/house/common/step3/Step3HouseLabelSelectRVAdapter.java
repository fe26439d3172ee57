/*
 * List adapter for labels where any number can be selected at once. Selection is kept as a set of
 * row positions, and onBindViewHolder styles each row as selected or not by looking up its
 * position. getSelects hands out the live set, so a caller that adds or removes positions must
 * then ask the adapter to refresh for the change to show.
 */
package com.garvodor.myhome.adapter.house.common.step3;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 类描述：选择标签列表适配器
 */
public class Step3HouseLabelSelectRVAdapter extends AutoRVAdapter<String> {
    /**
     * Row positions, not label text; a position is selected exactly when it is in this set.
     */
    private Set<Integer> selects = new HashSet<>();

    public Step3HouseLabelSelectRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = list.get(position);
        TextView tv = holder.getTextView(R.id.tv_step3_label);
        tv.setText(name);

        boolean en = false;
        // Scans the set for an entry equal to this position; en ends true only on a match.
        Iterator<Integer> iterator = selects.iterator();
        while (iterator.hasNext()) {
            Integer next = iterator.next();
            if (next.equals(position)) {
                en = true;
                break;
            }
        }

        // Both states set colour and background because recycled rows may hold the other state.
        if (!en) {
            tv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_step3_unselected_tv));
        } else {
            tv.setTextColor(Color.parseColor("#ffd200"));
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_step3_selected_tv));
        }

    }

    @Override
    public int onCreateViewLayoutID(int position) {
        return R.layout.item_step3_label;
    }

    /**
     * Returns the set itself, not a copy, so outside edits change what is drawn on the next bind.
     */
    public Set<Integer> getSelects() {
        return selects;
    }
}
