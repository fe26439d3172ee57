/*
 * Shows whole-rent configuration sections as read-only rows in a RecyclerView. Each row gets the
 * section name followed by a full-width colon as its title. Below the title, a TagFlowLayout is
 * filled by a ConfigShowTagAdapter built from that section's items.
 */
package com.garvodor.myhome.adapter.house.config;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * Description:整租标配项展示
 */
public class AllRentConfigShowRVAdapter extends AutoRVAdapter {

    public AllRentConfigShowRVAdapter(Context context, List<ConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_rent_all_config_show;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ConfigSectionDto item = (ConfigSectionDto) list.get(position);
        String titleS = item.getName() + "：";
        holder.getTextView(R.id.tv_config_title).setText(titleS);

        TagFlowLayout fl_config = (TagFlowLayout) holder.get(R.id.fl_config_show);
        // A fresh tag adapter is set on every bind, so a recycled row shows only the current
        // section's items and none left over from a section it showed before.
        fl_config.setAdapter(new ConfigShowTagAdapter(item.getConfigs(), context, fl_config));
    }
}
