/*
 * Builds one view per label string for a TagFlowLayout, inflating the same label item layout that
 * CommunityHouseLabelRVAdapter uses.
 */
package com.garvodor.myhome.adapter.house.community;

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

/**
 * 房源列表,标签流式布局的适配器
 */

public class CommunityHouseLabelTagAdapter extends TagAdapter<String>{
    /**
     * Used as the inflation parent in getView in place of the parent argument, so each item gets
     * layout params for this flow layout.
     */
    private TagFlowLayout flowLayout;

    public CommunityHouseLabelTagAdapter(List<String> datas,TagFlowLayout flowLayout) {
        super(datas);
        this.flowLayout = flowLayout;
    }

    @Override
    public View getView(FlowLayout parent, int position, String item) {
        LayoutInflater layoutInflater = (LayoutInflater) SampleApplicationLike.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        RelativeLayout labelItem =(RelativeLayout) layoutInflater.inflate(R.layout.item_community_house_label, flowLayout, false);
        // With attachToRoot false the item is not attached yet, so getRootView returns the item
        // itself and the search stays inside it.
        TextView tvLabel = (TextView) labelItem.getRootView().findViewById(R.id.tv_community_house_label);
        tvLabel.setText(item);
        return labelItem;
    }
}
