/*
 * Two-page pager: position 0 gives the renter fragment and position 1 the owner fragment, both
 * from getInstance(). getCount is 2, and getItem returns null outside 0–1.
 */
package com.garvodor.myhome.adapter.mine;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvodor.myhome.fragment.mine.OwnerFragment;
import com.garvodor.myhome.fragment.mine.RenterFragment;

public class MineFragmentAdapter extends FragmentPagerAdapter {

    public MineFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position < 0 || position >= 2)
            return null;
        Fragment fragment = null;
        if (position == 0) {
            fragment = RenterFragment.getInstance();
            // 租客
        } else if (position == 1) {
            fragment = OwnerFragment.getInstance();
            // 房东
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
