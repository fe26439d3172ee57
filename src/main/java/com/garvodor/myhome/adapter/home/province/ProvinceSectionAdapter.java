/*
 * Drives a sectioned city picker in which each CityGroupDto becomes a section whose header shows
 * getIndex and whose items are its cities. The SectionedRecyclerViewAdapter base asks for section
 * and item counts, creates header and item holders, and calls the bind methods with a section and
 * an in-section position. No section reports a footer. setData must be called before the list is
 * shown, because the count methods read allTagList directly. A tap on an item reports its City to
 * the listener given to setItemClickListener.
 */
package com.garvodor.myhome.adapter.home.province;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.sectionrv.DescHolder;
import com.garvodor.myhome.adapter.sectionrv.HeaderHolder;
import com.garvodor.myhome.adapter.sectionrv.SectionedRecyclerViewAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.city.City;
import com.garvodor.myhome.model.city.dto.CityGroupDto;

import java.util.List;

public class ProvinceSectionAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {
    
    /**
     * Groups in display order; null until setData is called.
     */
    public List<CityGroupDto> allTagList;
    private LayoutInflater mInflater;
    private AdapterClickListener<City> listener;
    
    public ProvinceSectionAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }
    
    public void setData(List<CityGroupDto> dateList) {
        this.allTagList = dateList;
        // Refreshes all sections after replacing the list reference; the list passed in is kept as
        // is, not copied.
        notifyDataSetChanged();
    }
    
    /**
     * item点击
     */
    public void setItemClickListener(AdapterClickListener<City> listener) {
        this.listener = listener;
    }
    
    @Override
    protected int getItemCountForSection(int section) {
        // Returns the number of cities in that group, or 0 when it has none.
        return allTagList.get(section).getCities().isEmpty() ? 0 : allTagList.get(section).getCities().size();
    }
    
    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }
    
    @Override
    protected int getSectionCount() {
        return allTagList.isEmpty() ? 0 : allTagList.size();
    }
    
    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.province_select_header, parent, false);
        return new HeaderHolder(view);
    }
    
    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Null is returned because hasFooterInSection reports no footer for any section.
        return null;
    }
    
    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.province_select_dec, parent, false);
        return new DescHolder(view);
    }
    
    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.titleView.setText(allTagList.get(section).getIndex());
    }
    
    @Override
    protected void onBindItemViewHolder(DescHolder holder, final int section, final int position) {
        holder.descView.setText(allTagList.get(section).getCities().get(position).getName());
        if (listener != null) {
            holder.ll_college.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The City is looked up at click time from allTagList using the captured
                    // section and position, so it reflects the list held at that moment.
                    listener.OnClick(allTagList.get(section).getCities().get(position));
                }
            });
        }
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }
}
