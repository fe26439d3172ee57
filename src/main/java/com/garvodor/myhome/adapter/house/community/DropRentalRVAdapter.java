/*
 * Turns rental upper limits into drop-down option text, with 0 as the no-limit entry.
 */
package com.garvodor.myhome.adapter.house.community;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

/**
 * 下拉框租金
 */

public class DropRentalRVAdapter extends AutoRVAdapter {

    public DropRentalRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer rentalMax = (Integer) list.get(position);

        TextView option = holder.getTextView(R.id.tv_option);
        // Comparing the Integer to 0 unboxes it, so a null entry throws NullPointerException.
        if (rentalMax == 0){
            option.setText("不限");
        }else{
            // Every nonzero value is shown as an upper bound, so 3000 reads 3000元以下, and negatives
            // get no special case.
            option.setText(rentalMax+"元以下");
        }

    }
}
