/*
 * Fills each compared house's header row by hand on top of AutoRVAdapter: community, rent and rent
 * way, area, pay way, and a detail button that hands the row's HouseCompareDto to detailListener.
 * Rows are read from the base class's list and cast to HouseCompareDto, so that list must hold
 * only this type.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.HouseCompareDto;
import com.garvodor.myhome.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseCompareRVAdapter extends AutoRVAdapter {

    //封装配置项
    private List<ConfigSectionDto> configSectionDtos=new ArrayList<>();

    /**
     * 详情按钮点击监听
     */
    private AdapterClickListener detailListener;

    /**
     * data goes to AutoRVAdapter; onBindViewHolder reads it back through the inherited list field.
     */
    public HouseCompareRVAdapter(Context context, List<HouseCompareDto> data) {
        super(context, data);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final HouseCompareDto item = (HouseCompareDto) list.get(position);

        holder.getTextView(R.id.tv_house_place).setText(item.getCommunity());
        TextView itemTv = holder.getTextView(R.id.tv_rental_month);
        TextView tvRentWay = holder.getTextView(R.id.tv_rent_way);

        // Only rent way 1 shows a rent, taken from the first room; every other value, not just 2,
        // shows "-" and "合租". getRentWay must be non-null, because it is unboxed for the
        // comparison.
        if(item.getRentWay()==1){
            itemTv.setText(item.getHouseRooms().get(0).getRental().intValue()+"元/月");
            tvRentWay.setText("整租");
        }else {
            itemTv.setText("-");
            tvRentWay.setText("合租");
        }

        TextView areaTv = holder.getTextView(R.id.tv_area);
        String area = String.valueOf(item.getArea())+"㎡";
        areaTv.setText(area);

        TextView payWayTv = holder.getTextView(R.id.tv_pay_way);
        // Pay uses the same "押一付" plus StringUtils.toChinese form as HouseCompareInfoQKAdapter.
        String payWay = "押一付"+ StringUtils.toChinese(String.valueOf(item.getPay()));
        payWayTv.setText(payWay);

        ConfigTableSectionRVAdapter configTableRVAdapter = new ConfigTableSectionRVAdapter(context,configSectionDtos);
        configTableRVAdapter.setConfigSectionDtos(item.getConfigSectionDtos());
        configTableRVAdapter.setHouseRooms(item.getHouseRooms());

        Button button = holder.getButton(R.id.bt_detail);

         // The click listener is attached only if detailListener is set at bind time. The
         // anonymous listener captures item, so a click passes this row's house even if positions
         // shift later.
         if(detailListener != null){
             button.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     detailListener.OnClick(item);
                 }
             });
         }
    }


    /**
     * Call before rows bind; rows already bound only get a click handler when they are bound
     * again.
     */
    public void setDetailListener(AdapterClickListener detailListener) {
        this.detailListener = detailListener;
    }

    @Override
    public int onCreateViewLayoutID(int viewTpye) {
        // Every view type uses item_compare_house_head, whatever viewTpye holds.
        return R.layout.item_compare_house_head;
    }
}
