/*
 * Two-level list for choosing house configs, with one row per section and a four-column grid of
 * configs inside each row. The outer adapter owns selectSections, one list of selected config ids
 * per section at the same index. Each bind gives the inner grid adapter that section's list by
 * reference, and a click listener toggles ids in the same list. Because the selection lives here
 * rather than in the inner adapter, it survives the inner adapter being recreated on every bind.
 */
package com.garvodor.myhome.adapter.house.common.step3.config;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Outer adapter for config sections; see the overview for how selection flows to the inner grids.
 */
public class Step3HouseConfigSectionRVAdapter extends AutoRVAdapter<ConfigSectionDto> {
/**
 * Indexed like list; entry i holds the ids of the configs selected in section i.
 */
private List<List<Long>> selectSections = new ArrayList<>();

public Step3HouseConfigSectionRVAdapter(Context context, List<ConfigSectionDto> list) {
        super(context, list);
        // Fills one empty list per section up front, so selectSections.get(position) never goes
        // out of range while the section list keeps its size.
        for (int i = 0; i < list.size(); i++) {
        selectSections.add(new ArrayList<Long>());
        }
        }

@Override
public void onBindViewHolder(ViewHolder holder, int position) {
        ConfigSectionDto section = list.get(position);
        holder.getTextView(R.id.tv_step3_house_section_name).setText(section.getName());
        RecyclerView rv = (RecyclerView) holder.get(R.id.rv_step3_house_config);
        rv.setLayoutManager(new GridLayoutManager(context, 4));

        // Passing the section's own selection list means the grid reads the same ids the listener
        // edits.
        Step3HouseConfigSelectRVAdapter adapter = new Step3HouseConfigSelectRVAdapter(context, section.getConfigs(), selectSections.get(position));
        adapter.setOnItemClickListener(new ConfigClickListener(position, adapter));
        rv.setAdapter(adapter);

        }

@Override
public int onCreateViewLayoutID(int position) {
        return R.layout.item_step3_house_config_section;
        }

        /**
         * Replaces every section's selection with an empty list, sized to the current section
         * list. Rows already bound keep their old lists until they are bound again.
         */
        public void resetSelects() {
        selectSections.clear();
        for (int i = 0; i < list.size(); i++) {
        selectSections.add(new ArrayList<Long>());
        }
        }

        /**
         * Returns the live nested lists, one per section, for reading the ids chosen so far.
         */
        public List<List<Long>> getSelectSections() {
        return selectSections;
        }

        /**
         * 点击配置项时切换其在所属分组中的选中状态
         */
        private class ConfigClickListener implements AdapterView.OnItemClickListener {
        /**
         * Which section this listener toggles, fixed when the row is bound.
         */
        private int sectionIndex;
        /**
         * The grid to refresh after a toggle so its cells redraw with the new state.
         */
        private Step3HouseConfigSelectRVAdapter selectRVAdapter;

    public ConfigClickListener(int sectionIndex, Step3HouseConfigSelectRVAdapter selectRVAdapter) {
        this.sectionIndex = sectionIndex;
        this.selectRVAdapter = selectRVAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConfigSectionDto dto = list.get(sectionIndex);
        boolean en = false;

        // Checks whether the clicked config's id is already selected in this section.
        Iterator<Long> iterator = selectSections.get(sectionIndex).iterator();
        while (iterator.hasNext()) {
            Long next = iterator.next();
            if (next.equals(dto.getConfigs().get(position).getId())) {
                en = true;
                break;
            }
        }

        if (!en) {
            selectSections.get(sectionIndex).add(dto.getConfigs().get(position).getId());
            selectRVAdapter.notifyDataSetChanged();
        } else {
            // The id is boxed, so this is remove(Object): it removes the id by value, not by
            // index.
            selectSections.get(sectionIndex).remove(dto.getConfigs().get(position).getId());
            selectRVAdapter.notifyDataSetChanged();
        }
    }
}


}
