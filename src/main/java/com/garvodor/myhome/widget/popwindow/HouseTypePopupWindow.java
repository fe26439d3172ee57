/*
 * Shows a drop-down list of house types in a masked popup sized WRAP_CONTENT both ways.
 * initContentView inflates the layout, stores the RecyclerView and gives it a vertical
 * LinearLayoutManager. Callers supply the rows afterwards with setHouseTypeRVAdapter.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvodor.myhome.adapter.house.community.DropHouseTypeRVAdapter;
import com.garvodor.myhome.R;

public class HouseTypePopupWindow extends BasePopupWindowWithMask{

    private View contentView;
    private RecyclerView rv_house_type;

    /**
     * The null check makes a call made before initContentView a silent no-op; the adapter is not
     * stored anywhere for later use.
     */
    public void setHouseTypeRVAdapter(DropHouseTypeRVAdapter adapter){
        if (rv_house_type != null) {
            rv_house_type.setAdapter(adapter);
        }
    }
    public HouseTypePopupWindow(Context context) {
        super(context);
        // Runs after the base constructor, so both sizes come from the overridable initWidth and
        // initHeight, each WRAP_CONTENT here.
        setWidth(initWidth());
        setHeight(initHeight());
        initListener();
    }

    @Override
    protected View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.drop_house_type, null,false);
        rv_house_type = contentView.findViewById(R.id.rv_house_type);
        rv_house_type.setLayoutManager(new LinearLayoutManager(context));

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
