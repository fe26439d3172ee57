/*
 * Builds one tag view per stored point of interest for a TagFlowLayout, each showing the point's
 * name. Views are inflated from the application context against the flow layout passed in at
 * construction.
 */
package com.garvodor.myhome.adapter.home.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.model.local.MyPoi;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchTipHistoryTagAdapter extends TagAdapter<MyPoi> {
    private TagFlowLayout flowLayout;
    public SearchTipHistoryTagAdapter(List<MyPoi> datas,TagFlowLayout flowLayout) {
        super(datas);
        this.flowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, MyPoi poi) {
        LayoutInflater inflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing flowLayout as parent with attachToRoot false gives the row the flow layout's
        // layout params without adding it. TagFlowLayout adds the returned view itself.
        RelativeLayout t = (RelativeLayout) inflater.inflate(R.layout.item_search_tip_history, flowLayout, false);
        // The inflated view has no parent yet, so getRootView returns the view itself and the
        // lookup searches the inflated row.
        TextView tv  = (TextView) t.getRootView().findViewById(R.id.tv_search_tip_history);
        tv.setText(poi.getName());
        return t;
    }
}
