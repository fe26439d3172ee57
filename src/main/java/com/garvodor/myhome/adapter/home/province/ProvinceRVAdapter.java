/*
 * Binds City objects into single-level rows that show the city name. When a listener has been set,
 * a click on the ll_province view is forwarded to it with that row's City. setItemClickListener
 * only stores the listener and does not rebind, so it has to be set before rows are bound for
 * their clicks to register.
 */
package com.garvodor.myhome.adapter.home.province;

import android.content.Context;
import android.view.View;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.city.City;

import java.util.List;

public class ProvinceRVAdapter extends AutoRVAdapter {
    
    private AdapterClickListener<City> listener;
    
    public ProvinceRVAdapter(Context context, List<City> dataList) {
        super(context, dataList);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the anonymous click handler can capture the City bound to this row.
        final City city = (City) list.get(position);
        holder.getTextView(R.id.tv_province_section_content).setText(city.getName());
        if (listener != null) {
            holder.get(R.id.ll_province).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.OnClick(city);
                }
            });
        }
    }
    
    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.province_select_dec;
    }
    
    public void setItemClickListener(AdapterClickListener<City> listener) {
        this.listener = listener;
    }
}
