/*
 * Renders each config section as a menu card: the section name, one group of icon slots per room
 * kind with every group but the matching one hidden, and the unselected logo of each known config
 * bound into its fixed slot. Sections reach room groups through substrings of their name, and
 * configs reach slots through their exact name. A section name outside these literals leaves all
 * groups visible, and a config name outside them binds no icon. The card layout is chosen by the
 * caller through the constructor.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garvodor.myhome.R;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class HouseCompareConfigMenuQKAdapter extends BaseQuickAdapter<ConfigSectionDto, BaseViewHolder> {
    /**
     * layoutResId is the card layout, which must hold the four group containers and every icon
     * slot id used in convert.
     */
    public HouseCompareConfigMenuQKAdapter(int layoutResId, List<ConfigSectionDto> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ConfigSectionDto item) {
        // The section is read from getData() at the holder's layout position rather than taken
        // from the item argument.
        int layoutPosition = helper.getLayoutPosition();
        ConfigSectionDto configSectionDto = getData().get(layoutPosition);
        //空间名称
        String name = configSectionDto.getName();
        // The name must be non-null, since the substring checks below call contains on it.
        helper.setText(R.id.tv_house_home_name, name);
        // All four groups are made visible first because holders are recycled; without this a
        // group hidden for an earlier section would stay hidden here.
        helper.getView(R.id.ll_bedroom).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_living_room_and_dining).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_bathroom).setVisibility(View.VISIBLE);
        helper.getView(R.id.ll_kitchen).setVisibility(View.VISIBLE);
        // Checks run in this order and stop at the first hit, so a name containing both 卧室 and 客厅
        // is treated as the bedroom group. A name matching none of them keeps all four groups
        // shown.
        if (name.contains("卧室")) {
            helper.getView(R.id.ll_living_room_and_dining).setVisibility(View.GONE);
            helper.getView(R.id.ll_bathroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_kitchen).setVisibility(View.GONE);
        } else if (name.contains("客厅") || name.contains("餐厅")) {
            helper.getView(R.id.ll_bedroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_bathroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_kitchen).setVisibility(View.GONE);
        } else if (name.contains("卫生间")) {
            helper.getView(R.id.ll_bedroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_living_room_and_dining).setVisibility(View.GONE);
            helper.getView(R.id.ll_kitchen).setVisibility(View.GONE);
        } else if (name.contains("厨房")) {
            helper.getView(R.id.ll_bedroom).setVisibility(View.GONE);
            helper.getView(R.id.ll_living_room_and_dining).setVisibility(View.GONE);
            helper.getView(R.id.ll_bathroom).setVisibility(View.GONE);
        }

        // Each config is compared by exact, case-sensitive name, and only the first equal branch
        // runs for it. Configs are not filtered by room group, so an item listed under a bedroom
        // section still binds into its slot even inside a hidden group. If a section lists the
        // same name twice, the later entry binds last and its URL wins.
        for (Config config : configSectionDto.getConfigs()) {
            if (config.getName().equals("单人床")) {
                // Every branch binds getLogoUrlUnSelected, so the menu shows unselected logos,
                // unlike the header adapter; mContext must be an Activity for the cast.
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_single_bed));
            } else if (config.getName().equals("双人床")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_double_bed));
            } else if (config.getName().equals("衣柜")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_wardrobe));
            } else if (config.getName().equals("衣架")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_hanger));
            } else if (config.getName().equals("梳妆台")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_dressing_table));
            } else if (config.getName().equals("书桌")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_book_table));
            } else if (config.getName().equals("床头柜")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_nightstand));
            } else if (config.getName().equals("椅子")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_chair));
            } else if (config.getName().equals("空调")) {
                // 空调 fills two slots, the plain one and the one whose id holds living, so
                // whichever group stays visible shows the icon.
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_air_conditioning));
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_living_air_conditioning));
            } else if (config.getName().equals("电视")) {
                // 电视 likewise binds into both the plain TV slot and the living TV slot.
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_tv));
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_living_tv));
            } else if (config.getName().equals("暖气")) {
                // From here each name maps to exactly one slot; the cast requires every slot view
                // to be an ImageView.
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_heating));
            } else if (config.getName().equals("沙发")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_soft));
            } else if (config.getName().equals("茶几")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_coffee_table));
            } else if (config.getName().equals("餐桌")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_dining_table));
            } else if (config.getName().equals("电视柜")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_tv_table));
            } else if (config.getName().equals("WIFI")) {
                // WIFI is matched in upper case only; equals does not match any other spelling.
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_wifi));
            } else if (config.getName().equals("鞋柜")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_shoebox));
            } else if (config.getName().equals("燃气灶")) {
                // Kitchen item names follow; their icons load even when the kitchen group is
                // hidden, since binding ignores which group is visible.
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_gas_stoves));
            } else if (config.getName().equals("油烟机")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_range_hood));
            } else if (config.getName().equals("洗菜池")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_vegetable_sink));
            } else if (config.getName().equals("冰箱")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_refrigerator));
            } else if (config.getName().equals("微波炉")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_microwave_oven));
            } else if (config.getName().equals("洗碗机")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_dishwasher));
            } else if (config.getName().equals("烤箱")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_oven));
            } else if (config.getName().equals("电磁炉")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_induction_cooker));
            } else if (config.getName().equals("洗漱池")) {
                // Bathroom fixtures follow, each with its own slot.
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_sink));
            } else if (config.getName().equals("马桶")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_toilet));
            } else if (config.getName().equals("蹲便池")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_pissing));
            } else if (config.getName().equals("浴缸")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_bathtub));
            } else if (config.getName().equals("洗衣机")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_washing_machine));
            } else if (config.getName().equals("热水器")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_water_heater));
            } else if (config.getName().equals("淋浴")) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_shower));
            } else if (config.getName().equals("浴霸")) {
                // Last branch; a name matching none of the literals above binds nothing and leaves
                // its slot untouched.
                OSSImageUtil.getInstance().bindCacheImage((Activity) mContext, null, config.getLogoUrlUnSelected(), (ImageView) helper.getView(R.id.iv_yuba));
            }
        }

    }
}
