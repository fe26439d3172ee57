/*
 * Shows mileage options in a masked drop-down that wraps its content. initContentView inflates the
 * layout and lays the RecyclerView out as a grid of two columns, so six items fill three rows. The
 * list content arrives later through setMileAdapter.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvodor.myhome.adapter.home.DropMileRVAdapter;
import com.garvodor.myhome.R;

public class MilePopWindow extends BasePopupWindowWithMask{

    private View contentView;
    private RecyclerView rv_mile;

    /**
     * While rv_mile is null, which is the case before initContentView has run, the adapter is
     * ignored and not kept.
     */
    public void setMileAdapter(DropMileRVAdapter adapter){
        if (rv_mile != null) {
            rv_mile.setAdapter(adapter);
        }
    }

    public MilePopWindow(Context context) {
        super(context);
        setWidth(initWidth());
        setHeight(initHeight());
        initListener();
    }
    @Override
    protected View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.drop_mile, null,false);
        rv_mile = contentView.findViewById(R.id.rv_mile);
        // The span count of 2 fixes the column count; items then fill left to right, row by row.
        rv_mile.setLayoutManager(new GridLayoutManager(context,2));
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
