/*
 * Lists dictionary values as selectable choices, with at most one shown as selected. The selected
 * position is kept in the adapter and drawn with a different background and text color.
 * notifySelect updates it and redraws all rows.
 */
package com.garvodor.myhome.adapter.house.addtype;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class ChooseTypeRVAdapter extends AutoRVAdapter {
    // 选中项的位置，-1为未选中
    private Integer select = -1;

    public ChooseTypeRVAdapter(Context context, List<Dictionary> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_choose_type;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Dictionary dictionary = (Dictionary) list.get(position);

        TextView textView = holder.getTextView(R.id.tv_choose_type);
        textView.setText(dictionary.getDicValue());
        // The Integer is unboxed here, so select must not be null. The default of -1 never equals
        // a position, so nothing starts highlighted.
        if (position == select) {
            textView.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_choose_type_selected));
            textView.setTextColor(ResourceManagerUtil.getColor(R.color.white));
        } else {
            // The unselected style is set explicitly so a recycled row that was once selected
            // loses its highlight.
            textView.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_choose_type_unselected));
            textView.setTextColor(ResourceManagerUtil.getColor(R.color.gray));
        }
    }

    public void notifySelect(Integer select) {
        // Rebinding every row is what clears the previously selected row; only changing the field
        // would leave it highlighted on screen.
        this.select = select;
        notifyDataSetChanged();
    }


}
