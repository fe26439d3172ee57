/*
 * Binds a list of day strings into selectable items for step three, coloring each one by whether
 * its position is in a shared set of selected positions. Callers read and change that set through
 * getSelects, and they must refresh the adapter themselves for the colors to follow.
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
 * 发布房源第三步:星期多选
 */

public class Step3HouseDaySelectRVAdapter extends AutoRVAdapter {
    /**
     * Holds adapter positions, not day strings, so it only matches the right days while the list
     * order stays the same.
     */
    private Set<Integer> selects = new HashSet<>();

    public Step3HouseDaySelectRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_step3_day;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        String item = (String) list.get(position);

        TextView tvDay = holder.getTextView(R.id.tv_step3_day);
        tvDay.setText(item);
        boolean isSelected = false;
        for (Integer integer : selects) {
            if (integer.equals(position)){
                isSelected = true;
                break;
            }
        }
        // Both branches set the text color and the background, so a recycled view never keeps the
        // look of the item it showed before.
        if (!isSelected){
            tvDay.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
            tvDay. setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_step3_unselected_tv));
        }else{
            tvDay.setTextColor(Color.parseColor("#ffd200"));
            tvDay.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_step3_selected_tv));
        }
    }

    public Set<Integer> getSelects() {
        return selects;
    }
}
