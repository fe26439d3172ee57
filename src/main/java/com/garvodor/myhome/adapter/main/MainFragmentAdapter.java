/*
 * Backs the main four-page pager and its icon tab strip. Each position from 0 to 3 maps to a
 * fragment from that class's getInstance(), a title string resource, an unselected drawable and a
 * selected drawable. All pages share the icon bounds held in MainActivity.rect. getCount fixes the
 * count at 4, and every lookup returns null or 0 outside that range.
 */
package com.garvodor.myhome.adapter.main;

import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.fragment.main.FindFragment;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.fragment.main.MessageFragment;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.pager.AdvancedPagerSlidingTabStrip;

public class MainFragmentAdapter extends FragmentPagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // This range check matches getCount's value of 4.
        if (position < 0 || position >= 4)
            return null;
        Fragment fragment = null;
        if (position == 0) {
            fragment = IndexFragment.getInstance();
        } else if (position == 1) {
            fragment = FindFragment.getInstance();
        } else if (position == 2) {
            fragment = MessageFragment.getInstance();
        } else if (position == 3) {
            fragment = PersonalFragment.getInstance();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= 4)
            return null;
        String title = null;
        if (position == 0)
            title = ResourceManagerUtil.getString(R.string.main_option_0);
        else if (position == 1)
            title = ResourceManagerUtil.getString(R.string.main_option_1);
        else if (position == 2)
            title = ResourceManagerUtil.getString(R.string.main_option_2);
        else if (position == 3)
            title = ResourceManagerUtil.getString(R.string.main_option_3);
        return title;
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Integer getPageIcon(int position) {
        if (position < 0 || position >= 4)
            return 0;
        int resId = 0;
        if (position == 0)
            resId = R.drawable.ic_tab_home_unselected;
        else if (position == 1)
            resId = R.drawable.ic_tab_hire_unselected;
        else if (position == 2)
            resId = R.drawable.ic_tab_msg_unselected;
        else if (position == 3)
            resId = R.drawable.ic_tab_mine_unselected;
        return resId;
    }

    @Override
    public Integer getPageSelectIcon(int position) {
        if (position < 0 || position >= 4)
            return 0;
        int resId = 0;
        if (position == 0)
            resId = R.drawable.ic_tab_home_selected;
        else if (position == 1)
            resId = R.drawable.ic_tab_hire_selected;
        else if (position == 2)
            resId = R.drawable.ic_tab_msg_selected;
        else if (position == 3)
            resId = R.drawable.ic_tab_mine_selected;
        return resId;
    }

    @Override
    public Rect getPageIconBounds(int position) {
        Rect rect = null;
        if (position < 0 || position >= 4)
            return null;
        if (position >= 0 && position < 4) {
            rect = MainActivity.rect;
        }
        return rect;
    }
}
