/*
 * Supplies tag views for orientation choices in a TagFlowLayout, each with a label and a tick
 * image. getView inflates one tag per string. The flow layout calls onSelected and unSelected to
 * swap the tick drawable as the user toggles tags.
 */
package com.garvodor.myhome.adapter.hire;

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

public class OrientationTagAdapter extends TagAdapter<String> {

    /**
     * Used only as the parent for inflation, so each tag gets layout params from this flow layout.
     */
    private TagFlowLayout flowLayout;

    public OrientationTagAdapter(List<String> datas, TagFlowLayout flowLayout) {
        super(datas);

        this.flowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        // Inflation uses the application context, not an Activity, so no activity theme is applied
        // to the tag views.
        LayoutInflater inflater = (LayoutInflater) SampleApplicationLike.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, the inflated tag is returned to the flow layout to add, not
        // added here.
        RelativeLayout rl_orientation = (RelativeLayout) inflater.inflate(R.layout
                .orientation, flowLayout, false);
        // The view is not attached yet, so getRootView returns the inflated layout itself and the
        // lookup searches only this tag.
        TextView tv_week = (TextView) rl_orientation.getRootView().findViewById(R.id.tv_orientation);
        tv_week.setText(s);
        return rl_orientation;
    }

    @Override
    public void onSelected(int position, View view) {
        ImageView iv_tick = (ImageView) view.findViewById(R.id.iv_tick);
        // Selected tags show tick_1 and unselected tags show tick_0; the same iv_tick id must
        // exist in the orientation layout.
        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
    }

    @Override
    public void unSelected(int position, View view) {
        ImageView iv_tick = (ImageView) view.findViewById(R.id.iv_tick);
        iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
    }
}
