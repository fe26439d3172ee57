/*
 * Launches StartActivity with the stub server running and checks that the launch chain ends on
 * MainActivity. It then moves that screen's pager to each of its four positions in turn. For each
 * position it finds the expected fragment type among the attached fragments and checks that the
 * fragment is marked user-visible and that its view takes up some of the window. Each page switch
 * is followed by ActivityLauncher.settle before any fragment is read.
 */
package com.garvodor.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.LooperMode;

import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.StartActivity;
import com.garvodor.myhome.fragment.main.FindFragment;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.fragment.main.MessageFragment;
import com.garvodor.myhome.fragment.main.PersonalFragment;

@RunWith(AppTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartActivityTest {

    /** The launcher goes on to MainActivity, whose four tabs each show their own page. */
    @Test
    public void startReachesMainAndEachTabShowsItsFragment() throws Exception {
        ActivityLauncher.startStubServer();
        // launchAndFollow hands back the activity the launch ends on. If the chain stops early,
        // the assertion message names the class it stopped on.
        Activity activity = ActivityLauncher.launchAndFollow(StartActivity.class);
        assertTrue("stays on " + activity.getClass().getName(), activity instanceof MainActivity);

        ViewPager pager = activity.findViewById(R.id.pager_main);
        assertEquals(4, pager.getAdapter().getCount());
        // The order here must match the adapter: entry i is the fragment type expected at pager
        // position i.
        Class<?>[] pages = {IndexFragment.class, FindFragment.class, MessageFragment.class, PersonalFragment.class};
        for (int i = 0; i < pages.length; i++) {
            // Passing false skips the smooth-scroll animation, so the page changes at once.
            pager.setCurrentItem(i, false);
            ActivityLauncher.settle();
            Fragment shown = null;
            // The manager can hold several pager pages at once, so the page is found by type
            // rather than by position. If more than one instance matches, the last one in the list
            // is kept.
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (pages[i].isInstance(f)) {
                    shown = f;
                }
            }
            assertNotNull("tab " + i + " has no " + pages[i].getSimpleName(), shown);
            assertTrue(pages[i].getSimpleName() + " is the tab's page", shown.getUserVisibleHint());
            // The visible hint only records what the pager reported. The global visible rect check
            // adds that the view actually intersects the window.
            assertTrue(pages[i].getSimpleName() + " is on screen", shown.getView().getGlobalVisibleRect(new Rect()));
        }
    }
}
