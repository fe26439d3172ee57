/*
 * Builds selectable tag views for configuration items in a TagFlowLayout and swaps each item's
 * logo to match its selection state. getView shows the unselected logo and asks OSSImageUtil to
 * store the selected one ahead of time. onSelected and unSelected receive a position from the flow
 * layout, look the item up in the stored list, and rebind the matching logo on that tag's
 * ImageView.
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
 * Description:标配项性享元工厂
 */
public class ConfigTagAdapter extends TagAdapter<Config> {

    /**
     * Same list that is handed to the superclass. The selection callbacks index it by the flow
     * layout's position to find the Config behind a tag.
     */
    private List<Config> datas;
    private TagFlowLayout tagFlowLayout;
    /**
     * Cast to Activity for each image bind, so it must be an Activity context.
     */
    private Context context;

    @Override
    public View getView(FlowLayout parent, int position, Config o) {

        LayoutInflater mInflater = (LayoutInflater) SampleApplicationLike.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout rl_config = (RelativeLayout) mInflater.inflate(R.layout.config, tagFlowLayout, false);

        View view = rl_config.getRootView();

        TextView tv_config = view.findViewById(R.id.tv_config);
        ImageView iv_config = view.findViewById(R.id.iv_config);

        tv_config.setText(o.getName());
        // A new tag starts from the unselected logo; onSelected replaces it once the flow layout
        // marks the tag selected.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, o.getLogoUrlUnSelected(), iv_config);
        //预存一个选择项图片
        OSSImageUtil.getInstance().putCacheImage(null, o.getLogoUrlSelected());

        return rl_config;
    }

    @Override
    public void onSelected(int position, View view) {

        ImageView iv_config = view.findViewById(R.id.iv_config);
        // A position outside the stored list makes get throw. Positions agree with the list
        // because the same list backs the superclass.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, datas.get(position).getLogoUrlSelected(), iv_config);

    }

    @Override
    public void unSelected(int position, View view) {

        ImageView iv_config = view.findViewById(R.id.iv_config);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, datas.get(position).getLogoUrlUnSelected(), iv_config);
    }

    public ConfigTagAdapter(List<Config> datas, Context context, TagFlowLayout tagFlowLayout) {
        super(datas);
        this.tagFlowLayout = tagFlowLayout;
        this.context = context;
        this.datas = datas;
    }
}
