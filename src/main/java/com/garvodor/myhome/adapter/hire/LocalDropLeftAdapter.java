/*
 * Shows the left column of a location drop-down as plain strings and highlights one row. The
 * selected position is kept in index, and checkItem changes it and rebinds every row.
 */
package com.garvodor.myhome.adapter.hire;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

/**
 * 第二级地址选择适配
 */
public class LocalDropLeftAdapter extends AutoRVAdapter {

    /**
     * Starts at 0, so the first row is highlighted before any checkItem call; it must not be null
     * because onBindViewHolder unboxes it in the comparison.
     */
    private Integer index = 0; // 当前选中的下标

    public LocalDropLeftAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_left;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String cityInfo = (String) list.get(position);
        TextView tv_left_option = holder.getTextView(R.id.tv_left_option);
        tv_left_option.setText(cityInfo);
        RelativeLayout rl_left_option = (RelativeLayout) holder.get(R.id.rl_left_option);
        // Position and index are compared as ints after unboxing. The selected row gets orange
        // text on a white background; every other row gets grey text on a light grey background.
        if (position == index) {
            tv_left_option.setTextColor(Color.parseColor("#ffa700"));
            rl_left_option.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        } else {
            tv_left_option.setTextColor(Color.parseColor("#828282"));
            rl_left_option.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
    }

    /**
     * 选中项目
     */
    public void checkItem(Integer index) {
        this.index = index;
        // A full data-set refresh is needed because both the old and the new highlighted rows must
        // be rebound.
        notifyDataSetChanged();
    }

    /**
     * 获取当前选中的下标
     */
    public Integer getIndex() {
        return index;
    }
}
