/*
 * Shows a list of title labels and highlights the one at the current index with the selected
 * shape, giving every other label the unselected shape. notifySelect changes the index and rebinds
 * all rows so the old highlight is cleared.
 */
package com.garvodor.myhome.adapter.gallery;

import android.content.Context;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class GalleryHeaderRVAdapter extends AutoRVAdapter {

    /** 当前选中 */
    private int current = 0;

    public GalleryHeaderRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String item = (String) list.get(position);
        TextView tv_gallery_header_name = holder.getTextView(R.id.tv_gallery_header_name);
        tv_gallery_header_name.setText(item);
        // The index starts at 0, so the first label is highlighted before any selection; an index
        // outside the list highlights nothing.
        if (current == position) {
            //选中状态
            tv_gallery_header_name.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_gallery_header_selected));
        } else {
            //非选中状态
            tv_gallery_header_name.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_gallery_header_unselected));
        }
    }

    /**
     * 选中某个位置并刷新
     */
    public void notifySelect(Integer position){
        // The Integer is unboxed here, so a null position throws; a full refresh is used because
        // both the old and the new rows change.
        current = position;
        notifyDataSetChanged();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_gallery_header;
    }
}
