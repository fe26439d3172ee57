/*
 * Binds saved houses into a list with two row layouts, chosen by rent way. Whole-rent rows
 * (rentWay 1) show two album images and a rental-status tag, and other rows embed a nested list of
 * rooms. Both kinds show the owner head, name, community, label tags, room-hall-toilet text, area
 * and listing time, plus a tick for edit mode. Selection lives in a map keyed by house id:
 * clickItem toggles it and bind reads it, so a row's tick survives recycling. Callers switch edit
 * mode with setEdit and read or clear the selection through the map methods.
 */
package com.garvodor.myhome.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.adapter.house.collect.HouseRoomRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wujingchao.android.view.SimpleTagImageView;

public class HouseCollectRVAdapter extends AutoRVAdapter {

    /**
     * When true, every row's tick view is visible. It is read only during binding, so a change
     * shows on a row only after that row is bound again.
     */
    private boolean isEdit = false;

    private boolean isAll = false;

    //编辑时的选中列表记录map，方便取数据
    private Map<Long,HouseShowDto> selectHouses = new HashMap<>();


    public HouseCollectRVAdapter(Context context, List<HouseShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // View type 1 is the whole-rent layout. Any other value, including the 0 returned for an
        // empty list, uses the shared-rent layout.
        if (viewType == 1){
            return R.layout.item_house_collect_all;
        }else {
            return R.layout.item_house_collect_part;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseShowDto item = (HouseShowDto) list.get(position);

        // This must agree with getItemViewType, which returns the same rentWay, so the whole-rent
        // views looked up below exist in the inflated layout.
        if (item.getRentWay() == 1){


            //整租
            ImageView iv_head = holder.getImageView(R.id.civ_head);

            // A missing logo falls back to the default head. A logo is loaded through the image
            // cache, which needs context to be an Activity or the cast throws.
            if (StringUtils.isEmpty(item.getLogo())){

                iv_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));

            }else {

                OSSImageUtil.getInstance().bindCacheImage((Activity)context, null, item.getLogo(),iv_head);
            }

            holder.getTextView(R.id.tv_owner_name).setText(item.getName());

            holder.getTextView(R.id.tv_community_name).setText(item.getCommunity());

            TextView tv_rental = holder.getTextView(R.id.tv_rental_month);
            // intValue drops any fraction, so a rental of 2500.8 shows as 2500. getRental must not
            // return null here.
            tv_rental.setText(String.valueOf(item.getRental().intValue()));

            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            // A new tag adapter is set on every bind so a recycled row shows this house's labels
            // and not the previous house's.
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(),fl_label_show));


            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            // For example, 3 rooms, 1 hall and 2 toilets give "3室1厅2卫".
            String houseTypeS = item.getRoomCount()+"室"+item.getHallCount()+"厅"+item.getToiletCount()+"卫";
            tv_house_type.setText(houseTypeS);

            String areaS = item.getArea()+"㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            String upperTimeS = DateUtils.dateToString(item.getTime(),"yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_upper_time).setText(upperTimeS);


            ImageView iv_house_1 = holder.getImageView(R.id.iv_house_1);
            SimpleTagImageView iv_house_2 = (SimpleTagImageView) holder.get(R.id.iv_house_2);

            // An image view with no matching album image is cleared.
            if (item.getHouseAlbums().size() > 0){
                OSSImageUtil.getInstance().bindCacheImage((Activity)context, null, item.getHouseAlbums().get(0).getUrl(),iv_house_1);
            }else {
                iv_house_1.setImageDrawable(null);
            }
            if (item.getHouseAlbums().size() > 1){
                OSSImageUtil.getInstance().bindCacheImage((Activity)context, null, item.getHouseAlbums().get(1).getUrl(),iv_house_2);
            }else {
                iv_house_2.setImageDrawable(null);
            }
            //设置出租状态标签
            switch (item.getHouseRoomDtos().get(0).getHouseRoom().getSign()){

                // The status comes from the first room entry, so houseRoomDtos must hold at least
                // one item. Sign 0 keeps the tag's current background, and signs 1 and 2 set it to
                // red.
                case 0:
                    iv_house_2.setTagText("出租中");
                    break;
                case 1:
                    iv_house_2.setTagText("签约中");
                    iv_house_2.setTagBackgroundColor(ResourceManagerUtil.getColor(R.color.red));
                    break;
                case 2:
                    iv_house_2.setTagText("已签约");
                    iv_house_2.setTagBackgroundColor(ResourceManagerUtil.getColor(R.color.red));
                    break;
            }

        }else {
            //合租
            ImageView iv_head = holder.getImageView(R.id.civ_head);

            // Shared-rent rows fall back to the app logo, not to the default head used for
            // whole-rent rows.
            if (StringUtils.isEmpty(item.getLogo())){
                iv_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.logo));
            }else {

                OSSImageUtil.getInstance().bindCacheImage((Activity)context, null, item.getLogo(),iv_head);
            }

            holder.getTextView(R.id.tv_owner_name).setText(item.getName());

            holder.getTextView(R.id.tv_community_name).setText(item.getCommunity());

            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(),fl_label_show));

            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            String houseTypeS = item.getRoomCount()+"室"+item.getHallCount()+"厅"+item.getToiletCount()+"卫";
            tv_house_type.setText(houseTypeS);

            String areaS = item.getArea()+"㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            String upperTimeS = DateUtils.dateToString(item.getTime(),"yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_upper_time).setText(upperTimeS);


            RecyclerView rv_house_room = (RecyclerView) holder.get(R.id.rv_house_room);
            // Keeps the nested room list from taking focus inside the outer list.
            rv_house_room.setFocusable(false);
            // The layout manager is set only the first time this view is bound; the nested
            // adapter is replaced on every bind so it shows this house's rooms.
            if (rv_house_room.getLayoutManager() == null){
                rv_house_room.setLayoutManager(new LinearLayoutManager(context));
            }
            rv_house_room.setAdapter(new HouseRoomRVAdapter(context,item.getHouseRoomDtos(),item.getHouseAlbums()));
        }

        ImageView iv_tick = holder.getImageView(R.id.iv_tick);
        // Visibility follows edit mode, while the image below follows the selection map, so each
        // row's selected look is rebuilt on every bind.
        if (isEdit){
            iv_tick.setVisibility(View.VISIBLE);
        }else {
            iv_tick.setVisibility(View.GONE);
        }
        // A house counts as selected when its id is a key in the map. Selected rows show tick_1
        // and all others show point_0.
        if (selectHouses.get(item.getHouseId()) != null){
            iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
        }else {
            iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.point_0));
        }
    }


    /**
     * 合租 ，整租分为不同的视图
     */
    @Override
    public int getItemViewType(int position) {
        // An empty list gives 0, which selects the shared-rent layout. Otherwise the item's
        // rentWay becomes the view type, so onCreateViewLayoutID receives 1 for whole rent.
        if (list.size() == 0){
            return 0;
        }else {
            HouseShowDto item = (HouseShowDto) list.get(position);
            return item.getRentWay();
        }
    }




    /**
     * Toggles one house and updates the passed tick image at once, without rebinding. For example,
     * two clicks on house id 7 first add it and then remove it. The caller must pass the tick of
     * the row that shows this house.
     */
    public void clickItem(ImageView iv_tick, HouseShowDto houseShowDto) {

        if (selectHouses.get(houseShowDto.getHouseId()) != null){
            iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.point_0));
            selectHouses.remove(houseShowDto.getHouseId());
        }else {
            iv_tick.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
            selectHouses.put(houseShowDto.getHouseId(),houseShowDto);
        }
    }



    /**
     * Empties the selection. Ticks already drawn keep their image until their rows are bound
     * again.
     */
    public void selectClear() {

        selectHouses.clear();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Only stores the flag, and rows pick it up the next time they are bound.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    /**
     * Returns the live map, not a copy, so the caller's changes affect which rows bind as
     * selected.
     */
    public Map<Long, HouseShowDto> getSelectHouses() {
        return selectHouses;
    }

    /**
     * Replaces the map that binding reads and clickItem writes, so later toggles change the passed
     * map itself.
     */
    public void setSelectHouses(Map<Long, HouseShowDto> selectHouses) {
        this.selectHouses = selectHouses;
    }
}
