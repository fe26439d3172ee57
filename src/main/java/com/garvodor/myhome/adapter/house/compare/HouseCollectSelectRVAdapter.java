/*
 * Shows collected houses as selectable cards for comparison. Each bind marks a card as selected
 * when its house id is in selectIds, loads the first album image, and builds the community, rent
 * and layout text from a HouseShowDto. getSelectIds hands out the live list, so callers change the
 * ids there and rebind to update the marks. A view type of 0 gets a separate empty-collection
 * layout instead of a card.
 */
package com.garvodor.myhome.adapter.house.compare;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.RVHolder;
import com.garvodor.myhome.adapter.recyclerview.ViewHolder;
import com.garvodor.myhome.model.housemodel.dto.HouseShowDto;
import com.garvodor.myhome.utils.ChineseUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.ArrayList;
import java.util.List;

public class HouseCollectSelectRVAdapter extends AutoRVAdapter {
    private boolean isEdit = false;
    private List<Long> selectIds = new ArrayList<>();

    public HouseCollectSelectRVAdapter(Context context, List<HouseShowDto> houseShowDtos) {
        super(context, houseShowDtos);
    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates the empty layout directly; any other type goes through
        // onCreateViewLayoutID like a normal card.
        if (viewType == 0) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_collect_empty, parent, false);
            view.setId(7);
            return new RVHolder(view);
        } else {
            View v = LayoutInflater
                    .from(context)
                    .inflate(onCreateViewLayoutID(viewType), parent, false);
            return new RVHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.e("POSITION", String.valueOf(position));
        // Elements must be HouseShowDto, matching the list type the constructor takes.
        HouseShowDto houseShowDto = (HouseShowDto) list.get(position);
        //选中状态
        ImageView imageView = holder.getImageView(R.id.iv_house_select);
        boolean isSelect = false;
        // Selection is by house id using Long.equals, so an id of 12 in selectIds selects the card
        // whose house id is 12. Both icons are set explicitly so a recycled card never keeps a
        // stale mark.
        for (Long selectId : selectIds) {
            if (houseShowDto.getHouseId().equals(selectId)) {
                isSelect = true;
                break;
            }
        }
        if (isSelect) {
            imageView.setImageResource(R.drawable.ic_house_compare_selected);
        } else {
            imageView.setImageResource(R.drawable.ic_house_compare_not_select);
        }

        ImageView iv_house = holder.getImageView(R.id.iv_house);

        //设置房源图片
        OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, houseShowDto.getHouseAlbums().get(0).getUrl(), iv_house);

        //房源状态
        RelativeLayout rl_rent_state = holder.get(R.id.rl_rent_state);
        TextView tv_rent_state = holder.getTextView(R.id.tv_rent_state);
        if (houseShowDto.getRentWay() != 1) {
            int vacantCount = 0, rentedCount = 0;
            //出租状态
            if (rentedCount > 0) {
                rl_rent_state.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_house_label_bottom_2));
                tv_rent_state.setText(ChineseUtils.numToStr(rentedCount) + "室已出租");
            }

            //待租状态
            if (vacantCount > 0) {
                rl_rent_state.setBackground(ResourceManagerUtil.getDrawable(R.drawable.bg_house_label_bottom_1));
                tv_rent_state.setText(ChineseUtils.numToStr(vacantCount) + "室待租");
            }
        }

        holder.getTextView(R.id.tv_community).setText(houseShowDto.getCommunity());

        String rentalStr;
        // rentWay 1 always shows a single monthly rent; any other value may show a range.
        if (houseShowDto.getRentWay() == 1) {
            rentalStr = "¥" + String.valueOf(houseShowDto.getRental().intValue()) + "元/月";

        } else {
            //租金范围
            if (houseShowDto.getRental().compareTo(houseShowDto.getRentalMax()) == 0) {
                rentalStr = "¥" + String.valueOf(houseShowDto.getRental().intValue()) + "元/月";
            } else {
                rentalStr = "¥" + String.valueOf(houseShowDto.getRental().intValue()) + "-" + String.valueOf(houseShowDto.getRentalMax().intValue()) + "元/月";
            }
        }
        holder.getTextView(R.id.tv_rental).setText(rentalStr);

        String payStr;
        // The payment count is converted by ChineseUtils.numToStr and appended after the fixed
        // prefix.
        payStr = "押一付" + ChineseUtils.numToStr(houseShowDto.getPay());

        String roomCountStr = String.valueOf(houseShowDto.getRoomCount());
        String hallCountStr = String.valueOf(houseShowDto.getHallCount());
        String areaStr = String.valueOf(houseShowDto.getArea());
        // For 2 rooms, 1 hall and an area of 89.5 this yields 2室1厅/89.5㎡/ followed by the payment
        // text.
        String houseInfo = roomCountStr + "室" + hallCountStr + "厅/" + areaStr + "㎡/" + payStr;
        holder.getTextView(R.id.tv_house_info).setText(houseInfo);
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_select_collect;
    }

    /**
     * Returns the live list, not a copy; ids added or removed through it take effect on the next
     * bind.
     */
    public List<Long> getSelectIds() {
        return selectIds;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isEdit() {
        return isEdit;
    }
}
