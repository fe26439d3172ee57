/*
 * Turns dictionary entries into selectable labels for a TagFlowLayout. Each entry is inflated from
 * the label layout and shows its dictionary value. The flow layout calls onSelected and
 * unSelected, which switch the label's background between the chosen and plain drawables.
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
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class LabelTagAdapter  extends TagAdapter<Dictionary>{

    private TagFlowLayout flowLayout;

    public LabelTagAdapter(List<Dictionary> datas, TagFlowLayout tagFlowLayout) {
        super(datas);
        flowLayout = tagFlowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, Dictionary dictionary) {
        // The inflater comes from the application context. The stored flow layout only supplies
        // layout params, since the view is not attached, and the returned view is added by the
        // caller.
        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout rl_label = (RelativeLayout) mInflater.inflate(R.layout.label,flowLayout ,false);

        // The inflated view has no parent yet, so getRootView returns the view itself and the
        // lookup stays inside this label.
        TextView tv_label = rl_label.getRootView().findViewById(R.id.tv_label);


        tv_label.setText(dictionary.getDicValue());

        return rl_label;
    }

    @Override
    public void onSelected(int position, View view) {

        TextView tv_label = view.findViewById(R.id.tv_label);
        tv_label.setBackground(ResourceManagerUtil.getDrawable(R.drawable.tv_label_2));
    }

    @Override
    public void unSelected(int position, View view) {
        TextView tv_label = view.findViewById(R.id.tv_label);

        tv_label.setBackground(ResourceManagerUtil.getDrawable(R.drawable.tv_label_1));
    }
}
