/*
 * Turns signed integers into area-range options for a drop-down list, all using the shared
 * item_drop_normal row.
 */
package com.garvodor.myhome.adapter.house;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;

import java.util.List;

public class DropAreaRVAdapter extends AutoRVAdapter {


    public DropAreaRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer item = (Integer) list.get(position);
        // 0 means no limit. A positive n shows an upper bound, so 80 gives "80㎡以下", and a negative
        // n shows a lower bound by its magnitude, so -120 gives "120㎡以上".
        if (item == 0){
            holder.getTextView(R.id.tv_option).setText("不限");
        }else{
            String areaRangeS;
            if (item > 0){
                areaRangeS = item  + "㎡以下";
            }else {
                areaRangeS = (-item) + "㎡以上";
            }
            holder.getTextView(R.id.tv_option).setText(areaRangeS);
        }
    }
}
