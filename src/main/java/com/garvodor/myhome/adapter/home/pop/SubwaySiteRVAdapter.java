/*
 * Lists subway stations held as JSONObject entries in a drop-down, reading each name from the
 * "name" key and removing the "(地铁站)" text before display. The selection index in current drives
 * the highlight color. It is set through setSelected, which rebinds the whole list, and dividers
 * are hidden on every row.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地铁站点
 */
public class SubwaySiteRVAdapter extends AutoRVAdapter {
    
    /**
     * Selected position; -1 means no station is highlighted.
     */
    private Integer current = -1;
    
    public SubwaySiteRVAdapter(Context context, List<JSONObject> dataList) {
        super(context, dataList);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject jsonObject = (JSONObject) list.get(position);
        TextView tv_pop_drop_down_content = holder.getTextView(R.id.tv_pop_drop_down_content);
        View v_pop_drop_down_split = holder.get(R.id.v_pop_drop_down_split);
        
        //地铁站点名称
        try {
            String name = jsonObject.getString("name");
            // replace removes every occurrence, so "X(地铁站)" displays as "X".
            String replace = name.replace("(地铁站)", "");
            tv_pop_drop_down_content.setText(replace);
        } catch (JSONException e) {
            // getString throws when there is no "name" mapping, so the row shows empty text
            // instead of failing the bind.
            tv_pop_drop_down_content.setText("");
        }
        
        //选中的文字改变颜色
        //控制文字颜色
        if (position == current) {
            tv_pop_drop_down_content.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        } else {
            tv_pop_drop_down_content.setTextColor(ResourceManagerUtil.getColor(R.color.black_4));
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
        // Callers pass the tapped position; the full refresh repaints both the old and the new
        // highlighted rows.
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
