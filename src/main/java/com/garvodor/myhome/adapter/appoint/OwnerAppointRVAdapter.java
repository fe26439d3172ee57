/*
 * Binds each appointment in the list to one row of the owner's appointment list. Each row has a
 * visitor header (avatar, name, sex, age, paid deposit), the viewing time slot, and a house card
 * with unit address, layout, area, payment terms and rent range. Tapping the house card opens a
 * house detail screen chosen by rent way. The first button opens a chat with the butler, or shows
 * a toast when there is none. Only rows in appointment state 0 show the confirm and reject
 * buttons, which pass the row's AppointDto to callbacks registered through the two setters.
 */
package com.garvodor.myhome.adapter.appoint;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.mine.house.MineAllRentHouseActivity;
import com.garvodor.myhome.activity.mine.house.MinePartRentHouseActivity;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.appointmodel.AppointDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OwnerAppointRVAdapter extends AutoRVAdapter {

    /**
     * Callback for the confirm button shown in state 0. It may stay null, and then the button does
     * nothing.
     */
    private AdapterClickListener<AppointDto> confirmListener;
    /**
     * Callback for the reject button shown in state 0. It follows the same null rule as
     * confirmListener.
     */
    private AdapterClickListener<AppointDto> rejectListener;

    public OwnerAppointRVAdapter(Context context, List<AppointDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_owner_appoint;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The click handlers below capture dto, so each handler acts on the appointment the row
        // was bound with. Rebinding a recycled view installs new handlers.
        AppointDto dto = (AppointDto) list.get(position);

        // Formats BigDecimal amounts with exactly two decimals and no grouping, e.g. 1500 becomes
        // 1500.00 and 2999.5 becomes 2999.50.
        DecimalFormat df = new DecimalFormat("0.00");

        CircleImageView cv_head = (CircleImageView) holder.get(R.id.civ_owner_appoint_head);
        if (StringUtils.isEmpty(dto.getLogo())) {
            cv_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_head_default));
        } else {
            // The context is cast to Activity here and for the house image, so the adapter must be
            // built with an Activity context or binding throws ClassCastException.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getLogo(), cv_head);
        }
        TextView tv_name = holder.getTextView(R.id.tv_owner_appoint_name);
        // Rent way 1 shows the name alone. Any other value appends getRoomCount as a head count,
        // e.g. the name followed by 等3人 when the count is 3.
        if (dto.getAppoint().getRentWay() == 1) {
            tv_name.setText(dto.getName());
        } else {
            tv_name.setText(dto.getName() + "等" + dto.getRoomCount() + "人");
        }
        ImageView iv_sex = holder.getImageView(R.id.iv_owner_appoint_sex);
        // Only 0 and 1 set an icon; other values leave the view's current drawable.
        switch (dto.getSex()) {
            case 0:
                iv_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_girl));
                break;
            case 1:
                iv_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_boy));
                break;
        }

        holder.getTextView(R.id.tv_owner_appoint_age).setText(dto.getAge() + "岁");
        TextView tv_deposit = holder.getTextView(R.id.tv_owner_appoint_deposit);
        // Shows the deposit line only when the deposit is strictly positive, and zero hides it.
        // getDeposit must not return null, since compareTo is called on it.
        if (dto.getDeposit().compareTo(new BigDecimal(0d)) > 0) {
            tv_deposit.setVisibility(View.VISIBLE);
            tv_deposit.setText("已支付意向金" + df.format(dto.getDeposit()) + "元");
        } else {
            tv_deposit.setVisibility(View.GONE);
        }

        // The date comes from the start alone and is followed by the start and end clock times
        // joined by a dash. An end on a later day therefore shows only its clock time.
        String timeStart = DateUtils.dateToString(dto.getAppoint().getAppointStart(), "HH:mm");
        String timeEnd = DateUtils.dateToString(dto.getAppoint().getAppointEnd(), "HH:mm");
        String leave = DateUtils.dateToString(dto.getAppoint().getAppointStart(), "yyyy-MM-dd") + " " + timeStart + " - " + timeEnd;
        holder.getTextView(R.id.tv_owner_appoint_time).setText(leave);

        // Unit address: building number, unit number and room number joined with their unit words.
        String addr = dto.getBuildingNum() + "号楼" + dto.getUnitNum() + "单元" + dto.getRoomNum();

        holder.getTextView(R.id.tv_owner_appoint_number).setText(addr);

        View layout = holder.get(R.id.rl_owner_appoint_house);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rent way is read from the nested appointment when the card is tapped. 1
                // opens MineAllRentHouseActivity, 2 opens MinePartRentHouseActivity, and any other
                // value does nothing.
                switch (dto.getAppoint().getRentWay()) {
                    case 1:
                        MineAllRentHouseActivity.actionStart(context, dto.getAppoint().getHouseId());
                        break;
                    case 2:
                        MinePartRentHouseActivity.actionStart(context, dto.getAppoint().getHouseId());
                        break;
                }
            }
        });

        ImageView img = holder.getImageView(R.id.iv_owner_appoint_house_img);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getHouseImgUrl(), img);
        TextView tv_tag = holder.getTextView(R.id.tv_owner_appoint_house_tag);
        tv_tag.setText(dto.getRemark());
        // The tag background follows dto.getRentWay, not the nested appointment's rent way used
        // for navigation. Values other than 1 and 2 leave the background unchanged.
        switch (dto.getRentWay()) {
            case 1:
                tv_tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_appoint_all_house_tag));
                break;
            case 2:
                tv_tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_appoint_part_house_tag));
                break;
        }
        holder.getTextView(R.id.tv_owner_appoint_community).setText(dto.getCommunity());

        TextView doorType = holder.getTextView(R.id.tv_owner_appoint_door_type);
        TextView area = holder.getTextView(R.id.tv_owner_appoint_area);
        TextView pay = holder.getTextView(R.id.tv_owner_appoint_pay_way);

        doorType.setText(dto.getRoomCount() + "室" + dto.getHallCount() + "厅" + dto.getToiletCount() + "卫");
        area.setText(dto.getArea() + "m²");
        pay.setText("押一付" + dto.getPay());

        String rental;

        // compareTo ignores scale, so 3000 and 3000.00 count as equal and give one price,
        // 3000.00元/月. Unequal bounds give a range such as 2500.00-3000.00元/月.
        if (dto.getRentalMin().compareTo(dto.getRentalMax()) == 0) {
            rental = df.format(dto.getRentalMin()) + "元/月";
        } else {
            rental = df.format(dto.getRentalMin()) + "-" + df.format(dto.getRentalMax()) + "元/月";
        }
        holder.getTextView(R.id.tv_owner_appoint_rental).setText(rental);

        holder.getButton(R.id.bt_owner_appoint_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null butler id means there is no chat target, so a short toast is shown on the
                // application context instead.
                if (dto.getButlerId() != null) {
                    ChatActivity.actionStart(context, String.valueOf(dto.getButlerId()));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "该房源暂无客服", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView stateTv = holder.getTextView(R.id.tv_owner_appoint_state);
        Button button1 = holder.getButton(R.id.bt_owner_appoint_2);
        Button button2 = holder.getButton(R.id.bt_owner_appoint_3);

        // Views are recycled, so both action buttons are hidden first and only state 0 shows them
        // again. Without this reset, a row reused from a pending appointment would keep its
        // confirm and reject buttons.
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);

        // State 0 is the only state with actions. States 1, 2, 5 and 10 set only text and color,
        // and unlisted values leave the previous text.
        switch (dto.getAppoint().getState()) {
            case 0:
                stateTv.setText("预约待确认");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));

                button1.setVisibility(View.VISIBLE);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The field is read when the button is clicked, so a listener set after
                        // binding still takes effect. With no listener set, the tap is ignored.
                        if (confirmListener != null) {
                            confirmListener.OnClick(dto);
                        }
                    }
                });
                button2.setVisibility(View.VISIBLE);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rejectListener != null) {
                            rejectListener.OnClick(dto);
                        }
                    }
                });
                break;
            case 1:
                stateTv.setText("已确认预约");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.dark_main));
                break;
            case 2:
                stateTv.setText("租客已取消预约");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 5:
                stateTv.setText("已拒绝预约");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 10:
                stateTv.setText("看房已结束");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
        }
    }

    /**
     * Registers the handler for confirming a pending appointment, replacing any earlier one.
     */
    public void setConfirmListener(AdapterClickListener<AppointDto> confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Registers the handler for rejecting a pending appointment, replacing any earlier one.
     */
    public void setRejectListener(AdapterClickListener<AppointDto> rejectListener) {
        this.rejectListener = rejectListener;
    }
}
