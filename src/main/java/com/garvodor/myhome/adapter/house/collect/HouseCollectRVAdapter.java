/*
 * Shows collected houses in two layouts chosen by rent way. Rent way 1 rows show price and up to
 * two photos. Other rows embed a room list built by HouseRoomRVAdapter. An edit mode shows a tick
 * per row, and ticked houses are kept in a map keyed by house ID. clickItem toggles that map and
 * the tapped icon immediately, while onBindViewHolder redraws the tick from the map whenever a row
 * is bound.
 */
package com.garvodor.myhome.adapter.house.collect;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.wujingchao.android.view.SimpleTagImageView;

public class HouseCollectRVAdapter extends AutoRVAdapter {
    /**
     * 是否处于编辑状态
     */
    private boolean isEdit = false;
    /**
     * 是否全选
     */
    private boolean isAll = false;
    /**
     * 已选中的房源，以房源ID为键
     */
    private Map<Long,HouseShowDto> selectHouses = new HashMap<>();

    public HouseCollectRVAdapter(Context context, List<HouseShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // The view type comes from getItemViewType, which returns the rent way. So 1 maps to the
        // "all" layout, and any other value maps to the "part" layout, including the 0 returned
        // for an empty list.
        if(viewType == 1) {
            return R.layout.item_house_collect_all;
        } else {
            return R.layout.item_house_collect_part;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HouseShowDto item = (HouseShowDto) list.get(position);
        // This branch must agree with getItemViewType and onCreateViewLayoutID. The ids used in
        // each branch, such as iv_house_1 or rv_house_room, exist only in their matching layout.
        if(item.getRentWay().byteValue() == 1) {
            ImageView civHead = holder.getImageView(R.id.civ_head);
            if(StringUtils.isEmpty(item.getLogo())) {
                civHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_head_default));
            } else {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getLogo(), civHead);
            }

            holder.getTextView(R.id.tv_owner_name).setText(item.getName());
            holder.getTextView(R.id.tv_community_name).setText(item.getCommunity());
            // intValue drops any fractional part of the rental, so 2500.8 is shown as "2500".
            holder.getTextView(R.id.tv_rental_month).setText(String.valueOf(item.getRental().intValue()));

            TagFlowLayout fl = (TagFlowLayout)holder.get(R.id.fl_label_show);
            // A fresh tag adapter is attached on every bind, so recycled rows never keep another
            // house's labels.
            fl.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(),fl));
            // Counts are joined with their unit characters, for example 2 rooms, 1 hall and 1
            // toilet give "2室1厅1卫".
            holder.getTextView(R.id.tv_house_type).setText(item.getRoomCount()+"室"+item.getHallCount()+"厅"+item.getToiletCount()+"卫");
            String houseArea = item.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(houseArea);
            // Formatted to minute precision, for example "2020-05-01 09:30".
            String houseTime = DateUtils.dateToString(item.getTime(), "yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_upper_time).setText(houseTime);

            ImageView iv_item_house_1 = holder.getImageView(R.id.iv_house_1);
            SimpleTagImageView iv_item_house_2 = (SimpleTagImageView)holder.get(R.id.iv_house_2);
            // An image view with no matching album image is cleared.
            if (item.getHouseAlbums().size() > 0) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getHouseAlbums().get(0).getUrl(), iv_item_house_1);
            } else {
                iv_item_house_1.setImageDrawable(null);
            }
            if (item.getHouseAlbums().size() > 1) {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getHouseAlbums().get(1).getUrl(), iv_item_house_2);
            } else {
                iv_item_house_2.setImageDrawable(null);
            }
        }
        else {
            ImageView civHead = holder.getImageView(R.id.civ_head);
            if(StringUtils.isEmpty(item.getLogo())) {
                // Rows of this type fall back to the app logo rather than the default head image
                // used above.
                civHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.logo));
            } else {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getLogo(), civHead);
            }

            holder.getTextView(R.id.tv_owner_name).setText(item.getName());
            holder.getTextView(R.id.tv_community_name).setText(item.getCommunity());

            TagFlowLayout fl = (TagFlowLayout)holder.get(R.id.fl_label_show);
            fl.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(),fl));
            holder.getTextView(R.id.tv_house_type).setText(item.getRoomCount()+"室"+item.getHallCount()+"厅"+item.getToiletCount()+"卫");
            String houseArea = item.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(houseArea);
            String houseTime = DateUtils.dateToString(item.getTime(), "yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_upper_time).setText(houseTime);

            RecyclerView rvHouseRoom = (RecyclerView) holder.get(R.id.rv_house_room);
            rvHouseRoom.setFocusable(false);
            // The layout manager is set only the first time this view is bound; the nested
            // adapter is replaced on every bind so it shows this house's rooms.
            if (rvHouseRoom.getLayoutManager() == null) {
                rvHouseRoom.setLayoutManager(new LinearLayoutManager(context));
            }
            // The room adapter gets every album of the house and pairs room i with album i.
            rvHouseRoom.setAdapter(new HouseRoomRVAdapter(context,item.getHouseRoomDtos(),item.getHouseAlbums()));
        }

        // The tick's visibility and image are both set on every bind, because a recycled row may
        // come from a different edit state or selection.
        ImageView checkView = holder.getImageView(R.id.iv_tick);
        // setEdit only stores the flag, so visible rows reflect a change only when they are next
        // bound.
        if(isEdit){
            checkView.setVisibility(View.VISIBLE);
        }else{
            checkView.setVisibility(View.GONE);
        }

        // Selection is looked up by house ID, so the tick follows the house even if its position
        // in the list changes.
        if(selectHouses.get(item.getHouseId()) != null) {
            checkView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
        }else{
            checkView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.point_0));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list there is no item to read, so 0 is returned, which selects the "part"
        // layout.
        if(list.size() == 0){
            return 0;
        }else{
            // The rent way byte becomes the view type directly, so 1 gives type 1 and 2 gives type
            // 2.
            return ((HouseShowDto) list.get(position)).getRentWay().byteValue();
        }
    }

    /**
     * This toggles the selection. A house already in the map is removed and shows point_0;
     * otherwise it is added and shows tick_1. The icon is changed in place instead of rebinding,
     * and the map keeps later binds consistent.
     */
    public void clickItem(ImageView view,HouseShowDto clickHouse) {
        if(selectHouses.get(clickHouse.getHouseId()) != null) {
            view.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.point_0));
            selectHouses.remove(clickHouse.getHouseId());
        }else{
            view.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
            selectHouses.put(clickHouse.getHouseId(),clickHouse);
        }
    }

    public void selectClear(){
        // Only the map is emptied; ticks already on screen change when their rows are rebound.
        this.selectHouses.clear();
    }

    public boolean isEdit() {
        return isEdit;
    }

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
     * This returns the live map, so changes made by the caller affect what onBindViewHolder shows.
     */
    public Map<Long, HouseShowDto> getSelectHouses() {
        return selectHouses;
    }

    public void setSelectHouses(Map<Long, HouseShowDto> selectHouses) {
        // The map reference is replaced, and later clicks and binds use the new map.
        this.selectHouses = selectHouses;
    }
}
