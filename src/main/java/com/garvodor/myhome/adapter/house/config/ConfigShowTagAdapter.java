/*
 * Builds one display-only tag view per Config for a TagFlowLayout. Each view is inflated from
 * config_show, labelled with the item's name, and given the item's selected-state logo through
 * OSSImageUtil. No selection callbacks are overridden here, so tapping a tag never changes its
 * logo.
 */
package com.garvodor.myhome.adapter.house.config;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * Description:标配项展示享元工厂
 */
public class ConfigShowTagAdapter extends TagAdapter<Config> {

    private TagFlowLayout tagFlowLayout;
    /**
     * Cast to Activity on every image bind, so callers must pass an Activity context or getView
     * fails with a ClassCastException.
     */
    private Context context;

    @Override
    public View getView(FlowLayout parent, int position, Config o) {

        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated against the stored flow layout with attachToRoot false: layout params come from
        // that parent, but the view is not added to it, so the flow layout can place the returned
        // view itself.
        RelativeLayout rl_config = (RelativeLayout) mInflater.inflate(R.layout.config_show, tagFlowLayout, false);

        // A view not yet attached has no parent, so getRootView returns the inflated row itself
        // and the lookups below search only this tag.
        View view = rl_config.getRootView();

        TextView tv_config = view.findViewById(R.id.tv_config);
        ImageView iv_config = view.findViewById(R.id.iv_config);

        tv_config.setText(o.getName());
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, o.getLogoUrlSelected(), iv_config);

        return rl_config;
    }

    public ConfigShowTagAdapter(List<Config> datas, Context context, TagFlowLayout tagFlowLayout) {
        super(datas);
        this.tagFlowLayout = tagFlowLayout;
        this.context = context;
    }
}
