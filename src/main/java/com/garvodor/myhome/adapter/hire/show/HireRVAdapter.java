/*
 * Binds one rental-request entry per row: avatar, name, sex icon, posting time, address, brief and
 * rent ceiling. Each value comes from the HireShowDto at that position. Every view is set on every
 * bind, so a recycled row keeps nothing from its previous item.
 */
package com.garvodor.myhome.adapter.hire.show;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.hiremodel.dto.HireShowDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class HireRVAdapter extends AutoRVAdapter<HireShowDto>{

    public HireRVAdapter(Context context, List<HireShowDto> mData) {
        super(context, mData);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        HireShowDto hireDto = list.get(position);
        //头像
        CircleImageView civ_hire_head = (CircleImageView) viewHolder.getImageView(R.id.civ_hire_head);
        // An empty logo falls back to the default head drawable; otherwise the image is loaded
        // through OSSImageUtil. That path needs the adapter's context to be an Activity, because
        // of the cast.
        if(!StringUtils.isEmpty(hireDto.getRenterLogo())){
            OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,hireDto.getRenterLogo(),civ_hire_head);
        }else{
            civ_hire_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }
        //昵称
        TextView tv_hire_nick_name = viewHolder.getTextView(R.id.tv_hire_nick_name);
        tv_hire_nick_name.setText(hireDto.getRenterName());
        //性别
        ImageView iv_hire_sex = viewHolder.getImageView(R.id.iv_hire_sex);
        // Sex 0 shows the female icon; any other value shows the male icon.
        if(hireDto.getSex() == 0){
            iv_hire_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_sex_female));
        }else{
            iv_hire_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_sex_male));
        }
        //发表时间
        TextView tv_hire_stick_time = viewHolder.getTextView(R.id.tv_hire_stick_time);
        // The time is shown with date, hours and minutes, but no seconds.
        tv_hire_stick_time.setText(DateUtils.dateToString(hireDto.getTime(),"yyyy-MM-dd HH:mm"));
        //地址
        TextView tv_hire_address = viewHolder.getTextView(R.id.tv_hire_address);
        tv_hire_address.setText(hireDto.getAddressName());
        //简介
        TextView tv_hire_brief = viewHolder.getTextView(R.id.tv_hire_brief);
        // The ellipsis is appended whatever the brief's length, even when the brief is short.
        String briefText = hireDto.getBrief() + "...";
        tv_hire_brief.setText(briefText);
        //租金
        TextView tv_hire_rental_month = viewHolder.getTextView(R.id.tv_hire_rental_month);
        String rentalText = "";
        // A ceiling of 0 means no limit and shows "不限"; any other amount is followed by "元以下", so
        // 1500 becomes "1500元以下".
        if(hireDto.getRentalMax() == 0){
            rentalText = "不限";
        }else{
            rentalText = hireDto.getRentalMax() + "元以下";
        }
        tv_hire_rental_month.setText(rentalText);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire;
    }
}
