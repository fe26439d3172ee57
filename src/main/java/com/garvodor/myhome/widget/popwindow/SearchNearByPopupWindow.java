/*
 * Shows a search field above a vertical result list in a masked drop-down that spans the screen
 * width and wraps its height. initContentView inflates the layout and keeps both the field and the
 * list in fields. Callers read the typed text through getEt_nearby and set or read the result list
 * through setNearbyAdapter and getRVAdapter.
 */
package com.garvodor.myhome.widget.popwindow;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvodor.myhome.adapter.home.DropNearByRVAdapter;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.UIUtils;

public class SearchNearByPopupWindow extends BasePopupWindowWithMask {

    private View contentView;
    private EditText et_nearby;
    private RecyclerView rv_nearby;

    /**
     * Does nothing while rv_nearby is null, so an adapter given before initContentView has run is
     * not kept.
     */
    public void setNearbyAdapter(DropNearByRVAdapter adapter) {
        if (rv_nearby != null) {
            rv_nearby.setAdapter(adapter);
        }
    }

    /**
     * Returns null when no adapter has been set yet; rv_nearby itself must already exist, because
     * unlike the setter this has no null check.
     */
    public DropNearByRVAdapter getRVAdapter() {
        return (DropNearByRVAdapter) rv_nearby.getAdapter();
    }

    public EditText getEt_nearby() {
        return et_nearby;
    }

    public SearchNearByPopupWindow(Context context) {
        super(context);
        setWidth(initWidth());
        setHeight(initHeight());
        initListener();
    }

    @Override
    protected View initContentView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.drop_search_nearby, null, false);
        et_nearby = contentView.findViewById(R.id.et_near_by);
        rv_nearby = contentView.findViewById(R.id.rv_search_result);
        rv_nearby.setLayoutManager(new LinearLayoutManager(context));

        return contentView;
    }

    private void initListener() {

    }

    protected int initWidth() {
        // The width is taken from UIUtils.getScreenWidth, so the popup spans the screen rather
        // than wrapping its content the way its height does.
        return UIUtils.getScreenWidth(context);
    }

    protected int initHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
