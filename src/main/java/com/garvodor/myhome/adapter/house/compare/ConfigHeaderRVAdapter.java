/*
 * Binds one row per Config, showing its name and loading its selected-state logo into the row's
 * image. ConfigHeaderSectionRVAdapter creates one of these for each section's configs.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class ConfigHeaderRVAdapter extends AutoRVAdapter {

    public ConfigHeaderRVAdapter(Context context, List<Config> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // list is the list held by AutoRVAdapter, filled from the constructor argument, so every
        // element must be a Config or this cast fails.
        Config config = (Config) list.get(position);
        holder.getTextView(R.id.tv_config_header_name).setText(config.getName());
        ImageView iv_config_header = holder.getImageView(R.id.iv_config_header);
        // The selected-state logo URL is used here, unlike the menu adapter, which binds
        // unselected logos. context must be an Activity for this cast to succeed.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, config.getLogoUrlSelected(), iv_config_header);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_config_header;
    }
}
