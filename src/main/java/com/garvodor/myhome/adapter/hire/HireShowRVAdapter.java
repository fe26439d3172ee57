/*
 * Binds HireShowDto rental requests into item_hire_show rows, each showing the renter's avatar,
 * sex, rent way, title, address, room layout, area, budget, posting time and invitation count.
 * Numeric fields use 0 for "no limit" and are turned into labels inline, and area follows the same
 * sign rule as AreaRangeWheelAdapter. Images and colours come from OSSImageUtil and
 * ResourceManagerUtil.
 */
package com.garvodor.myhome.adapter.hire;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.hiremodel.dto.HireShowDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;

import java.util.List;

public class HireShowRVAdapter extends AutoRVAdapter {
    public HireShowRVAdapter(Context context, List<HireShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_show;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HireShowDto item=(HireShowDto) list.get(position);

        ImageView civ_user_head = holder.getImageView(R.id.civ_user_head);
        if(!StringUtils.isEmpty(item.getRenterLogo())){
            // The adapter's context is cast to Activity here, so it must be constructed with an
            // Activity whenever any item has a logo; an empty logo falls back to the default head
            // drawable.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context,null, item.getRenterLogo(), civ_user_head);
        }else{
            civ_user_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));
        }

        TextView tv_sex=holder.getTextView(R.id.tv_sex);
        // Sex 0 is shown as girl in pink, and every other value shows boy in blue.
        if(item.getSex().intValue()==0){
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.pink));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.girl));
        }else{
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.blue));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.boy));
        }

        TextView tv_rent_way=holder.getTextView(R.id.tv_rent_way);
        // Only rent way 1 is shown as whole rent; any other value shows shared rent.
        if(item.getRentWay().intValue()==1){
            tv_rent_way.setText("整租");
        }else{
            tv_rent_way.setText("合租");
        }

        holder.getTextView(R.id.tv_nick_name).setText(item.getRenterName());

        holder.getTextView(R.id.tv_title).setText(item.getBrief());
        holder.getTextView(R.id.tv_local_title).setText(item.getAddressName());

        String houseTypeS;
        // A room count of 0 means any layout; otherwise counts of 2, 1 and 1 join as "2室1厅1卫".
        if(item.getRoomCount().intValue()!=0){
            houseTypeS=item.getRoomCount()+"室"+item.getHallCount()+"厅"+item.getToiletCount()+"卫";
        }else{
            houseTypeS="不限户型";
        }
        holder.getTextView(R.id.tv_house_type).setText(houseTypeS);

        String areaS;
        if(item.getArea().intValue()==0){
            areaS="不限";
        }else{
            int areaNum=item.getArea().intValue();
            // A negative area is a lower bound, so -90 shows "90㎡以上" and 60 shows "60㎡以下".
            if(areaNum<0){
                areaS=String.valueOf(-areaNum)+"㎡以上";
            }else{
                areaS=item.getArea()+"㎡以下";
            }
        }
        holder.getTextView(R.id.tv_area).setText(areaS);
        String rentalS;
        if(item.getRentalMax().intValue()==0){
            rentalS="不限";
        }else{
            rentalS=item.getRentalMax()+"元以下";
        }
        holder.getTextView(R.id.tv_rental_month).setText(rentalS);

        holder.getTextView(R.id.tv_time).setText(DateUtils.dateToString(item.getTime() ,"yyyy-MM-dd HH:mm"));

        String matchCountS="已被"+item.getMatchCount()+"名房东邀请";
        holder.getTextView(R.id.tv_match_count).setText(matchCountS);
    }
}
