package com.garvodor.myhome.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

/**
 * Each label string holds text and a colour joined by "-", as in "name-#ff0000".
 */
public class HireHomeLabelRVAdapter extends AutoRVAdapter<String>{

    public HireHomeLabelRVAdapter(Context mContext, List<String> list) {
        super(mContext, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        String mData = list.get(position);
        // A string without "-" makes labels[1] throw, and a bad colour makes parseColor throw.
        String[] labels = mData.split("-");
        TextView tv_hire_home_label = viewHolder.getTextView(R.id.tv_hire_home_label);
        tv_hire_home_label.setText(labels[0]);
        // Assumes the row background is a GradientDrawable; mutate gives this row its own
        // copy, so setColor does not change other rows sharing the resource.
        GradientDrawable drawable = (GradientDrawable) tv_hire_home_label.getBackground().mutate();
        drawable.setColor(Color.parseColor(labels[1]));
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_home_label;
    }
}
