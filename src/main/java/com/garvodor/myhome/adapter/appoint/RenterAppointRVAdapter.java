/*
 * Binds each appointment to one row of the renter's appointment list. A row shows the avatar and
 * name, paid deposit, viewing time slot and a house card. The card opens AllRentHouseActivity or
 * PartRentHouseActivity by rent way, and the first button opens a butler chat. Actions depend on
 * getRenterState rather than the appointment's own state: state 0 offers cancel for rent way 1,
 * state 1 offers complete to the creator, and state 8 offers accept and reject. Each action button
 * passes the row's AppointDto to one of four callbacks set through the setters, and an unset
 * callback makes its button do nothing.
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
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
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

public class RenterAppointRVAdapter extends AutoRVAdapter {

    /**
     * Called by button1 in renter state 0 when the nested appointment's rent way is 1.
     */
    private AdapterClickListener<AppointDto> cancelListener;
    /**
     * Called by button1 in renter state 8.
     */
    private AdapterClickListener<AppointDto> acceptListener;
    /**
     * Called by button2 in renter state 8; this is the only handler wired to button2.
     */
    private AdapterClickListener<AppointDto> rejectListener;
    /**
     * Called by button1 in renter state 1 when getIsCreator is 1.
     */
    private AdapterClickListener<AppointDto> completeListener;

    public RenterAppointRVAdapter(Context context, List<AppointDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_renter_appoint;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The click handlers capture dto, so each acts on the appointment the row was bound with.
        // Rebinding a recycled view installs new handlers.
        AppointDto dto = (AppointDto) list.get(position);

        // Two decimals with no grouping, e.g. 1500 becomes 1500.00.
        DecimalFormat df = new DecimalFormat("0.00");

        CircleImageView cv_head = (CircleImageView) holder.get(R.id.civ_renter_appoint_head);
        if (StringUtils.isEmpty(dto.getLogo())) {
            cv_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_head_default));
        } else {
            // The context must be an Activity, since it is cast here and for the house image.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getLogo(), cv_head);
        }
        // Only the name is shown, with no head count, sex or age.
        holder.getTextView(R.id.tv_renter_appoint_name).setText(dto.getName());

        TextView tv_deposit = holder.getTextView(R.id.tv_renter_appoint_deposit);
        // A strictly positive deposit shows the line and zero hides it. getDeposit must not return
        // null.
        if (dto.getDeposit().compareTo(new BigDecimal(0d)) > 0) {
            tv_deposit.setVisibility(View.VISIBLE);
            tv_deposit.setText("已支付意向金" + df.format(dto.getDeposit()) + "元");
        } else {
            tv_deposit.setVisibility(View.GONE);
        }

        String timeStart = DateUtils.dateToString(dto.getAppoint().getAppointStart(), "HH:mm");
        String timeEnd = DateUtils.dateToString(dto.getAppoint().getAppointEnd(), "HH:mm");
        // The start date is followed by the start and end clock times. The end's own date is not
        // shown.
        String leave = DateUtils.dateToString(dto.getAppoint().getAppointStart(), "yyyy-MM-dd") + " " + timeStart + " - " + timeEnd;
        holder.getTextView(R.id.tv_renter_appoint_time).setText(leave);

        View layout = holder.get(R.id.rl_renter_appoint_house);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the card is tapped: 1 opens AllRentHouseActivity, 2 opens
                // PartRentHouseActivity, and other values do nothing.
                switch (dto.getAppoint().getRentWay()) {
                    case 1:
                        AllRentHouseActivity.actionStart(context, dto.getAppoint().getHouseId());
                        break;
                    case 2:
                        PartRentHouseActivity.actionStart(context, dto.getAppoint().getHouseId());
                        break;
                }
            }
        });

        ImageView img = holder.getImageView(R.id.iv_renter_appoint_house_img);
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, dto.getHouseImgUrl(), img);
        TextView tv_tag = holder.getTextView(R.id.tv_renter_appoint_house_tag);
        tv_tag.setText(dto.getRemark());
        // The tag uses dto.getRentWay, while navigation and the cancel rule use the nested
        // appointment's rent way. Other values leave the background unchanged.
        switch (dto.getRentWay()) {
            case 1:
                tv_tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_appoint_all_house_tag));
                break;
            case 2:
                tv_tag.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_appoint_part_house_tag));
                break;
        }
        holder.getTextView(R.id.tv_renter_appoint_community).setText(dto.getCommunity());

        TextView doorType = holder.getTextView(R.id.tv_renter_appoint_door_type);
        TextView area = holder.getTextView(R.id.tv_renter_appoint_area);
        TextView pay = holder.getTextView(R.id.tv_renter_appoint_pay_way);

        doorType.setText(dto.getRoomCount() + "室" + dto.getHallCount() + "厅" + dto.getToiletCount() + "卫");
        area.setText(dto.getArea() + "m²");
        pay.setText("押一付" + dto.getPay());

        String rental;

        // Equal bounds, compared ignoring scale, give one price such as 3000.00元/月. Otherwise a
        // range such as 2500.00-3000.00元/月 is shown.
        if (dto.getRentalMin().compareTo(dto.getRentalMax()) == 0) {
            rental = df.format(dto.getRentalMin()) + "元/月";
        } else {
            rental = df.format(dto.getRentalMin()) + "-" + df.format(dto.getRentalMax()) + "元/月";
        }
        holder.getTextView(R.id.tv_renter_appoint_rental).setText(rental);

        holder.getButton(R.id.bt_renter_appoint_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no butler id there is nobody to chat with, so a toast is shown instead.
                if (dto.getButlerId() != null) {
                    ChatActivity.actionStart(context, String.valueOf(dto.getButlerId()));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "该房源暂无客服", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView stateTv = holder.getTextView(R.id.tv_renter_appoint_state);
        Button button1 = holder.getButton(R.id.bt_renter_appoint_2);
        // Both action buttons start hidden on every bind, because a recycled row may carry a
        // visible button, text and listener from another state. Each state below re-shows only
        // what it needs.
        button1.setVisibility(View.GONE);
        Button button2 = holder.getButton(R.id.bt_renter_appoint_3);
        button2.setVisibility(View.GONE);

        // States 0, 1 and 8 may show buttons. States 2, 5, 9, 10, 11, 14 and 15 set only text and
        // color, and 9, 14 and 15 share the same cancelled text. Unlisted values leave the
        // previous text.
        switch (dto.getRenterState()) {

            case 0: // 待房东确认
                stateTv.setText("等待房东确认");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));

                // Cancel is offered only when the nested appointment's rent way is 1. For other
                // rent ways, state 0 shows no button.
                if (dto.getAppoint().getRentWay() == 1) {
                    // The text is set per state because button1 serves cancel, complete and
                    // accept.
                    button1.setText("取消预约");
                    button1.setVisibility(View.VISIBLE);

                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Listener fields are read when clicked, so setting them after binding
                            // works. A null listener means the tap does nothing.
                            if (cancelListener != null) {
                                cancelListener.OnClick(dto);
                            }
                        }
                    });
                }
                break;
            case 1: // 房东已确认
                stateTv.setText("房东已确认预约，请及时看房");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.dark_main));

                // Only the row with getIsCreator equal to 1 gets the complete button; others see
                // the state text alone.
                if (dto.getIsCreator() == 1) {
                    button1.setText("完成看房");
                    button1.setVisibility(View.VISIBLE);

                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (completeListener != null) {
                                completeListener.OnClick(dto);
                            }
                        }
                    });
                }
                break;
            case 2: // 取消预约
                stateTv.setText("已取消预约");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 5: // 拒绝预约
                stateTv.setText("房东已拒绝预约");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 8:
                stateTv.setText("等待所有成员同意");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));

                // State 8 is the only case that shows both buttons, accept on button1 and reject
                // on button2.
                button1.setText("同意预约");
                button1.setVisibility(View.VISIBLE);

                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (acceptListener != null) {
                            acceptListener.OnClick(dto);
                        }
                    }
                });

                button2.setText("拒绝预约");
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
            case 9:
                stateTv.setText("预约已取消");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 10: // 看房完成
                stateTv.setText("看房已完成");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            // Uses the same title color as state 8 but shows no buttons.
            case 11:
                stateTv.setText("等待其他成员同意");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 14:
                stateTv.setText("预约已取消");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
            case 15:
                stateTv.setText("预约已取消");
                stateTv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
                break;
        }
    }

    /**
     * Each setter replaces any earlier handler and may be called before or after rows are bound.
     */
    public void setCancelListener(AdapterClickListener<AppointDto> cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setAcceptListener(AdapterClickListener<AppointDto> acceptListener) {
        this.acceptListener = acceptListener;
    }

    public void setRejectListener(AdapterClickListener<AppointDto> rejectListener) {
        this.rejectListener = rejectListener;
    }

    public void setCompleteListener(AdapterClickListener<AppointDto> completeListener) {
        this.completeListener = completeListener;
    }
}
