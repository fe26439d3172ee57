/*
 * Renders rent bands, each an Integer[] of lower and upper bound, as drop-down labels, with a
 * selection highlight and a divider on every row but the last. onBindViewHolder builds the label
 * text from the two bounds, then applies the color and divider rules. setSelected and getSelected
 * hold the highlighted position.
 */
package com.garvodor.myhome.adapter.home.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

/**
 * 租金范围
 */
public class RentalRangeRVAdapter extends AutoRVAdapter {
    
    /**
     * Highlighted position, -1 until setSelected is called.
     */
    private Integer current = -1;
    
    public RentalRangeRVAdapter(Context context, List<Integer[]> dataList) {
        super(context, dataList);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer[] rentalRange = (Integer[]) list.get(position);
        TextView tv_pop_drop_down_content = holder.getTextView(R.id.tv_pop_drop_down_content);
        View v_pop_drop_down_split = holder.get(R.id.v_pop_drop_down_split);
        
        //租金范围
        StringBuilder builder = new StringBuilder();
        // A pair of zeros means no limit and shows "不限".
        if (rentalRange[0] == 0 && rentalRange[1] == 0) {
            builder.append("不限");
        } else if (rentalRange[0] != 0 && rentalRange[1] != 1000000) {
            // Both ends are bounded here; for example {1500, 3000} gives "1500-3000元".
            builder.append(rentalRange[0]);
            builder.append("-");
            builder.append(rentalRange[1]);
            builder.append("元");
        } else {
            // Reached when one end is open: {0, 2000} gives "2000元以下", while {3000, 1000000} gives
            // "3000元以上".
            if (rentalRange[0] == 0) {
                builder.append(rentalRange[1]);
                builder.append("元以下");
            } else {
                builder.append(rentalRange[0]);
                builder.append("元以上");
            }
        }
        // The label is set once after all branches, so every row overwrites text left behind by a
        // recycled view.
        tv_pop_drop_down_content.setText(builder.toString());
        
        //控制文字颜色
        if (position == current) {
            tv_pop_drop_down_content.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        } else {
            tv_pop_drop_down_content.setTextColor(ResourceManagerUtil.getColor(R.color.black_4));
        }
        //控制分割线显示 --- 最后一条数据不显示分割线
        if (position == list.size() - 1) {
            // Only the last row hides its divider; the else branch resets recycled views to
            // visible.
            v_pop_drop_down_split.setVisibility(View.GONE);
        } else {
            v_pop_drop_down_split.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_pop_drop_down;
    }
    
    public void setSelected(Integer position) {
        this.current = position;
        notifyDataSetChanged();
    }
    
    public Integer getSelected() {
        return current;
    }
}
