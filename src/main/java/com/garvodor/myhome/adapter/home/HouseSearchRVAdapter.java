/*
 * Binds house search results into item_house_search rows that show community, rental, room layout,
 * area, listing time and label tags. Whole-rent results (rentWay 1) show the monthly rental in
 * yuan, and any other rent way shows the shared-rent word in place of a price.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.adapter.house.collect.SmallLabelTagShowAdapter;
import com.garvodor.myhome.model.housemodel.dto.HouseSearchDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class HouseSearchRVAdapter extends AutoRVAdapter {

    /**
     * Accepts a list of any element type, but binding casts each element to HouseSearchDto, so any
     * other element type throws.
     */
    public HouseSearchRVAdapter(Context context, List<?> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_search;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseSearchDto item = (HouseSearchDto) list.get(position);

        holder.getTextView(R.id.tv_community).setText(item.getCommunity());

        TextView tv_rental = holder.getTextView(R.id.tv_rental_month);
        if (item.getRentWay() == 1){

            // For example, a rental of 3200.5 shows as "3200元/月". getRental is read only in this
            // branch, so a shared-rent result may leave it null.
            String rentalS = String.valueOf(item.getRental().intValue())+"元/月";
            tv_rental.setText(rentalS);
        }else {
            tv_rental.setText("合租");
        }

        String houseTypeS = item.getRoomCount()+"室"+item.getHallCount()+"厅"+item.getToiletCount()+"卫";
        holder.getTextView(R.id.tv_house_type).setText(houseTypeS);

        String areaS = item.getArea()+"㎡";
        holder.getTextView(R.id.tv_area).setText(areaS);

        holder.getTextView(R.id.tv_upper_time).setText(DateUtils.dateToString(item.getUpperTime(),"yyyy-MM-dd HH:mm"));

        TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
        fl_label_show.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(),fl_label_show));


    }

}
