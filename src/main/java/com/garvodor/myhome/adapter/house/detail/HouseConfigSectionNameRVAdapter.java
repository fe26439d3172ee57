/*
 * Lists config section names as rows and marks one of them, the current position, by giving it its
 * own view type and so its own layout. The caller sets that position with setCurrentPosition, and
 * getItemViewType checks every row against it.
 */
package com.garvodor.myhome.adapter.house.detail;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;

import java.util.List;

public class HouseConfigSectionNameRVAdapter extends AutoRVAdapter<ConfigSectionDto>{
    private int currentPosition = 0;

    public HouseConfigSectionNameRVAdapter(Context context, List<ConfigSectionDto> list) {
        super(context, list);
        currentPosition = 0;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // View type 1 is the current row; types 0 and 2 both fall through to the plain layout.
        if (viewType==1){
            return R.layout.item_house_config_section_name_select;
        }
        return R.layout.item_house_config_section_name;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConfigSectionDto houseRoomDto = list.get(position);
        holder.getTextView(R.id.tv_house_config_section_name).setText(houseRoomDto.getName());
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list yields type 0, which maps to the plain layout just like type 2.
        if (list.size()==0)return 0;
        if (position==this.currentPosition){
            return 1;
        }
        return 2;
    }

    /**
     * Only stores the index, so rows switch layouts only after the caller refreshes the adapter
     * and view types are recomputed.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
