/*
 * Binds a list of house cards whose rows alternate between two layouts by position, each showing
 * the first album picture, community name, a summary of rooms, halls, area and payment, the
 * owner's logo, a price and up to three coloured labels. Labels are drawn by
 * LabelColorfulTagAdapter, which reads both colours from each label's code. The context must be an
 * Activity, and each house needs at least one album entry.
 */
package com.garvodor.myhome.adapter.house;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HouseShowTestRVAdapter extends AutoRVAdapter {
    public HouseShowTestRVAdapter(Context context, List<HouseShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return viewType == 1 ? R.layout.item_house_show_left : R.layout.item_house_show_right;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseShowDto houseShowDto = (HouseShowDto) list.get(position);

        ImageView iv_logo = holder.getImageView(R.id.iv_logo);
        // The card picture is the first album entry; an empty album list throws
        // IndexOutOfBoundsException.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseShowDto.getHouseAlbums().get(0).getUrl(), iv_logo);

        holder.getTextView(R.id.tv_community_name).setText(houseShowDto.getCommunity());
        String roomCountS = String.valueOf(houseShowDto.getRoomCount());
        String hallCountS = String.valueOf(houseShowDto.getHallCount());
        String areaS = String.valueOf(houseShowDto.getArea());
        String payS = String.valueOf(houseShowDto.getPay());
        // With 2 rooms, 1 hall, area 80.5 and pay 3, the line reads "2室1厅/80.5m²/押一付3".
        holder.getTextView(R.id.tv_community_info).setText(roomCountS + "室" + hallCountS + "厅/" + areaS + "m²/押一付" + payS);

        // With an empty owner logo the image view is cleared, so a recycled row shows no other
        // owner's logo.
        if(!StringUtils.isEmpty(houseShowDto.getLogo())) {
            ImageView iv_owner_logo = holder.getImageView(R.id.iv_owner_logo);
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseShowDto.getLogo(), iv_owner_logo);
        } else {
            holder.getImageView(R.id.iv_owner_logo).setImageDrawable(null);
        }

        // Rent way 1 shows one whole-number rent; other rent ways show either a single value or a
        // range.
        if(houseShowDto.getRentWay().byteValue()==1) {
            holder.getTextView(R.id.tv_price).setText(String.valueOf(houseShowDto.getRental().intValue()));
        } else {
            // When rental and rentalMax compare equal, one value is shown; otherwise both are
            // shown, so 1200 and 1800 give "1200-1800".
            if(houseShowDto.getRental().compareTo(houseShowDto.getRentalMax()) == 0) {
                holder.getTextView(R.id.tv_price).setText(String.valueOf(houseShowDto.getRental()));
            } else {
                String rentalRangeS = houseShowDto.getRental() + "-" + houseShowDto.getRentalMax();
                holder.getTextView(R.id.tv_price).setText(rentalRangeS);
            }
        }

        List<Dictionary> labels = new ArrayList<>();
        // At most the first three labels are shown: five labels give three, and two labels give
        // two.
        int size = houseShowDto.getLabels().size() < 3 ? houseShowDto.getLabels().size() : 3;
        for (int i = 0; i < size; i++) {
            labels.add(houseShowDto.getLabels().get(i));
        }
        TagFlowLayout fl_label_colorful = (TagFlowLayout) holder.get(R.id.fl_label_colorful);
        fl_label_colorful.setAdapter(new LabelColorfulTagAdapter(labels, fl_label_colorful));
    }

    @Override
    public int getItemViewType(int position) {
        // Even positions get view type 1 (the left layout) and odd positions type 2 (the right
        // layout), so position 0 is left and position 1 is right.
        return list.size() == 0 ? 0 : position % 2 == 0 ? 1 : 2;
    }
}
