/*
 * Shows Dictionary entries, each with a checkbox, and keeps a running list of the dicValue strings
 * whose boxes are checked. Callers read that list through getSelects.
 */
package com.garvodor.myhome.adapter.report;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.appmodel.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * 可多选的报告内容列表适配器，记录选中的内容
 */

public class ReportSpecContentRVAdapter extends AutoRVAdapter {
    /**
     * Holds dicValue strings in the order they were checked. It starts empty and nothing in this
     * class clears it.
     */
    private List<String> selects;

    public ReportSpecContentRVAdapter(Context context, List<Dictionary> list) {
        super(context, list);
        this.selects = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Dictionary item = (Dictionary) list.get(position);
        CheckBox cb_report_spec_content = holder.get(R.id.cb_report_spec_content);
        holder.getTextView(R.id.tv_report_spec_content).setText(item.getDicValue());
        // Taps on the box itself don't toggle it, so its state changes only when other code sets
        // it.
        cb_report_spec_content.setClickable(false);
        cb_report_spec_content.setOnCheckedChangeListener(null);
        cb_report_spec_content.setChecked(selects.contains(item.getDicValue()));
        // The listener is replaced on every bind, so it always refers to the item now shown in
        // this row. remove drops only the first equal string.
        cb_report_spec_content.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selects.add(item.getDicValue());
                } else {
                    selects.remove(item.getDicValue());
                }
            }
        });
    }


    /**
     * This is the live list, not a copy, so the caller sees later check changes.
     */
    public List<String> getSelects() {
        return selects;
    }

    @Override
    public int onCreateViewLayoutID(int ViewType) {
        return R.layout.item_report_spec_content;
    }
}
