/*
 * Lists rent ceilings as integers in the shared single-text row, mapping each amount to a label
 * with the same rule the rental-request rows use.
 */
package com.garvodor.myhome.adapter.hire.show;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

public class RentalDropRVAdapter extends AutoRVAdapter<Integer>{

    public RentalDropRVAdapter(Context mContext, List<Integer> list) {
        super(mContext, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Integer mData = list.get(position);
        TextView tv_option = viewHolder.getTextView(R.id.tv_option);
        String resText = "";
        // 0 means no ceiling and shows "不限"; 2000 shows "2000元以下". Comparing with 0 unboxes the
        // element, so a null entry throws.
        if(mData == 0){
            resText = "不限";
        }else{
            resText = mData + "元以下";
        }
        tv_option.setText(resText);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }
}
