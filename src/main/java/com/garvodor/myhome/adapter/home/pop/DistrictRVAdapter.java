/*
 * Binds District objects into drop-down rows of a popup list, showing each name, or "不限" when the
 * name is empty, and tinting one chosen row. The selection index lives in current: setSelected
 * stores it and refreshes every row, and onBindViewHolder compares each position against it. The
 * caller therefore drives highlighting by list position, not by District.
 */
package com.garvodor.myhome.adapter.home.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.city.District;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class DistrictRVAdapter extends AutoRVAdapter {

    /**
     * Position of the highlighted row; -1 matches no position, so nothing is tinted until
     * setSelected is called.
     */
    private Integer current = -1;

    public DistrictRVAdapter(Context context, List<District> dataList) {
        super(context, dataList);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        District district = (District) list.get(position);
        TextView tv_pop_drop_down_content = holder.getTextView(R.id.tv_pop_drop_down_content);
        View v_pop_drop_down_split = holder.get(R.id.v_pop_drop_down_split);
        //地址名称
        if(StringUtils.isEmpty(district.getName())){
            tv_pop_drop_down_content.setText("不限");
        }else {
            tv_pop_drop_down_content.setText(district.getName());
        }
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

    public void setSelected(Integer position) {
        this.current = position;
        // Rebinds all rows so the previously selected row and the newly selected row both repaint
        // their colors.
        notifyDataSetChanged();
    }

    public Integer getSelected() {
        return current;
    }
}
