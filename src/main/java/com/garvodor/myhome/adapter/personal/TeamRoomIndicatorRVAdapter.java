/*
 * Draws a row of numbered page indicators and highlights the one equal to current. The list holds
 * zero-based page indices. notifyCurrent moves the highlight and rebinds every row, and getCurrent
 * lets callers read the selected index back.
 */
package com.garvodor.myhome.adapter.personal;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class TeamRoomIndicatorRVAdapter extends AutoRVAdapter<Integer> {
    /**
     * Starts at 0, so before any notifyCurrent call the row holding index 0 is highlighted.
     */
    private Integer current=0;
    public TeamRoomIndicatorRVAdapter(Context context, List<Integer> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Integer item=list.get(position);
        LinearLayout layout= (LinearLayout)holder.get(R.id.ll_team_room_indicator);
        TextView tv=holder.getTextView(R.id.tv_team_room_indicator);
        // equals compares Integer values, not object identity, so matching works for boxed values
        // above the small-integer cache range too.
        if (item.equals(current)){
            layout.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_room_indicator_selected));
            tv.setTextColor(ResourceManagerUtil.getColor(R.color.white));
            // Labels are one-based: index 0 shows "1" and index 4 shows "5". Both branches use
            // this same rule.
            tv.setText(String.valueOf(item+1));
        }
        else {
            layout.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_team_room_indicator_unselected));
            tv.setTextColor(ResourceManagerUtil.getColor(R.color.gray_23));
            tv.setText(String.valueOf(item+1));
        }
    }
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_team_room_indicator;
    }

    /**
     * Rebinds every row, so the old highlight is cleared in the same pass that draws the new one.
     */
    public void notifyCurrent(Integer current) {
        this.current = current;
        notifyDataSetChanged();
    }

    public Integer getCurrent() {
        return current;
    }
}
