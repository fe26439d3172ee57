/*
 * Lists the rooms of one house, each with its space name, an info line combining area, orientation
 * and monthly rent, and a photo. Photos are not linked to rooms by ID. The album list passed in is
 * read by position, so the room at index i shows album i when one exists.
 */
package com.garvodor.myhome.adapter.house.collect;

import android.app.Activity;
import android.content.Context;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

import net.wujingchao.android.view.SimpleTagImageView;

public class HouseRoomRVAdapter extends AutoRVAdapter{
    /**
     * 所有的照片
     */
    private List<HouseAlbum> houseAlbums;

    public HouseRoomRVAdapter(Context context, List<HouseRoomDto> list, List<HouseAlbum> houseAlbums) {
        super(context, list);
        this.houseAlbums = houseAlbums;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_room;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each row reads its room details through getHouseRoom, so every HouseRoomDto here must
        // carry one.
        HouseRoomDto item = (HouseRoomDto) list.get(position);
        holder.getTextView(R.id.tv_room_name).setText(item.getSpace());
        // The info line joins area, orientation and rent. For example, area 15, orientation 南 and
        // rent 1200 give "15m²/南/1200元/月", and intValue drops any fraction of the rent.
        String area = String.valueOf(item.getHouseRoom().getArea());
        String orientation = item.getHouseRoom().getOrientation();
        int rent = item.getHouseRoom().getRental().intValue();
        holder.getTextView(R.id.tv_room_info).setText(area+"m²"+"/"+orientation+"/"+rent+"元/月");

        SimpleTagImageView siv_room = (SimpleTagImageView)holder.getImageView(R.id.iv_room);
        // Rooms beyond the album count get the tag turned off, no image load and the image cleared,
        // so a recycled view does not show an older picture.
        if(position+1<=houseAlbums.size()){
            siv_room.setTagEnable(true);
            // The cast to Activity requires the adapter to be built with an Activity context.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseAlbums.get(position).getUrl(), siv_room);
        }else{
            siv_room.setTagEnable(false);
            siv_room.setImageDrawable(null);
        }
    }
}
