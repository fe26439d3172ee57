/*
 * Supplies the views for a TagFlowLayout that shows one week-day string per tag and swaps a tick
 * icon as tags are selected or cleared. The flow layout keeps the selection itself and calls
 * onSelected and unSelected, which only change the icon.
 */
package com.garvodor.myhome.adapter.house;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class WeekTagAdapter extends TagAdapter<String> {

    private TagFlowLayout flowLayout;

    public WeekTagAdapter(List<String> datas, TagFlowLayout flowLayout) {
        super(datas);
        this.flowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        LayoutInflater inflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the flow layout without attaching gives the row that parent's layout
        // params; the returned view is added by the flow layout.
        RelativeLayout rl_week = (RelativeLayout) inflater.inflate(R.layout.week, flowLayout, false);
        TextView tv_week = rl_week.getRootView().findViewById(R.id.tv_week);
        tv_week.setText(s);

        return rl_week;
    }

    @Override
    public void onSelected(int position, View view) {
        ImageView iv_tick = view.findViewById(R.id.iv_tick);
        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
    }

    @Override
    public void unSelected(int position, View view) {
        ImageView iv_tick = view.findViewById(R.id.iv_tick);
        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
    }


}
