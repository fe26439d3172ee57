/*
 * Looks up the tv_college_section_title text view once at construction and exposes it as titleView
 * for binding code.
 */
package com.garvodor.myhome.adapter.sectionrv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class HeaderHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public HeaderHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        titleView = itemView.findViewById(R.id.tv_college_section_title);
    }
}
