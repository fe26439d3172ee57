/*
 * Binds the user's own published house listings into a RecyclerView and picks one of two row
 * layouts per item. getItemViewType returns the item's rentWay, and onCreateViewLayoutID maps view
 * type 1 to the whole-house layout and any other value to the shared-room layout. onBindViewHolder
 * branches on the same rentWay test, so each branch only looks up views that exist in its layout.
 * Both branches fill labels, community, room counts, area, creation time, review state and like
 * count. The rentWay 1 branch adds the rent and two album images, and the other branch fills a
 * nested room list.
 */
package com.garvodor.myhome.adapter.house;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.adapter.house.collect.SmallLabelTagShowAdapter;
import com.garvodor.myhome.adapter.house.collect.HouseRoomRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import net.wujingchao.android.view.SimpleTagImageView;

public class MineHouseShowRVAdapter extends AutoRVAdapter {

    public MineHouseShowRVAdapter(Context context, List<HouseShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return viewType == 1 ? R.layout.item_mine_publish_house_all : R.layout.item_mine_publish_house_part;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list must hold HouseShowDto items only; any other type fails this cast.
        HouseShowDto item = (HouseShowDto) list.get(position);
        // rentWay 1 is the same value getItemViewType returned for this position, so this branch
        // always runs against the whole-house layout.
        if (item.getRentWay() == 1) {
            TextView tv_rental = holder.getTextView(R.id.tv_rental_month);
            // intValue drops any fraction, so a rental of 2500.8 is shown as 2500.
            tv_rental.setText(String.valueOf(item.getRental().intValue()));

            //标签
            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            // A new tag adapter is set on every bind, so a recycled row never keeps the previous
            // item's labels.
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(), fl_label_show));

            //小区
            holder.getTextView(R.id.tv_community).setText(item.getCommunity());

            //户型
            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            // Counts of 3, 2 and 1 give "3室2厅1卫".
            String houseTypeS = item.getRoomCount() + "室" + item.getHallCount() + "厅" + item.getToiletCount() + "卫";
            tv_house_type.setText(houseTypeS);

            //面积
            String areaS = item.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            //创建时间
            String createTimeS = DateUtils.dateToString(item.getTime(), "yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_create_time).setText(createTimeS);

            //状态
            TextView tv_state = holder.getTextView(R.id.tv_state);
            // Only auth states 0, 1 and 2 set a text; any other value leaves the view's text as it
            // was.
            switch (item.getAuthState()) {
                case 0:
                    tv_state.setText("(审核中)");
                    break;
                case 1:
                    tv_state.setText("(已驳回)");
                    break;
                case 2:
                    tv_state.setText("(已上架)");
                    break;
            }


            //图片
            ImageView iv_house_1 = holder.getImageView(R.id.iv_house_1);
            SimpleTagImageView iv_house_2 = (SimpleTagImageView) holder.get(R.id.iv_house_2);
            // Needs at least one album entry; a single picture shows in both views. The context
            // must be an Activity for this cast to succeed.
            int secondIndex = item.getHouseAlbums().size() > 1 ? 1 : 0;
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getHouseAlbums().get(0).getUrl(), iv_house_1);
            OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, item.getHouseAlbums().get(secondIndex).getUrl(), iv_house_2);
            // The tag follows the first room's sign only, so the item needs at least one room;
            // signs 1 and 2 also turn the tag background red, while sign 0 sets only the text.
            switch (item.getHouseRoomDtos().get(0).getHouseRoom().getSign()) {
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

            // The like row shows only when credential is 0; for example, 12 interests render as
            // "12人喜欢".
            if (item.getCredential() == 0) {
                holder.get(R.id.ll_interest).setVisibility(View.VISIBLE);
                String interestS = item.getInterests() + "人喜欢";
                holder.getTextView(R.id.tv_interest).setText(interestS);
            } else {
                holder.get(R.id.ll_interest).setVisibility(View.GONE);
            }
        } else {
            //标签
            TagFlowLayout fl_label_show = (TagFlowLayout) holder.get(R.id.fl_label_show);
            fl_label_show.setAdapter(new SmallLabelTagShowAdapter(item.getLabels(), fl_label_show));

            //小区
            holder.getTextView(R.id.tv_community).setText(item.getCommunity());

            //户型
            TextView tv_house_type = holder.getTextView(R.id.tv_house_type);
            String houseTypeS = item.getRoomCount() + "室" + item.getHallCount() + "厅" + item.getToiletCount() + "卫";
            tv_house_type.setText(houseTypeS);

            //面积
            String areaS = item.getArea() + "㎡";
            holder.getTextView(R.id.tv_area).setText(areaS);

            //创建时间
            String createTimeS = DateUtils.dateToString(item.getTime(), "yyyy-MM-dd HH:mm");
            holder.getTextView(R.id.tv_create_time).setText(createTimeS);

            //状态
            TextView tv_state = holder.getTextView(R.id.tv_state);
            switch (item.getAuthState()) {
                case 0:
                    tv_state.setText("(审核中)");
                    break;
                case 1:
                    tv_state.setText("(已驳回)");
                    break;
                case 2:
                    tv_state.setText("(已上架)");
                    break;
            }

            if (item.getCredential() == 0) {
                holder.get(R.id.ll_interest).setVisibility(View.VISIBLE);
                String interestS = item.getInterests() + "人喜欢";
                holder.getTextView(R.id.tv_interest).setText(interestS);
            } else {
                holder.get(R.id.ll_interest).setVisibility(View.GONE);
            }

            // This view exists only in the non-1 layout, which is why the room list is built only
            // in this branch.
            RecyclerView rv_house_room = (RecyclerView) holder.get(R.id.rv_house_room);
            // Marked not focusable so the nested list itself cannot take focus.
            rv_house_room.setFocusable(false);
            // The layout manager is set only on the first bind; the room adapter is set on every
            // bind so a recycled holder shows the current item's rooms and albums.
            if (rv_house_room.getLayoutManager() == null) {
                rv_house_room.setLayoutManager(new LinearLayoutManager(context));
            }
            // Rooms and the whole album list are passed together; how each room picks its pictures
            // is decided inside HouseRoomRVAdapter.
            rv_house_room.setAdapter(new HouseRoomRVAdapter(context, item.getHouseRoomDtos(), item.getHouseAlbums()));
        }


    }

    @Override
    public int getItemViewType(int position) {
        // getRentWay must yield a byte for the assignment below to compile; the value widens to
        // int on return, so rentWay 1 becomes view type 1.
        byte count = 0;

        // Guards the empty case by returning 0 instead of indexing the list.
        if (list.size() == 0) {
            count = 0;
        } else {
            HouseShowDto item = (HouseShowDto) list.get(position);
            count = item.getRentWay();
        }
        return count;
    }
}
