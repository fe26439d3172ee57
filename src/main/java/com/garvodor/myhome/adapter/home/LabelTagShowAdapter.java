/*
 * Displays dictionary entries as read-only labels in a TagFlowLayout, inflating the label_show
 * layout for each entry and writing its dictionary value. It does not override the selection
 * callbacks, so its own code never changes a tag's look on selection.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;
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

public class LabelTagShowAdapter extends TagAdapter<Dictionary> {

    private TagFlowLayout flowLayout;

    public LabelTagShowAdapter(List<Dictionary> datas, TagFlowLayout tagFlowLayout) {
        super(datas);

        flowLayout = tagFlowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, Dictionary dictionary) {
        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The stored flow layout only supplies layout params, since the view is not attached.
        // Before attachment getRootView returns the label itself, so the id lookup finds the
        // label's own text view.
        RelativeLayout rl_label = (RelativeLayout) mInflater.inflate(R.layout.label_show,flowLayout ,false);

        TextView tv_label = (TextView) rl_label.getRootView().findViewById(R.id.tv_label);


        tv_label.setText(dictionary.getDicValue());

        return rl_label;
    }
}
