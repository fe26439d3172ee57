package com.garvodor.myhome.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder of AutoRVAdapter: it carries the row's ViewHolder, which the subclasses
 * bind through.
 */
public class RVHolder extends RecyclerView.ViewHolder {

    private final ViewHolder viewHolder;

    public RVHolder(View itemView) {
        super(itemView);
        viewHolder = new ViewHolder(itemView);
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }
}
