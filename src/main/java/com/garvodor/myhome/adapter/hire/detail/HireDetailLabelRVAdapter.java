/*
 * Shows each label on the detail screen as a chip whose text is the part before the first "-" and
 * whose fill is the color after it, if one is given.
 */
package com.garvodor.myhome.adapter.hire.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

//合租贴详情界面中标签RecyclerView适配器
public class HireDetailLabelRVAdapter extends AutoRVAdapter<String>{
    public HireDetailLabelRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String label = list.get(position);
        String[] info = label.split("-");
        TextView tvLabel = holder.getTextView(R.id.tv_hire_detail_label);
        tvLabel.setText(info[0]);
        // The background must be a GradientDrawable; with no color part it uses the layout's
        // color.
        Drawable.ConstantState cs = (Drawable.ConstantState) tvLabel.getTag(R.id.tv_hire_detail_label);
        // The layout's original background state is stored once in the view's tag, so every later
        // bind starts from that original fill and not from a color left by a previous label when
        // the view is recycled.
        if (cs == null) {
            cs = tvLabel.getBackground().getConstantState();
            tvLabel.setTag(R.id.tv_hire_detail_label, cs);
        }
        GradientDrawable gd = (GradientDrawable) cs.newDrawable().mutate();
        tvLabel.setBackgroundDrawable(gd);
        //设置有标签颜色，则以所设颜色为标签背景
        if(info.length>1) {
            // Color.parseColor throws IllegalArgumentException if the part after "-" is not a
            // color string it can read.
            gd.setColor(Color.parseColor(info[1]));
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_detail_label;
    }
}
