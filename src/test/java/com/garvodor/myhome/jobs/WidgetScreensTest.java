/*
 * Drives real app screens to check how third-party widgets behave on them. open registers each
 * ActivityController at the front of PersonalJobsTest's shared OPEN list, so closeScreens takes
 * them down newest first after every test. Each test seeds the session store and logs in where
 * needed. It then acts on the screen with synthetic touches, clicks or explicit measure and layout
 * passes, and polls with waitFor until asynchronous loads arrive. The assertions read rendered
 * state: adapter counts, child positions, padding, dialog visibility and window colours.
 */
package com.garvodor.myhome.jobs;

import static com.garvodor.myhome.jobs.PersonalJobsTest.OPEN;
import static com.garvodor.myhome.jobs.PersonalJobsTest.idle;
import static com.garvodor.myhome.jobs.PersonalJobsTest.login;
import static com.garvodor.myhome.jobs.PersonalJobsTest.publishHouse;
import static com.garvodor.myhome.jobs.PersonalJobsTest.text;
import static com.garvodor.myhome.jobs.PersonalJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import cn.jpush.im.android.api.JMessageClient;

import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.hire.HirePublishActivity;
import com.garvodor.myhome.activity.house.CompareHouseActivity;
import com.garvodor.myhome.activity.mine.wallet.WalletBillActivity;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.fragment.main.FindFragment;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.fragment.main.MessageFragment;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.wang.avi.AVLoadingIndicatorView;
import com.zhy.view.flowlayout.TagFlowLayout;

import stub.im.ImStore;
import stub.server.Rec;
import stub.server.Store;

/**
 * The library stand-ins that no other test shows at work, each on a screen of the app that uses it
 * (SmartRefreshLayout and ImmersionBar on the wallet records, TagFlowLayout in the hire form's orientation picker,
 * AVLoadingIndicatorView in the log-in's loading dialog, StatusBarUtil on the chat, BaseQuickAdapter in the house
 * comparison).
 */
@RunWith(AppTestRunner.class)
public class WidgetScreensTest {

    @After
    public void closeScreens() {
        // Pauses, stops and destroys every controller; clearing OPEN afterwards keeps the list
        // from growing across tests.
        for (ActivityController<?> c : OPEN) {
            c.pause().stop().destroy();
        }
        OPEN.clear();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Inserting at index 0 makes teardown run in reverse order of opening.
        OPEN.add(0, c);
        return c.get();
    }

    /** A finger put down on the view at fromY and moved to toY in steps, then lifted. */
    private static void drag(View v, float fromY, float toY) {
        // All events share one down time, and their event times step by 16 ms, as a real gesture's
        // would.
        long down = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i moves to fromY plus i tenths of the distance. A drag from 50 to 1500 passes
            // 195, 340, and so on, until step 10 reaches 1500.
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * Each call stores a new 100.0 bill row for the user, stamped with the current time, and
     * returns the stored record.
     */
    private static Rec walletBill(Store.User u, String ware) {
        Rec b = new Rec();
        b.put("userId", u.id);
        b.put("consume", 1);
        b.put("money", 100.0);
        b.put("wareName", ware);
        b.put("state", 1);
        b.put("wallet", true);
        b.put("updateTime", System.currentTimeMillis());
        return Session.store().table("bill").add(b);
    }

    /**
     * Only looks at attached children, so a bill scrolled out of view is not found until the list
     * is scrolled to it.
     */
    private static boolean listShows(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), R.id.tv_ware_name))) {
                return true;
            }
        }
        return false;
    }

    /** SmartRefreshLayout: pulling the wallet records down reloads them, pulling up at the end loads the next page; ImmersionBar pads the title bar. */
    @Test
    public void walletRecordsRefreshWhenPulledDownAndLoadMoreWhenPulledUp() throws Exception {
        Store.User u = Session.newUser();
        // Bills named with suffix 1 to 25; the last one added carries suffix 25.
        for (int i = 1; i <= 25; i++) {
            walletBill(u, "充值" + i);
        }
        login(u);
        WalletBillActivity bills = open(WalletBillActivity.class, null);
        RecyclerView list = bills.findViewById(R.id.rv_wallet_bill);
        View refresh = bills.findViewById(R.id.sf_wallet_bill);
        // The first page is expected to hold 20 of the 25 bills, starting at the newest, which
        // leaves bills 1 to 5 for a later page.
        waitFor(() -> listShows(list, "充值25"));
        assertEquals(20, list.getAdapter().getItemCount());
        View titleBar = bills.findViewById(R.id.rl_tb_title);
        // The status bar height is read from the framework's "status_bar_height" dimen resource by
        // name.
        int statusBar = bills.getResources().getDimensionPixelSize(bills.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        // A freshly inflated layout gives the title bar's padding before any runtime change, so
        // the padding is expected to be that value plus the status bar height.
        int laidOut = View.inflate(bills, R.layout.activity_wallet_bill, null).findViewById(R.id.rl_tb_title).getPaddingTop();
        assertTrue(statusBar > 0);
        assertEquals("the title bar sits below the status bar", laidOut + statusBar, titleBar.getPaddingTop());

        // A 26th bill added after the first load can only appear through a reload.
        walletBill(u, "充值26");
        // A downward pull of 1450 px from near the top. The count stays 20 because the reload
        // brings back the first page, now bills 26 to 7.
        drag(refresh, 50, 1500);
        waitFor(() -> listShows(list, "充值26"));
        assertEquals(20, list.getAdapter().getItemCount());

        // Scrolling to the last loaded item means the list cannot scroll further down, which the
        // pull-up below needs to count as loading more.
        list.scrollToPosition(19);
        idle(500);
        assertFalse(list.canScrollVertically(1));
        // Starts 50 px above the bottom edge and drags far past the top to pull the list up.
        drag(refresh, refresh.getHeight() - 50, -1500);
        // The 20 loaded bills plus the 6 remaining ones (6 down to 1) make 26.
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        // Brings the oldest bill into view so listShows, which checks only attached children, can
        // find it.
        list.scrollToPosition(25);
        waitFor(() -> listShows(list, "充值1"));
    }

    /** TagFlowLayout: the hire form's orientation picker lays its tags out in rows; two tapped tags become the orientation. */
    @Test
    public void orientationPickerLaysOutTagsInRowsAndTakesTheSelected() throws Exception {
        HirePublishActivity form = open(HirePublishActivity.class, null);
        Thread.sleep(350);
        form.findViewById(R.id.rl_orientation).performClick();
        // The most recently shown dialog, which is the picker the click just opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        TagFlowLayout tags = picker.findViewById(R.id.fl_name);
        // An exact width of 320 px and an unbounded height, followed by layout at the measured
        // height. This makes the tags wrap into rows without a window layout pass.
        tags.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        tags.layout(0, 0, 320, tags.getMeasuredHeight());
        assertEquals(10, tags.getChildCount());
        // Equal tops mean the first two tags share a row, and the check below puts the second one
        // to the right of the first.
        assertEquals(tags.getChildAt(0).getTop(), tags.getChildAt(1).getTop());
        assertTrue("ten tags take more than one row", tags.getChildAt(9).getTop() > tags.getChildAt(0).getTop());
        assertTrue(tags.getChildAt(1).getLeft() >= tags.getChildAt(0).getRight());

        tags.getChildAt(0).performClick();
        tags.getChildAt(4).performClick();
        // The selection is read back as a set of tag indices, so click order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(0, 4)), tags.getSelectedList());
        picker.findViewById(R.id.set).performClick();
        // Expects the selected tags' texts joined by a comma, in index order, in the form's
        // orientation field.
        assertEquals("南北,南", text(form.getWindow().getDecorView(), R.id.tv_orientation));
    }

    /** AVLoadingIndicatorView: logging in shows the loading dialog with its indicator until the answer comes. */
    @Test
    public void logInShowsTheLoaderUntilTheAnswer() throws Exception {
        Store.User u = Session.newUser();
        LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(u.phone);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(u.password);
        Thread.sleep(350);
        Dialog loading;
        // the stand-in server's store is held so that the log-in's answer waits until the loader has been looked at
        synchronized (Session.store()) {
            // Clicked while the store's monitor is held. idle(100) then runs the main-looper work
            // that shows the loading dialog.
            login.findViewById(R.id.bt_login).performClick();
            idle(100);
            loading = ShadowDialog.getLatestDialog();
            AVLoadingIndicatorView indicator = loading.findViewById(R.id.avi);
            assertTrue(loading.isShowing());
            assertTrue(indicator.isShown());
            assertTrue("laid out", indicator.getWidth() > 0 && indicator.getHeight() > 0);
        }
        // An effectively final copy, so the lambda below can capture the dialog.
        Dialog shown = loading;
        // Once the synchronized block ends, the answer can go through, and the test waits for the
        // dialog to close.
        waitFor(() -> !shown.isShowing());
        assertFalse(shown.findViewById(R.id.avi).isShown());
    }

    /** StatusBarUtil: the chat colours the status bar in the app's main colour. */
    @Test
    public void chatColoursTheStatusBar() throws Exception {
        Store.User u = Session.newUser();
        Store.User owner = Session.newUser();
        // Registers the owner's id as a user name in ImStore, so the chat has a partner to open.
        ImStore.putUser(String.valueOf(owner.id), null, "房东", null);
        IndexFragment.recycleInstance();
        FindFragment.recycleInstance();
        MessageFragment.recycleInstance();
        PersonalFragment.recycleInstance();
        login(u);
        // Logs out first, so the wait below only passes once MainActivity has logged the new user
        // in to JMessageClient.
        JMessageClient.logout();
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> JMessageClient.getMyInfo() != null && JMessageClient.getMyInfo().getUserName().equals(String.valueOf(u.id)));
        ChatActivity.actionStart(main, String.valueOf(owner.id));
        // actionStart started an intent from main. Taking it from the application's shadow and
        // building ChatActivity with it carries over the extras that actionStart set.
        ChatActivity chat = open(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(chat.isFinishing());
        assertEquals(ResourceManagerUtil.getColor(R.color.main), chat.getWindow().getStatusBarColor());
    }

    /** BaseQuickAdapter: the comparison of two houses fills its head row with a card per house. */
    @Test
    public void houseComparisonShowsACardPerHouse() throws Exception {
        // Each house is published by its own newly verified user; publishHouse returns the house
        // id.
        long first = publishHouse(PersonalJobsTest.verifiedUser("房东"), 1, 1);
        long second = publishHouse(PersonalJobsTest.verifiedUser("房东"), 2, 2);
        // A plain Activity is used only as the context whose started intent is captured.
        Activity from = open(Activity.class, null);
        CompareHouseActivity.actionStart(from, Arrays.asList(first, second));
        CompareHouseActivity compare = open(CompareHouseActivity.class, shadowOf(from).getNextStartedActivity());
        RecyclerView heads = compare.findViewById(R.id.rv_house_info_header);
        waitFor(() -> heads.getAdapter().getItemCount() == 2);
        // Measures at an exact width of 720 px and a height of at most 400, then lays out, so the
        // adapter binds its item views.
        heads.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        heads.layout(0, 0, 720, heads.getMeasuredHeight());
        assertEquals("一室一厅一卫", text(heads.getChildAt(0), R.id.tv_specifications));
        assertEquals("1500元/月", text(heads.getChildAt(0), R.id.tv_rental_month));
        // After scrolling, a second measure and layout pass binds the second card.
        // findViewHolderForAdapterPosition locates it whatever its child index is.
        heads.scrollToPosition(1);
        heads.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        heads.layout(0, 0, 720, heads.getMeasuredHeight());
        assertEquals("二室一厅一卫", text(heads.findViewHolderForAdapterPosition(1).itemView, R.id.tv_specifications));
    }
}
