package com.garvodor.myhome.adapter.home;

import android.content.Context;

import com.garvodor.myhome.adapter.house.config.ConfigShowTagAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects every bound flow layout for getTagFlowLayouts to hand out.
 */
@Deprecated
public class HouseConfigAllRentSelectRVAdapter extends AutoRVAdapter {

    private List<TagFlowLayout> tagFlowLayouts = new ArrayList<>();

    public HouseConfigAllRentSelectRVAdapter(Context context, List<ConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_rent_all_config;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConfigSectionDto item = (ConfigSectionDto) list.get(position);

        String titleS = item.getName()+"：";
        holder.getTextView(R.id.tv_config_title).setText(titleS);

        TagFlowLayout fl_config = (TagFlowLayout) holder.get(R.id.fl_config);
        fl_config.setAdapter(new ConfigShowTagAdapter(item.getConfigs(),context,fl_config));


        // Appended on every bind, with no removal. A rebound or recycled row adds its layout
        // again, so the list can hold duplicates and grows past the item count.
        tagFlowLayouts.add(fl_config);
    }

    public List<TagFlowLayout> getTagFlowLayouts() {
        return tagFlowLayouts;
    }
}
