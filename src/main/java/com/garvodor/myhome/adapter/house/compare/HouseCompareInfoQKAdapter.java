/*
 * Binds one row of basic facts per compared house: community, the first room's monthly rent, area,
 * rent way and pay way.
 */
package com.garvodor.myhome.adapter.house.compare;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvodor.myhome.R;
import com.garvodor.myhome.model.housemodel.dto.HouseCompareDto;
import com.garvodor.myhome.utils.StringUtils;

import java.util.List;

public class HouseCompareInfoQKAdapter extends BaseQuickAdapter<HouseCompareDto, BaseViewHolder> {
    public HouseCompareInfoQKAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseCompareDto item) {
        int position=helper.getLayoutPosition();
        HouseCompareDto houseCompareDto = getData().get(position);
       String houseType="";
       // Rent way 1 shows "整租" and 2 shows "合租"; any other value leaves houseType empty, so the
       // view shows no text.
       switch (houseCompareDto.getRentWay().byteValue()){
           case 1:
               houseType="整租";
               break;
           case 2:
               houseType="合租";
               break;
       }


        // Rent needs at least one room in getHouseRooms(). Area gets "㎡" appended, and the pay
        // count goes through StringUtils.toChinese after "押一付".
        helper.setText(R.id.tv_house_place,houseCompareDto.getCommunity())
                .setText(R.id.tv_money,houseCompareDto.getHouseRooms().get(0).getRental().intValue()+"元/月")
                .setText(R.id.tv_area,houseCompareDto.getArea()+"㎡")
                .setText(R.id.tv_rent_way,houseType)
                .setText(R.id.tv_pay_way,"押一付"+ StringUtils.toChinese(String.valueOf(houseCompareDto.getPay())));
    }
}
