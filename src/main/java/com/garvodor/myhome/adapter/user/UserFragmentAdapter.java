package com.garvodor.myhome.adapter.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvodor.myhome.fragment.user.LoginFragment;
import com.garvodor.myhome.fragment.user.RegisterFragment;

/**
 * Supplies a two-page pager: page 0 is the login fragment and page 1 is the register fragment.
 */
public class UserFragmentAdapter extends FragmentPagerAdapter {

    public UserFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 and 1 return null, matching the count of 2.
        if (position < 0 || position >= 2) {
            return null;
        }
        switch (position) {
            case 0:
                return LoginFragment.getInstance();
            case 1:
                return RegisterFragment.getInstance();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Must stay in step with the cases in getItem; raising it without adding a case makes the
        // new page null.
        return 2;
    }
}
