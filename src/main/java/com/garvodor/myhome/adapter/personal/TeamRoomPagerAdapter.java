/*
 * Builds one ViewPager page per team room from the list passed in. Each page shows an image, the
 * community, the floor, the building and room number, the name, the rent and the area, and a tap
 * opens the house detail screen for that room. Each page's view is its own key object, which
 * isViewFromObject relies on. A countdown started in notifyDataSetChanged makes getItemPosition
 * drop existing pages so they are built again from the current list.
 */
package com.garvodor.myhome.adapter.personal;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.model.teammodel.dto.TeamRoomDto;
import com.garvodor.myhome.utils.image.OSSImageUtil;

import java.util.List;

public class TeamRoomPagerAdapter extends PagerAdapter {
    private Context context;
    private List<TeamRoomDto> teamRoomDtos;
    public TeamRoomPagerAdapter(Context context, List<TeamRoomDto> teamRoomDtos) {
        this.context = context;
        this.teamRoomDtos=teamRoomDtos;
    }
    @Override
    public int getCount() {
        return teamRoomDtos.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself as its key, so identity is all that is
        // compared here.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent so the root keeps no container link until addView below attaches
        // it.
        View v=View.inflate(context,R.layout.item_team_room_info,null);
        RelativeLayout rl_team_room=v.findViewById(R.id.rl_team_room);
        ImageView iv_team_room_img=v.findViewById(R.id.iv_team_room_img);
        TextView tv_team_room_community=v.findViewById(R.id.tv_team_room_community);
        TextView tv_team_room_floor=v.findViewById(R.id.tv_team_room_floor);
        TextView tv_team_room_number=v.findViewById(R.id.tv_team_room_number);
        TextView tv_team_room_name=v.findViewById(R.id.tv_team_room_name);
        TextView tv_team_room_rental= v.findViewById(R.id.tv_team_room_rental);
        TextView tv_team_room_area= v.findViewById(R.id.tv_team_room_area);
        final TeamRoomDto item=teamRoomDtos.get(position);
        // The context is cast to Activity for the image loader, so this adapter needs an Activity
        // context.
        OSSImageUtil.getInstance().bindCacheImage((Activity) this.context, null, item.getHouseImgUrl(), iv_team_room_img);
        tv_team_room_community.setText(item.getCommunity());
        // Shows the floor as current over total, for example floor 3 of 18 gives 3/18 after the
        // fixed prefix.
        tv_team_room_floor.setText("楼层"+item.getFloor()+"/"+item.getFloorAll());
        tv_team_room_number.setText(item.getBuildingNum()+"号楼"+item.getUnitNum()+"-"+item.getRoomNum());
        tv_team_room_name.setText(item.getRoomName());
        // intValue drops any fraction of the rent, so 2500.8 is shown as 2500 followed by the
        // monthly unit.
        tv_team_room_rental.setText(item.getRental().intValue()+"元/月");
        tv_team_room_area.setText(item.getArea()+"m²");
        rl_team_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PartRentHouseActivity.actionStart(context,item.getHouseId());
            }
        });
        // The view must be added to the container before it is returned, or the pager has nothing
        // to show for this position.
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    /**
     * Number of getItemPosition calls still to answer with POSITION_NONE after the last data
     * change.
     */
    private int mChildCount = 0;
    @Override
    public void notifyDataSetChanged() {
        // Set before the super call, because that call is what makes the pager query
        // getItemPosition for each page.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    // Forces every page to be recreated after notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        // With 3 pages the counter starts at 3, and the next three queries return POSITION_NONE
        // while counting down to 0. Later queries use the default answer, so pages are rebuilt
        // only once per data change.
        if ( mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
