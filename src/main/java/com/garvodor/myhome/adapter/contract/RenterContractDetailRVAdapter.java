/*
 * Binds each renter's contract breakdown into detail rows. A row shows the space, the starting
 * margin, the monthly rent, the margin, the penalty, the total rent, the brokerage, the payment
 * and the required payment, all to two decimals. Three paid markers show independently, each only
 * when its paid amount is strictly positive. The row whose renter id matches the signed-in user,
 * from UserModel.getUser(), gets a larger, darker and bold required-payment line so the user can
 * spot their own share. Both branches set colour, size and boldness, so a recycled row always
 * takes the correct style.
 */
package com.garvodor.myhome.adapter.contract;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.contractmodel.ContractRenter;
import com.garvodor.myhome.model.contractmodel.dto.ContractRenterDto;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class RenterContractDetailRVAdapter extends AutoRVAdapter {

    public RenterContractDetailRVAdapter(Context context, List<ContractRenterDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ContractRenterDto item = (ContractRenterDto) list.get(position);
        // The "0.00" pattern always gives two decimals; for example, 800 becomes "800.00".
        DecimalFormat df = new DecimalFormat("0.00");
        ContractRenter contractRenter = item.getContractRenter();
        TextView startMarginPaidTv = holder.getTextView(R.id.tv_contract_detail_start_margin_paid);
        TextView marginPaidTv = holder.getTextView(R.id.tv_contract_detail_margin_paid);
        TextView brokeragePaidTv = holder.getTextView(R.id.tv_contract_detail_brokerage_paid);
        // Each marker is compared with zero on its own, so any mix of the start-margin, margin and
        // brokerage markers can appear.
        if (contractRenter.getStartMarginPaid().compareTo(new BigDecimal(0.00d)) > 0) {
            startMarginPaidTv.setVisibility(View.VISIBLE);
        } else {
            startMarginPaidTv.setVisibility(View.GONE);
        }
        if (contractRenter.getMarginPaid().compareTo(new BigDecimal(0.00d)) > 0) {
            marginPaidTv.setVisibility(View.VISIBLE);
        } else {
            marginPaidTv.setVisibility(View.GONE);
        }
        if (contractRenter.getRenterBrokeragePaid().compareTo(new BigDecimal(0.00d)) > 0) {
            brokeragePaidTv.setVisibility(View.VISIBLE);
        } else {
            brokeragePaidTv.setVisibility(View.GONE);
        }
        // Every amount goes through the same formatter, so the columns stay aligned at two
        // decimals.
        holder.getTextView(R.id.tv_contract_detail_space).setText(contractRenter.getSpace());
        holder.getTextView(R.id.tv_contract_detail_start_margin).setText(df.format(contractRenter.getStartMargin()));
        holder.getTextView(R.id.tv_contract_detail_rental_month).setText(df.format(contractRenter.getRentalMonth()));
        holder.getTextView(R.id.tv_contract_detail_margin).setText(df.format(contractRenter.getMargin()));
        holder.getTextView(R.id.tv_contract_detail_penalty).setText(df.format(contractRenter.getPenalty()));
        holder.getTextView(R.id.tv_contract_detail_all_rental).setText(df.format(contractRenter.getRentalAll()));
        holder.getTextView(R.id.tv_contract_detail_brokerage).setText(df.format(contractRenter.getRenterBrokerage()));
        holder.getTextView(R.id.tv_contract_detail_payment).setText(df.format(contractRenter.getPayment()));
        TextView paymentRequire = holder.getTextView(R.id.tv_contract_detail_payment_require);
        TextView paymentRequireLabel = holder.getTextView(R.id.contract_detail_payment_require);
        // equals is called on the row's renter id, so that id must be non-null. The current user
        // comes from UserModel on every bind.
        if (item.getContractRenter().getRenterId().equals(UserModel.getUser().getId())) {
            paymentRequireLabel.setTextColor(ResourceManagerUtil.getColor(R.color.black_1));
            // The user's own row uses 12sp text, while other rows use 10sp.
            paymentRequireLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            paymentRequire.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            // Fake bold is set in both branches because the paint is reused across binds of a
            // recycled view.
            paymentRequire.getPaint().setFakeBoldText(true);
        } else {
            paymentRequireLabel.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
            paymentRequireLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            paymentRequire.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
            paymentRequire.getPaint().setFakeBoldText(false);
        }
        // The required payment is formatted like the other amounts; for example, 2400.5 becomes
        // "2400.50".
        paymentRequire.setText(df.format(contractRenter.getPaymentRequire()));
        holder.getTextView(R.id.tv_contract_detail_renter_name).setText(item.getRenterName());
        holder.getTextView(R.id.tv_contract_detail_renter_code).setText(item.getRenterCode());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_renter_contract_detail;
    }
}
