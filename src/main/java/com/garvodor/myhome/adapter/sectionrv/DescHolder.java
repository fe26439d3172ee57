/*
 * Looks up the tv_province_section_content text view and the ll_province layout once, when the
 * holder is built. Binding code then reaches them through the public fields without searching the
 * view again.
 */
package com.garvodor.myhome.adapter.sectionrv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class DescHolder extends RecyclerView.ViewHolder {
    public TextView descView;
    public LinearLayout ll_college;

    public DescHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        descView = itemView.findViewById(R.id.tv_province_section_content);
        ll_college = itemView.findViewById(R.id.ll_province);
    }
}
