/*
 * Binds recommended posts, shown on the detail screen as HireCommonDto items, to
 * item_hire_detail_recom rows with the renter's avatar, name, gender icon, post time, rent-way
 * tag, address, rent cap and a horizontal label strip. It follows the same steps as the hall
 * adapter but shows no roommate strip. It reuses HireCommonLabelRVAdapter from the hall for the
 * labels, building a fresh one on each bind.
 */
package com.garvodor.myhome.adapter.hire.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.hire.common.HireCommonLabelRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.hiremodel.dto.HireCommonDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.Arrays;
import java.util.List;

public class HireDetailRecomRVAdapter extends AutoRVAdapter<HireCommonDto>{
    public HireDetailRecomRVAdapter(Context context, List<HireCommonDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HireCommonDto hireSimpleDto = list.get(position);

        //加载租客头像
        ImageView ivRenterLogo = holder.getImageView(R.id.civ_hire_detail_recom_head);
        if(!StringUtils.isEmpty(hireSimpleDto.getRenterLogo())){
            // The context must be an Activity, because it is cast before the remote avatar is
            // loaded; an empty logo takes the default head instead.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, hireSimpleDto.getRenterLogo(),ivRenterLogo);
        }else{
            ivRenterLogo.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }

        //设置租客姓名
        holder.getTextView(R.id.tv_hire_detail_recom_name).setText(hireSimpleDto.getRenterName());

        //设置租客性别（0为女，1为男）
        ImageView ivGender = holder.getImageView(R.id.iv_hire_detail_recom_sex);
        switch (hireSimpleDto.getSex()){
            case 0:
                ivGender.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_girl));
                break;
            case 1:
                ivGender.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_boy));
                break;
        }

        //设置承租贴的发贴时间
        String stickTime = DateUtils.dateToString(hireSimpleDto.getStickTime(),"MM-dd HH:mm");
        // The post time is formatted as month-day and hour-minute, so a post on March 5 at 14:07
        // shows as "03-05 14:07".
        holder.getTextView(R.id.tv_hire_detail_recom_time).setText(stickTime);

        //根据承租贴的承租方式设置tag
        ImageView ivTag =holder.getImageView(R.id.iv_hire_detail_recom_tag);
        //整租
        if(hireSimpleDto.getRentWay() == 1){
            // Rent way 1 gets the whole-rent tag; any other value is treated as shared rent.
            ivTag.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_all_rent));
        }
        //合租
        else{
            ivTag.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_part_rent));
        }

        //设置承租贴的承租地址
        holder.getTextView(R.id.tv_hire_detail_recom_address).setText(hireSimpleDto.getAddress());

        //设置承租贴的最高月租
        String maxRental = hireSimpleDto.getRentalMax()==0? "不限" : hireSimpleDto.getRentalMax()+"元以下";
        // A rental cap of 0 means no limit; for example 0 shows "不限" and 1800 shows "1800元以下".
        holder.getTextView(R.id.tv_hire_detail_recom_rental).setText(maxRental);

        //设置标签
        RecyclerView rvLabel = (RecyclerView) holder.get(R.id.rv_hire_detail_recom_label);
        //无标签，隐藏标签Tab
        if(StringUtils.isEmpty(hireSimpleDto.getLabels())){
            // Hiding the strip when labels are empty also keeps a recycled row from showing a
            // previous post's chips.
            rvLabel.setVisibility(View.GONE);
        }
        //有具体的标签，设置标签
        else{
            rvLabel.setVisibility(View.VISIBLE);
            // The labels string is comma-separated; for example "quiet,near metro-#3399FF" yields
            // two chips, and HireCommonLabelRVAdapter splits each one on "-" into text and color.
            String[] labels = hireSimpleDto.getLabels().split(",");
            List<String> labelList = Arrays.asList(labels);
            HireCommonLabelRVAdapter labelRVAdapter = new HireCommonLabelRVAdapter(context,labelList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvLabel.setLayoutManager(layoutManager);
            rvLabel.setAdapter(labelRVAdapter);
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_detail_recom;
    }
}
