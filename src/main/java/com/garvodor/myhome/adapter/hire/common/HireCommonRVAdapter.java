/*
 * Binds each HireCommonDto post in the shared-rent hall to an item_hire_common row: renter avatar,
 * name, gender icon, post time, rent-way tag, address, rent cap, a horizontal label strip and, for
 * shared rentals, a horizontal strip of roommate heads. The two strips are nested RecyclerViews
 * whose adapters are rebuilt on every bind from the current post, so a recycled row does not keep
 * another post's labels or members. Label strings go to HireCommonLabelRVAdapter, and member
 * avatars, padded with "none" markers, go to HireCommonHeadRVAdapter.
 */
package com.garvodor.myhome.adapter.hire.common;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.hiremodel.dto.HireCommonDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//合租大厅中承租RecyclerView适配器
public class HireCommonRVAdapter extends AutoRVAdapter<HireCommonDto>{
    public HireCommonRVAdapter(Context context, List<HireCommonDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HireCommonDto hireCommonDto = list.get(position);

        //加载租客头像
        ImageView ivRenterLogo= holder.getImageView(R.id.civ_hire_common_head);
        if(!StringUtils.isEmpty(hireCommonDto.getRenterLogo())){
            // Requires an Activity context, since it is cast before the remote avatar is loaded.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, hireCommonDto.getRenterLogo(),ivRenterLogo);
        }else{
            ivRenterLogo.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }

        //设置租客姓名
        holder.getTextView(R.id.tv_hire_common_name).setText(hireCommonDto.getRenterName());

        //设置租客性别（0为女，1为男）
        ImageView ivGender = holder.getImageView(R.id.iv_hire_common_sex);
        switch (hireCommonDto.getSex()){
            case 0:
                ivGender.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_girl));
                break;
            case 1:
                ivGender.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_boy));
                break;
        }

        //设置发贴时间
        String stickTime = DateUtils.dateToString(hireCommonDto.getStickTime(),"MM-dd HH:mm");
        holder.getTextView(R.id.tv_hire_common_time).setText(stickTime);

        //根据承租方式设置tag
        ImageView ivTag = holder.getImageView(R.id.iv_hire_common_tag);
        //整租
        if(hireCommonDto.getRentWay() == 1){
            ivTag.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_all_rent));
        }
        //合租
        else{
            ivTag.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_part_rent));
        }

        //设置承租地址
        holder.getTextView(R.id.tv_hire_common_address).setText(hireCommonDto.getAddress());

        //设置最高月租
        String maxRental = hireCommonDto.getRentalMax()==0? "不限" : hireCommonDto.getRentalMax()+"元以下";
        // A cap of 0 shows as unlimited; for example 0 gives "不限" and 2500 gives "2500元以下".
        holder.getTextView(R.id.tv_hire_common_rental).setText(maxRental);

        //设置标签
        RecyclerView rvLabel = (RecyclerView) holder.get(R.id.rv_hire_common_label);
        //无标签，隐藏标签Tab
        if(StringUtils.isEmpty(hireCommonDto.getLabels())){
            rvLabel.setVisibility(View.GONE);
        }
        //有具体的标签，设置标签
        else{
            rvLabel.setVisibility(View.VISIBLE);
            // Labels arrive as one comma-separated string, each entry in text-color form as
            // HireCommonLabelRVAdapter parses it; for example "quiet-#FF8800,pets" gives two
            // chips, and the second keeps its layout color.
            String[] labels = hireCommonDto.getLabels().split(",");
            List<String> labelList = Arrays.asList(labels);
            HireCommonLabelRVAdapter labelRVAdapter = new HireCommonLabelRVAdapter(context,labelList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvLabel.setLayoutManager(layoutManager);
            rvLabel.setAdapter(labelRVAdapter);
        }

        //设置室友列表
        RecyclerView rvMember = (RecyclerView)holder.get(R.id.rv_hire_common_member);
        //整租，隐藏室友
        if(hireCommonDto.getRentWay() == 1){
            // Rent way 1 is whole-unit rental, which has no roommates to show; every other value
            // takes the shared branch below.
            rvMember.setVisibility(View.GONE);
        }
        //合租，设置室友头像
        else{
            rvMember.setVisibility(View.VISIBLE);
            List<String> memberLogos = new ArrayList<>();
            // A new list is filled so that the padding below does not add entries to the list held
            // by the dto.
            memberLogos.addAll(hireCommonDto.getMemberLogos());
            // Empty seats are the member count minus the known avatars; for example memberNum 4
            // with 1 logo adds 3 "none" entries, and a count at or below the logo count adds none
            // because the loop does not run.
            int needMember = hireCommonDto.getMemberNum() - hireCommonDto.getMemberLogos().size();
            for (int i=0;i<needMember;i++){
                memberLogos.add("none");
            }
            HireCommonHeadRVAdapter headRVAdapter = new HireCommonHeadRVAdapter(context, memberLogos);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvMember.setLayoutManager(layoutManager);
            rvMember.setAdapter(headRVAdapter);
        }

    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_common;
    }
}
