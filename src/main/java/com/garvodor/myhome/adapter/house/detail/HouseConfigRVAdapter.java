/*
 * Binds a list of Config entries into rows. Each row shows the entry's name and loads its
 * selected-state logo image into the row's ImageView through the shared OSSImageUtil instance.
 */
package com.garvodor.myhome.adapter.house.detail;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class HouseConfigRVAdapter  extends AutoRVAdapter <Config>{
    public HouseConfigRVAdapter(Context context, List<Config> configListList) {
        super(context, configListList);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_config;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Config config = list.get(position);
        holder.getTextView(R.id.tv_house_config_name).setText(config.getName());
        ImageView imageView = holder.getImageView(R.id.iv_house_config);
        // The context is cast to Activity here, so the adapter must be built with an Activity
        // context or binding throws ClassCastException.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,config.getLogoUrlSelected(),imageView);
    }
}
