/*
 * Turns Integer sex codes into drop-down labels for a gender filter popup, highlighting the row at
 * the stored position and drawing dividers between rows. The switch maps 1 to "限男生", 0 to "限女生"
 * and 10 to "不限". setSelected records which position is tinted and refreshes the list, and
 * getSelected reads it back.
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
 * 性别范围
 */
public class SexRVAdapter extends AutoRVAdapter {
    
    /**
     * Selected position; -1 leaves all rows in the default color.
     */
    private Integer current = -1;
    
    public SexRVAdapter(Context context, List<Integer> dataList) {
        super(context, dataList);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer sex = (Integer) list.get(position);
        TextView tv_pop_drop_down_content = holder.getTextView(R.id.tv_pop_drop_down_content);
        View v_pop_drop_down_split = holder.get(R.id.v_pop_drop_down_split);
        
        //性别
        switch (sex) {
            case 1:
                tv_pop_drop_down_content.setText("限男生");
                break;
            case 0:
                tv_pop_drop_down_content.setText("限女生");
                break;
            case 10:
                tv_pop_drop_down_content.setText("不限");
                break;
            // Any other code shows empty text, which also clears whatever text a recycled view
            // held before.
            default:
                tv_pop_drop_down_content.setText("");
                break;
        }
        
        //控制文字颜色
        if (position == current) {
            tv_pop_drop_down_content.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        } else {
            tv_pop_drop_down_content.setTextColor(ResourceManagerUtil.getColor(R.color.black_4));
        }
        //控制分割线显示 --- 最后一条数据不显示分割线
        if (position == list.size() - 1) {
            // Only the final position drops its divider; with 3 codes, position 2 hides it while
            // positions 0 and 1 show it.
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
