/*
 * Shows a fixed set of month durations as tickable tags and keeps one of them as the current
 * choice. getView labels each value and ticks the tag whose value equals month. The click listener
 * set up in the constructor moves month to the tapped value and asks the layout to redraw, so the
 * next getView pass moves the tick. Callers read the result through getMonth.
 */
package com.garvodor.myhome.adapter.house.edit;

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

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MonthTagEditAdapter extends TagAdapter<Integer> {
    private TagFlowLayout tagFlowLayout;
    //数据
    private List<Integer> datas;
    //选中的位置
    private Set<Integer> mySelectedList;
    //选中的月份
    private Integer month;
    /**
     * month must be non-null, because getView calls month.equals on every tag.
     */
    public MonthTagEditAdapter(List<Integer> datas, Integer month, TagFlowLayout tagFlowLayout) {
        super(datas);
        this.tagFlowLayout = tagFlowLayout;
        this.month = month;
        this.mySelectedList = new HashSet<>();
        this.datas = datas;
        this.tagFlowLayout.setOnTagClickListener(new MonthTagListener());
    }

    @Override
    public View getView(FlowLayout parent, int position, Integer i) {

        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl_month = (RelativeLayout) mInflater.inflate(R.layout.month, tagFlowLayout, false);
        View view = rl_month.getRootView();
        TextView tv_month = view.findViewById(R.id.tv_month);
        ImageView iv_tick = view.findViewById(R.id.iv_tick);
        // Only 0, 1, 3, 6 and 12 get a label, with 0 meaning any length; any other value keeps the
        // text the layout file gives tv_month.
        switch (i){
            case 0:
                tv_month.setText("任意时长");
                break;
            case 1:
                tv_month.setText("1个月");
                break;
            case 3:
                tv_month.setText("3个月");
                break;
            case 6:
                tv_month.setText("6个月");
                break;
            case 12:
                tv_month.setText("12个月");
                break;
        }

        // Every tag starts unticked so a redraw clears the old mark; e.g. with datas [0, 1, 3, 6,
        // 12] and month 3, only position 2 gets tick_1 and goes into mySelectedList.
        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
        if( month.equals(i)){
            mySelectedList.add(position);
            iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));

        }
        return rl_month;
    }

    public Integer getMonth() {
        return month;
    }


    /**
     * 标签监听
     */
    private class MonthTagListener implements TagFlowLayout.OnTagClickListener{
        @Override
        public boolean onTagClick(View view, int positions,  FlowLayout parent) {
            boolean isSlected = false;
            // Tapping the tag that is already chosen changes nothing, so the choice can never be
            // cleared, only moved.
            for(Integer index : mySelectedList){
                if(index.equals(positions)) {
                    isSlected = true;
                    break;
                }
            }
            if( !isSlected){
                mySelectedList.clear();
                mySelectedList.add(positions);
                month = datas.get(positions);
                // The set is refilled before the redraw, and getView adds the same index again
                // when it meets the new month.
                notifyDataChanged();
            }
            return true;
        }
    }
}
