/*
 * Shows a list of weekday numbers as Chinese day names in the small item_week_show_small row.
 * AutoRVAdapter holds the list and the holder lookup, and this class supplies only the layout id
 * and the binding.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.R;

import java.util.List;

public class SmallWeekShowRVAdapter extends AutoRVAdapter {


    public SmallWeekShowRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_week_show_small;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer item = (Integer) list.get(position);
        TextView tv_week_show = holder.getTextView(R.id.tv_week_show);
        // 1 maps to "周一" and so on up to 7, "周日". Any other number has no case, so a recycled row
        // keeps its previous text, and a null entry throws when it is unboxed for the switch.
        switch (item){
            case 1:
                tv_week_show.setText("周一");
                break;
            case 2:
                tv_week_show.setText("周二");
                break;
            case 3:
                tv_week_show.setText("周三");
                break;
            case 4:
                tv_week_show.setText("周四");
                break;
            case 5:
                tv_week_show.setText("周五");
                break;
            case 6:
                tv_week_show.setText("周六");
                break;
            case 7:
                tv_week_show.setText("周日");
                break;
        }
    }
}
