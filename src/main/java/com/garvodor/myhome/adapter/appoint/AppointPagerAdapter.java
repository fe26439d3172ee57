/*
 * Supplies the pages of the appointment pager. Position 0 gets the shared RenterAppointFragment
 * instance and position 1 the OwnerAppointFragment instance, while the page count comes from
 * MineAppointActivity.fg_count.
 */
package com.garvodor.myhome.adapter.appoint;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvodor.myhome.activity.mine.MineAppointActivity;
import com.garvodor.myhome.fragment.appoint.OwnerAppointFragment;
import com.garvodor.myhome.fragment.appoint.RenterAppointFragment;

/**
 * @功能描述: 我的预约页碎片适配器: page 0 the renter's appointments, page 1 the owner's.
 */
public class AppointPagerAdapter extends FragmentPagerAdapter {

    public AppointPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return RenterAppointFragment.getInstance();
        }
        if (position == 1) {
            return OwnerAppointFragment.getInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        // The count is read from the activity, so getItem needs a fragment for every position
        // below it.
        return MineAppointActivity.fg_count;
    }
}
