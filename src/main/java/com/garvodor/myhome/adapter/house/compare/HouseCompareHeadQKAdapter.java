/*
 * Binds the header card of each compared house: a shortened community name, a room/hall/toilet
 * line, the first room's monthly rent, and a cover image loaded through OSSImageUtil.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvodor.myhome.R;
import com.garvodor.myhome.model.housemodel.dto.HouseCompareDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class HouseCompareHeadQKAdapter extends BaseQuickAdapter<HouseCompareDto, BaseViewHolder> {
    public HouseCompareHeadQKAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseCompareDto item) {
        int position=helper.getLayoutPosition();
        HouseCompareDto houseCompareDto = getData().get(position);

        String community = houseCompareDto.getCommunity();
        String houseName=community;
        // Names over four characters are cut to their first three plus "...". A 5-character name
        // shows 3 characters and "...", while a 4-character name shows whole. community must be
        // non-null.
        if(community.length()>4){
            houseName=community.substring(0,3)+"...";
        }

        // Each count is turned into its decimal string and passed through StringUtils.toChinese
        // before "室", "厅" and "卫". The rent comes from getHouseRooms().get(0), so the house must
        // hold at least one room.
        helper.setText(R.id.tv_house_name,houseName)
                .setText(R.id.tv_specifications, StringUtils.toChinese(String.valueOf(houseCompareDto.getRoomCount()))+"室"+ StringUtils.toChinese(String.valueOf(houseCompareDto.getHallCount()))+"厅"+ StringUtils.toChinese(String.valueOf(houseCompareDto.getToiletCount()))+"卫")
                .setText(R.id.tv_rental_month,houseCompareDto.getHouseRooms().get(0).getRental().intValue()+"元/月");
        // mContext is cast to Activity, so this adapter must be created with an Activity context.
        OSSImageUtil.getInstance().bindCacheImage((Activity) mContext,null, houseCompareDto.getCoverUrl(), (ImageView) helper.getView(R.id.iv_house_img));
    }
}
