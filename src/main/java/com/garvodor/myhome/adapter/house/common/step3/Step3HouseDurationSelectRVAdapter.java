/*
 * List adapter for picking one lease length in months, where at most one row is highlighted. The
 * caller sets the highlighted row with notifySelect, which redraws every row; onBindViewHolder
 * then gives the row whose position equals select the yellow text and selected shape, and the
 * others the normal look.
 */
package com.garvodor.myhome.adapter.house.common.step3;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

/**
 * 类描述：选择租期列表适配器
 */
public class Step3HouseDurationSelectRVAdapter extends AutoRVAdapter {
    /**
     * A row position, or -1 so no row is highlighted until notifySelect is called.
     */
    private Integer select = -1;

    public Step3HouseDurationSelectRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base adapter is used without a type argument here, so each item must be cast from
        // the list.
        Integer duration = (Integer) list.get(position);
        TextView tv = holder.getTextView(R.id.tv_step3_duration);
        tv.setText(duration + "个月");
        // Both branches set colour and background because rows are recycled and may still carry
        // the other state.
        if(select.equals(position)){
            tv.setTextColor(Color.parseColor("#ffd200"));
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_step3_selected_tv));
        }else {
            tv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_step3_unselected_tv));
        }
    }

    @Override
    public int onCreateViewLayoutID(int position) {
        return R.layout.item_step3_duration;
    }

    /**
     * Rebinds all rows so the previously highlighted row loses its highlight too.
     */
    public void notifySelect(Integer select) {
        this.select = select;
        notifyDataSetChanged();
    }

    public Integer getSelect() {
        return select;
    }
}
