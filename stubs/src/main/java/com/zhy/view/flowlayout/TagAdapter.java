// Stand-in for com.zhy:flowlayout-lib (not served by any registry): the data behind a TagFlowLayout, one view per item.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private TagFlowLayout owner;

    public TagAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /** The tag at position became selected. */
    public void onSelected(int position, View view) {
    }

    /** The tag at position became unselected. */
    public void unSelected(int position, View view) {
    }

    /** Rebuilds the tags of the layout showing this adapter from the (changed) data. */
    public void notifyDataChanged() {
        if (owner != null) {
            owner.onDataChanged();
        }
    }

    void attach(TagFlowLayout layout) {
        owner = layout;
    }
}
