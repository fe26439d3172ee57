/*
 * Binds community house listings into alternating left and right cards. Each bind fills the album
 * image, the room layout and area text, the payment text, the name and an optional logo image. It
 * then chooses a whole-rent or shared-rent tag and price format from rentWay. Last, it passes up
 * to three labels to a TagFlowLayout through a new CommunityHouseLabelTagAdapter.
 */
package com.garvodor.myhome.adapter.house.community;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityContentDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CommunityContentRVAdapter extends AutoRVAdapter{

    public CommunityContentRVAdapter(Context context, List<CommunityContentDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommunityContentDto communityContentDto = (CommunityContentDto) list.get(position);
        ImageView iv_community_house_img = holder.getImageView(R.id.iv_community_house_img);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,communityContentDto.getAlbumUrl(),iv_community_house_img);
        TextView tv_community_house_type = holder.getTextView(R.id.tv_community_house_type);
        TextView tv_community_house_area = holder.getTextView(R.id.tv_community_house_area);
        TextView tv_community_house_pay_way = holder.getTextView(R.id.tv_community_house_pay_way);
        // Joins the room and hall counts with their units, so 3 and 1 give "3室1厅".
        tv_community_house_type.setText(communityContentDto.getRoomCount()+"室"+communityContentDto.getHallCount()+"厅");
        tv_community_house_area.setText(communityContentDto.getArea()+"m\u00b2");
        tv_community_house_pay_way.setText("押一付"+StringUtils.toChinese(String.valueOf(communityContentDto.getPay())));
        String house_name = communityContentDto.getName();
        holder.getTextView(R.id.tv_community_house_name).setText(house_name);
        // The logo image is bound only when the logo string is non-empty; otherwise the head view
        // is cleared.
        ImageView iv_community_house_head = holder.getImageView(R.id.iv_community_house_head);
        if(!StringUtils.isEmpty(communityContentDto.getLogo())){
            OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,communityContentDto.getLogo(),iv_community_house_head);
        }else{
            iv_community_house_head.setImageDrawable(null);
        }
        TextView tv_community_house_rental_month = holder.getTextView(R.id.tv_community_house_rental_month);
        TextView tv_community_house_tag = holder.getTextView(R.id.tv_community_house_tag);
        // rentWay 1 gets the whole-rent tag and one monthly price cut to an int by intValue; any
        // other value is treated as shared rent.
        if(communityContentDto.getRentWay().intValue() == 1){
            tv_community_house_tag.setText("整套出租");
            tv_community_house_tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_all_community_house_tag));
            tv_community_house_rental_month.setText(communityContentDto.getRental().intValue()+"元/月");
        }else{
            tv_community_house_tag.setText(StringUtils.toChinese(String.valueOf(communityContentDto.getRoomCount()))+"室合租");
            tv_community_house_tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_part_community_house_tag));
            // When rental and rentalMax compare equal, one integer price is shown; otherwise both
            // bounds are printed as their own text, so 1200 and 1800 give "1200-1800元/月".
            if(communityContentDto.getRental().compareTo(communityContentDto.getRentalMax()) == 0){
                tv_community_house_rental_month.setText(communityContentDto.getRental().intValue() + "元/月");
            }else{
                tv_community_house_rental_month.setText(communityContentDto.getRental()+"-"+communityContentDto.getRentalMax()+"元/月");
            }
        }
        // at most three labels are shown
        List list2 = new ArrayList<>();
        // Copies at most three labels: a list of 2 copies both, and a list of 5 copies only the
        // first three.
        if(communityContentDto.getLabels().size() < 3){
            for (int i = 0; i < communityContentDto.getLabels().size(); i++) {
                list2.add(communityContentDto.getLabels().get(i));
            }
        }else{
            for (int i = 0; i < 3; i++) {
                list2.add(communityContentDto.getLabels().get(i));
            }
        }
        TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.get(R.id.fl_community_house_label);
        // A new tag adapter is made on every bind, so the flow layout always shows this row's
        // labels rather than a reused holder's.
        CommunityHouseLabelTagAdapter adapter = new CommunityHouseLabelTagAdapter(list2,tagFlowLayout);
        tagFlowLayout.setAdapter(adapter);
    }

    @Override
    public int getItemViewType(int position) {
        if (list.size() == 0) {
            return 0;
        } else if (position % 2 == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        if (viewType == 1) {
            return R.layout.item_community_house_left;
        }
        return R.layout.item_community_house_right;
    }
}
