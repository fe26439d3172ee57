/*
 * Binds a list of HireShowDto rent requests into one row layout and turns each coded field into
 * display text. Sex is shown as a coloured label, rent way as one of two words, the state as a
 * suffix after the address name, and a zero room count, area or maximum rent as a "no limit" word.
 * The renter head is loaded from the logo URL when one is present. The list and context come from
 * AutoRVAdapter, and context is cast to Activity for image loading.
 */
package com.garvodor.myhome.adapter.hire.mine;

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

public class MineMatchRVAdapter extends AutoRVAdapter {

    public MineMatchRVAdapter(Context context, List<HireShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // Every row uses the same layout whatever the view type.
        return R.layout.item_mine_match;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HireShowDto item = (HireShowDto) list.get(position);
        ImageView civ_user_head = holder.getImageView(R.id.civ_user_head);
        // A non-empty renter logo is loaded; otherwise default_head is set, which also clears a
        // recycled image.
        if (!StringUtils.isEmpty(item.getRenterLogo())){
            OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,item.getRenterLogo(),civ_user_head);
        }else {
            civ_user_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));
        }
        TextView tv_sex = holder.getTextView(R.id.tv_sex);
        // Sex 0 shows the girl string in pink, and any other value shows the boy string in blue.
        if (item.getSex() == 0){
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.pink));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.girl));
        }else {
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.blue));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.boy));
        }
        TextView tv_rent_way = holder.getTextView(R.id.tv_rent_way);
        // Rent way 1 shows "整租" and any other value shows "合租".
        if (item.getRentWay() == 1){
            tv_rent_way.setText("整租");
        }else {
            tv_rent_way.setText("合租");
        }
        holder.getTextView(R.id.tv_nick_name).setText(item.getRenterName());
        holder.getTextView(R.id.tv_title).setText(item.getBrief());
        String stateS = "";
        // State 0 adds " (求租中)" and state 1 adds " (已结束)"; any other state leaves the suffix
        // empty, so only the address name is shown.
        switch (item.getState()){
            case 0:
                stateS = " (求租中)";
                break;
            case 1:
                stateS = " (已结束)";
                break;
        }
        holder.getTextView(R.id.tv_local_title).setText(item.getAddressName() + stateS);
        String houseTypeS;
        // A room count of 0 shows "不限户型" even when the hall or toilet counts are non-zero.
        if (item.getRoomCount() != 0 ){
            houseTypeS = item.getRoomCount() + "室" + item.getHallCount() + "厅" + item.getToiletCount() + "卫";
        }else {
            houseTypeS = "不限户型";
        }
        holder.getTextView(R.id.tv_house_type).setText(houseTypeS);
        String areaS;
        // a negative area means "at least" that size, a positive one "at most"
        if (item.getArea() == 0){
            areaS = "不限";
        }else if (item.getArea() < 0){
            areaS = -item.getArea() + "㎡以上";
        }else {
            areaS = item.getArea() + "㎡以下";
        }
        holder.getTextView(R.id.tv_area).setText(areaS);
        String rentalS;
        // A maximum rent of 0 shows "不限", and 3000 shows "3000元以下".
        if (item.getRentalMax() == 0){
            rentalS = "不限";
        }else {
            rentalS = item.getRentalMax() + "元以下";
        }
        holder.getTextView(R.id.tv_rental_month).setText(rentalS);
        holder.getTextView(R.id.tv_time).setText(DateUtils.dateToString(item.getTime(),"yyyy-MM-dd HH:mm"));

        // For example, a match count of 3 gives "已被3名房东邀请".
        String matchCountS = "已被" + item.getMatchCount() + "名房东邀请";
        holder.getTextView(R.id.tv_match_count).setText(matchCountS);
    }
}
