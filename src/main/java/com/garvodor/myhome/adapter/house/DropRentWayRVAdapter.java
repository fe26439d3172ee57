/*
 * Labels rent-way option codes for a drop-down list in the shared item_drop_normal row.
 */
package com.garvodor.myhome.adapter.house;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;

import java.util.List;

public class DropRentWayRVAdapter extends AutoRVAdapter {


    public DropRentWayRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_drop_normal;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer item = (Integer) list.get(position);
        TextView tv_rent_way = holder.getTextView(R.id.tv_option);
        // 0 shows "不限", 1 shows "整租" and 2 shows "合租". Any other code has no case and leaves the
        // recycled row's earlier text in place.
        switch (item){
            case 0:
                tv_rent_way.setText("不限");
                break;
            case 1:
                tv_rent_way.setText("整租");
                break;
            case 2:
                tv_rent_way.setText("合租");
                break;
        }
    }
}
