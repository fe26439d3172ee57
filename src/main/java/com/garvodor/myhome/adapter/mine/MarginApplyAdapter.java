/*
 * Fills one row per MarginApply with the margin amount, its creation time as "yyyy-MM-dd HH:mm",
 * and a two-way processing state with its colour.
 */
package com.garvodor.myhome.adapter.mine;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.walletmodel.MarginApply;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 保证金申请记录
 */
public class MarginApplyAdapter extends AutoRVAdapter {

    public MarginApplyAdapter(Context context, List<MarginApply> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MarginApply marginApply = (MarginApply) list.get(position);

        // The amount always has two decimals followed by 元, so a margin of 500 shows "500.00元".
        DecimalFormat df = new DecimalFormat("0.00");
        String margin = df.format(marginApply.getMargin()) + "元";
        holder.getTextView(R.id.tv_margin).setText(margin);

        holder.getTextView(R.id.tv_create_time).setText(DateUtils.dateToString(marginApply.getCreateTime(), "yyyy-MM-dd HH:mm"));

        TextView state = holder.getTextView(R.id.tv_state);
        // Only state 0 counts as pending. Every other value, not just 1, shows as processed in
        // dark red.
        if (marginApply.getState() == 0) {
            state.setText("待处理");
            state.setTextColor(ResourceManagerUtil.getColor(R.color.txt_content));
        } else {
            state.setText("已处理");
            state.setTextColor(ResourceManagerUtil.getColor(R.color.dark_red));
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_margin_apply;
    }
}
