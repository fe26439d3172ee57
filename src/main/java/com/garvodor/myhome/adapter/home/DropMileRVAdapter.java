/*
 * Shows each integer from the list as a distance in kilometres, one per row of the item_mile
 * layout.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;

import java.util.List;

public class DropMileRVAdapter extends AutoRVAdapter {

    public DropMileRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_mile;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer item = (Integer) list.get(position);
        //一位数补空格，使单位对齐
        String mileS;
        // Values of 10 or more get no padding, so 15 gives "15KM" while 5 gives "5  KM". A null
        // entry would throw when it is unboxed for this comparison.
        if ( item >= 10){
            mileS = item+"KM";
        }else {
            mileS = item+"  KM";
        }

        holder.getTextView(R.id.tv_mile).setText(mileS);
    }
}
