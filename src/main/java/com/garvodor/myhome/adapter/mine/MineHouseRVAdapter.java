/*
 * Binds each house in the list into an item_mine_house row, showing the house logo, its name and
 * its creation time formatted as month-day hour:minute. The base adapter supplies the list and
 * context, and each row is filled from the entry at its position.
 */
package com.garvodor.myhome.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.HouseOwnerDto;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class MineHouseRVAdapter extends AutoRVAdapter {

    public MineHouseRVAdapter(Context context, List<HouseOwnerDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The context is cast to Activity for the image call, so this adapter must be built with
        // an Activity context or binding throws ClassCastException.
        HouseOwnerDto dto = (HouseOwnerDto) list.get(position);
        ImageView logo = holder.getImageView(R.id.riv_mine_house_logo);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getHouseLogo(), logo);
        holder.getTextView(R.id.tv_mine_house_name).setText(dto.getHouseName());
        holder.getTextView(R.id.tv_mine_house_create_time).setText(
                DateUtils.dateToString(dto.getCreateTime(), "MM-dd HH:mm"));
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_house;
    }
}
