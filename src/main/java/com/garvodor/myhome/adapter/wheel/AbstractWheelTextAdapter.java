package com.garvodor.myhome.adapter.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvodor.myhome.interfaces.wheelview.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose rows are single lines of text: a subclass gives only the count and the
 * text of each index, and this class builds (or reuses) the TextView that shows it.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /** Text size of a row, in sp. */
    private static final int TEXT_SIZE = 16;
    /** Vertical padding of a row, in dp. */
    private static final int PADDING = 10;
    private static final int TEXT_COLOR = 0xFF333333;

    private final Context context;

    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /**
     * The text shown for the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
        view.setTextColor(TEXT_COLOR);
        view.setBackgroundColor(Color.TRANSPARENT);
        // One line, cut with an ellipsis: setSingleLine would scroll the text out of sight in
        // a view that is drawn without being attached, as the wheel draws its rows.
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, padding, 0, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
