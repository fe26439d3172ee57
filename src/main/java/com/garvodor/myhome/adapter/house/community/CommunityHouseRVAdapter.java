/*
 * Binds house DTOs into cards with three album images, a horizontal row of up to two labels, rent
 * way, orientation, layout and area, description, minimum duration and a rental range. The
 * constructor works out two OSS x-oss-process resize strings once from the screen width, and every
 * bind reuses them: the first image gets the wide one, and the second and third share the narrow
 * one. Each card's nested label RecyclerView keeps its layout manager and
 * CommunityHouseLabelRVAdapter across recycling, and later binds only replace its data.
 */
package com.garvodor.myhome.adapter.house.community;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityHouseDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 社区房源的recyclerView适配器
 */

public class CommunityHouseRVAdapter extends AutoRVAdapter {

    private String xOssProcessFirst;
    private String xOssProcessSecond;
    private String xOssProcessThird;

    public CommunityHouseRVAdapter(Context context, List<CommunityHouseDto> list) {
        super(context, list);

        // 获取屏幕的宽度,两边的padding,图片间的距离
        int screenWidth = UIUtils.getScreenWidth();
        // Room for the images is the screen width minus 48dp of padding and a 5dp gap, with both
        // converted to pixels.
        int padding = DisplayUtils.dpToPx(48);
        int gap = DisplayUtils.dpToPx(5);
        // 计算得出三张图片的宽度和高度,单位为像素px
        int firstWidth = Integer.parseInt(new DecimalFormat("0").format((float) (screenWidth - padding-gap) * 0.6));
        // DecimalFormat("0") rounds half-even to a whole number, which parseInt reads back. For
        // example, 921 px of room gives 552.6, formatted as 553 for the first width, and 368.4,
        // formatted as 368 for the second.
        int secondWidth = Integer.parseInt(new DecimalFormat("0").format((float) (screenWidth - padding-gap) * 0.4));
        int firstHeight = DisplayUtils.dpToPx(142);
        int secondHeight = DisplayUtils.dpToPx(68);

        // 拼装OSS的x-oss-process参数
        StringBuilder builderFirst = new StringBuilder();
        // Despite its name, builderFirst holds the size of the two smaller images, secondWidth by
        // secondHeight with m_fill, for example image/resize,w_368,h_N,m_fill where N is 68dp in
        // pixels.
        builderFirst.append("image/resize,");
        builderFirst.append("w_");
        builderFirst.append(secondWidth);
        builderFirst.append(",");
        builderFirst.append("h_");
        builderFirst.append(secondHeight);
        builderFirst.append(",");
        builderFirst.append("m_fill");

        // Only the large image uses the 60 percent width and a 142dp height.
        xOssProcessFirst = "image/resize,"+
                "w_"+firstWidth+","+
                "h_"+firstHeight+","+
                "m_fill";

        // The second and third images share one resize string.
        xOssProcessSecond = builderFirst.toString();
        xOssProcessThird = builderFirst.toString();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_community_house;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list must hold CommunityHouseDto. The binds below cast context to Activity, so the
        // adapter needs an Activity context. They also read album URLs 0 to 2, so fewer than three
        // URLs makes get throw IndexOutOfBoundsException.
        CommunityHouseDto communityHouseDto = (CommunityHouseDto) list.get(position);

        // 图片控件
        ImageView ivFirst = holder.getImageView(R.id.iv_community_house_img_first);
        ImageView ivSecond = holder.getImageView(R.id.iv_community_house_img_second);
        ImageView ivThird = holder.getImageView(R.id.iv_community_house_img_third);
        // 标签列表
        RecyclerView rvLabel = (RecyclerView) holder.get(R.id.rv_community_house_label);
        // 整租|合租
        ImageView ivRentWay = holder.getImageView(R.id.iv_community_house_rent_way);
        TextView tvRentWay = holder.getTextView(R.id.tv_community_house_rent_way);
        // 朝向
        TextView tvOrientation = holder.getTextView(R.id.tv_community_house_orientation);
        TextView tvDoorAndArea = holder.getTextView(R.id.tv_community_house_door_and_area);
        TextView tvDescription = holder.getTextView(R.id.tv_community_house_description);
        TextView tvMinDuration = holder.getTextView(R.id.tv_community_house_min_duration);
        TextView tvDuration = holder.getTextView(R.id.tv_community_house_duration);
        TextView tvRental = holder.getTextView(R.id.tv_community_house_rental);

        // 配置图片地址
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,xOssProcessFirst, communityHouseDto.getAlbumUrls().get(0),ivFirst);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,xOssProcessSecond, communityHouseDto.getAlbumUrls().get(1),ivSecond);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,xOssProcessThird, communityHouseDto.getAlbumUrls().get(2),ivThird);
        // 如果该recyclerView设置过layoutManager,就不用再设置了
        if (rvLabel.getLayoutManager() == null){
            // 配置RecyclerView
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            // A recycled card already has its horizontal layout manager, so one is created only on
            // the first bind of that view.
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvLabel.setLayoutManager(linearLayoutManager);
        }
        // 标签设置
        List<String> labels = new ArrayList<>();
        // Only the first two labels are kept: three labels a, b, c give a, b, and zero, one or two
        // labels are copied as they are.
        if (communityHouseDto.getLabels().size()<=2){
            labels.addAll(communityHouseDto.getLabels());
        }else{
            labels.add(communityHouseDto.getLabels().get(0));
            labels.add(communityHouseDto.getLabels().get(1));
        }

        // 如果该recyclerView设置过adapter,就不用再设置了
        if (rvLabel.getAdapter() == null){
            // On a recycled card the existing label adapter is kept. Its data list and the new
            // labels go to ListUtil.reconvertList, and then notifyDataSetChanged redraws the row.
            // The cast assumes the adapter is the AutoRVAdapter set in this branch.
            rvLabel.setAdapter(new CommunityHouseLabelRVAdapter(context,labels));
        }else{
            ListUtil.<String>reconvertList(((AutoRVAdapter) rvLabel.getAdapter()).getData(),labels);
            rvLabel.getAdapter().notifyDataSetChanged();
        }
        rvLabel.setVisibility(View.VISIBLE);
        // 设置出租方式
        if (communityHouseDto.getRentWay() == 1){
            // A rentWay of 1 shows the whole-flat icon and text. Any other value shows shared
            // rent, with the room count passed as a string through StringUtils.toChinese.
            ivRentWay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_community_house_all_rent));
            tvRentWay.setText("整套出租");
        }else{
            ivRentWay.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_community_house_part_rent));
            tvRentWay.setText(StringUtils.toChinese(String.valueOf(communityHouseDto.getRoomCount()))+"室合租");
        }
        // Repeats the rent-way test to pick the orientation suffix, so code 1 is whole rent and
        // every other code is shared.
        if (communityHouseDto.getRentWay() == 1){
            tvOrientation.setText("朝向"+communityHouseDto.getOrientation()+"-整租");
        }else{
            tvOrientation.setText("朝向"+communityHouseDto.getOrientation()+"-合租");
        }
        // Orientation is drawn in fake bold. The layout line that follows joins the room, hall and
        // toilet counts with the area, so 2, 1, 1 and 80 give 2室1厅1卫/80㎡.
        tvOrientation.getPaint().setFakeBoldText(true);
        // 设置户型和面积
        tvDoorAndArea.setText(communityHouseDto.getRoomCount()+"室"+communityHouseDto.getHallCount()+"厅"+communityHouseDto.getToiletCount()+"卫"+"/"+communityHouseDto.getArea()+"㎡");
        tvDescription.setText(communityHouseDto.getDescription());
        // 最短出租时长
        tvMinDuration.setText(String.valueOf(communityHouseDto.getMinDuration()));
        // tvDuration is only made bold here; this adapter sets no text for it.
        tvDuration.getPaint().setFakeBoldText(true);
        // 租金最低价到最高价
        StringBuilder builder = new StringBuilder();
        // Equal minimum and maximum show one price, such as 2000. Otherwise both are joined with a
        // dash, such as 2000-3000.
        if (communityHouseDto.getRentalMin().compareTo(communityHouseDto.getRentalMax()) == 0){
            builder.append(communityHouseDto.getRentalMin());
        }else{
            builder.append(communityHouseDto.getRentalMin());
            builder.append("-");
            builder.append(communityHouseDto.getRentalMax());
        }
        tvRental.setText(builder.toString());
    }


}
