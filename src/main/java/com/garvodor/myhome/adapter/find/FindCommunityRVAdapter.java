/*
 * Binds each CommunityListDto into an item_find_community row. The row shows the community image,
 * bold name, traffic info, number on sale and address, plus a new badge for recently updated
 * communities. The constructor builds one image processing string, which every bind passes to the
 * image loader along with the logo URL. Binding casts the context to Activity, so the adapter must
 * be created with one.
 */
package com.garvodor.myhome.adapter.find;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityListDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FindCommunityRVAdapter extends AutoRVAdapter {

    /**
     * Built once in the constructor, it asks the image service for a 150 by 110 dp image,
     * converted to pixels, in fill mode.
     */
    private String xOssProcess;

    public FindCommunityRVAdapter(Context context, List<CommunityListDto> list) {
        super(context, list);
        xOssProcess = "image/resize,w_"+ DisplayUtils.dpToPx(150.0F)+",h_"+DisplayUtils.dpToPx(110.0F)+",m_fill";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommunityListDto item = (CommunityListDto) list.get(position);
        //小区图片
        ImageView iv_find_community_img = holder.getImageView(R.id.iv_find_community_img);
        //小区名称
        TextView tv_find_community_name = holder.getTextView(R.id.tv_find_community_name);
        //交通信息
        TextView tv_find_community_content = holder.getTextView(R.id.tv_find_community_content);
        //在售套数
        TextView tv_find_community_sales = holder.getTextView(R.id.tv_find_community_sales);
        //小区地址
        TextView tv_find_community_address = holder.getTextView(R.id.tv_find_community_address);

        //是否为新小区标签
        ImageView iv_find_community_new = holder.getImageView(R.id.iv_find_community_new);
        View v_find_community_new_bg = holder.get(R.id.v_find_community_new_bg);

        OSSImageUtil.getInstance().bindCacheImage((Activity) context,xOssProcess,item.getCommunity().getLogo(), iv_find_community_img);
        // Fake bold is set on every bind and bolds the name by drawing rather than by typeface.
        tv_find_community_name.getPaint().setFakeBoldText(true);//加粗
        tv_find_community_name.setText(item.getCommunity().getName());
        tv_find_community_content.setText(item.getTrafficInfo());
        // The sale count gets a unit suffix, e.g. 12 shows 12套.
        tv_find_community_sales.setText(item.getSaleNum()+"套");
        tv_find_community_address.setText(item.getAddr());
        Date updateTime = item.getCommunity().getUpdateTime();
        Date now = DateUtils.now();
        // Measures the gap from the last update to now in days, as set by TimeUnit.DAYS.
        long minute = DateUtils.timeBetween(updateTime,now,TimeUnit.DAYS);
        // More than 3 days hides the badge and its background, and 3 or fewer shows both; e.g. 2
        // days shows them and 5 hides them. Both branches set visibility so a reused row never
        // keeps the previous item's badge.
        if (minute > 3) {
            iv_find_community_new.setVisibility(View.GONE);
            v_find_community_new_bg.setVisibility(View.GONE);
        } else {
            iv_find_community_new.setVisibility(View.VISIBLE);
            v_find_community_new_bg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_find_community;
    }
}
