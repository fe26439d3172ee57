/*
 * Lists config sections, each row showing the section name above a nested vertical list of that
 * section's configs, drawn by ConfigHeaderRVAdapter. Every bind builds a fresh inner adapter, so
 * nothing carries over when a recycled row is reused for another section.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;

import java.util.List;

public class ConfigHeaderSectionRVAdapter extends AutoRVAdapter {

    public ConfigHeaderSectionRVAdapter(Context context, List<ConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConfigSectionDto configSectionDto = (ConfigSectionDto) list.get(position);
        holder.getTextView(R.id.tv_space_name).setText(configSectionDto.getName());
        RecyclerView recyclerView = holder.get(R.id.rv_config_header);
        // A new layout manager and adapter are set on every bind, so the nested RecyclerView is
        // rebuilt from scratch rather than updated in place.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ConfigHeaderRVAdapter(context, configSectionDto.getConfigs()));
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_config_header_section;
    }
}
