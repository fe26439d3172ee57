/*
 * Shows a bottom-anchored dialog holding a tag flow layout filled by the TagAdapter passed to
 * showDialog, and reports the user's choice as a set of selected tag positions. The list given to
 * setData is only stored and handed back by getDataSet, so callers map the positions to items
 * themselves. The flow view and buttons are looked up only in showDialog, so the listener setters,
 * getFlowLayout and getData depend on it having run first.
 */
package com.garvodor.myhome.widget.picker;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.garvodor.myhome.R;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

/**
 * 流式布局选择器
 *
 * @param <T>
 */
public class FlowPicker<T> {

    private TagFlowLayout fl_names;

    private AlertDialog dialog;

    private List<T> names;

    private Context context;

    private Button ok;

    private Button cancel;

    private TagAdapter tagAdapter;


    public FlowPicker(Context context) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setData(List<T> names) {
        this.names = names;
    }

    /**
     * The adapter is supplied on each show rather than in the constructor, and the layout is
     * rebuilt every time this runs, so an earlier selection is not carried over.
     */
    public void showDialog(TagAdapter<T> adapter) {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.flow_picker_layout);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Animations_BottomPush);
        fl_names = window.findViewById(R.id.fl_name);

        fl_names.setAdapter(adapter);

        ok = window.findViewById(R.id.set);
        cancel = window.findViewById(R.id.cancel);
    }


    public void cancelDialog() {
        dialog.cancel();
    }


    /**
     * Does nothing if showDialog has not yet run, because ok is still null.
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

    public TagFlowLayout getFlowLayout() {
        return fl_names;
    }

    /**
     * Returns positions rather than items, e.g. choosing the first and third tags gives {0, 2},
     * which the caller resolves through getDataSet.
     */
    public Set<Integer> getData() {
        return fl_names.getSelectedList();
    }

    public List<T> getDataSet() {
        return names;
    }
}
