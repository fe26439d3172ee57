/*
 * Shows owner houses as ViewPager pages, one page per inner list of houseGroups, each holding a
 * vertical RecyclerView driven by a fresh OwnerHouseRVAdapter. The inflated page view is itself
 * the page key, which isViewFromObject checks by identity and destroyItem removes. Overriding
 * notifyDataSetChanged together with getItemPosition makes a refresh rebuild the pages instead of
 * keeping the old views.
 */
package com.garvodor.myhome.adapter.personal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garvodor.myhome.R;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalOwnerHouseDto;

import java.util.List;

public class OwnerHousePagerAdapter extends PagerAdapter {

    /**
     * The outer list size is the page count, and inner list i fills page i.
     */
    private List<List<UserPersonalOwnerHouseDto>> houseGroups;
    private Context mContext;

    public OwnerHousePagerAdapter(Context context, List<List<UserPersonalOwnerHouseDto>> houseGroups) {
        mContext = context;
        this.houseGroups=houseGroups;
    }

    @Override
    public int getCount() {
        return houseGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without a parent and attached to the container explicitly below.
        View view = View.inflate(mContext, R.layout.item_personal_owner_house_group, null);
        RecyclerView rvHouse=view.findViewById(R.id.rv_personal_owner_house_group);
        // An empty group hides its list, so the page shows no rows.
        if (houseGroups.get(position).isEmpty()){
            rvHouse.setVisibility(View.GONE);
        }else {
            rvHouse.setVisibility(View.VISIBLE);
            OwnerHouseRVAdapter adapter=new OwnerHouseRVAdapter(mContext,houseGroups.get(position));
            rvHouse.setLayoutManager(new LinearLayoutManager(mContext));
            rvHouse.setAdapter(adapter);
        }
        container.addView(view);
        // The returned view serves as the page key, matching the identity check in
        // isViewFromObject.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Counts down how many getItemPosition calls may still answer POSITION_NONE after a refresh.
     */
    private int mChildCount=0;

    @Override
    public void notifyDataSetChanged() {
        // Set before super, because the ViewPager asks getItemPosition during that call. With 3
        // groups, the first 3 calls return POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // forces every page to be recreated after notifyDataSetChanged
        if ( mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
