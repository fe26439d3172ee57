/*
 * Builds one ViewPager page per HouseRoomDto, each filled from a freshly inflated item_house_info
 * layout. Room-level values (rent, area, orientation) come from that page's own HouseRoomDto.
 * House-level values (room counts, pay terms, owner avatar and description, floor, fixture, rental
 * state, minimum term) come from the single HouseDto that all pages share. setHouseDto must
 * therefore be called before the pager asks for any page, or instantiateItem dereferences a null
 * houseDto. Each page's view is itself the key object returned to the pager.
 */
package com.garvodor.myhome.adapter.house.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.model.housemodel.dto.HouseDto;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.util.List;

public class HousePagerAdapter extends PagerAdapter {
    private Context mContext;
    private List<HouseRoomDto> mData;
    private HouseDto houseDto;

    public HousePagerAdapter(Context context, List<HouseRoomDto> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the inflated view as the page key, so an
        // identity comparison matches a page to its view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent so it can be attached to the container at the end of this
        // method.
        View view = View.inflate(mContext, R.layout.item_house_info,null);
        //租金
        TextView tvHouseRentalMonth = view.findViewById(R.id.tv_house_rental_month);
        //付款方式
        TextView tvHousePayWay = view.findViewById(R.id.tv_house_pay_way);
        //租房状态
        TextView tvHouseRentState = view.findViewById(R.id.tv_house_rent_state);
        //门类型
        TextView tvHouseDoorType = view.findViewById(R.id.tv_house_door_type);
        //房屋面积
        TextView tvHouseArea = view.findViewById(R.id.tv_house_area);
        //房屋楼层
        TextView tvHouseFloor = view.findViewById(R.id.tv_house_floor);
        //房屋朝向
        TextView tvHouseOrientation = view.findViewById(R.id.tv_house_orientation);
        //装修
        TextView tvHouseFixture = view.findViewById(R.id.tv_house_fixture);
        //租期
        TextView tvHouseDuration = view.findViewById(R.id.tv_house_duration);
        //头像
        ImageView ivHouseOwnerHead = view.findViewById(R.id.civ_house_owner_head);
        TextView tvHouseDescription = view.findViewById(R.id.tv_house_description);

        HouseRoomDto houseRoomDto = mData.get(position);

        // intValue drops any fractional part of the rent before the 元/月 suffix is appended.
        tvHouseRentalMonth.setText(String.valueOf(houseRoomDto.getHouseRoom().getRental().intValue()) + "元/月");
        tvHouseDoorType.setText(this.houseDto.getHouse().getRoomCount() + "室" + this.houseDto.getHouse().getHallCount() + "厅" + this.houseDto.getHouse().getToiletCount() + "卫");
        tvHouseArea.setText(houseRoomDto.getHouseRoom().getArea()+"M²");
        tvHousePayWay.setText("押一付"+StringUtils.toChinese(String.valueOf(this.houseDto.getHouse().getPay())));
        // An empty owner logo URL falls back to the bundled default head drawable instead of
        // loading an image; the load path below casts mContext to Activity.
        if (StringUtils.isEmpty(houseDto.getLogoUrl())){
            ivHouseOwnerHead.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }else {
            OSSImageUtil.getInstance().bindCacheImage((Activity) mContext,null,houseDto.getLogoUrl(),ivHouseOwnerHead);
        }

        String str = houseDto.getNickName()+":"+houseDto.getHouse().getDescription();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        // Colors the nickname plus the colon separator. With the nickname "Li", str starts "Li:"
        // and the span covers indices 0 to 3.
        style.setSpan(new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.gray_16)), 0, houseDto.getNickName().length()+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvHouseDescription.setText(style);

        tvHouseFloor.setText(houseDto.getHouse().getFloor()+ "/" +houseDto.getHouse().getFloorAll());
        tvHouseOrientation.setText(houseRoomDto.getHouseRoom().getOrientation());
        tvHouseFixture.setText(houseDto.getHouse().getFixture());

        // Sign values other than 0, 1 and 2 leave the state text and color as the layout defines
        // them.
        switch (houseDto.getHouse().getSign()){
            case 0:
                tvHouseRentState.setText("出租中");
                tvHouseRentState.setTextColor(ResourceManagerUtil.getColor(R.color.green));
                break;
            case 1:
                tvHouseRentState.setText("签约中");
                tvHouseRentState.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                break;
            case 2:
                tvHouseRentState.setText("已签约");
                tvHouseRentState.setTextColor(ResourceManagerUtil.getColor(R.color.main));
                break;
        }

        // A minimum term of 0 shows 可月付; otherwise, e.g. 3, the label is "3个月起".
        tvHouseDuration.setText(houseDto.getHouse().getMiniDuration()==0?"可月付":houseDto.getHouse().getMiniDuration()+"个月起");

        // The page becomes visible only once it is added to the container here; destroyItem later
        // removes this same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setHouseDto(HouseDto houseDto) {
        this.houseDto = houseDto;
    }
}
