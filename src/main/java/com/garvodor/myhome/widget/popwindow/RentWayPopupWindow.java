/*
 * Shows a drop-down list of rent ways in a masked popup that wraps its content. initContentView
 * inflates the layout, stores the RecyclerView and sets a vertical LinearLayoutManager on it.
 * Callers provide the rows afterwards through setRentWayAdapter.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvodor.myhome.adapter.house.community.DropRentWayRVAdapter;
import com.garvodor.myhome.R;

public class RentWayPopupWindow extends BasePopupWindowWithMask{

    private View contentView;
    private RecyclerView rv_rent_way;

    /**
     * A call made while rv_rent_way is still null does nothing, and the adapter is not remembered
     * for later.
     */
    public void setRentWayAdapter(DropRentWayRVAdapter adapter){
        if (rv_rent_way != null) {
            rv_rent_way.setAdapter(adapter);
        }
    }
    public RentWayPopupWindow(Context context) {
        super(context);
        // The width and height are set after super(context) from initWidth and initHeight, which
        // both return WRAP_CONTENT.
        setWidth(initWidth());
        setHeight(initHeight());
        initListener();
    }

    @Override
    protected View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.drop_rent_way, null,false);
        rv_rent_way = contentView.findViewById(R.id.rv_rent_way);
        rv_rent_way.setLayoutManager(new LinearLayoutManager(context));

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
