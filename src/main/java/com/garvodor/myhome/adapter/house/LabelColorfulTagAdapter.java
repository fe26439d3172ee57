/*
 * Builds one coloured label view for each dictionary entry in a TagFlowLayout, taking the text
 * from the entry's value and both colours from its code.
 */
package com.garvodor.myhome.adapter.house;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class LabelColorfulTagAdapter extends TagAdapter<Dictionary> {

    private TagFlowLayout flowLayout;

    public LabelColorfulTagAdapter(List<Dictionary> datas, TagFlowLayout tagFlowLayout) {
        super(datas);
        flowLayout = tagFlowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, Dictionary dictionary) {
        // The inflater comes from the application context rather than an activity.
        LayoutInflater inflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(SampleApplicationLike.getContext().LAYOUT_INFLATER_SERVICE);
        // Inflating against the flow layout without attaching gives the label layout params from
        // that parent; inflate itself does not add the view.
        RelativeLayout rl_label = (RelativeLayout) inflater.inflate(R.layout.label_colorful, flowLayout, false);
        // The inflated view has no parent yet, so getRootView returns the label itself and the
        // search stays inside it.
        TextView tv_label = (TextView) rl_label.getRootView().findViewById(R.id.tv_label);
        tv_label.setText(dictionary.getDicValue());

        // The code must hold two colours, text first and background second, such as
        // "#333333,#F2F2F2"; fewer parts throw ArrayIndexOutOfBoundsException, and a colour that
        // Color.parseColor cannot read throws IllegalArgumentException.
        String[] colors = dictionary.getDicCode().split(",");
        tv_label.setTextColor(Color.parseColor(colors[0]));
        tv_label.setBackgroundColor(Color.parseColor(colors[1]));

        return rl_label;
    }

}
