/*
 * Binds Payment records into item_mine_payment rows, showing the amount in yuan, the creation time
 * to the minute, a colored state label and the note.
 */
package com.garvodor.myhome.adapter.contract;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.contractmodel.Payment;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

/**
 * 租约账单适配器
 */
public class MinePaymentRVAdapter extends AutoRVAdapter {


    public MinePaymentRVAdapter(Context context, List<Payment> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mine_payment;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Payment item = (Payment) list.get(position);

        // doubleValue always yields a decimal form, so an amount of 1500 displays as "1500.0元".
        String money = String.valueOf(item.getMoney().doubleValue()) + "元";
        holder.getTextView(R.id.tv_payment).setText(money);
        holder.getTextView(R.id.tv_create_time).setText(DateUtils.dateToString(item.getCreateTime(), "yyyy-MM-dd HH:mm"));

        TextView tv_state = holder.getTextView(R.id.tv_state);
        // State 0 uses the txt_main color and state 1 red; any other state leaves the label text
        // and color from the row's previous binding.
        switch (item.getState()) {
            case 0:
                tv_state.setText("待转入");
                tv_state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
                break;
            case 1:
                tv_state.setText("已转入");
                tv_state.setTextColor(ResourceManagerUtil.getColor(R.color.red));
                break;
        }

        holder.getTextView(R.id.tv_note).setText(item.getNote());
    }
}
