/*
 * Supplies one inflated label view per string to a TagFlowLayout, with the string set on the
 * view's text field. The flow layout passed to the constructor serves only as the inflation
 * parent, so the root gets layout params suited to it. The view is returned unattached for the
 * flow layout to place.
 */
package com.garvodor.myhome.adapter.house.recom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class HouseRecomLabelTagAdapter extends TagAdapter<String> {

    private TagFlowLayout flowLayout;

    public HouseRecomLabelTagAdapter(List<String> datas, TagFlowLayout flowLayout) {
        super(datas);
        this.flowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, String list) {
        // The inflater comes from the application-wide context returned by
        // SampleApplicationLike.getContext(), not from the parent's context.
        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rl = (RelativeLayout) mInflater.inflate(R.layout.item_house_recom_label,
                flowLayout, false);
        TextView tv = (TextView) rl.getRootView().findViewById(R.id.tv_house_recom_label);
        tv.setText(list);
        return rl;
    }

}
