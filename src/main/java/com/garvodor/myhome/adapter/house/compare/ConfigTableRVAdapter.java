/*
 * Draws one row per Config with a point that is dark red when the config's id appears in a
 * separate highlight list and white otherwise. The section adapter supplies that list through
 * setConfigs before attaching this adapter.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfigTableRVAdapter extends AutoRVAdapter {
    /**
     * Highlight list; it starts empty, so until setConfigs is called every point renders white.
     */
    private List<Config> configs = new ArrayList<>();

    public ConfigTableRVAdapter(Context context, List<Config> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Config config = (Config) list.get(position);
        ImageView iv_point = holder.getImageView(R.id.iv_point);
        boolean contains = false;
        // Linear scan by id equality: with highlight ids 3 and 7, a row with id 7 turns dark red
        // and a row with id 5 falls through to white. Both colours are set explicitly because rows
        // are recycled.
        for (Config config1 : configs) {
            if (config.getId().equals(config1.getId())) {
                contains = true;
                iv_point.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.dark_red)));
                break;
            }
        }
        if (!contains) {
            iv_point.setImageDrawable(new ColorDrawable(ResourceManagerUtil.getColor(R.color.white)));
        }

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_config_table;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to it show on the next bind.
     */
    public void setConfigs(List<Config> configs) {
        this.configs = configs;
    }
}
