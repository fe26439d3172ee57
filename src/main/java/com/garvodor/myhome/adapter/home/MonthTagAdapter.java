/*
 * Offers rental lengths as tags in a TagFlowLayout. Each integer is a number of months and is
 * shown as a label. A tick image beside each tag switches between checked and unchecked drawables
 * as the flow layout reports selection changes.
 */
package com.garvodor.myhome.adapter.home;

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

public class MonthTagAdapter extends TagAdapter<Integer> {

    private TagFlowLayout tagFlowLayout;

    public MonthTagAdapter(List<Integer> datas, TagFlowLayout tagFlowLayout) {
        super(datas);
        this.tagFlowLayout = tagFlowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, Integer month) {
        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout rl_month = (RelativeLayout) mInflater.inflate(R.layout.month,tagFlowLayout ,false);

        TextView tv_month = rl_month.getRootView().findViewById(R.id.tv_month);


        // 0 means any length, and 1, 3, 6 and 12 show their month count. Any other value leaves
        // the text the month layout defines. A null entry throws when it is unboxed for the
        // switch.
        switch (month){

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


        return rl_month;
    }

    @Override
    public void onSelected(int position, View view) {

        ImageView iv_tick = view.findViewById(R.id.iv_tick);

        // Selected tags show tick_1 and unselected ones show tick_0. The tick is the only part
        // that changes.
        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
    }


    @Override
    public void unSelected(int position, View view) {
        ImageView iv_tick = view.findViewById(R.id.iv_tick);

        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
    }
}
