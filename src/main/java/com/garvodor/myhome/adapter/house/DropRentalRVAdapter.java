/*
 * Labels rent ceilings for a drop-down list, where each Integer is an upper bound in yuan and 0
 * means no limit.
 */
package com.garvodor.myhome.adapter.house;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;

import java.util.List;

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
        Integer item = (Integer) list.get(position);
        TextView tv_rental_range = holder.getTextView(R.id.tv_option);
        // A nonzero value becomes an "at most" label, so 3000 gives "3000元以下". A negative value
        // takes the same path, and only exactly 0 shows "不限".
        if (item != 0){
            String rentalRangeS;
            rentalRangeS = item + "元以下";
            tv_rental_range.setText(rentalRangeS);
        }else {
            tv_rental_range.setText("不限");
        }
    }
}
