/*
 * Shows a drop-down list of rental ranges in a masked popup that wraps its content in both
 * directions. initContentView inflates the layout and gives its RecyclerView a vertical
 * LinearLayoutManager. The list rows are supplied later with setRentalRangeAdapter.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvodor.myhome.adapter.house.community.DropRentalRVAdapter;
import com.garvodor.myhome.R;

public class RentalPopupWindow extends BasePopupWindowWithMask{

    private View contentView;
    private RecyclerView rv_rental_range;

    /**
     * Guarded by a null check, so an adapter passed before rv_rental_range is assigned in
     * initContentView is silently dropped.
     */
    public void setRentalRangeAdapter(DropRentalRVAdapter adapter){
        if (rv_rental_range != null) {
            rv_rental_range.setAdapter(adapter);
        }
    }
    public RentalPopupWindow(Context context) {
        super(context);
        // Sizing runs after the base constructor, through the protected initWidth and initHeight,
        // which both give WRAP_CONTENT.
        setWidth(initWidth());
        setHeight(initHeight());
        initListener();
    }

    @Override
    protected View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.drop_rental_range, null,false);
        rv_rental_range = contentView.findViewById(R.id.rv_rental_range);
        rv_rental_range.setLayoutManager(new LinearLayoutManager(context));

        return contentView;
    }

    private void initListener() {

    }

    protected int initHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int initWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

}
