/*
 * Shows orientation strings as selectable chips in the part layout, item_publish_part_orientation.
 * Selected rows are stored as positions in selects, which callers edit through getSelects. Each
 * bind paints the row orange with the selected background when its position is listed, and plain
 * otherwise.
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

public class PartOrientationSelectRVAdapter extends AutoRVAdapter {

    /**
     * Several positions can be held at once, so more than one orientation can be selected.
     */
    private List<Integer> selects = new ArrayList<>();

    public PartOrientationSelectRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_publish_part_orientation;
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
        if (!selected) {
            tv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_publish_hire_orientation_bg_0));
        }
        tv.setText(obj);
    }

    /**
     * Hands out the same list object the adapter reads, so edits show once each affected row is
     * bound again.
     */
    public List<Integer> getSelects() {
        return selects;
    }

}
