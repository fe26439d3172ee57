/*
 * Binds one room row of a house: room name, a line of area, orientation and monthly rent, and a
 * picture with a status tag. Rooms and album pictures are paired by index, so room n uses
 * houseAlbums.get(n), and rooms beyond the album list show no picture. The tag's original
 * background colour is stored on the image view under the iv_room key, so a recycled view that was
 * turned red can be given its first colour back.
 */
package com.garvodor.myhome.adapter.house;

import android.app.Activity;
import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

import net.wujingchao.android.view.SimpleTagImageView;

public class HouseRoomRVAdapter extends AutoRVAdapter {

    /**
     * Album pictures matched to rooms by position; it may be shorter than the room list.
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
        HouseRoomDto houseRoomDto = (HouseRoomDto) list.get(position);

        holder.getTextView(R.id.tv_room_name).setText(houseRoomDto.getSpace());

        String areaS = String.valueOf(houseRoomDto.getHouseRoom().getArea());
        String orientation = houseRoomDto.getHouseRoom().getOrientation();
        // intValue drops any fraction of the rent, so 1500.8 is shown as 1500.
        int intValue = houseRoomDto.getHouseRoom().getRental().intValue();
        holder.getTextView(R.id.tv_room_info).setText(areaS + "m²/" + orientation + "/" + intValue + "元/月");

        SimpleTagImageView iv_room = (SimpleTagImageView) holder.getImageView(R.id.iv_room);
        // Rows past the end of the album list get no tag and no image load; their picture is
        // cleared.
        if(position+1 <= houseAlbums.size()) {
            iv_room.setTagEnable(true);
            // Sign 0 restores the default tag colour; 1 and 2 switch it to red. Other values leave
            // the text and colour from whatever was last bound.
            switch (houseRoomDto.getHouseRoom().getSign()) {
                case 0:
                    iv_room.setTagText("出租中");
                    // The saved tag is null when this view has never been turned red, and then its
                    // colour is left as it is.
                    if (iv_room.getTag(R.id.iv_room) != null) {
                        iv_room.setTagBackgroundColor((Integer) iv_room.getTag(R.id.iv_room));
                    }
                    break;
                case 1:
                    iv_room.setTagText("签约中");
                    // The colour is saved only if none is stored yet, so a second red bind cannot
                    // record red as the original.
                    if (iv_room.getTag(R.id.iv_room) == null) {
                        iv_room.setTag(R.id.iv_room, iv_room.getTagBackgroundColor());
                    }
                    iv_room.setTagBackgroundColor(ResourceManagerUtil.getColor(R.color.red));
                    break;
                case 2:
                    iv_room.setTagText("已签约");
                    if (iv_room.getTag(R.id.iv_room) == null) {
                        iv_room.setTag(R.id.iv_room, iv_room.getTagBackgroundColor());
                    }
                    iv_room.setTagBackgroundColor(ResourceManagerUtil.getColor(R.color.red));
                    break;
            }
            // The picture is the album entry at the same index as the room; the check above
            // guarantees the index exists.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseAlbums.get(position).getUrl(), iv_room);
        } else {
            iv_room.setTagEnable(false);
            iv_room.setImageDrawable(null);
        }
    }
}
