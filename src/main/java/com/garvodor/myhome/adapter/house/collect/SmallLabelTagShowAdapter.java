/*
 * Turns each label's dictionary value into a small tag view for a TagFlowLayout. It inflates the
 * small_label_show layout against the flow layout given at construction and sets the label text,
 * and it is reused across house rows that show labels.
 */
package com.garvodor.myhome.adapter.house.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.model.appmodel.Dictionary;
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
    public View getView(FlowLayout parent, int position, Dictionary dictionary) {
        LayoutInflater inflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with flowLayout as parent but not attaching gives correct layout params, and
        // TagFlowLayout adds the returned view itself.
        RelativeLayout t = (RelativeLayout) inflater.inflate(R.layout.small_label_show, flowLayout, false);
        // The view is still detached, so getRootView is the inflated row and the text view is
        // found inside it.
        TextView tv  = (TextView) t.getRootView().findViewById(R.id.tv_label);
        tv.setText(dictionary.getDicValue());
        return t;
    }
}
