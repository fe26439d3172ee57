/*
 * Fills the left-hand column of a drop-down popup with plain String names, highlighting the row
 * whose position equals current and hiding the divider under the last row only. Callers change the
 * highlight through setSelected, which triggers a full rebind. getSelected returns that position,
 * or -1 when none has been chosen.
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
 * 区域 -- 父级
 */
public class DomainRVAdapter extends AutoRVAdapter {
    
    /**
     * Selected position; it starts at -1, so no row is tinted at first.
     */
    private Integer current = -1;
    
    public DomainRVAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = (String) list.get(position);
        TextView tv_pop_drop_down_left_content = holder.getTextView(R.id.tv_pop_drop_down_left_content);
        View v_pop_drop_down_left_split = holder.get(R.id.v_pop_drop_down_left_split);
        
        //名称
        tv_pop_drop_down_left_content.setText(name);
        
        //选中的时候文字颜色要改变
        if (position == current) {
            tv_pop_drop_down_left_content.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        } else {
            tv_pop_drop_down_left_content.setTextColor(ResourceManagerUtil.getColor(R.color.black_4));
        }
        //最后一条数据，不显示分割线
        if (position == list.size() - 1) {
            // For a list of 4 items only position 3 hides its divider; the VISIBLE branch matters
            // because a recycled view may still carry GONE from an earlier last row.
            v_pop_drop_down_left_split.setVisibility(View.GONE);
        } else {
            v_pop_drop_down_left_split.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_pop_drop_down_left;
    }
    
    /**
     * 设置选中的item
     */
    public void setSelected(Integer position) {
        this.current = position;
        notifyDataSetChanged();
    }
    
    /**
     * 获取当前选中的item
     */
    public Integer getSelected() {
        return current;
    }
}
