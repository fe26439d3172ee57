/*
 * Shows each string of the list as a label whose text and background colour both come from a
 * single hyphen-separated entry.
 */
package com.garvodor.myhome.adapter.personal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;

import java.util.List;

public class PersonalHireLabelRVAdapter extends AutoRVAdapter {

    public PersonalHireLabelRVAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_personal_hire_label;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // entry format: "text-color"
        String labelLine = (String) list.get(position);
        // "quiet-#FF8800" splits into "quiet" and "#FF8800". Only the first two pieces are used,
        // so the text itself must not contain a hyphen.
        String[] labels = labelLine.split("-");
        TextView labelText = holder.getTextView(R.id.tv_personal_hire_label);
        labelText.setText(labels[0]);
        // The background must be a GradientDrawable. mutate gives this view its own copy, so
        // recolouring it does not tint other labels built from the same drawable resource.
        GradientDrawable drawable = (GradientDrawable) labelText.getBackground().mutate();
        // An entry without a colour part keeps the background's current colour. A colour that
        // Color.parseColor cannot read throws IllegalArgumentException.
        if (labels.length > 1) {
            drawable.setColor(Color.parseColor(labels[1]));
        }
    }
}
