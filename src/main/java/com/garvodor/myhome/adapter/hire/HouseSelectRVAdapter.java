/*
 * Binds a list of HouseShowDto rows into one of two card layouts chosen by rent way.
 * getItemViewType returns each house's rent way, onCreateViewLayoutID maps 1 to the whole-rent
 * layout and anything else to the shared-rent layout, and onBindViewHolder takes the matching
 * branch. Both branches fill the same labels, community, room, house-type, area and time fields.
 * The whole-rent card adds the monthly rent, two album photos and a status tag. The shared-rent
 * card adds a nested room list.
 */
package com.garvodor.myhome.adapter.hire;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.adapter.house.collect.SmallLabelTagShowAdapter;
import com.garvodor.myhome.adapter.house.collect.HouseRoomRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import net.wujingchao.android.view.SimpleTagImageView;

/**
 * 房源列表适配
 */
public class HouseSelectRVAdapter extends AutoRVAdapter {

    /**
     * Every list element must be a HouseShowDto, because onBindViewHolder and getItemViewType cast
     * each entry to that type.
     */
    public HouseSelectRVAdapter(Context context, List<HouseShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // Only view type 1 gets the whole-rent layout; 0, 2 or any other value gets the
        // shared-rent layout.
        return viewType == 1 ? R.layout.item_house_select_all : R.layout.item_house_select_part;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseShowDto houseShowDto = (HouseShowDto) list.get(position);
        // This test matches the view type chosen in getItemViewType, so each branch only looks up
        // view ids that exist in the layout inflated for that type.
        if (houseShowDto.getRentWay() == 1) {
            TextView tv_rental = holder.getTextView(R.id.tv_rental_month);
            // intValue drops any fractional part of the rent, so 2500.8 is shown as "2500".
            tv_rental.setText(String.valueOf(houseShowDto.getRental().intValue()));

            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            // A new tag adapter is built on every bind, so a recycled row never keeps the labels
            // of the house it showed before.
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(houseShowDto.getLabels(),
                    fl_label_show));

            holder.getTextView(R.id.tv_community).setText(houseShowDto.getCommunity());
            holder.getTextView(R.id.tv_room_info).setText(houseShowDto.getRoom());

            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            // Counts are joined with the room, hall and bathroom characters, so 3, 1 and 2 become
            // "3室1厅2卫".
            String houseTypeS = houseShowDto.getRoomCount() + "室" + houseShowDto.getHallCount()
                    + "厅" + houseShowDto.getToiletCount() + "卫";
            tv_house_type.setText(houseTypeS);

            String areaS = houseShowDto.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            // Creation time is shown to the minute; seconds are not displayed.
            String createTimeS = DateUtils.dateToString(houseShowDto.getTime(),
                    "yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_create_time).setText(createTimeS);

            ImageView iv_house_1 = holder.getImageView(R.id.iv_house_1);
            SimpleTagImageView iv_house_2 = (SimpleTagImageView) holder.get(R.id.iv_house_2);
            // Assumes at least one album entry; a house with a single picture shows it in both
            // views.
            int secondIndex = houseShowDto.getHouseAlbums().size() > 1 ? 1 : 0;
            // The context is cast to Activity for the image loader, so this adapter must be
            // created with an Activity context.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null,
                    houseShowDto.getHouseAlbums().get(0).getUrl(), iv_house_1);
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null,
                    houseShowDto.getHouseAlbums().get(secondIndex).getUrl(), iv_house_2);
            // The sign of the first room sets the tag on the second photo. 0 shows "for rent", 1
            // shows "signing" on red and 2 shows "signed" on red. Any other value sets no tag. At
            // least one room dto is required.
            switch (houseShowDto.getHouseRoomDtos().get(0).getHouseRoom().getSign()) {
                case 0:
                    iv_house_2.setTagText("出租中");
                    break;
                case 1:
                    iv_house_2.setTagText("签约中");
                    iv_house_2.setTagBackgroundColor(ResourceManagerUtil.getColor(R
                            .color.red));
                    break;
                case 2:
                    iv_house_2.setTagText("已签约");
                    iv_house_2.setTagBackgroundColor(ResourceManagerUtil.getColor(R
                            .color.red));
                    break;
            }
        } else {
            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(houseShowDto.getLabels(),
                    fl_label_show));

            holder.getTextView(R.id.tv_community).setText(houseShowDto.getCommunity());
            holder.getTextView(R.id.tv_room_info).setText(houseShowDto.getRoom());

            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            String houseTypeS = houseShowDto.getRoomCount() + "室" + houseShowDto.getHallCount()
                    + "厅" + houseShowDto.getToiletCount() + "卫";
            tv_house_type.setText(houseTypeS);

            String areaS = houseShowDto.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            String createTimeS = DateUtils.dateToString(houseShowDto.getTime(),
                    "yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_create_time).setText(createTimeS);

            RecyclerView rv_house_room = (RecyclerView) holder.get(R.id.rv_house_room);
            // The nested list is made non-focusable so it does not take focus inside the outer
            // row.
            rv_house_room.setFocusable(false);
            // The layout manager is attached only once per view; the room adapter is set on every
            // bind so a recycled holder shows the rooms of the current house.
            if (rv_house_room.getAdapter() == null) {
                rv_house_room.setLayoutManager(new LinearLayoutManager(context));
            }
            // The room adapter gets both the room list and the album list of the same house.
            rv_house_room.setAdapter(new HouseRoomRVAdapter(context,
                    houseShowDto.getHouseRoomDtos(), houseShowDto.getHouseAlbums()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A house's rent way code is used directly as its view type; for an empty list the type is
        // 0.
        return list.size() == 0 ? 0 : ((HouseShowDto) list.get(position)).getRentWay();
    }
}
