/*
 * Lists config sections for the comparison table, each row titled with the section name and
 * holding a nested ConfigTableRVAdapter over all of that section's configs. A second set of
 * sections, given through setConfigSectionDtos, is matched by name to decide which configs the
 * inner list highlights. House rooms given through setHouseRooms are matched by space id to append
 * a monthly rent to the title. houseRooms has no default, so it must be set before rows bind.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;

import java.util.ArrayList;
import java.util.List;

public class ConfigTableSectionRVAdapter extends AutoRVAdapter {

    /**
     * Sections whose configs count as present; empty by default, which leaves every point white.
     */
    private List<ConfigSectionDto> configSectionDtos = new ArrayList<>();
    private List<HouseRoom> houseRooms;

    public ConfigTableSectionRVAdapter(Context context, List<ConfigSectionDto> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConfigSectionDto configSectionDto = (ConfigSectionDto) list.get(position);
        TextView tv_space_name = holder.getTextView(R.id.tv_space_name);
        tv_space_name.setText(configSectionDto.getName());
        RecyclerView recyclerView = holder.get(R.id.rv_config_table);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ConfigTableRVAdapter configTableRVAdapter = new ConfigTableRVAdapter(context, configSectionDto.getConfigs());
        // Sections are paired by exact name and the first match wins; with no match the inner
        // adapter keeps its empty highlight list.
        for (ConfigSectionDto configSectionDto1 : configSectionDtos) {
            if (configSectionDto.getName().equals(configSectionDto1.getName())) {
                configTableRVAdapter.setConfigs(configSectionDto1.getConfigs());
                break;
            }
        }
        for (HouseRoom houseRoom : houseRooms) {
            // The room is found through the first config's space id, so each section needs at
            // least one config. A match turns the title into, say, the name followed by (1500元/月),
            // with intValue dropping any fraction.
            if (configSectionDto.getConfigs().get(0).getSpaceId().equals(houseRoom.getSpaceId())) {
                tv_space_name.setText(configSectionDto.getName() + "(" + String.valueOf(houseRoom.getRental().intValue()) + "元/月)");
                break;
            }
        }
        // The adapter is attached only after its highlight list is set, so the first layout
        // already shows the right colours.
        recyclerView.setAdapter(configTableRVAdapter);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_config_table_section;
    }

    public void setConfigSectionDtos(List<ConfigSectionDto> configSectionDtos) {
        this.configSectionDtos = configSectionDtos;
    }

    public void setHouseRooms(List<HouseRoom> houseRooms) {
        this.houseRooms = houseRooms;
    }
}
