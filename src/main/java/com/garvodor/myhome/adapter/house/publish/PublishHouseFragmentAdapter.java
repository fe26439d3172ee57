/*
 * Supplies a fixed two-page FragmentPagerAdapter: position 0 yields this package's publish
 * Step1Fragment and position 1 its Step2Fragment, each taken from that class's getInstance.
 */
package com.garvodor.myhome.adapter.house.publish;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvodor.myhome.fragment.house.publish.Step1Fragment;
import com.garvodor.myhome.fragment.house.publish.Step2Fragment;

public class PublishHouseFragmentAdapter extends FragmentPagerAdapter {

    public PublishHouseFragmentAdapter(FragmentManager fm) {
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
        // Positions other than 0 and 1 return null; getCount reports 2, so a ViewPager never asks
        // for them.
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
