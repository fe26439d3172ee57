/*
 * Supplies the two pages of the collection screen to a fragment pager. Position 0 gives
 * CollectHireFragment and position 1 gives CollectHouseFragment, each obtained through its class's
 * getInstance.
 */
package com.garvodor.myhome.adapter.mine.collect;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvodor.myhome.fragment.collect.CollectHireFragment;
import com.garvodor.myhome.fragment.collect.CollectHouseFragment;

/**
 * @功能描述: 收藏页碎片适配器
 */
public class CollectFragmentAdapter extends FragmentPagerAdapter {

    public CollectFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to getCount() - 1 returns null rather than throwing.
        if (position<0||position>=getCount()){
            return null;
        }
        if (position==0){
            return CollectHireFragment.getInstance();
        }
        if (position==1){
            return CollectHouseFragment.getInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
