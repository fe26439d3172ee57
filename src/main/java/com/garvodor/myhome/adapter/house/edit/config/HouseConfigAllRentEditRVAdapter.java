/*
 * Shows config sections as rows, each with a title and a TagFlowLayout of that section's configs.
 * Every row's ConfigTagEditAdapter gets the same newHouseConfigVos list, so ticks in any section
 * land in one shared list. Each tag adapter created is also kept in configTagEditAdapters for the
 * caller.
 */
package com.garvodor.myhome.adapter.house.edit.config;

import android.content.Context;

import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseConfigVo;
import com.garvodor.myhome.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 整租配置当前Item的RecycleView的适配器
 */
public class HouseConfigAllRentEditRVAdapter extends AutoRVAdapter {


    //标签对象容器
    private List<ConfigTagEditAdapter> configTagEditAdapters;
    //选中集合
    private List<NewHouseConfigVo> newHouseConfigVos;

    /**
     * The selection list starts empty; setNewHouseConfigVos must be called before rows are bound
     * for the tags to show saved records.
     */
    public HouseConfigAllRentEditRVAdapter(Context context, List<ConfigSectionDto> list) {
        super(context, list);
        configTagEditAdapters = new ArrayList<>();
        newHouseConfigVos = new ArrayList<>();
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_rent_all_config;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ConfigSectionDto item = (ConfigSectionDto) list.get(position);

        // A title like a name "Kitchen" is shown as "Kitchen：", with a full-width colon.
        String titleS = item.getName() + "：";
        //设置当前标题
        holder.getTextView(R.id.tv_config_title).setText(titleS);
        //获取配置标签流布局
        TagFlowLayout fl_config = (TagFlowLayout) holder.get(R.id.fl_config);
        //设置adapter
        fl_config.setAdapter(new ConfigTagEditAdapter(item.getConfigs(), context, fl_config, newHouseConfigVos));
        //将当前标签Adapter存放起来
        configTagEditAdapters.add((ConfigTagEditAdapter) fl_config.getAdapter());
    }

    public List<ConfigTagEditAdapter> getConfigTagEditAdapters() {
        return configTagEditAdapters;
    }

    public List<NewHouseConfigVo> getNewHouseConfigVos() {
        return newHouseConfigVos;
    }


    /**
     * Only rows bound after this call use the new list; tag adapters made earlier keep writing to
     * the old one.
     */
    public void setNewHouseConfigVos(List<NewHouseConfigVo> newHouseConfigVos) {
        this.newHouseConfigVos = newHouseConfigVos;
    }
}
