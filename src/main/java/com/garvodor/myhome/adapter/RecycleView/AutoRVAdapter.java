/*
 * Wraps RecyclerView.Adapter so that subclasses only supply a layout ID and a bind method over a
 * shared list. When the list is empty, the adapter reports one row of type VIEW_TYPE_EMPTY,
 * inflates item_empty for it and tags its root with EMPTY_VIEW_ID. Binding checks that ID to skip
 * the empty row. Other rows take their layout from onCreateViewLayoutID and are filled through the
 * abstract bind overload. They also get click handlers that forward to AdapterView-style
 * listeners.
 */
package com.garvodor.myhome.Adapter.RecycleView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvodor.myhome.R;

import java.util.List;

public abstract class AutoRVAdapter extends RecyclerView.Adapter<RVHolder> {

    /**
     * 0为空UI，其他为正常UI
     */
	public static final int VIEW_TYPE_EMPTY = 0;//空视图
    /**
     * Returned by getItemViewType for every non-empty row, so a subclass that keeps the default
     * type method receives -1 in onCreateViewLayoutID.
     */
    public static final int VIEW_TYPE_ITEM = -1;// 条目视图
    public static final int EMPTY_VIEW_ID = 7;// 空视图item的ID

    /**
     * Read by subclasses when binding and by the count and type methods; a size of 0 switches the
     * adapter into single empty-row mode.
     */
    public List<?> list;
    protected Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

	public AutoRVAdapter(Context context, List<?> list) {

		this.list = list;
		this.context = context;
        // Stable IDs rely on getItemId, which returns the position itself as the ID.
        setHasStableIds(true);
	}

	@NonNull
	@Override
	public RVHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		RVHolder holder;

		if (viewType == VIEW_TYPE_EMPTY) {

			View view = LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false);
			// onBindViewHolder tells the empty row apart by this view ID rather than by the view
			// type.
			view.setId(EMPTY_VIEW_ID);
			holder = new RVHolder(view);
		} else {

            View view = LayoutInflater.from(context).inflate(onCreateViewLayoutID(viewType),
                    parent, false);
            holder = new RVHolder(view);
		}

		return holder;
	}

    @Override
    public void onViewRecycled(@NonNull RVHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull final RVHolder holder, int position) {

        // 空视图不绑定内容和点击事件
        if (holder.itemView.getId() != EMPTY_VIEW_ID) {

            // Hands the holder from getViewHolder to the subclass overload, which indexes list by
            // this position.
            onBindViewHolder(holder.getViewHolder(), position);

            if (onItemClickListener != null || onItemLongClickListener != null) {

                // The listeners are only attached when one was set before binding. A listener
                // set later reaches only rows bound after that point.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onItemClickListener != null) {

                            // The position is read when the click happens, not captured at bind
                            // time, so it follows the row if items have moved since binding.
                            int position = holder.getPosition();
                            long itemId = holder.getItemId();
                            // No AdapterView exists here, so the parent argument passed to the
                            // listener is always null.
                            onItemClickListener.onItemClick(null, v, position, itemId);
                        }
                    }
                });

                // The long-click handler is attached whenever either listener was set, so a
                // long-click listener without a click listener still fires.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        if (onItemLongClickListener != null) {

                            int position = holder.getPosition();
                            long itemId = holder.getItemId();
                            return onItemLongClickListener.onItemLongClick(null, v, position, itemId);
                        }

                        return false;
                    }
                });
            }
        }
    }

	@Override
	public int getItemViewType(int position) {

        // Only two types come from here, 0 when empty and -1 otherwise; a subclass that overrides
        // this must keep 0 for the empty state.
        return list.size() == 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

	@Override
	public int getItemCount() {

        // An empty list still yields one row: size 0 gives a count of 1, while size 3 gives 3.
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Called only for non-empty view types, because onCreateViewHolder inflates the empty layout
     * itself.
     */
    public abstract int onCreateViewLayoutID(int viewType);
    public abstract void onBindViewHolder(ViewHolder holder, int position);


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
}
