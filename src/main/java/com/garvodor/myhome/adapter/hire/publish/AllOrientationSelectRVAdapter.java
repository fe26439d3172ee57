/*
 * Shows orientation strings as selectable chips in item_publish_all_orientation. Selected rows are
 * kept as positions in the selects list, which callers change through getSelects. Each bind checks
 * the row's position against that list and applies either the orange selected style or the plain
 * style.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class AllOrientationSelectRVAdapter extends AutoRVAdapter {

    /**
     * Holds positions of selected rows, not the strings themselves. A duplicate position only
     * reapplies the same style.
     */
    private List<Integer> selects = new ArrayList<>();

    public AllOrientationSelectRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_publish_all_orientation;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String obj = (String) list.get(position);
        /**
         * 朝向
         */
        TextView tv = holder.getTextView(R.id.tv_publish_hire_orientation);
        boolean selected = false;
        for (Integer data : selects) {
            if (position == data) {
                selected = true;
                tv.setTextColor(ResourceManagerUtil.getColor(R.color.orange_5));
                tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_publish_hire_orientation_bg_1));
            }
        }
        // The plain style is set explicitly because rows are recycled and may still carry the
        // selected look from an earlier position.
        if (!selected) {
            tv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_publish_hire_orientation_bg_0));
        }
        tv.setText(obj);
    }

    /**
     * Returns the live list, so the caller's changes take effect the next time each row is bound.
     */
    public List<Integer> getSelects() {
        return selects;
    }

}
