/*
 * Shows a bottom-anchored dialog with a single non-cyclic wheel driven by a caller-supplied text
 * adapter, and resolves the wheel's current position against the list given to setData. Content,
 * wheel and buttons are created in showDialog, so the listener setters, getData and getIndex only
 * work after it. getIndex gives the raw position for callers that track items themselves, while
 * getData also needs setData to have been called.
 */
package com.garvodor.myhome.widget.picker;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.wheel.AbstractWheelTextAdapter;
import com.garvodor.myhome.widget.wheel.WheelView;

import java.util.List;

/**
 * 单滚轮文本选择器
 *
 * @param <T>
 */
public class NamePicker<T> {

    /**
     * Rows visible on the wheel at once, set in showDialog.
     */
    private static final int CANTEEN_ITEM = 7;

    private WheelView wv_names;

    private AlertDialog dialog;

    private List<T> names;

    private AbstractWheelTextAdapter adapter;

    private Context context;

    private Button ok;

    private Button cancel;


    public NamePicker(Context context, AbstractWheelTextAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        dialog = new AlertDialog.Builder(context).create();
    }

    /**
     * Binds the adapter and disables wrap-around, so the wheel stops at its first and last rows.
     */
    private void initCanteens() {
        wv_names.setViewAdapter(adapter);
        wv_names.setCyclic(false);
    }

    public void setData(List<T> names) {
        this.names = names;
    }

    public void showDialog() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.text_picker_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animations_BottomPush);
        wv_names = window.findViewById(R.id.wv_name);
        // The adapter is bound before the visible-row count is set, once the wheel has been found
        // in the freshly installed layout.
        initCanteens();
        wv_names.setVisibleItems(CANTEEN_ITEM);

        ok = window.findViewById(R.id.set);
        cancel = window.findViewById(R.id.cancel);
    }


    public void cancelDialog() {
        dialog.cancel();
    }


    /**
     * Silently ignored before showDialog, while ok is still null.
     */
    public void setOkClickListener(View.OnClickListener listener) {
        if (null != ok) {
            ok.setOnClickListener(listener);
        }
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        if (null != cancel) {
            cancel.setOnClickListener(listener);
        }
    }

    /**
     * Uses the wheel position as an index into names, e.g. position 2 returns names.get(2); the
     * list must be set and at least as long as the adapter's rows.
     */
    public T getData() {
        return names.get(wv_names.getCurrentItem());
    }

    public int getIndex() {
        return wv_names.getCurrentItem();
    }


    public List<T> getDataSet() {
        return names;
    }

}
