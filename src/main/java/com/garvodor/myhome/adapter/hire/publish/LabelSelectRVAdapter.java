/*
 * Shows Dictionary entries as selectable label chips in item_publish_hire_label, displaying each
 * entry's dicValue. Selection lives in the selects list as row positions, which callers edit
 * through getSelects. Each bind styles the row orange when its position is in the list and plain
 * otherwise.
 */
package com.garvodor.myhome.adapter.hire.publish;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明: 标签选择
 */
public class LabelSelectRVAdapter extends AutoRVAdapter {

    /**
     * Holds positions into the dictionary list, so if that list is reordered or replaced these
     * positions point at different entries.
     */
    private List<Integer> selects = new ArrayList<>();

    public LabelSelectRVAdapter(Context context, List<Dictionary> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_publish_hire_label;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Dictionary obj = (Dictionary) list.get(position);
        /**
         * 标签
         */
        TextView tv = holder.getTextView(R.id.tv_publish_hire_label);
        boolean selected = false;
        for (Integer data : selects) {
            if (position == data) {
                selected = true;
                tv.setTextColor(ResourceManagerUtil.getColor(R.color.orange_5));
                tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_publish_hire_label_bg_1));
            }
        }
        // Without this reset, a recycled row could keep the selected colours of the position it
        // showed before.
        if (!selected) {
            tv.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
            tv.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_publish_hire_label_bg_0));
        }
        tv.setText(obj.getDicValue());
    }

    public List<Integer> getSelects() {
        return selects;
    }

}
