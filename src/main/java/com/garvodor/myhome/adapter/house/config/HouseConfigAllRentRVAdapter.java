/*
 * Lists whole-rent configuration sections for editing. Each row shows the section name and a
 * TagFlowLayout driven by a ConfigTagAdapter, so the items can be selected. Every bound
 * TagFlowLayout is appended to a list exposed by getTagFlowLayouts, which callers can use to reach
 * the selections.
 */
package com.garvodor.myhome.adapter.house.config;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:整租配置项适配器
 */
public class HouseConfigAllRentRVAdapter extends AutoRVAdapter {


    /**
     * Grows on every bind and is never cleared here. A row that is rebound or recycled appends its
     * layout again, so entries can repeat and do not map one-to-one to sections.
     */
    private List<TagFlowLayout> tagFlowLayouts = new ArrayList<>();

    public HouseConfigAllRentRVAdapter(Context context, List<ConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_rent_all_config;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ConfigSectionDto item = (ConfigSectionDto) list.get(position);
        String titleS = item.getName();
        holder.getTextView(R.id.tv_config_title).setText(titleS);

        TagFlowLayout fl_config = (TagFlowLayout) holder.get(R.id.fl_config);
        fl_config.setAdapter(new ConfigTagAdapter(item.getConfigs(), context, fl_config));

        tagFlowLayouts.add(fl_config);
    }

    /**
     * Hands out the live list itself, so later binds keep appending to what the caller holds.
     */
    public List<TagFlowLayout> getTagFlowLayouts() {
        return tagFlowLayouts;
    }
}
