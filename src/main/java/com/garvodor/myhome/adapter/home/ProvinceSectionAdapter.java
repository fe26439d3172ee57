/*
 * Turns a list of ProvinceSection groups into a sectioned RecyclerView, with one header row per
 * group showing its tag name and one item row per Dictionary entry showing its value. The
 * SectionedRecyclerViewAdapter base reads getSectionCount and getItemCountForSection to size the
 * list, then calls the create and bind hooks below. setData has to run before the list is laid
 * out, because allTagList starts out null and both count methods read it directly.
 * setItemClickListener supplies the receiver that is handed the Dictionary of a tapped row.
 */
package com.garvodor.myhome.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvodor.myhome.adapter.sectionrv.DescHolder;
import com.garvodor.myhome.adapter.sectionrv.HeaderHolder;
import com.garvodor.myhome.adapter.sectionrv.SectionedRecyclerViewAdapter;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.appmodel.ProvinceSection;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.R;

import java.util.List;

public class ProvinceSectionAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    public List<ProvinceSection> allTagList;
    private AdapterClickListener<Dictionary> listener;
    public ProvinceSectionAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<ProvinceSection> allTagList) {
        this.allTagList = allTagList;
        notifyDataSetChanged();
    }

    public void setItemClickListener(AdapterClickListener<Dictionary> listener){
        this.listener = listener;
    }

    @Override
    protected int getItemCountForSection(int section) {
        // A section's row count is the size of its tag list, and an empty list yields 0.
        return allTagList.get(section).getTagInfoList().isEmpty()?0:allTagList.get(section).getTagInfoList().size();
    }

    @Override
    protected int getSectionCount() {
        return allTagList.isEmpty()?0:allTagList.size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        // No section declares a footer, so the footer hooks below only return null or do nothing.
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.province_select_header, parent,false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DescHolder(mInflater.inflate(R.layout.province_select_dec, parent,false));
    }

    @Override
    protected void onBindSectionHeaderViewHolder(HeaderHolder holder, int section) {
        holder.titleView.setText(allTagList.get(section).getTagsName());
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(DescHolder holder, final int section, final int position) {
        holder.descView.setText(allTagList.get(section).getTagInfoList().get(position).getDicValue());
        // The rows get a click handler only if a listener was set before binding.
        if (listener != null){
            holder.ll_college.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry is looked up again when the row is clicked, so the listener
                    // receives whatever sits at that section and position at click time.
                    listener.OnClick(allTagList.get(section).getTagInfoList().get(position));
                }
            });
        }
    }


}
