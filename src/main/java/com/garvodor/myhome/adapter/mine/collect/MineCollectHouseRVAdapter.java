/*
 * Binds each collected rental house into an item_mine_collect_house row. The rent way decides two
 * parts that must stay consistent: the tag, which is either the whole-unit label on the all-house
 * background or a per-room label on the part-house background, and the price, which is either a
 * single monthly figure or a low-high range. Community, room layout, area and pay mode are plain
 * string concatenations of the DTO values.
 */
package com.garvodor.myhome.adapter.mine.collect;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.HouseCollectDto;
import com.garvodor.myhome.utils.ChineseUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class MineCollectHouseRVAdapter extends AutoRVAdapter {

    public MineCollectHouseRVAdapter(Context context, List<HouseCollectDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseCollectDto dto = (HouseCollectDto) list.get(position);
        ImageView fimg = holder.getImageView(R.id.iv_collect_house_img);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getHouseImgUrl(), fimg);

        //出租方式（1:整套出租，其余：按室出租）
        TextView tag = holder.getTextView(R.id.tv_collect_house_tag);
        // Any rent way other than 1 takes the per-room branch. The room count goes through
        // ChineseUtils.numToStr before the 室出租 suffix is added, so the tag reflects the number of
        // rooms.
        if (dto.getRentWay() == 1) {
            tag.setText("整套出租");
            tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_all_house_tag));
        } else {
            tag.setText(ChineseUtils.numToStr(dto.getRoomCount())+"室出租");
            tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_part_house_tag));
        }
        holder.getTextView(R.id.tv_collect_house_community).setText(dto.getCommunity());
        // Reads as rooms, halls and toilets in that order; for example 2, 1 and 1 give 2室1厅1卫.
        holder.getTextView(R.id.tv_collect_house_door_type).setText(
                dto.getRoomCount() + "室" + dto.getHallCount() + "厅" + dto.getToiletCount() + "卫");
        String area = dto.getArea() + "m²";
        holder.getTextView(R.id.tv_collect_house_area).setText(area);
        String midDesc = "押一付" + dto.getPay();
        holder.getTextView(R.id.tv_collect_house_pay_way).setText(midDesc);
        TextView tvPrice = holder.getTextView(R.id.tv_collect_house_rental);
        if (dto.getRentWay() == 1) {
            // intValue drops any fraction, so 2500.8 shows as 2500元/月. Per-room listings show a
            // range instead, such as 1200-2500元/月.
            tvPrice.setText(String.valueOf(dto.getHighRental().intValue()) + "元/月");
        } else {
            tvPrice.setText(String.valueOf(dto.getLowRental().intValue()) + "-"
                    + String.valueOf(dto.getHighRental().intValue()) + "元/月");
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_collect_house;
    }
}
