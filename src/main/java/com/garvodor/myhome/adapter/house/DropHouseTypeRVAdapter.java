/*
 * Labels house-type options for a drop-down list, where each entry is an Integer array of at least
 * three counts in the order 室, 厅, 卫.
 */
package com.garvodor.myhome.adapter.house;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;

import java.util.List;

public class DropHouseTypeRVAdapter extends AutoRVAdapter {


    public DropHouseTypeRVAdapter(Context context, List<Integer[]> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer[] item = (Integer[]) list.get(position);
        // Only all three counts at zero show "不限". Otherwise {2,1,1} gives "2室1厅1卫", and a zero in
        // just one slot is still printed, as in "1室0厅1卫".
        if (item[0] == 0 && item[1] == 0 && item[2] == 0){
            holder.getTextView(R.id.tv_option).setText("不限");
        }else {
            String houseTypeS;
            houseTypeS = item[0]+"室"+item[1]+"厅"+item[2]+"卫";
            holder.getTextView(R.id.tv_option).setText(houseTypeS);
        }

    }
}
