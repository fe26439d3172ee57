/*
 * Shows configuration sections, each as a title ending in a full-width colon above a flow of that
 * section's config tags. Each bound TagFlowLayout is recorded in a list indexed by row position.
 * getTagFlowLayouts hands out that list so other code can reach the tag layouts of the rows
 * currently bound.
 */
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

@Deprecated
public class HouseConfigAllRentSelectRVAdapter extends AutoRVAdapter {

    /**
     * The index is the row position. Slots for rows not yet bound, or whose layout was recycled to
     * another row, hold null.
     */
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


        // Stored at the row's position. A recycled layout is cleared from the index it held
        // before, so each index only refers to the layout currently showing that section.
        int oldIndex = tagFlowLayouts.indexOf(fl_config);
        if (oldIndex >= 0) {
            tagFlowLayouts.set(oldIndex, null);
        }
        // Pads with nulls so set can reach the position. For example, binding row 4 into an empty
        // list adds five nulls, and then slot 4 takes the layout.
        while (tagFlowLayouts.size() <= position) {
            tagFlowLayouts.add(null);
        }
        tagFlowLayouts.set(position, fl_config);
    }

    /**
     * Returns the live list, which can hold null entries and never shrinks, because slots are only
     * added or nulled.
     */
    public List<TagFlowLayout> getTagFlowLayouts() {
        return tagFlowLayouts;
    }
}
