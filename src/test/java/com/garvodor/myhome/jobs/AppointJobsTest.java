/*
 * Tests the renter's and owner's appointment lists against the stub Store, with users, teams,
 * houses and bookings made through PersonalJobsTest helpers. open() logs in as a user before
 * building a screen, and several users' screens can stay open in one test. login() switches which
 * user the next clicks act as. Tests poll a list's first-row state text with waitFor, then compare
 * the appointment record's state field: it is 0 pending, 1 once the owner confirms, 2 once
 * cancelled and 10 once completed. Every controller opened is destroyed after each test.
 */
package com.garvodor.myhome.jobs;

import static com.garvodor.myhome.jobs.PersonalJobsTest.api;
import static com.garvodor.myhome.jobs.PersonalJobsTest.book;
import static com.garvodor.myhome.jobs.PersonalJobsTest.latestDialog;
import static com.garvodor.myhome.jobs.PersonalJobsTest.login;
import static com.garvodor.myhome.jobs.PersonalJobsTest.publishHouse;
import static com.garvodor.myhome.jobs.PersonalJobsTest.team;
import static com.garvodor.myhome.jobs.PersonalJobsTest.verifiedUser;
import static com.garvodor.myhome.jobs.PersonalJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.appoint.OwnerAppointActivity;
import com.garvodor.myhome.activity.appoint.RenterAppointActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.Rec;
import stub.server.Store;

/**
 * Viewing appointments: the renter's and the owner's lists act on the same
 * appointment and its state moves for both. The booking itself (house detail) is another
 * area's screen: test setup books through the stand-in's /appoint/renter/create as the renter.
 */
@RunWith(AppTestRunner.class)
public class AppointJobsTest {

    /**
     * Controllers of every screen opened in the current test, in the order opened, for
     * closeScreens to tear down.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    /** Logs in through the app as this user and opens the screen as the Personal tab does. */
    private <T extends Activity> T open(Store.User user, Class<T> cls) throws Exception {
        // Logging in first means the screen's own requests at setup are made as this user.
        login(user);
        ActivityController<T> c = Robolectric.buildActivity(cls).setup();
        open.add(c);
        return c.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : open) {
            // Steps each screen through pause, stop and destroy in lifecycle order.
            c.pause().stop().destroy();
        }
    }

    private static View row(Activity a, int listId, int id) {
        RecyclerView rv = a.findViewById(listId);
        // Only adapter position 0 is read. Before the list has a holder there, row() returns null
        // and rowText() returns "", so waitFor keeps polling instead of throwing.
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(0);
        return h == null ? null : h.itemView.findViewById(id);
    }

    private static String rowText(Activity a, int listId, int id) {
        View v = row(a, listId, id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    private static Rec appoint(long id) {
        return Session.store().table("appoint").get(id);
    }

    // ---- the renter's appointments ----

    /** A team member agrees to the viewing the creator booked; after the owner confirms, the creator completes it. */
    @Test
    public void renterSideAgreesThenCompletesTheViewing() throws Exception {
        Store.User owner = verifiedUser("房东");
        Store.User creator = verifiedUser("团长");
        Store.User member = verifiedUser("组员");
        team(2, creator, member);
        long id = book(creator, publishHouse(owner, 2, 2));

        RenterAppointActivity m = open(member, RenterAppointActivity.class);
        waitFor(() -> rowText(m, R.id.rv_renter_appoint, R.id.tv_renter_appoint_state).equals("等待所有成员同意"));
        row(m, R.id.rv_renter_appoint, R.id.bt_renter_appoint_2).performClick();
        waitFor(() -> rowText(m, R.id.rv_renter_appoint, R.id.tv_renter_appoint_state).equals("等待房东确认"));
        Session.assertToast("已同意预约");
        // One member agreeing changes only the shown text. The stored appointment is still at
        // state 0.
        assertEquals(0, appoint(id).int0("state"));

        // The owner's confirm goes straight to the API, not through a screen.
        api(owner, "/appoint/owner/confirm", "appointId", id);

        RenterAppointActivity c = open(creator, RenterAppointActivity.class);
        waitFor(() -> rowText(c, R.id.rv_renter_appoint, R.id.tv_renter_appoint_state).equals("房东已确认预约，请及时看房"));
        // The same button slot that held the agree action now holds the complete action.
        TextView complete = (TextView) row(c, R.id.rv_renter_appoint, R.id.bt_renter_appoint_2);
        assertEquals("完成看房", complete.getText().toString());
        complete.performClick();
        waitFor(() -> rowText(c, R.id.rv_renter_appoint, R.id.tv_renter_appoint_state).equals("看房已完成"));
        // Completing the viewing moves the stored state to 10.
        assertEquals(10, appoint(id).int0("state"));
    }

    // ---- the owner's appointments ----

    /** The owner confirms a pending viewing; the renter then sees it confirmed. */
    @Test
    public void ownerConfirmsAndTheRenterSeesIt() throws Exception {
        Store.User owner = verifiedUser("房东");
        Store.User renter = verifiedUser("租客");
        long id = book(renter, publishHouse(owner, 1, 1));

        OwnerAppointActivity o = open(owner, OwnerAppointActivity.class);
        waitFor(() -> rowText(o, R.id.rv_owner_appoint, R.id.tv_owner_appoint_state).equals("预约待确认"));
        row(o, R.id.rv_owner_appoint, R.id.bt_owner_appoint_2).performClick();
        waitFor(() -> rowText(o, R.id.rv_owner_appoint, R.id.tv_owner_appoint_state).equals("已确认预约"));
        // The owner's confirm moves the stored state from 0 to 1.
        assertEquals(1, appoint(id).int0("state"));

        RenterAppointActivity r = open(renter, RenterAppointActivity.class);
        waitFor(() -> rowText(r, R.id.rv_renter_appoint, R.id.tv_renter_appoint_state).equals("房东已确认预约，请及时看房"));
    }

    /** The renter cancels while the owner's list still offers to confirm: the owner's confirm is refused. */
    @Test
    public void ownerCannotConfirmAViewingTheRenterCancelled() throws Exception {
        Store.User owner = verifiedUser("房东");
        Store.User renter = verifiedUser("租客");
        long id = book(renter, publishHouse(owner, 1, 1));

        OwnerAppointActivity o = open(owner, OwnerAppointActivity.class);
        waitFor(() -> rowText(o, R.id.rv_owner_appoint, R.id.tv_owner_appoint_state).equals("预约待确认"));

        RenterAppointActivity r = open(renter, RenterAppointActivity.class);
        waitFor(() -> rowText(r, R.id.rv_renter_appoint, R.id.tv_renter_appoint_state).equals("等待房东确认"));
        row(r, R.id.rv_renter_appoint, R.id.bt_renter_appoint_2).performClick();
        // Cancelling asks for confirmation in a prompt dialog first.
        latestDialog().findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        waitFor(() -> rowText(r, R.id.rv_renter_appoint, R.id.tv_renter_appoint_state).equals("已取消预约"));
        // The cancel stores state 2.
        assertEquals(2, appoint(id).int0("state"));

        // open(renter, …) left the session logged in as the renter, so the owner logs in again
        // before acting. The owner's list was not reloaded and still shows the confirm button.
        login(owner);
        View confirm = row(o, R.id.rv_owner_appoint, R.id.bt_owner_appoint_2);
        assertNotNull(confirm);
        confirm.performClick();
        // The refusal is seen only as a toast. The stored state stays 2, and the row does not
        // switch to confirmed.
        waitFor(() -> ShadowToast.showedToast("当前状态不能操作"));
        assertEquals(2, appoint(id).int0("state"));
        assertFalse(rowText(o, R.id.rv_owner_appoint, R.id.tv_owner_appoint_state).equals("已确认预约"));
    }
}
