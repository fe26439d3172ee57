/*
 * Binds collected houses into rows that switch between a delete mode and a compare mode. The
 * externally set flags clickCompare and clickItem decide on each bind whether the compare selector
 * appears with a scale-in animation or the delete button shows. selectIds decides which rows draw
 * a selected check. These are read only during binding, so callers must change them and then
 * rebind. Delete taps pass the row's house to the AdapterClickListener, and view type 0 gets an
 * empty-state layout.
 */
package com.garvodor.myhome.adapter.mine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.RVHolder;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.utils.ChineseUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class MineHouseCollectRVAdapter extends AutoRVAdapter {

    /**
     * When no listener is set, delete taps do nothing.
     */
    private AdapterClickListener<HouseShowDto> listener;
    private boolean clickCompare = false;   // 是否点击了对比
    private boolean clickItem = false;      // 是否点击当前item
    /**
     * Holds the house ids marked for comparison. getSelectIds returns this same list, so callers
     * edit it directly. Matching uses equals, so a repeated id changes nothing.
     */
    private List<Long> selectIds = new ArrayList<>();

    public MineHouseCollectRVAdapter(Context context, List<HouseShowDto> list) {
        super(context, list);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_house_collect_test;
    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates item_collect_empty and sets the root's id to 7. Every other type uses
        // the layout from onCreateViewLayoutID.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_collect_empty, parent, false);
            view.setId(7);
            return new RVHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(onCreateViewLayoutID(viewType), parent, false);
            return new RVHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // There are three cases. With compare on and no item clicked, the selector is shown and
        // animated and delete is hidden. With compare off, delete is shown and the selector is
        // hidden. With compare on and an item clicked, neither view's visibility is touched.
        if (clickCompare && !clickItem) {
            // 显示对比按钮
            holder.get(R.id.rv_ic_select).setVisibility(View.VISIBLE);
            // 显示点击时缩放动画
            ScaleAnimation animation = new ScaleAnimation(0.2f, 1f, 0.2f, 1f,
                    holder.get(R.id.rv_ic_select).getWidth() / 2, holder.get(R.id.rv_ic_select).getHeight() / 2);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            holder.get(R.id.rv_ic_select).startAnimation(animation);
            // 隐藏删除收藏图标
            holder.get(R.id.ll_delete).setVisibility(View.GONE);
        } else if (!clickCompare) {
            // 显示收藏图标
            holder.get(R.id.ll_delete).setVisibility(View.VISIBLE);
            // 隐藏对比按钮
            holder.get(R.id.rv_ic_select).setVisibility(View.GONE);
        }

        final HouseShowDto house = (HouseShowDto) list.get(position);

        // 选中框
        ImageView ivHouseSelect = holder.getImageView(R.id.iv_house_select);
        boolean isSelect = false;
        // This is a linear scan with Long.equals, so values are compared rather than references.
        // For example, selectIds [3, 8] and houseId 8 give a selected row.
        for (Long houseId : selectIds) {
            if (house.getHouseId().equals(houseId)) {
                isSelect = true;
                break;
            }
        }
        if (isSelect) {
            ivHouseSelect.setImageResource(R.drawable.ic_house_compare_selected);
        } else {
            ivHouseSelect.setImageResource(R.drawable.ic_house_compare_not_select);
        }

        // 图片
        ImageView ivHouse = holder.getImageView(R.id.iv_house);
        // Only the first album's URL is used, so getHouseAlbums must hold at least one item or
        // get(0) throws.
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, house.getHouseAlbums().get(0).getUrl(), ivHouse);

        // 出租状态
        RelativeLayout rlRentState = (RelativeLayout) holder.get(R.id.rl_rent_state);
        TextView tvRentState = holder.getTextView(R.id.tv_rent_state);
        // For rent way 1 the rent-state background and text are left as they are. Other rent ways
        // count rooms by sign.
        if (house.getRentWay() != 1) {
            int emptyRoom = 0;
            int rentedRoom = 0;
            // Sign 0 is a room still on offer; 1 and 2 are signing or signed.
            for (HouseRoomDto roomDto : house.getHouseRoomDtos()) {
                if (roomDto.getHouseRoom().getSign() == 0) {
                    emptyRoom++;
                } else {
                    rentedRoom++;
                }
            }
            // Both checks run and the empty-room check runs second. With 2 empty rooms and 1
            // rented room, the empty-room background and count win. With no rooms, neither check
            // changes the views.
            if (rentedRoom > 0) {
                rlRentState.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_house_label_bottom_2));
                tvRentState.setText(ChineseUtils.numToStr(rentedRoom) + "室已出租");
            }
            if (emptyRoom > 0) {
                rlRentState.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_house_label_bottom_1));
                tvRentState.setText(ChineseUtils.numToStr(emptyRoom) + "室待租");
            }
        }

        // 小区名称
        TextView tvCommunity = holder.getTextView(R.id.tv_community);
        tvCommunity.setText(house.getCommunity());

        // 租金
        TextView tvRental = holder.getTextView(R.id.tv_rental);
        String rental;
        // Every price is truncated by intValue. A whole rental shows one price; a shared rental
        // shows a range unless compareTo finds the bounds equal. For example, 1200.8 and 1500 show
        // "¥1200-1500元/月".
        if (house.getRentWay() == 1) {
            rental = "¥" + String.valueOf(house.getRental().intValue()) + "元/月";
        } else {
            if (house.getRental().compareTo(house.getRentalMax()) == 0) {
                rental = "¥" + String.valueOf(house.getRental().intValue()) + "元/月";
            } else {
                rental = "¥" + String.valueOf(house.getRental().intValue()) + "-" + String.valueOf(house.getRentalMax().intValue()) + "元/月";
            }
        }
        tvRental.setText(rental);

        // 户型  面积  押几
        TextView tvHouseInfo = holder.getTextView(R.id.tv_house_info);
        String pay = "押一付" + ChineseUtils.numToStr(house.getPay());
        String roomCount = String.valueOf(house.getRoomCount());
        String hallCount = String.valueOf(house.getHallCount());
        String area = String.valueOf(house.getArea());
        // The info line joins the room and hall counts, the area in ㎡, and the payment text,
        // separated by "/".
        tvHouseInfo.setText(roomCount + "室" + hallCount + "厅/" + area + "㎡/" + pay);

        /* 删除 */
        holder.get(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnClick(house);
                }
            }
        });

    }

    public void setListener(AdapterClickListener<HouseShowDto> listener) {
        this.listener = listener;
    }

    public List<Long> getSelectIds() {
        return selectIds;
    }

    public boolean isClickCompare() {
        return clickCompare;
    }

    public void setClickCompare(boolean clickCompare) {
        this.clickCompare = clickCompare;
    }

    public boolean isClickItem() {
        return clickItem;
    }

    public void setClickItem(boolean clickItem) {
        this.clickItem = clickItem;
    }
}
