/*
 * Feeds orientation strings to a TagFlowLayout as tag views. getView inflates the orientation
 * layout for each string and writes the string into tv_orientation. The selection callbacks swap
 * the tick icon in iv_tick between checked and unchecked. Inflation uses the application context
 * from SampleApplicationLike.
 */
package com.garvodor.myhome.adapter.hire.publish;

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

    private TagFlowLayout flowLayout;

    public OrientationTagAdapter(List<String> data, TagFlowLayout flowLayout) {
        super(data);
        this.flowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, final String t) {
        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the flow layout as parent with attachToRoot false gives the view layout
        // parameters from that parent without adding it there.
        RelativeLayout only = (RelativeLayout) mInflater.inflate(R.layout.orientation, flowLayout, false);
        // The inflated view has no parent yet, so getRootView returns the view itself and the
        // lookup searches only this tag.
        View layout = only.getRootView();
        TextView tvDirection = layout.findViewById(R.id.tv_orientation);
        tvDirection.setText(t);
        return only;
    }


    @Override
    public void onSelected(int position, View view) {
        ImageView imgTick = view.findViewById(R.id.iv_tick);
        imgTick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));

    }

    @Override
    public void unSelected(int position, View view) {
        ImageView imgTick = view.findViewById(R.id.iv_tick);
        imgTick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));

    }
}
