/*
 * Shows shared-rent configuration sections as read-only rows. Each row gets the section name with
 * a colon and a TagFlowLayout of ConfigShowTagAdapter tags. Sections whose attribute is 1 also get
 * a one-line room summary.
 */
package com.garvodor.myhome.adapter.house.config;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * Description:合租标配项展示
 */
public class PartRentConfigShowRVAdapter extends AutoRVAdapter {

    public PartRentConfigShowRVAdapter(Context context, List<PartConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_rent_part_config_show;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final PartConfigSectionDto item = (PartConfigSectionDto) list.get(position);
        String titleS = item.getName() + "：";
        holder.getTextView(R.id.tv_config_title).setText(titleS);

        TagFlowLayout fl_config = (TagFlowLayout) holder.get(R.id.fl_config_show);
        fl_config.setAdapter(new ConfigShowTagAdapter(item.getConfigs(), context, fl_config));

        TextView tv_room_info = holder.getTextView(R.id.tv_room_info);
        // Hidden first so a recycled holder does not keep another section's summary.
        tv_room_info.setVisibility(View.GONE);
        if (item.getAttribute() == 1) {

            tv_room_info.setVisibility(View.VISIBLE);
            // Joins area, orientation and rent, with the rent truncated to int, then appends the
            // rent unit string. For example, area 20.0, orientation 南 and rental 1500.50 give
            // "20.0㎡/南/1500" followed by the unit. getRental() must not be null here, since
            // intValue is called on it.
            tv_room_info.setText(item.getArea() + "㎡/" + item.getOrientation() + "/" + item.getRental().intValue() + ResourceManagerUtil.getString(R.string.rental_unit));
        }

    }
}
