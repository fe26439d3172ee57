package com.garvodor.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.activity.hire.PublishHireActivity;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stub.server.Rec;
import stub.server.Store;

/**
 * The home tab's rent requests (hires), through the app's own screens against the backend stand-in.
 */
@RunWith(AppTestRunner.class)
public class HireJobsTest {

    /** Main screens this test opened; closed afterwards so the tab fragments (process-wide single instances) are recycled. */
    static final List<ActivityController<MainActivity>> MAINS = new ArrayList<>();

    @Before
    public void freshHome() {
        // the home fragment is a process-wide single instance; a MainActivity of an earlier test may still hold it
        IndexFragment.recycleInstance();
    }

    @After
    public void closeMains() {
        for (ActivityController<MainActivity> c : MAINS) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        MAINS.clear();
    }

    // ---- helpers: what a user does on these screens ----

    /**
     * Like {@link ActivityLauncher#settle()} but bounded to about 3 s: once the main screen is up its looper never
     * reports idle, so the shared settle would wait its full 20 s each time. Runs the main looper and lets the
     * stand-in's answers (local, milliseconds) arrive.
     */
    static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Opens the main screen on the home tab and answers the location prompt with "cancel" (the default city). */
    static Activity home() throws Exception {
        IndexFragment.recycleInstance();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MAINS.add(c);
        Activity main = c.get();
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(R.id.ll_prompt_dialog_cancel) != null) {
            d.findViewById(R.id.ll_prompt_dialog_cancel).performClick();
            settle();
        }
        return main;
    }

    /** The intent of the screen {@link #next} built last. */
    static Intent lastIntent;

    /** Builds the activity the given one started last (with that intent). */
    static Activity next(Class<? extends Activity> cls) throws Exception {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        lastIntent = i;
        assertNotNull("no screen started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, i).setup().get();
        settle();
        return a;
    }

    /** The list row (item view) of rv whose view textId shows text, or null. */
    static View row(RecyclerView rv, int textId, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(textId);
            if (tv != null && text.equals(tv.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    static void clickDialogButton(int id) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** Fills PublishHireActivity: moving-in date in 20 days, place picked in SearchPoiActivity by keyword, door, fixture, content. */
    static void fillHire(Activity pub, String place, String content) throws Exception {
        fillHire(pub, false, place, content);
    }

    static void fillHire(Activity pub, boolean partRent, String place, String content) throws Exception {
        if (partRent) {
            pub.findViewById(R.id.ll_publish_hire_part_rent).performClick();
            // xUtils drops a second click on the same handler within 300 ms
            settle();
        }
        pub.findViewById(R.id.rl_publish_hire_target_time).performClick();
        settle();
        DatePickerDialog dpd = (DatePickerDialog) pub.getFragmentManager().findFragmentByTag("DatePickerDialog");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 20);
        dpd.onDayOfMonthSelected(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        settle();
        if (place != null) {
            pub.findViewById(R.id.rl_publish_hire_address).performClick();
            Activity poi = next(SearchPoiActivity.class);
            ((EditText) poi.findViewById(R.id.et_poi_search)).setText(place);
            settle();
            RecyclerView rv = poi.findViewById(R.id.rv_poi);
            rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 720, rv.getMeasuredHeight());
            rv.getChildAt(0).performClick();
            assertTrue(poi.isFinishing());
            shadowOf(pub).receiveResult(lastIntent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        }
        pub.findViewById(R.id.rl_publish_hire_door).performClick();
        clickDialogButton(R.id.set);
        pub.findViewById(R.id.rl_publish_hire_fixture).performClick();
        clickDialogButton(R.id.set);
        ((EditText) pub.findViewById(R.id.et_publish_hire_content)).setText(content);
    }

    /** A verified user logs in, opens "publish hire" from the home tab and publishes a whole-rent hire near place. */
    static Store.User publishWholeRent(String place, String content) throws Exception {
        return publish(false, place, content);
    }

    static Store.User publish(boolean partRent, String place, String content) throws Exception {
        Store.User u = Session.newUser();
        u.verify("求租人", "33010619900101123" + "4");
        Session.login(u);
        Activity main = home();
        main.findViewById(R.id.rl_home_publish_hire).performClick();
        settle();
        Activity pub = next(PublishHireActivity.class);
        fillHire(pub, partRent, place, content);
        row(pub.findViewById(R.id.rv_publish_hire_label), R.id.tv_publish_hire_label, "近地铁").performClick();
        pub.findViewById(R.id.bt_publish_hire).performClick();
        settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), pub.isFinishing());
        return u;
    }

    // ---- a hire published (with a label) by one user shows in another user's home list, and the filters apply ----

    @Test
    public void publishedHireShowsInAnotherUsersHomeListAndFiltersApply() throws Exception {
        String content = "西湖附近整租一套-" + Session.newPhone();
        Store.User renter = publishWholeRent("西湖", content);
        Rec stored = Session.store().table("hire").first(h -> h.lng0("renterId") == renter.id);
        assertEquals("杭州市", stored.str("city"));
        assertEquals("西湖区", stored.str("district"));

        Session.login(Session.newUser());
        Activity main = home();
        RecyclerView rv = main.findViewById(R.id.rv_home);
        View row = row(rv, R.id.tv_hire_home_content, content);
        assertNotNull("the published hire is in the home list", row);
        assertEquals("整租", ((TextView) row.findViewById(R.id.tv_hire_home_rent_way)).getText().toString());
        assertNotNull("its label shows", row(row.findViewById(R.id.rv_hire_home_label), R.id.tv_hire_home_label, "近地铁"));

        main.findViewById(R.id.ll_rent_way_part).performClick();
        settle();
        assertNull("a whole-rent hire is not listed under part rent", row(rv, R.id.tv_hire_home_content, content));
        main.findViewById(R.id.ll_rent_way_all).performClick();
        settle();
        row = row(rv, R.id.tv_hire_home_content, content);
        assertNotNull(row);

        // the row opens the whole-rent detail
        row.performClick();
        Activity detail = next(AllRentHireActivity.class);
        assertEquals(content, ((TextView) detail.findViewById(R.id.tv_hire_detail_content)).getText().toString());
    }

    // ---- shared-rent detail, message board (433 until verified), favourite, join ----

    @Test
    public void sharedRentDetailMessagesFavouriteAndJoin() throws Exception {
        String content = "滨江合租找室友-" + Session.newPhone();
        Store.User renter = publish(true, "滨江", content);
        Rec hire = Session.store().table("hire").first(h -> h.lng0("renterId") == renter.id);

        Store.User other = Session.newUser();
        Session.login(other);
        Activity main = home();
        View row = row(main.findViewById(R.id.rv_home), R.id.tv_hire_home_content, content);
        assertEquals("合租", ((TextView) row.findViewById(R.id.tv_hire_home_rent_way)).getText().toString());
        row.performClick();
        Activity detail = next(PartRentHireActivity.class);
        assertEquals(content, ((TextView) detail.findViewById(R.id.tv_hire_detail_content)).getText().toString());

        // not verified: the message is refused (433) and the auth prompt shows
        ((EditText) detail.findViewById(R.id.et_hire_msg_add)).setText("还有空位吗");
        detail.findViewById(R.id.rl_hire_msg_send).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Session.store().table("hireMsg").where(m -> m.lng0("hireId") == hire.id()).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prompt_dialog_cancel).performClick();

        // favourite
        detail.findViewById(R.id.ll_hire_detail_collect).performClick();
        settle();
        assertNotNull(Session.store().table("hireCollect").first(c -> c.lng0("userId") == other.id && c.lng0("hireId") == hire.id()));

        other.verify("合租人", "330106199202022228");
        ((EditText) detail.findViewById(R.id.et_hire_msg_add)).setText("还有空位吗");
        detail.findViewById(R.id.rl_hire_msg_send).performClick();
        settle();
        Session.assertToast("留言成功");
        assertNotNull(row(detail.findViewById(R.id.rv_hire_msg), R.id.tv_hire_msg_content, "还有空位吗"));

        // apply to join the team
        detail.findViewById(R.id.ll_hire_join_team).performClick();
        settle();
        Session.assertToast("申请加入成功");
        assertNotNull(Session.store().table("teamApply").first(a -> a.lng0("hireId") == hire.id() && a.lng0("userId") == other.id));
    }

    @Test
    public void publishWithoutTargetAreaIsRefused() throws Exception {
        Store.User u = Session.newUser();
        u.verify("求租人", "330106199001011234");
        Session.login(u);
        Activity pub = Robolectric.buildActivity(PublishHireActivity.class).setup().get();
        settle();
        fillHire(pub, null, "没有地点的求租");
        pub.findViewById(R.id.bt_publish_hire).performClick();
        settle();
        Session.assertToast("请您选择期望入住地点附近的地址");
        assertTrue(Session.store().table("hire").where(h -> h.lng0("renterId") == u.id).isEmpty());
    }
}
