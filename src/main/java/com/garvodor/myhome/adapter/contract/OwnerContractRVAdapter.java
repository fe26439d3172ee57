/*
 * Binds the owner's contract summaries into rich list rows: renter avatar, name and sex, duration
 * and total rent, a house preview card, a rent range, a chat button and a detail button, plus a
 * state label. Rent way 1 and 2 choose between whole-house and shared-house presentation. They set
 * the name format, the tag background and which house screen the card opens. Images load through
 * OSSImageUtil, which requires the adapter's context to be an Activity. Buttons and the card
 * capture the bound item, so each click acts on the contract currently shown in that row.
 */
package com.garvodor.myhome.adapter.contract;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.contract.OwnerContractDetailActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.contractmodel.dto.ContractSmallDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OwnerContractRVAdapter extends AutoRVAdapter {

    public OwnerContractRVAdapter(Context context, List<ContractSmallDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ContractSmallDto item = (ContractSmallDto) list.get(position);
        CircleImageView head = (CircleImageView) holder.get(R.id.civ_owner_contract_head);
        if (StringUtils.isEmpty(item.getLogo())) {
            head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_head_default));
        } else {
            // The context is cast to Activity here and for the house image, so this adapter must
            // be built with an Activity context.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getLogo(), head);
        }
        TextView name = holder.getTextView(R.id.tv_owner_contract_name);
        // Rent way 1 shows the plain name; any other value appends the room count. For example,
        // name "A" with 3 rooms becomes "A等3人".
        if (item.getRentWay() == 1) {
            name.setText(item.getName());
        } else {
            name.setText(item.getName() + "等" + item.getRoomCount() + "人");
        }
        ImageView sex = holder.getImageView(R.id.iv_owner_contract_sex);
        // Sex codes other than 0 and 1 leave the image as it already is.
        switch (item.getSex()) {
            case 0:  //girl
                sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_girl));
                break;
            case 1: //boy
                sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_boy));
                break;
        }
        String durationStr = item.getDuration() + "个月";
        // intValue drops the fraction without rounding, so a total of 12345.67 shows as "12345元".
        String allRentalStr = String.valueOf(item.getRentalAll().intValue()) + "元";
        holder.getTextView(R.id.tv_owner_contract_duration).setText(durationStr);
        holder.getTextView(R.id.tv_owner_contract_all_rental).setText(allRentalStr);
        holder.get(R.id.rl_owner_contract_house).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rent way 1 opens the whole-house screen and 2 opens the shared-house screen;
                // other values make the card do nothing.
                switch (item.getRentWay()) {
                    case 1:
                        AllRentHouseActivity.actionStart(context, item.getHouseId());
                        break;
                    case 2:
                        PartRentHouseActivity.actionStart(context, item.getHouseId());
                        break;
                }
            }
        });
        ImageView houseOverView = holder.getImageView(R.id.iv_owner_contract_house_img);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getHouseImgUrl(), houseOverView);
        TextView houseTag = holder.getTextView(R.id.tv_owner_contract_house_tag);
        houseTag.setText(item.getRoomName());
        // The tag background follows the same rent-way codes, and other values keep the current
        // background.
        switch (item.getRentWay()) {
            case 1:
                houseTag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_contract_all_house_tag));
                break;
            case 2:
                houseTag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_contract_part_house_tag));
                break;
        }
        TextView community = holder.getTextView(R.id.tv_owner_contract_community);
        community.setText(item.getCommunity());
        TextView doorType = holder.getTextView(R.id.tv_owner_contract_door_type);
        TextView area = holder.getTextView(R.id.tv_owner_contract_area);
        TextView pay = holder.getTextView(R.id.tv_owner_contract_pay_way);
        // Builds the room, hall and bathroom count; for example, 3, 1 and 2 give "3室1厅2卫".
        doorType.setText(item.getRoomCount() + "室" + item.getHallCount() + "厅" + item.getToiletCount() + "卫");
        area.setText(item.getArea() + "m²");
        // Shows the deposit-and-pay term with the pay count appended; for example, pay 3 gives
        // "押一付3".
        pay.setText("押一付" + item.getPay());
        String rental;
        // compareTo ignores BigDecimal scale, so 2000 and 2000.00 count as equal and give
        // "2000元/月". Unequal values give a range such as "1800-2500元/月", with both ends truncated
        // to whole numbers.
        if (item.getRentalMin().compareTo(item.getRentalMax()) == 0) {
            rental = String.valueOf(item.getRentalMin().intValue()) + "元/月";
        } else {
            rental = String.valueOf(item.getRentalMin().intValue()) + "-" + String.valueOf(item.getRentalMax().intValue()) + "元/月";
        }
        holder.getTextView(R.id.tv_owner_contract_rental).setText(rental);
        final Button bt1 = holder.getButton(R.id.bt_owner_contract_1);
        final Button bt2 = holder.getButton(R.id.bt_owner_contract_2);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null butler id means there is no one to chat with, so a short toast says the
                // listing has no customer service. The toast uses the application context.
                if (item.getButlerId()!=null) {
                    ChatActivity.actionStart(context, String.valueOf(item.getButlerId()));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "该房源暂无客服", Toast.LENGTH_SHORT).show();
                }
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OwnerContractDetailActivity.actionStart(context, item.getContractId());
            }
        });
        TextView stateView = holder.getTextView(R.id.tv_owner_contract_state);
        // States 0, 1 and 3 use the title colour. States 11, 6 and 4 are finished outcomes and use
        // the dimmer content colour. Any other state leaves the label's earlier text and colour
        // unchanged.
        switch (item.getOwnerState()) {
            case 0:
                stateView.setText("租客发起签约");
                stateView.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 1:
                stateView.setText("已确认，等待租客支付");
                stateView.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 11:
                stateView.setText("签约已取消");
                stateView.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 3:
                stateView.setText("租期中");
                stateView.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 6:
                stateView.setText("已到期");
                stateView.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 4:
                stateView.setText("已拒绝签约");
                stateView.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_owner_contract;
    }
}
