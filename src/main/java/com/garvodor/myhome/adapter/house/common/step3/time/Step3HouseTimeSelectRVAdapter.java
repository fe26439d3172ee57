/*
 * Binds a list of time-slot strings into multi-select items for step three. A position gets the
 * highlighted color and the selected shape only when it is in the selects set. The set is handed
 * out by getSelects and changed by the caller, while this adapter only reads it during binding, so
 * a redraw must be requested after each change.
 */
package com.garvodor.myhome.adapter.house.common.step3.time;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 发布房源第三步:时间段选择多选
 */

public class Step3HouseTimeSelectRVAdapter extends AutoRVAdapter {
    private Set<Integer> selects = new HashSet<>();

    public Step3HouseTimeSelectRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_step3_time;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String item = (String) list.get(position);

        TextView tvTime = holder.getTextView(R.id.tv_step3_time);
        tvTime.setText(item);
        boolean isSelected = false;
        // A linear scan over the set with Integer.equals on the boxed position, which gives the
        // same answer as selects.contains(position).
        for (Integer integer : selects) {
            if (integer.equals(position)) {
                isSelected = true;
                break;
            }
        }
        if (!isSelected) {
            tvTime.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
            tvTime.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_step3_unselected_tv));
        } else {
            tvTime.setTextColor(Color.parseColor("#ffd200"));
            tvTime.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_step3_selected_tv));
        }
    }

    public Set<Integer> getSelects() {
        return selects;
    }
}
