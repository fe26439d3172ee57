/*
 * Binds payment records into rows that show the amount, the creation time, a state label and a
 * note. States 0 and 1 are labelled as pending and transferred, and each has its own colour.
 */
package com.garvodor.myhome.adapter.contract;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.contractmodel.Payment;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class PaymentRVAdapter extends AutoRVAdapter {

    public PaymentRVAdapter(Context context, List<Payment> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Payment payment = (Payment) list.get(position);
        // doubleValue followed by string concatenation uses Java's double formatting; for example,
        // 1500 shows as "1500.0元" and 12.5 as "12.5元".
        String rental = String.valueOf(payment.getMoney().doubleValue()) + "元";
        holder.getTextView(R.id.tv_payment_rental).setText(rental);
        holder.getTextView(R.id.tv_payment_create_time).setText(DateUtils.dateToString(payment.getCreateTime(), "yyyy-MM-dd HH:mm"));
        TextView tv = holder.getTextView(R.id.tv_payment_state);
        // State 0 is pending transfer in the title colour, and state 1 is transferred in the main
        // colour. Other states leave the label as it was.
        switch (payment.getState()) {
            case 0:
                tv.setText("待转入");
                tv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
                break;
            case 1:
                tv.setText("已转入");
                tv.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                break;
        }
        holder.getTextView(R.id.tv_payment_note).setText(payment.getNote());
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_payment;
    }
}
