/*
 * Shows each string as a day tag in a TagFlowLayout and flips a tick icon as the flow layout
 * reports selection changes. getView inflates the day layout and sets tv_day. onSelected and
 * unSelected each look up iv_tick in the view they are given and set tick_1 or tick_0, so the day
 * layout has to contain that image view.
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

public class DayTagAdapter extends TagAdapter<String> {
    private TagFlowLayout tagFlowLayout;

    public DayTagAdapter(List<String> datas,TagFlowLayout tagFlowLayout) {
        super(datas);
        this.tagFlowLayout = tagFlowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; tagFlowLayout only provides the layout params, and the flow
        // layout adds the view itself.
        RelativeLayout rl_day = (RelativeLayout) mInflater.inflate(R.layout.day,tagFlowLayout, false);
        TextView tv_day = rl_day.getRootView().findViewById(R.id.tv_day);//子布局的控件 并非父布局的控件 需要从子布局找！
        tv_day.setText(s);
        return rl_day;
    }


    @Override
    public void onSelected(int position, View view) {
        // Only the tick image changes on selection, and the day text stays as set in getView.
        ImageView iv_tick = view.findViewById(R.id.iv_tick);//子布局的控件 并非父布局的控件 需要从子布局找！
        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
    }

    @Override
    public void unSelected(int position, View view) {
        ImageView iv_tick = view.findViewById(R.id.iv_tick);//子布局的控件 并非父布局的控件 需要从子布局找！
        // tick_0 restores the unticked look, mirroring onSelected.
        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
    }


}
