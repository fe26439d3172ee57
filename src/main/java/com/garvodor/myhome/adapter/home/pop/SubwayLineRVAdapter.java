/*
 * Shows subway line names as drop-down rows, tinting the selected one and hiding every divider.
 * Unselected rows use the gray_11 color rather than black_4. setSelected stores the chosen
 * position and rebinds all rows so the old and new highlight both update; getSelected returns it.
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
 * 地铁线路
 */
public class SubwayLineRVAdapter extends AutoRVAdapter {
    
    /**
     * Highlighted position, starting at -1 so no line appears selected.
     */
    private Integer current = -1;
    
    public SubwayLineRVAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = (String) list.get(position);
        TextView tv_pop_drop_down_content = holder.getTextView(R.id.tv_pop_drop_down_content);
        View v_pop_drop_down_split = holder.get(R.id.v_pop_drop_down_split);
        
        //地铁线路
        tv_pop_drop_down_content.setText(name);
        
        //控制文字颜色
        if (position == current) {
            tv_pop_drop_down_content.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        } else {
            // The color is reset on every bind because a recycled row may still carry the selected
            // color.
            tv_pop_drop_down_content.setTextColor(ResourceManagerUtil.getColor(R.color.gray_11));
        }
        //控制分割线显示 --- 不显示分割线
        v_pop_drop_down_split.setVisibility(View.GONE);
    }
    
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_pop_drop_down;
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
