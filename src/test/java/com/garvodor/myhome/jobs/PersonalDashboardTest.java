/*
 * Drives the Personal tab's dashboard end to end, with two verified accounts. Through the local
 * server's HTTP endpoints, the owner publishes a whole-rent house, and the renter publishes a
 * whole-rent hire and books a viewing of that house. The tab is then opened as the renter and then
 * as the owner, and each role's cards are checked. The helpers come from PersonalJobsTest, whose
 * close must release one MainActivity before the next is built.
 */
package com.garvodor.myhome.jobs;

import static com.garvodor.myhome.jobs.PersonalJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.appoint.RenterAppointActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.activity.mine.collect.MineCollectActivity;
import com.garvodor.myhome.fragment.collect.CollectHireFragment;
import com.garvodor.myhome.fragment.collect.CollectHouseFragment;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.time.Duration;

import stub.server.Rec;
import stub.server.Store;

/** The Personal tab's dashboard in a JVM of its own: a previous test's main screen can leave a tab reload in flight. */
@RunWith(AppTestRunner.class)
public class PersonalDashboardTest {

    /** The dashboard shows the renter's hire and viewing cards and the owner's house and viewing cards. */
    @Test
    public void dashboardShowsWhatTheUserPublishedAndBooked() throws Exception {
        Store.User owner = verifiedUser("房东");
        Store.User renter = verifiedUser("租客");
        // rentWay 1 with one room makes a whole-rent house, and publishHouse also commits its
        // property papers.
        long houseId = publishHouse(owner, 1, 1);
        // rentWay 1 is whole rent, so no memberNum is sent, unlike publishPartHire; the post
        // helper serialises the map to JSON.
        api(renter, "/hire/renter/publish", "hireVoS", map("rentWay", 1, "placeType", 1, "placeId", 2,
                "rentalMax", 5000, "content", "整租两居", "labels", "近地铁-#5AB0F0"));
        // The viewing starts 86400000 ms, one day, after now.
        book(renter, houseId);

        // personalTab waits only for the days row, so cards that load later need their own
        // waitFor, as in the owner's turn.
        ActivityController<MainActivity> main = personalTab(renter);
        View root = main.get().getWindow().getDecorView();
        assertTrue(shown(root, R.id.ll_personal_renter_hire_container));
        assertEquals("万柳书院", text(root, R.id.tv_personal_renter_hire_address));
        assertEquals("整租两居", text(root, R.id.tv_personal_renter_hire_content));
        assertTrue(shown(root, R.id.ll_personal_renter_appoint_container));
        assertEquals("望京花园", text(root, R.id.tv_personal_renter_appoint_community));
        assertFalse("a renter with an open hire is not offered to publish", shown(root, R.id.ll_personal_pub));
        // The click only records the intent, and getNextStartedActivity takes it from the
        // application's queue, so no screen is built.
        root.findViewById(R.id.rl_personal_renter_appoint).performClick();
        assertEquals(RenterAppointActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Closing first releases the shared tab pages before the owner's screen is set up.
        close(main);

        main = personalTab(owner);
        root = main.get().getWindow().getDecorView();
        // A copy that is never reassigned, because the lambda cannot capture root.
        View ownerRoot = root;
        waitFor(() -> shown(ownerRoot, R.id.ll_personal_owner_house_container));
        assertTrue(shown(root, R.id.rv_personal_owner_appoint));
        assertTrue(shown(root, R.id.ll_personal_pub));
        assertFalse(shown(root, R.id.ll_personal_renter_hire_container));
        close(main);
    }
}
