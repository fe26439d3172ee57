/*
 * Shows a list of HouseOwnerDto entries as rows in item_match_house: each bind loads the house
 * logo through OSSImageUtil and fills in the name, collect count and creation time of the entry at
 * that position.
 */
package com.garvodor.myhome.adapter.hire.match;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.HouseOwnerDto;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class MatchHouseRVAdapter extends AutoRVAdapter {

    public MatchHouseRVAdapter(Context context, List<HouseOwnerDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_match_house;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseOwnerDto dto = (HouseOwnerDto) list.get(position);

        ImageView iv = holder.getImageView(R.id.riv_match_house_logo);
        // The context is cast to Activity here, so the adapter must be built with an Activity
        // context or this bind throws ClassCastException.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getHouseLogo(), iv);

        TextView tv = holder.getTextView(R.id.tv_match_house_name);
        tv.setText(dto.getHouseName());

        tv = holder.getTextView(R.id.tv_match_house_collect_num);
        // The count goes through String.valueOf because setText with an int argument treats it as
        // a string resource id.
        tv.setText(String.valueOf(dto.getCollectNum()));

        tv = holder.getTextView(R.id.tv_match_house_create_time);
        tv.setText(DateUtils.dateToString(dto.getCreateTime(), "MM-dd HH:mm"));

    }
}
