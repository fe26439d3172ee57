/*
 * Binds the house listing with two row layouts chosen by each house's rent way: value 1 uses the
 * whole-rent layout, any other value the shared layout. getItemViewType returns the rent way,
 * onCreateViewLayoutID maps 1 to the whole-rent layout, and onBindViewHolder tests the same value,
 * so the layout and the branch that fills it agree. Both branches fill owner name and avatar,
 * labels, house type, area, listing time and favourite state. Whole-rent rows add the monthly
 * rent, two pictures and a status tag taken from the first room; shared rows nest a room list
 * built from the house's rooms and albums. The context must be an Activity for image loading.
 */
package com.garvodor.myhome.adapter.house;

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
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.CollectUtil;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import net.wujingchao.android.view.SimpleTagImageView;

public class HouseShowRVAdapter extends AutoRVAdapter {

    public HouseShowRVAdapter(Context context, List<HouseShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return viewType == 1 ? R.layout.item_house_show_all : R.layout.item_house_show_part;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseShowDto houseShowDto = (HouseShowDto) list.get(position);

        // Rent way 1 is the whole-rent layout; the view IDs used below must exist in the layout
        // that onCreateViewLayoutID chose for this value.
        if(houseShowDto.getRentWay() == 1) {
            holder.getTextView(R.id.tv_owner_name).setText(houseShowDto.getName());
            ImageView civ_head = holder.getImageView(R.id.civ_head);
            // An empty logo sets the default head drawable, so a recycled row never keeps another
            // owner's avatar.
            if(StringUtils.isEmpty(houseShowDto.getLogo())) {
                civ_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));
            } else {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseShowDto.getLogo(), civ_head);
            }
            TextView tv_rental = holder.getTextView(R.id.tv_rental_month);
            // The rent is shown as a whole number; intValue drops the fraction, so 2300.5 shows
            // 2300.
            tv_rental.setText(String.valueOf(houseShowDto.getRental().intValue()));

            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            // A new label adapter is set on every bind, so the flow layout is rebuilt from this
            // house's labels each time.
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(houseShowDto.getLabels(), fl_label_show));

            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            // Room, hall and toilet counts are joined with unit characters, so 3, 2 and 1 give
            // "3室2厅1卫".
            String houseTypeS = houseShowDto.getRoomCount()+"室"+houseShowDto.getHallCount()+"厅"+houseShowDto.getToiletCount()+"卫";
            tv_house_type.setText(houseTypeS);

            String areaS = houseShowDto.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            // The listing time is formatted to the minute.
            String upperTimeS = DateUtils.dateToString(houseShowDto.getTime(), "yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_upper_time).setText(upperTimeS);

            ImageView iv_house_1 = holder.getImageView(R.id.iv_house_1);
            SimpleTagImageView iv_house_2 = (SimpleTagImageView) holder.get(R.id.iv_house_2);
            // The whole-rent layout needs at least one album entry and one room; fewer throws
            // IndexOutOfBoundsException. A house with a single picture shows it in both views.
            int secondIndex = houseShowDto.getHouseAlbums().size() > 1 ? 1 : 0;
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseShowDto.getHouseAlbums().get(0).getUrl(), iv_house_1);
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseShowDto.getHouseAlbums().get(secondIndex).getUrl(), iv_house_2);
            // The status tag reflects only the first room's sign; values other than 0, 1 and 2
            // leave the tag as last bound.
            switch (houseShowDto.getHouseRoomDtos().get(0).getHouseRoom().getSign()) {
                case 0:
                    iv_house_2.setTagText("出租中");
                    break;
                case 1:
                    iv_house_2.setTagText("签约中");
                    iv_house_2.setTagBackgroundColor(ResourceManagerUtil.getColor(R.color.red));
                    break;
                case 2:
                    iv_house_2.setTagText("已签约");
                    iv_house_2.setTagBackgroundColor(ResourceManagerUtil.getColor(R.color.red));
                    break;
            }

            TextView collect = holder.getTextView(R.id.collect);
            ImageView iv_collect = holder.getImageView(R.id.iv_collect);
            // Favourite state is read at bind time, so a row shows a changed state only after it
            // is bound again.
            if(CollectUtil.isCollect(houseShowDto.getHouseId())) {
                collect.setText("已收藏");
                collect.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                iv_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.collect_1));
            } else {
                collect.setText("收藏");
                collect.setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
                iv_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.collect_0));
            }

        } else {
            // Shared rows repeat the owner, label, type, area and time binding of the whole-rent
            // branch against the shared layout's views.
            holder.getTextView(R.id.tv_owner_name).setText(houseShowDto.getName());
            ImageView civ_head = holder.getImageView(R.id.civ_head);
            if(StringUtils.isEmpty(houseShowDto.getLogo())) {
                civ_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));
            } else {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseShowDto.getLogo(), civ_head);
            }
            // The shared layout uses the rental_month view and shows fixed text in place of a
            // price.
            TextView tv_rental = holder.getTextView(R.id.rental_month);
            tv_rental.setText("合租");

            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(houseShowDto.getLabels(), fl_label_show));

            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            String houseTypeS = houseShowDto.getRoomCount()+"室"+houseShowDto.getHallCount()+"厅"+houseShowDto.getToiletCount()+"卫";
            tv_house_type.setText(houseTypeS);

            String areaS = houseShowDto.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            String upperTimeS = DateUtils.dateToString(houseShowDto.getTime(), "yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_upper_time).setText(upperTimeS);

            RecyclerView rv_house_room = (RecyclerView) holder.get(R.id.rv_house_room);
            // The nested list is made non-focusable so that it does not take focus inside the
            // outer row.
            rv_house_room.setFocusable(false);
            // The layout manager is only created once per holder; the nested adapter is rebound
            // for each house.
            if(rv_house_room.getLayoutManager() == null) {
                rv_house_room.setLayoutManager(new LinearLayoutManager(context));
            }
            // A new nested adapter is created on every bind, holding this house's rooms and album
            // pictures.
            rv_house_room.setAdapter(new HouseRoomRVAdapter(context, houseShowDto.getHouseRoomDtos(), houseShowDto.getHouseAlbums()));

            TextView collect = holder.getTextView(R.id.collect);
            ImageView iv_collect = holder.getImageView(R.id.iv_collect);
            if(CollectUtil.isCollect(houseShowDto.getHouseId())) {
                collect.setText("已收藏");
                collect.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                iv_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.collect_1));
            } else {
                collect.setText("收藏");
                collect.setTextColor(ResourceManagerUtil.getColor(R.color.txt_pro));
                iv_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.collect_0));
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The rent way doubles as the view type; with an empty list it returns 0.
        return list.size() == 0 ? 0 : ((HouseShowDto) list.get(position)).getRentWay();
    }

}
