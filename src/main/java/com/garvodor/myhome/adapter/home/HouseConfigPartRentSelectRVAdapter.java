/*
 * Shows shared-rent configuration sections. Each row has a title, a flow of config tags and, for
 * sections whose attribute is 1, a panel with area, orientation and monthly rental. As in the
 * whole-rent variant, each bound TagFlowLayout is kept in a list at its row position and exposed
 * through getTagFlowLayouts.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.garvodor.myhome.adapter.house.config.ConfigShowTagAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class HouseConfigPartRentSelectRVAdapter extends AutoRVAdapter {

    private List<TagFlowLayout> tagFlowLayouts = new ArrayList<>();

    public HouseConfigPartRentSelectRVAdapter(Context context, List<PartConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_rent_part_config_select;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PartConfigSectionDto item = (PartConfigSectionDto) list.get(position);

        String titleS = item.getName()+"：";
        holder.getTextView(R.id.tv_config_title).setText(titleS);

        TagFlowLayout fl_config = (TagFlowLayout) holder.get(R.id.fl_config);
        fl_config.setAdapter(new ConfigShowTagAdapter(item.getConfigs(),context,fl_config));


        // Kept at the row's position; a recycled layout is cleared from the slot it held before.
        int oldIndex = tagFlowLayouts.indexOf(fl_config);
        // For example, if the layout held at slot 2 is bound to row 9, slot 2 becomes null, the
        // list is padded with nulls through index 9, and slot 9 then holds it.
        if (oldIndex >= 0) tagFlowLayouts.set(oldIndex, null);
        while (tagFlowLayouts.size() <= position) tagFlowLayouts.add(null);
        tagFlowLayouts.set(position, fl_config);

        LinearLayout ll_part = (LinearLayout) holder.get(R.id.ll_part);
        // The panel is hidden first on every bind because a recycled row may have shown it for an
        // earlier section with attribute 1.
        ll_part.setVisibility(View.GONE);
        if (item.getAttribute() == 1){
            ll_part.setVisibility(View.VISIBLE);

            holder.getTextView(R.id.tv_area).setText(String.valueOf(item.getArea()));
            holder.getTextView(R.id.tv_orientation).setText(item.getOrientation());
            // The rental is truncated to an int, and getRental must not return null when attribute
            // is 1.
            holder.getTextView(R.id.tv_rental_month).setText(String.valueOf(item.getRental().intValue()));
        }
    }

    public List<TagFlowLayout> getTagFlowLayouts() {
        return tagFlowLayouts;
    }
}
