/*
 * Binds one row of a house's config comparison table. The rows come from the full section list
 * that the outer HouseCompareConfigSectionsQKAdapter passes in, while configSectionDto holds only
 * the bound house's own sections. convert picks which of four room panels to show from the row's
 * section name, then looks that name up in the house's sections. On a match, the section's configs
 * mark their icons as selected; with no match, every icon shows the not-have image.
 * setConfigSectionDto must be called before any row binds, because convert iterates that list.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvodor.myhome.R;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;

import java.util.List;

/**
 * Two lists meet here: the adapter data decides how many rows there are and what they are named,
 * and the configSectionDto field decides what each row shows.
 */
public class HouseCompareConfigSectionsItemQKAdapter extends BaseQuickAdapter<ConfigSectionDto, BaseViewHolder> {
    /**
     * The bound house's own sections, matched to each row by exact name; kept as the reference
     * passed in, so later changes to that list show on the next bind.
     */
    private List<ConfigSectionDto> configSectionDto;

    /**
     * Every config icon of a row. A present room's icons are cleared before its configs are
     * marked, so a recycled row keeps no mark of the room it showed before.
     */
    private static final int[] CONFIG_ICONS = {
            R.id.iv_single_bed, R.id.iv_double_bed, R.id.iv_wardrobe, R.id.iv_hanger,
            R.id.iv_dressing_table, R.id.iv_book_table, R.id.iv_nightstand, R.id.iv_chair,
            R.id.iv_air_conditioning, R.id.iv_tv, R.id.iv_heating, R.id.iv_soft,
            R.id.iv_coffee_table, R.id.iv_dining_table, R.id.iv_tv_table, R.id.iv_living_tv,
            R.id.iv_living_air_conditioning, R.id.iv_wifi, R.id.iv_shoebox, R.id.iv_gas_stoves,
            R.id.iv_range_hood, R.id.iv_vegetable_sink, R.id.iv_refrigerator,
            R.id.iv_microwave_oven, R.id.iv_dishwasher, R.id.iv_oven, R.id.iv_induction_cooker,
            R.id.iv_sink, R.id.iv_toilet, R.id.iv_pissing, R.id.iv_bathtub,
            R.id.iv_washing_machine, R.id.iv_water_heater, R.id.iv_shower, R.id.iv_yuba};

    /**
     * layoutResId must name a layout that holds every id convert touches: the four panels,
     * house_home_name and each id in CONFIG_ICONS.
     */
    public HouseCompareConfigSectionsItemQKAdapter(int layoutResId, List<ConfigSectionDto> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfigSectionDto item) {
        int position=helper.getLayoutPosition();
        ConfigSectionDto configSectionDto = getData().get(position);
        // name drives both the panel choice and the lookup below, so it must be non-null: contains
        // is called on it directly.
        String name = configSectionDto.getName();
        // Every panel is set back to VISIBLE first, so a recycled row does not keep a panel hidden
        // by an earlier binding.
        helper.getView(R.id.ll_bedroom).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_living_room_and_dining).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_bathroom).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_kitchen).setVisibility(View.VISIBLE);
        // The checks run in this order and the first substring hit wins, so a name holding both
        // "卧室" and "厨房" shows only ll_bedroom. Either "客厅" or "餐厅" selects the same
        // ll_living_room_and_dining panel. A name holding none of the five words keeps all four
        // panels visible.
        if(name.contains("卧室")){
            helper.getView(R.id.ll_living_room_and_dining).setVisibility(View.GONE);
            helper.getView(R.id.ll_bathroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_kitchen).setVisibility(View.GONE);
        }else if(name.contains("客厅")||name.contains("餐厅")) {
            helper.getView(R.id.ll_bedroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_bathroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_kitchen).setVisibility(View.GONE);
        }else if(name.contains("卫生间")) {
            helper.getView(R.id.ll_bedroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_living_room_and_dining).setVisibility(View.GONE);
            helper.getView(R.id.ll_kitchen).setVisibility(View.GONE);
        }else if(name.contains("厨房")) {
            helper.getView(R.id.ll_bedroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_living_room_and_dining).setVisibility(View.GONE);
            helper.getView(R.id.ll_bathroom).setVisibility(View.GONE);
        }
        // b stays true until a house section with the same name is found; while it is true, the
        // not-have branch below runs.
        boolean b=true;
        // This is a linear search over the house's sections. equals is exact, so a house section
        // named "卧室1" does not match a row named "卧室", and that row falls to the not-have branch.
        for (ConfigSectionDto configSectionDto1 : this.configSectionDto) {
            if(configSectionDto1.getName().equals(name)){
                b=false;
                // The matched section's name equals name, so the text is the same as in the
                // not-have branch; only the icons differ.
                helper.setText(R.id.house_home_name,configSectionDto1.getName());
                for (int icon : CONFIG_ICONS) {
                    helper.setImageResource(icon, 0);
                }
                // Only icons of listed configs are set to selected; the rest show no image.
                // Config names are matched exactly, so a name not listed here shows nothing.
                for (Config config : configSectionDto1.getConfigs()) {
                    // Each config marks at most one branch of this chain, because the names are
                    // compared with equals in order; duplicate configs just set the same icon
                    // again.
                    if(config.getName().equals("单人床")){
                        helper.setImageResource(R.id.iv_single_bed,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("双人床")){
                        helper.setImageResource(R.id.iv_double_bed,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("衣柜")){
                        helper.setImageResource(R.id.iv_wardrobe,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("衣架")){
                        helper.setImageResource(R.id.iv_hanger,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("梳妆台")){
                        helper.setImageResource(R.id.iv_dressing_table,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("书桌")){
                        helper.setImageResource(R.id.iv_book_table,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("床头柜")){
                        helper.setImageResource(R.id.iv_nightstand,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("椅子")){
                        helper.setImageResource(R.id.iv_chair,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("空调")){
                        // A single "空调" config marks both iv_air_conditioning and
                        // iv_living_air_conditioning, so it shows on whichever of the two icons
                        // the visible panel holds.
                        helper.setImageResource(R.id.iv_air_conditioning,R.drawable.ic_house_compare_selected)
                                .setImageResource(R.id.iv_living_air_conditioning,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("电视")){
                        // Likewise, "电视" marks both iv_tv and iv_living_tv.
                        helper.setImageResource(R.id.iv_tv,R.drawable.ic_house_compare_selected)
                                .setImageResource(R.id.iv_living_tv,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("暖气")){
                        helper.setImageResource(R.id.iv_heating,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("沙发")){
                        helper.setImageResource(R.id.iv_soft,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("茶几")){
                        helper.setImageResource(R.id.iv_coffee_table,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("餐桌")){
                        helper.setImageResource(R.id.iv_dining_table,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("电视柜")){
                        helper.setImageResource(R.id.iv_tv_table,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("WIFI")){
                        helper.setImageResource(R.id.iv_wifi,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("鞋柜")){
                        helper.setImageResource(R.id.iv_shoebox,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("燃气灶")){
                        helper.setImageResource(R.id.iv_gas_stoves,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("油烟机")){
                        helper.setImageResource(R.id.iv_range_hood,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("洗菜池")){
                        helper.setImageResource(R.id.iv_vegetable_sink,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("冰箱")){
                        helper.setImageResource(R.id.iv_refrigerator,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("微波炉")){
                        helper.setImageResource(R.id.iv_microwave_oven,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("洗碗机")){
                        helper.setImageResource(R.id.iv_dishwasher,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("烤箱")){
                        helper.setImageResource(R.id.iv_oven,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("电磁炉")){
                        helper.setImageResource(R.id.iv_induction_cooker,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("洗漱池")){
                        helper.setImageResource(R.id.iv_sink,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("马桶")){
                        helper.setImageResource(R.id.iv_toilet,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("蹲便池")){
                        helper.setImageResource(R.id.iv_pissing,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("浴缸")){
                        helper.setImageResource(R.id.iv_bathtub,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("洗衣机")){
                        helper.setImageResource(R.id.iv_washing_machine,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("热水器")){
                        helper.setImageResource(R.id.iv_water_heater,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("淋浴")){
                        helper.setImageResource(R.id.iv_shower,R.drawable.ic_house_compare_selected);
                    }else if(config.getName().equals("浴霸")){
                        helper.setImageResource(R.id.iv_yuba,R.drawable.ic_house_compare_selected);
                    }
                }
                // Stops at the first equal name; later house sections with the same name are never
                // read.
                break;
            }
        }

        // No house section has this row's name. The row still shows its own name, and all 35
        // icons, the same set as CONFIG_ICONS, get img_house_room_not_have instead of being left
        // blank. The panel chosen above from the name stays as it was.
        if(b){
            helper.setText(R.id.house_home_name,name);
            helper.setImageResource(R.id.iv_single_bed,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_double_bed,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_wardrobe,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_hanger,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_dressing_table,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_book_table,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_nightstand,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_chair,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_air_conditioning,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_tv,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_heating,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_soft,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_coffee_table,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_dining_table,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_tv_table,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_living_tv,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_living_air_conditioning,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_wifi,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_shoebox,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_gas_stoves,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_range_hood,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_vegetable_sink,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_refrigerator,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_microwave_oven,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_dishwasher,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_oven,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_induction_cooker,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_sink,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_toilet,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_pissing,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_bathtub,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_washing_machine,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_water_heater,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_shower,R.drawable.img_house_room_not_have)
                    .setImageResource(R.id.iv_yuba,R.drawable.img_house_room_not_have);
        }
    }

    public List<ConfigSectionDto> getConfigSectionDto() {
        return configSectionDto;
    }

    /**
     * Must be set before the rows bind; HouseCompareConfigSectionsQKAdapter sets it on each nested
     * adapter it creates.
     */
    public void setConfigSectionDto(List<ConfigSectionDto> configSectionDto) {
        this.configSectionDto = configSectionDto;
    }
}
