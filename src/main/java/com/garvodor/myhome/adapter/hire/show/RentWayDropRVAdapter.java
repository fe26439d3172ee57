/*
 * Shows rent-way choices stored as integer codes and turns each code into its label in the shared
 * single-text row. Code 0 shows no limit ("不限"), 1 shows whole rent ("整租") and 2 shows shared rent
 * ("合租").
 */
package com.garvodor.myhome.adapter.hire.show;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

public class RentWayDropRVAdapter extends AutoRVAdapter<Integer>{

    public RentWayDropRVAdapter(Context mContext, List<Integer> list) {
        super(mContext, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Integer mdata = list.get(position);
        // Any other code sets no text, so a recycled row keeps whatever label it showed last. A
        // null element throws when the switch unboxes it.
        switch (mdata){
            case 0:
                TextView tv_option_1 = viewHolder.getTextView(R.id.tv_option);
                tv_option_1.setText("不限");
                break;
            case 1:
                TextView tv_option_2 = viewHolder.getTextView(R.id.tv_option);
                tv_option_2.setText("整租");
                break;
            case 2:
                TextView tv_option_3 = viewHolder.getTextView(R.id.tv_option);
                tv_option_3.setText("合租");
                break;
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }
}
