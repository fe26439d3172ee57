/*
 * Shows a bottom-anchored dialog with two non-cyclic wheels, each filled by its own
 * caller-supplied text adapter, and maps each wheel's current position back into a parallel data
 * list. The constructor only creates the empty dialog. The layout, wheels and buttons exist only
 * once showDialog has run, so the listener setters only take effect after it. getData1 and
 * getData2 need both showDialog and setData to have been called. The adapters and the data lists
 * are supplied separately, and the code never checks that a wheel's rows line up with its list.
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
 * 双滚轮文本选择器
 *
 * @param <T>
 * @param <S>
 */
public class DoubleTextPicker<T, S> {

    /**
     * Number of rows each wheel shows at once; applied to both wheels in showDialog.
     */
    private static final int ITEM = 7;

    private WheelView wv_text_1;

    private WheelView wv_text_2;

    private AlertDialog dialog;

    private List<T> data1;

    private List<S> data2;

    private AbstractWheelTextAdapter adapter1;

    private AbstractWheelTextAdapter adapter2;

    private Context context;

    private Button ok;

    private Button cancel;

    public DoubleTextPicker(Context context, AbstractWheelTextAdapter adapter1, AbstractWheelTextAdapter adapter2) {
        this.context = context;
        this.adapter1 = adapter1;
        this.adapter2 = adapter2;
        // Only the bare dialog is built here; the layout is installed in showDialog after show(),
        // which replaces whatever content the AlertDialog set up for itself.
        dialog = new AlertDialog.Builder(context).create();
    }


    /**
     * Binds each wheel to its adapter and turns off wrap-around, so scrolling stops at the first
     * and last row instead of looping.
     */
    private void initDatas() {
        wv_text_1.setViewAdapter(adapter1);
        wv_text_1.setCyclic(false);

        wv_text_2.setViewAdapter(adapter2);
        wv_text_2.setCyclic(false);
    }

    /**
     * Only stores the lists for the getters; the wheels keep showing whatever the adapters hold,
     * so the two must be kept in step by the caller.
     */
    public void setData(List<T> data1, List<S> data2) {
        this.data1 = data1;
        this.data2 = data2;
    }


    public void showDialog() {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.double_text_picker_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animations_BottomPush);
        wv_text_1 = window.findViewById(R.id.wv_text_1);
        wv_text_2 = window.findViewById(R.id.wv_text_2);
        initDatas();
        wv_text_1.setVisibleItems(ITEM);
        wv_text_2.setVisibleItems(ITEM);

        // The buttons are looked up only here, so listeners passed to the setters before the first
        // showDialog are silently dropped by their null checks.
        ok = window.findViewById(R.id.set);
        cancel = window.findViewById(R.id.cancel);
    }


    public void cancelDialog() {
        dialog.cancel();
    }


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
     * The wheel position is used directly as a list index, e.g. position 3 returns data1.get(3);
     * this fails if setData was never called or the list is shorter than the adapter.
     */
    public T getData1() {
        return data1.get(wv_text_1.getCurrentItem());
    }

    public S getData2() {
        return data2.get(wv_text_2.getCurrentItem());
    }

    public List<T> getDataSet1() {
        return data1;
    }

    public List<S> getDataSet2() {
        return data2;
    }

}
