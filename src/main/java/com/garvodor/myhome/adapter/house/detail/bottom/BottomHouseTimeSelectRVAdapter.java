/*
 * Shows time strings in a picker list and colors the single selected row with a fixed highlight
 * color and all other rows with the normal content color. notifySelect records the selected index
 * and rebinds every row, so the previous highlight is cleared.
 */
package com.garvodor.myhome.adapter.house.detail.bottom;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class BottomHouseTimeSelectRVAdapter extends AutoRVAdapter<String>{
    /**
     * -1 matches no position, so nothing is highlighted until notifySelect is called, and
     * getSelect returns -1 in that state.
     */
    private Integer select = -1;
    public BottomHouseTimeSelectRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_time;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String date = list.get(position);
        TextView tvHouseTime = holder.getTextView(R.id.tv_house_time);
        tvHouseTime.setText(date);
        // position is boxed for equals; a null select set through notifySelect would throw here.
        if (this.select.equals(position)){
            tvHouseTime.setTextColor(Color.parseColor("#ffd200"));
        }else {
            tvHouseTime.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
        }
    }

    public void notifySelect(Integer select) {
        this.select = select;
        this.notifyDataSetChanged();
    }

    public Integer getSelect() {
        return select;
    }
}
