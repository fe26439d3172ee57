package com.garvodor.myhome.adapter.hire.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

//合租大厅中标签RecyclerView适配器
public class HireCommonLabelRVAdapter extends AutoRVAdapter<String>{
    public HireCommonLabelRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String label = list.get(position);
        // A label is "text" or "text-color", e.g. "安静-#FF8800" shows 安静 on an orange background;
        // any further "-" parts are ignored.
        String[] info = label.split("-");
        TextView tvLabel = holder.getTextView(R.id.tv_hire_common_label);
        tvLabel.setText(info[0]);
        // The item background must be a GradientDrawable or this cast fails; mutate gives this row
        // its own copy, and a label with no color keeps whatever color that copy already has.
        GradientDrawable gd = (GradientDrawable) tvLabel.getBackground().mutate();
        //设置有标签颜色，则以所设颜色为标签背景
        if(info.length>1) {
            // Color.parseColor throws IllegalArgumentException for an unrecognised color string
            // such as "red1".
            gd.setColor(Color.parseColor(info[1]));
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_common_label;
    }
}
