/*
 * Fills each item_personal_owner_house row from one owner house DTO: image, community with
 * building-unit-room, publish time, view count and a status badge. The badge text and drawable
 * come from authState, and approved houses are refined further by credential, signState and
 * appointState. Tapping the row opens the whole-rent or the part-rent detail screen for the house
 * id, chosen by rentWay.
 */
package com.garvodor.myhome.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.mine.house.MineAllRentHouseActivity;
import com.garvodor.myhome.activity.mine.house.MinePartRentHouseActivity;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalOwnerHouseDto;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class OwnerHouseRVAdapter extends AutoRVAdapter {

    public OwnerHouseRVAdapter(Context context, List<UserPersonalOwnerHouseDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_personal_owner_house;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UserPersonalOwnerHouseDto dto=(UserPersonalOwnerHouseDto) list.get(position);
        ImageView houseImg=holder.getImageView(R.id.iv_personal_owner_house_img);
        TextView houseCommunity=holder.getTextView(R.id.tv_personal_owner_house_community);
        TextView createTime=holder.getTextView(R.id.tv_personal_owner_house_time);
        TextView houseViews=holder.getTextView(R.id.tv_personal_owner_house_views);
        TextView houseState=holder.getTextView(R.id.tv_personal_owner_house_state);
        // The context must be an Activity, or this cast throws ClassCastException.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,dto.getHouseImgUrl(),houseImg);
        String building=String.valueOf(dto.getBuildingNum());
        String unit=String.valueOf(dto.getUnitNum());
        String room=String.valueOf(dto.getRoomNum());
        // Nothing separates the community from the numbers, so community X with 3, 2 and 501 shows
        // as X3-2-501.
        houseCommunity.setText(dto.getCommunity()+(building+"-"+unit+"-"+room));
        // The publish time shows only month, day, hour and minute after the label.
        createTime.setText("发布时间："+DateUtils.dateToString(dto.getTime(),"MM-dd HH:mm"));
        // The view count is shown as a plain number.
        houseViews.setText(String.valueOf(dto.getViews()));
        // 0 (reviewing) and 1 (rejected) share the same drawable, and 2 is split further. No other
        // authState value changes the badge.
        switch (dto.getAuthState()){
            case 0:
                houseState.setBackground(ResourceManagerUtil.getDrawable(R.drawable.ic_owner_house_dealing));
                houseState.setText("审核中");
                break;
            case 1:
                houseState.setBackground(ResourceManagerUtil.getDrawable(R.drawable.ic_owner_house_dealing));
                houseState.setText("已驳回");
                break;
            case 2:
                // With credential 1, signState 2 is checked first, so a house that is both signed
                // and appointed shows the renting badge. Any other credential shows the on-display
                // badge.
                if (dto.getCredential()==1){
                    if (dto.getSignState()==2){
                        houseState.setBackground(ResourceManagerUtil.getDrawable(R.drawable.ic_owner_house_renting));
                        houseState.setText("租期中");
                    }else if (dto.getAppointState()==1){
                        houseState.setBackground(ResourceManagerUtil.getDrawable(R.drawable.ic_owner_house_wait));
                        houseState.setText("等待签约");
                    }else {
                        houseState.setBackground(ResourceManagerUtil.getDrawable(R.drawable.ic_owner_house_wait));
                        houseState.setText("等待预约");
                    }
                }else {
                    houseState.setBackground(ResourceManagerUtil.getDrawable(R.drawable.ic_owner_house_showing));
                    houseState.setText("展示中");
                }
                break;
        }
        RelativeLayout houseLayout=(RelativeLayout) holder.get(R.id.rl_personal_owner_house);
        houseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // rentWay 1 opens the whole-rent detail screen and every other value opens the
                // part-rent one, both keyed by houseId.
                if (dto.getRentWay()==1){
                    MineAllRentHouseActivity.actionStart(context,dto.getHouseId());
                }else {
                    MinePartRentHouseActivity.actionStart(context,dto.getHouseId());
                }
            }
        });
    }
}
