/*
 * Fills one bill row per Bill. Each row shows the ware name, a sign chosen by consume type, the
 * amount with two decimals, the creation time as "yyyy-MM-dd HH:mm", and a completion state with
 * its text colour.
 */
package com.garvodor.myhome.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.walletmodel.Bill;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 账单
 */
public class BillRVAdapter extends AutoRVAdapter {

    public BillRVAdapter(Context context, List<Bill> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Bill bill = (Bill) list.get(position);
        // 商品名称
        holder.getTextView(R.id.tv_ware_name).setText(bill.getWareName());
        // 设置符号
        switch (bill.getConsume()){
            case 0:
                holder.getTextView(R.id.tv_mark).setText("-");//支出
                break;
            case 1:
                holder.getTextView(R.id.tv_mark).setText("+");//收入
                break;
            default:
                holder.getTextView(R.id.tv_mark).setText("");
                break;
        }
        // 设置订单金额
        DecimalFormat df = new DecimalFormat("0.00");
        holder.getTextView(R.id.tv_amount).setText(df.format(bill.getMoney()));
        // 订单创建时间
        holder.getTextView(R.id.tv_create_time).setText(DateUtils.dateToString(bill.getCreateTime(), "yyyy-MM-dd HH:mm"));
        // 是否完成
        TextView tvState = holder.getTextView(R.id.tv_state);
        // Only states 0 and 1 set the text and colour; any other state changes neither.
        switch (bill.getState()){
            case 0:
                tvState.setTextColor(ResourceManagerUtil.getColor(R.color.txt_hint));
                tvState.setText("交易未完成");
                break;
            case 1:
                tvState.setTextColor(ResourceManagerUtil.getColor(R.color.green_1));
                tvState.setText("交易完成");
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_bill;
    }
}
