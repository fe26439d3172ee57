/*
 * Binds PactDto lease records into item_mine_pact rows, showing the parties, house details, dates,
 * rent figures and a remaining-day count. onBindViewHolder builds display strings from the nested
 * contract, then wires three buttons. Export and see forward the bound item to listeners given
 * through the two setters. The bt_rent label, visibility and click target depend on the contract's
 * rent status and the item's role, and its handlers open RentAuthActivity with the contract id and
 * a mode number.
 */
package com.garvodor.myhome.adapter.contract;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.activity.contract.RentAuthActivity;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.contractmodel.PactDto;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.StringUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 我的租约适配器
 */
public class MinePactRVAdapter
        extends AutoRVAdapter {

    /**
     * Both listeners are optional; a null listener makes its button click do nothing.
     */
    private AdapterClickListener<PactDto> exportListener;
    private AdapterClickListener<PactDto> seeListener;

    public MinePactRVAdapter(Context context, List<PactDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_pact;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PactDto item = (PactDto) list.get(position);

        // The start day is shown in tv_start_date here and again in tv_start_day below, both as
        // yyyy-MM-dd.
        holder.getTextView(R.id.tv_start_date).setText(DateUtils.dateToString(item.getContract().getStartDay(), "yyyy-MM-dd"));

        holder.getTextView(R.id.tv_renter_name).setText(item.getRenterName());
        holder.getTextView(R.id.tv_renter_code).setText(item.getRenterCode());

        holder.getTextView(R.id.tv_owner_name).setText(item.getOwnerName());
        holder.getTextView(R.id.tv_owner_code).setText(item.getOwnerCode());

        // The house name is the community and space strings joined with no separator.
        String houseName = item.getContract().getCommunity() + item.getContract().getSpace();
        holder.getTextView(R.id.tv_house_name).setText(houseName);

        // The house number is expected in the form "building-unit-room", for example "3-2-501"
        // shows as "3-2-501(3号楼2单元501)"; with fewer than three parts it is shown as it is.
        String[] num = item.getContract().getNumber().split("-");
        String houseNumS = num.length > 2 ? item.getContract().getNumber() + "(" + num[0] + "号楼" + num[1] + "单元" + num[2] + ")"
                : item.getContract().getNumber();
        holder.getTextView(R.id.tv_house_num).setText(houseNumS);

        String areaS = item.getContract().getArea() + "㎡";
        holder.getTextView(R.id.tv_area).setText(areaS);

        holder.getTextView(R.id.tv_house_address_detail).setText(item.getContract().getAddressDetail());

        holder.getTextView(R.id.tv_start_day).setText(DateUtils.dateToString(item.getContract().getStartDay(), "yyyy-MM-dd"));
        holder.getTextView(R.id.tv_end_day).setText(DateUtils.dateToString(item.getContract().getEndDay(), "yyyy-MM-dd"));

        String durationS = item.getContract().getDuration() + "个月";
        holder.getTextView(R.id.tv_duration).setText(durationS);

        // intValue drops any fractional part of the monthly rent, so 1999.5 shows as "1999".
        String month_rental = String.valueOf(item.getContract().getRentalMonth().intValue());
        holder.getTextView(R.id.tv_month_rental).setText(month_rental);

        // The margin field reuses the monthly rent string rather than a separate contract value.
        holder.getTextView(R.id.tv_margin).setText(month_rental);

        String rental_all = String.valueOf(item.getContract().getRentalAll().intValue());
        holder.getTextView(R.id.tv_all_rental).setText(rental_all);

        // The pay value goes through StringUtils.toChinese before being appended to "押一付", so a
        // pay of 3 shows "押一付" followed by the toChinese form of "3".
        String payWay = "押一付" + StringUtils.toChinese(String.valueOf(item.getContract().getPay()));
        holder.getTextView(R.id.tv_pay_way).setText(payWay);

        TextView tv_remain_day = holder.getTextView(R.id.tv_remain_day);
        ImageView iv_expired = holder.getImageView(R.id.iv_expired);
        // An isExpire byte of 0 takes the live branch; any other value shows zero days and the
        // expired marker.
        if (item.getContract().getIsExpire().byteValue() == 0) {
            // The +1 counts the end day itself, so a timeBetween result of 0 days (ending today)
            // shows "剩余天数：1天".
            int remainDay = DateUtils.timeBetween(DateUtils.now(), item.getContract().getEndDay(), TimeUnit.DAYS) + 1;
            String remainDayS = "剩余天数：" + String.valueOf(remainDay) + "天";
            tv_remain_day.setText(remainDayS);
            // Visibility is set in both branches because row views are recycled, and an expired
            // row could otherwise leave the marker showing on a live one.
            iv_expired.setVisibility(View.GONE);
        } else {
            tv_remain_day.setText("剩余天数：0天");
            iv_expired.setVisibility(View.VISIBLE);
        }

        // The listener field is read at click time, so a setter called after binding still takes
        // effect on rows already shown.
        holder.getButton(R.id.bt_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exportListener != null) {
                    exportListener.OnClick(item);
                }
            }
        });

        holder.getButton(R.id.bt_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seeListener != null) {
                    seeListener.OnClick(item);
                }
            }
        });

        TextView tv_rent_status = holder.getTextView(R.id.tv_rent_status);

        Button bt_rent = holder.getButton(R.id.bt_rent);

        //租约状态
        switch (item.getContract().getRentStatus()) {
            // Status 0 hides bt_rent for role 1; every other branch sets VISIBLE explicitly, since
            // a recycled row may still carry that GONE state.
            case 0:
                tv_rent_status.setText("房东未交付");
                // On every role-1 branch RentAuthActivity gets mode 1, and on every other role
                // branch it gets mode 2.
                if (item.getRole().intValue() == 1) {
                    bt_rent.setVisibility(View.GONE);
                } else {
                    bt_rent.setVisibility(View.VISIBLE);
                    bt_rent.setText("确认交付");
                    bt_rent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RentAuthActivity.actionStart(context,item.getContract().getId(),2);
                        }
                    });
                }
                break;
            case 1:
                tv_rent_status.setText("房东已交付");
                if (item.getRole().intValue() == 1) {
                    bt_rent.setVisibility(View.VISIBLE);
                    bt_rent.setText("确认");
                    bt_rent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RentAuthActivity.actionStart(context,item.getContract().getId(),1);
                        }
                    });
                } else {
                    bt_rent.setVisibility(View.VISIBLE);
                    bt_rent.setText("查看");
                    bt_rent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RentAuthActivity.actionStart(context,item.getContract().getId(),2);
                        }
                    });
                }
                break;
            case 2:
                tv_rent_status.setText("租客已确认");
                if (item.getRole().intValue() == 1) {
                    bt_rent.setVisibility(View.VISIBLE);
                    bt_rent.setText("确认入住");
                    bt_rent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RentAuthActivity.actionStart(context,item.getContract().getId(),1);
                        }
                    });
                } else {
                    bt_rent.setVisibility(View.VISIBLE);
                    bt_rent.setText("查看");
                    bt_rent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RentAuthActivity.actionStart(context,item.getContract().getId(),2);
                        }
                    });
                }
                break;
            // Status 3 shows the same "查看" button for both roles and passes the role value itself
            // as the mode.
            case 3:
                tv_rent_status.setText("租客已入住");
                bt_rent.setVisibility(View.VISIBLE);
                bt_rent.setText("查看");
                bt_rent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RentAuthActivity.actionStart(context,item.getContract().getId(),item.getRole());
                    }
                });
                // Status values other than 0 to 3 match no case, so tv_rent_status and bt_rent
                // keep whatever text, visibility and click handler the row had from its previous
                // binding.
                break;
        }

    }

    /**
     * Setting a new listener replaces the previous one; passing null turns export clicks into
     * no-ops.
     */
    public void setExportListener(AdapterClickListener<PactDto> exportListener) {
        this.exportListener = exportListener;
    }

    public void setSeeListener(AdapterClickListener<PactDto> seeListener) {
        this.seeListener = seeListener;
    }
}
