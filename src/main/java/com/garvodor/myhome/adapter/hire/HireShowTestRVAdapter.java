/*
 * Binds HireShowDto rental requests into the item_hire_show_test layout, a shorter row than
 * HireShowRVAdapter's with avatar, sex, nickname, title, address, budget and date. Avatar, sex and
 * budget follow the same rules as that adapter, while the address gains a "附近" suffix and the time
 * is shown without hours.
 */
package com.garvodor.myhome.adapter.hire;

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

public class HireShowTestRVAdapter extends AutoRVAdapter {
    public HireShowTestRVAdapter(Context context, List<HireShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_hire_show_test;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HireShowDto item=(HireShowDto) list.get(position);

        ImageView civ_user_head = holder.getImageView(R.id.civ_user_head);
        if(!StringUtils.isEmpty(item.getRenterLogo())){
            // The context must be an Activity for this cast; items with an empty logo get the
            // default head drawable instead.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context,null, item.getRenterLogo(), civ_user_head);
        }else{
            civ_user_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));
        }

        TextView tv_sex=holder.getTextView(R.id.tv_sex);
        // Sex 0 shows girl in pink, and any other value shows boy in blue.
        if(item.getSex().intValue()==0){
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.pink));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.girl));
        }else{
            tv_sex.setTextColor(ResourceManagerUtil.getColor(R.color.blue));
            tv_sex.setText(ResourceManagerUtil.getString(R.string.boy));
        }

        holder.getTextView(R.id.tv_nick_name).setText(item.getRenterName());
        holder.getTextView(R.id.tv_title).setText(item.getBrief());
        holder.getTextView(R.id.tv_address).setText(item.getAddressName()+"附近");

        String rentalS;
        // A maximum rent of 0 means no budget limit, while 3000 would read "3000元以下".
        if(item.getRentalMax().intValue()==0){
            rentalS="不限";
        }else{
            rentalS=item.getRentalMax()+"元以下";
        }
        holder.getTextView(R.id.tv_budget).setText(rentalS);
        // Only year, month and day are shown, unlike the minute-level time in HireShowRVAdapter.
        holder.getTextView(R.id.tv_stick_time).setText(DateUtils.dateToString(item.getTime(),"yyyy-MM-dd"));
    }
}
