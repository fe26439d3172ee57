/*
 * Binds one compared house per row, and each row holds its own nested list comparing that house's
 * config sections against a shared section list. convert builds a new
 * HouseCompareConfigSectionsItemQKAdapter whose rows come from configMenuDtos and whose lookup
 * list is the bound house's sections, then attaches it to rv_config_table. configMenuDtos, set
 * through setConfigSectionDtos, is read at each bind, so it should be set before rows bind.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvodor.myhome.R;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.HouseCompareDto;

import java.util.List;

public class HouseCompareConfigSectionsQKAdapter extends BaseQuickAdapter<HouseCompareDto, BaseViewHolder> {

    private List<HouseCompareDto> houseCompareDtos;
    private List<ConfigSectionDto> configMenuDtos;

    public HouseCompareConfigSectionsQKAdapter(int layoutResId, List<HouseCompareDto> data) {
        super(layoutResId, data);
        // houseCompareDtos starts as the constructor list; setHouseCompareDtos replaces only this
        // field, while convert reads getData(), so replacing it changes no row.
        houseCompareDtos=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseCompareDto item) {
        int position=helper.getLayoutPosition();
        HouseCompareDto houseCompareDto = getData().get(position);
        Log.e(getClass().getName(),String.valueOf(helper.getLayoutPosition()));
        // A new nested adapter and layout manager are made on every bind, so a recycled row drops
        // the previous house's adapter rather than reusing it.
        RecyclerView mRV=helper.getView(R.id.rv_config_table);
        //初始化适配器
        HouseCompareConfigSectionsItemQKAdapter configSectionTableRVAdapter = new HouseCompareConfigSectionsItemQKAdapter(R.layout.item_compare_house_config,configMenuDtos);

        LinearLayoutManager manager=new LinearLayoutManager(mContext){
            @Override
            public boolean canScrollVertically() {//设置不可上下滚动
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRV.setLayoutManager(manager);
        mRV.setAdapter(configSectionTableRVAdapter);
        // Nested rows bind on a later layout pass, so setting the house's sections here, after
        // setAdapter, still comes before their convert runs; notifyDataSetChanged then asks for
        // that bind.
        configSectionTableRVAdapter.setConfigSectionDto(houseCompareDto.getConfigSectionDtos());
        configSectionTableRVAdapter.notifyDataSetChanged();

    }

    public List<HouseCompareDto> getHouseCompareDtos() {
        return houseCompareDtos;
    }

    public void setHouseCompareDtos(List<HouseCompareDto> houseCompareDtos) {
        this.houseCompareDtos = houseCompareDtos;
    }

    public List<ConfigSectionDto> getConfigSectionDtos() {
        return configMenuDtos;
    }

    /**
     * Becomes the nested adapters' row data; all houses share this one list, so every house shows
     * the same row names in the same order.
     */
    public void setConfigSectionDtos(List<ConfigSectionDto> configMenuDtos) {
        this.configMenuDtos = configMenuDtos;
    }
}
