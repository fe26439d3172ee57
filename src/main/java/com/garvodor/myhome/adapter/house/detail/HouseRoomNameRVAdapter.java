/*
 * Lists room names, taken from each HouseRoomDto's space value. The row at the current position
 * gets view type 1 and a separate selected layout. The selection is held in currentPosition, which
 * starts at the first row.
 */
package com.garvodor.myhome.adapter.house.detail;

import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;

import java.util.List;

public class HouseRoomNameRVAdapter extends AutoRVAdapter<HouseRoomDto>{
    private int currentPosition = 0;

    public HouseRoomNameRVAdapter(Context context, List<HouseRoomDto> list) {
        super(context, list);
        currentPosition = 0;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        if (viewType==1){
            return R.layout.item_house_room_name_select;
        }
        return R.layout.item_house_room_name;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseRoomDto houseRoomDto = list.get(position);
        holder.getTextView(R.id.tv_house_room_name).setText(houseRoomDto.getSpace());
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
     * Does not refresh anything by itself; the caller must notify the adapter so that view types,
     * and with them layouts, are recomputed.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
