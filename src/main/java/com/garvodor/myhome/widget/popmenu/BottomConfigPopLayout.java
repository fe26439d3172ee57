/*
 * Shows a bottom pop-up window for configuration sections. generateCustomView inflates the layout,
 * makes its back area close the window and stores the list view. Callers reach that list view
 * through getRvConfig.
 */
package com.garvodor.myhome.widget.popmenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvodor.myhome.R;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;

import java.util.List;

public class BottomConfigPopLayout extends BottomPushPopupWindow<List<ConfigSectionDto>> {

    private RecyclerView rv_pop_config;

    public BottomConfigPopLayout(Context mContext, List<ConfigSectionDto> data) {
        super(mContext, data);
    }

    @Override
    protected View generateCustomView(Context mContext, List<ConfigSectionDto> data) {
        View popView = View.inflate(mContext, R.layout.bottom_pop_config, null);
        RelativeLayout rl_pop_back = popView.findViewById(R.id.rl_pop_back);
        rl_pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the back area closes the window through the base class's dismiss.
                dismiss();
            }
        });

        rv_pop_config = popView.findViewById(R.id.rv_pop_config);
        return popView;
    }

    /**
     * Returns null until generateCustomView has run, since the field is set only there.
     */
    public RecyclerView getRvConfig() {
        return rv_pop_config;
    }

}
