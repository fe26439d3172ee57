/*
 * Binds a list of HouseShowDto items into rows and picks one of two row layouts by each item's
 * rent way. getItemViewType returns the rent way, onCreateViewLayoutID maps 1 to the "all" layout
 * and any other value to the "part" layout, and onBindViewHolder branches on the same rent way so
 * it only looks up views that the inflated layout has. Both branches fill the owner head, name,
 * community, listing state, labels, room counts, area and time. The rent-way-1 branch also shows
 * the monthly rent, two album images and a tag taken from the first room's sign, while the other
 * branch nests a list of the house's rooms. The list and context come from AutoRVAdapter, and
 * context is cast to Activity for image loading, so the adapter has to be built with an Activity.
 */
package com.garvodor.myhome.adapter.hire.mine;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.adapter.house.collect.SmallLabelTagShowAdapter;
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

import java.util.List;

import net.wujingchao.android.view.SimpleTagImageView;

public class MineMatchHouseRVAdapter extends AutoRVAdapter {


    public MineMatchHouseRVAdapter(Context context, List<HouseShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        // viewType is the rent way returned by getItemViewType, so 1 picks the "all" layout and
        // everything else, including the 0 used for an empty list, picks the "part" layout.
        if (viewType == 1){
            return R.layout.item_mine_match_house_all;
        }else {
            return R.layout.item_mine_match_house_part;
        }

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The base class keeps the list without its element type, so the cast relies on the
        // constructor having been given HouseShowDto items.
        HouseShowDto item = (HouseShowDto) list.get(position);
        if (item.getRentWay() == 1){
            ImageView iv_head = holder.getImageView(R.id.civ_head);
            // An empty logo sets the default_head drawable explicitly, which also replaces any
            // image left in a recycled view.
            if (StringUtils.isEmpty(item.getLogo())){
                iv_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));
            }else {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,item.getLogo(),iv_head);
            }
            holder.getTextView(R.id.tv_owner_name).setText(item.getName());
            holder.getTextView(R.id.tv_community_name).setText(item.getCommunity());
            // Auth state 2 clears the label and any other value shows "已下架"; the text is set in
            // both cases, so a recycled row never keeps the previous item's state.
            if (item.getAuthState() == 2){
                holder.getTextView(R.id.tv_auth_state).setText("");
            }else {
                holder.getTextView(R.id.tv_auth_state).setText("已下架");
            }

            TextView tv_rental = holder.getTextView(R.id.tv_rental_month);
            // intValue() drops any fraction, so a rent such as 2500.9 shows as "2500".
            tv_rental.setText(String.valueOf(item.getRental().intValue()));

            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            // A new tag adapter is created on every bind so the flow layout shows the current
            // item's labels.
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(),fl_label_show));

            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            // For example, counts of 2, 1 and 1 give "2室1厅1卫".
            String houseTypeS = item.getRoomCount() + "室" + item.getHallCount() + "厅" + item.getToiletCount() + "卫";
            tv_house_type.setText(houseTypeS);

            String areaS = item.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            // The time is shown to the minute and the seconds are dropped.
            String upperTimeS = DateUtils.dateToString(item.getTime(),"yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_upper_time).setText(upperTimeS);

            ImageView iv_house_1 = holder.getImageView(R.id.iv_house_1);
            SimpleTagImageView iv_house_2 = (SimpleTagImageView)holder.get(R.id.iv_house_2);

            // The whole-rent layout shows two album images; a house with only one album image
            // shows it in both views.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,item.getHouseAlbums().get(0).getUrl(),iv_house_1);

            // The index is min(1, size - 1): one album gives index 0 for both views, and three
            // albums give index 1.
            OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,item.getHouseAlbums().get(Math.min(1, item.getHouseAlbums().size() - 1)).getUrl(),iv_house_2);


            // Only the first room's sign sets the tag. Signs 1 and 2 also turn the tag background
            // red, sign 0 sets only the text, and any other value leaves the tag as it was.
            switch (item.getHouseRoomDtos().get(0).getHouseRoom().getSign()){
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
            ImageView iv_head = holder.getImageView(R.id.civ_head);
            if (StringUtils.isEmpty(item.getLogo())){
                // In this layout an empty logo falls back to the logo drawable instead of
                // default_head.
                iv_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.logo));
            }else {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context,null,item.getLogo(),iv_head);
            }
            holder.getTextView(R.id.tv_owner_name).setText(item.getName());
            holder.getTextView(R.id.tv_community_name).setText(item.getCommunity());

            if (item.getAuthState() == 2){
                holder.getTextView(R.id.tv_auth_state).setText("");
            }else {
                holder.getTextView(R.id.tv_auth_state).setText("已下架");
            }

            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(),fl_label_show));

            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            String houseTypeS = item.getRoomCount() + "室" + item.getHallCount() + "厅" + item.getToiletCount() + "卫";
            tv_house_type.setText(houseTypeS);

            String areaS = item.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            String upperTimeS = DateUtils.dateToString(item.getTime(),"yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_upper_time).setText(upperTimeS);

            RecyclerView rv_house_room = (RecyclerView) holder.get(R.id.rv_house_room);
            rv_house_room.setFocusable(false);
            // The layout manager is set once per view holder; the room list adapter is set on every
            // bind so a recycled row shows the rooms of the current item.
            if (rv_house_room.getLayoutManager() == null){
                rv_house_room.setLayoutManager(new LinearLayoutManager(context));
            }
            // The room adapter gets the house albums along with the room list.
            rv_house_room.setAdapter(new HouseRoomRVAdapter(context,item.getHouseRoomDtos(),item.getHouseAlbums()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The rent way is returned as the view type, which ties each row's layout to its rent way.
        // An empty list gives type 0, which maps to the "part" layout.
        byte type;
        if (list.size() == 0){
            type = 0;
        }else {
            HouseShowDto item = (HouseShowDto) list.get(position);
            type = item.getRentWay();
        }
        return type;
    }
}
