/*
 * Binds each renter's share of a contract into detail rows for the owner's view. Each row shows
 * the space, the monthly rent, the margin, the total rent and the payment, all to two decimals. A
 * "margin paid" marker appears only for a positive paid margin. An underlined update link appears
 * only while the renter's state is 0. Tapping the link hands that row's DTO to the listener
 * registered through setUpdateListener.
 */
package com.garvodor.myhome.adapter.contract;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.contractmodel.ContractRenter;
import com.garvodor.myhome.model.contractmodel.dto.ContractRenterDto;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class OwnerContractDetailRVAdapter extends AutoRVAdapter {

    /**
     * Receives the tapped row's DTO from the update link; it may be unset, and clicks are then
     * ignored.
     */
    private AdapterClickListener<ContractRenterDto> updateListener;

    public OwnerContractDetailRVAdapter(Context context, List<ContractRenterDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ContractRenterDto item = (ContractRenterDto) list.get(position);
        // The "0.00" pattern always prints two decimals; for example, 1500 becomes "1500.00" and
        // 12.5 becomes "12.50".
        DecimalFormat df = new DecimalFormat("0.00");
        ContractRenter contractRenter = item.getContractRenter();
        TextView tv = holder.getTextView(R.id.tv_contract_detail_margin_paid);
        // The margin-paid marker shows only when the paid margin is strictly above zero, so both
        // zero and negative values hide it.
        if (contractRenter.getMarginPaid().compareTo(new BigDecimal(0.00d)) > 0) {
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
        holder.getTextView(R.id.tv_contract_detail_space).setText(contractRenter.getSpace());
        holder.getTextView(R.id.tv_contract_detail_rental_month).setText(df.format(contractRenter.getRentalMonth()));
        holder.getTextView(R.id.tv_contract_detail_margin).setText(df.format(contractRenter.getMargin()));
        holder.getTextView(R.id.tv_contract_detail_all_rental).setText(df.format(contractRenter.getRentalAll()));
        holder.getTextView(R.id.tv_contract_detail_payment).setText(df.format(contractRenter.getPayment()));
        holder.getTextView(R.id.tv_contract_detail_renter_name).setText(item.getRenterName());
        holder.getTextView(R.id.tv_contract_detail_renter_code).setText(item.getRenterCode());
        TextView tv_update = holder.getTextView(R.id.tv_contract_detail_update_rental_month);
        tv_update.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The listener is set again on every bind so it captures this position's item rather than
        // the one a recycled view was first bound to.
        tv_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateListener != null) {
                    updateListener.OnClick(item);
                }
            }
        });
        // Only state 0 offers the update-rental-month link. Every other state hides it.
        if (item.getContractRenter().getState() == 0) {
            tv_update.setVisibility(View.VISIBLE);
        } else {
            tv_update.setVisibility(View.GONE);
        }
    }

    public void setUpdateListener(AdapterClickListener<ContractRenterDto> updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_owner_contract_detail;
    }
}
