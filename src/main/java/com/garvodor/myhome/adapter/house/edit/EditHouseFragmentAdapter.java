/*
 * Supplies a fixed two-page FragmentPagerAdapter: position 0 yields this package's edit
 * Step1Fragment and position 1 its Step2Fragment, each taken from that class's getInstance.
 */
package com.garvodor.myhome.adapter.house.edit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvodor.myhome.fragment.house.edit.Step1Fragment;
import com.garvodor.myhome.fragment.house.edit.Step2Fragment;

public class EditHouseFragmentAdapter extends FragmentPagerAdapter {

    public EditHouseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= 0 && position < 2){
                switch (position){
                    case 0:
                        return Step1Fragment.getInstance();
                    case 1:
                        return Step2Fragment.getInstance();
                }
        }
        // Any other position returns null; since getCount reports 2, a ViewPager asks only for
        // positions 0 and 1.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
