/*
 * Lists dictionary entries as provinces, one value per province_select_dec row. A tap on a row is
 * passed, with that row's entry, to the listener set through setItemClickListener.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;
import android.view.View;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.R;

import java.util.List;

public class ProvinceRVAdapter extends AutoRVAdapter {

    private AdapterClickListener<Dictionary> listener;

    public ProvinceRVAdapter(Context context, List<Dictionary> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Dictionary school = (Dictionary) list.get(position);

        holder.getTextView(R.id.tv_province_section_content).setText(school.getDicValue());

        // The click handler is attached only if a listener exists when the row is bound, so rows
        // bound before setItemClickListener get no handler until they are bound again.
        if (listener != null){

            holder.get(R.id.ll_province).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnClick(school);
                }
            });
        }
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.province_select_dec;
    }

    public void setItemClickListener(AdapterClickListener<Dictionary> listener){
        this.listener = listener;
    }
}
