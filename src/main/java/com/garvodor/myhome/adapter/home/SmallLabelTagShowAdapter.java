/*
 * Gives a TagFlowLayout one label per Dictionary, showing its dicValue. Each call to getView
 * inflates a new small_label_show view through the application context's inflater and fills its
 * tv_label text.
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

public class SmallLabelTagShowAdapter extends TagAdapter<Dictionary> {

    private TagFlowLayout flowLayout;

    public SmallLabelTagShowAdapter(List<Dictionary> datas,TagFlowLayout flowLayout) {
        super(datas);
        this.flowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, Dictionary s) {
        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // flowLayout only supplies layout params here, because attachToRoot is false; the flow
        // layout adds the returned view itself.
        RelativeLayout rl_label = (RelativeLayout) mInflater.inflate(R.layout.small_label_show,flowLayout, false);
        TextView tv_label = rl_label.getRootView().findViewById(R.id.tv_label);//子布局的控件 并非父布局的控件 需要从子布局找！
        tv_label.setText(s.getDicValue());
        return rl_label;
    }

}
