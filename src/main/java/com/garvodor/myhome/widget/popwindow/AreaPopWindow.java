/*
 * Shows a drop-down list of area ranges in a masked popup that wraps its content in both
 * directions. initContentView inflates the layout and gives its RecyclerView a vertical
 * LinearLayoutManager. The caller fills the list later through setAreaRangeAdapter.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvodor.myhome.adapter.house.community.DropAreaRVAdapter;
import com.garvodor.myhome.R;

public class AreaPopWindow extends BasePopupWindowWithMask{

    private View contentView;
    private RecyclerView rv_area_range;

    /**
     * Does nothing while rv_area_range is still null, so an adapter passed before initContentView
     * has run is dropped rather than kept for later.
     */
    public void setAreaRangeAdapter(DropAreaRVAdapter adapter){
        if (rv_area_range != null) {
            rv_area_range.setAdapter(adapter);
        }
    }

    public AreaPopWindow(Context context) {
        super(context);
        // The size is applied after super(context) returns; initWidth and initHeight are
        // protected, so a subclass's override takes effect here.
        setWidth(initWidth());
        setHeight(initHeight());
        initListener();
    }
    @Override
    protected View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.drop_area_range, null,false);
        rv_area_range = contentView.findViewById(R.id.rv_area_range);
        rv_area_range.setLayoutManager(new LinearLayoutManager(context));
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
