/*
 * Base adapter for RecyclerView lists that shows a single placeholder row when the data list is
 * empty. getItemCount and getItemViewType decide whether that placeholder appears.
 * onCreateViewHolder inflates either the placeholder or the subclass's row layout.
 * onBindViewHolder sends only real rows to the subclass's abstract bind method and attaches the
 * item click listeners. The placeholder is recognised at bind time by a fixed view id rather than
 * by view type.
 */
package com.garvodor.myhome.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garvodor.myhome.R;

import java.util.List;

/**
 * 简易配置的列表适配器
 * 实现布局参数的注入和数据的填充等操作
 */

public abstract class AutoRVAdapter<T> extends RecyclerView.Adapter<RVHolder> {
    /**
     * getItemViewType returns this type whenever the list is empty, while onCreateViewHolder
     * checks for the literal 0.
     */
    public static final int VIEW_TYPE_EMPTY = 0;//空布局
    public static final int VIEW_TYPE_ITEM = -1;
    /**
     * This id is set on the placeholder view so that onBindViewHolder can recognise it and skip
     * subclass binding.
     */
    public static final int EMPTY_VIEW_ID = 7;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;
    /**
     * When true, which is the default, an empty list still reports one row so the placeholder
     * shows. After disableEmpty an empty list shows nothing.
     */
    private boolean isEmpty=true;
    protected String emptyTitle;
    protected String emptyContent;
    protected List<T> list;
    protected Context context;
    /**
     * When null, the built-in item_empty layout is used and emptyTitle and emptyContent are
     * ignored.
     */
    protected Integer resId = null; // 空view的layoutId


    /**
     * Called only for real data rows, with holder.getViewHolder() of the RVHolder and the adapter
     * position.
     */
    public abstract void onBindViewHolder(ViewHolder holder, int position);

    /**
     * With only two view types, this is only ever asked for VIEW_TYPE_ITEM.
     */
    public abstract int onCreateViewLayoutID(int ViewType);


    public AutoRVAdapter(Context context, List<T> list) {
        this.list = list;
        this.context = context;
        // Stable ids are declared here, and getItemId supplies the position itself as the id.
        setHasStableIds(true);
    }

    /**
     * A custom empty layout must contain TextViews with ids tv_empty_title and tv_empty_content.
     * Otherwise findViewById returns null and setText throws.
     */
    public AutoRVAdapter(Context context, List<T> list, int resId, String emptyTitle, String emptyContent) {
        this.list = list;
        this.context = context;
        this.resId = resId;
        this.emptyTitle = emptyTitle;
        this.emptyContent = emptyContent;
        setHasStableIds(true);
    }

    public void enableEmpty(){
        this.isEmpty = true;
    }

    public void disableEmpty(){
        this.isEmpty = false;
    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            if (resId == null) {
                View empty = LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false);
                empty.setId(EMPTY_VIEW_ID);
                return new RVHolder(empty);
            } else {
                View empty = LayoutInflater.from(context).inflate(resId, parent, false);
                ((TextView) empty.findViewById(R.id.tv_empty_title)).setText(emptyTitle);
                ((TextView) empty.findViewById(R.id.tv_empty_content)).setText(emptyContent);
                empty.setId(EMPTY_VIEW_ID);
                return new RVHolder(empty);
            }
        } else {
            final View view = LayoutInflater.from(context).inflate(onCreateViewLayoutID(viewType), parent, false);
            return new RVHolder(view);
        }
    }

    /**
     * 提供回收接口
     */
    @Override
    public void onViewRecycled(RVHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final RVHolder holder, int position) {
        // Placeholder rows carry EMPTY_VIEW_ID and get no binding and no click handlers.
        if(holder.itemView.getId() != EMPTY_VIEW_ID){
            onBindViewHolder(holder.getViewHolder(),position);
            // Both the click and long-click handlers are installed if an item click or long-click
            // listener is set when the row binds.
            if (onItemClickListener != null || onItemLongClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemClickListener != null) {
                            // getPosition is read when the tap happens, so it gives the row's
                            // current position. The AdapterView argument is always null.
                            onItemClickListener.onItemClick(null, view, holder.getPosition(), holder
                                    .getItemId());
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (onItemLongClickListener != null) {
                            return onItemLongClickListener.onItemLongClick(null, view, holder.getPosition(), holder
                                    .getItemId());
                        }
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row of a non-empty list gets -1. For example, 3 items give three rows of type -1,
        // and an empty list gives one placeholder row of type 0.
        return list.size() == 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if(isEmpty){
            // Example: an empty list gives a count of 1 for the placeholder, and 5 items give 5.
            return list.size() == 0 ? 1 : list.size();
        }else {
            return list.size();
        }
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the position, a row's id shifts when earlier items are inserted or
        // removed.
        return position;
    }
}
