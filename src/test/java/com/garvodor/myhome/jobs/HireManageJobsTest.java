/*
 * These Robolectric tests drive the app's own screens against the in-process backend store reached
 * through Session.store(): each test seeds records into its tables, logs a user in, opens screens,
 * taps views and then checks toasts, views and the stored rows. open records every controller in
 * the static OPENED list, and closeAndLogOut tears them down after each test. settle pumps the
 * main looper with real sleeps in between so that answers from background threads are delivered.
 * waitFor repeats settle until a condition holds. tap waits out the click debounce before
 * clicking, so taps must go through it rather than through performClick when they come close
 * together.
 */
package com.garvodor.myhome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.home.ProvinceSelectActivity;
import com.garvodor.myhome.activity.hire.InviteHouseActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.activity.mine.hire.MineAllHireActivity;
import com.garvodor.myhome.activity.mine.hire.MineHireActivity;
import com.garvodor.myhome.activity.mine.hire.MinePartHireActivity;
import com.garvodor.myhome.fragment.main.FindFragment;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.fragment.main.MessageFragment;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import stub.server.Rec;
import stub.server.Store;

/**
 * The home tab's other jobs (managing hires, inviting, the butler, the city), through the app's own
 * screens against the backend stand-in.
 */
@RunWith(AppTestRunner.class)
public class HireManageJobsTest {

    /** Screens a test opened, closed after it. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * Destroys the newest screens first (open inserts at index 0), then logs out, so the next test
     * starts with no screens and no saved user.
     */
    @After
    public void closeAndLogOut() {
        for (ActivityController<?> c : OPENED) {
            // A screen already destroyed is skipped, so each controller goes through pause, stop
            // and destroy at most once.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        // OPENED is static and outlives the test instance, so without this the next test would
        // walk this test's controllers again.
        OPENED.clear();
        SharedPreferencesUtil.clearUserData();
    }

    // ---- helpers ----

    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume, which is where the screens
        // fire their first requests.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        // Inserting at the front makes OPENED.remove(0) return the latest screen, as the butler
        // test relies on.
        OPENED.add(0, c);
        // Settling before returning lets the screen's first answers arrive, so callers can read
        // views straight away.
        settle();
        return c.get();
    }

    /** Opens the screen the app started last, which must be cls. */
    static <T extends Activity> T next(Class<T> cls) throws Exception {
        // getNextStartedActivity consumes the queued intent, so each started screen can be claimed
        // only once; null means nothing was started, and the failure message carries the latest
        // toast to show why.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started; toast: " + ShadowToast.getTextOfLatestToast(), i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return open(cls, i);
    }

    /** Runs the main looper for a while, letting the stand-in's answers (local, milliseconds) arrive. */
    static void settle() throws Exception {
        // The first idle advances the looper clock by 1.5 s and runs the delayed posts. Each later
        // round sleeps 100 ms of real time so background threads can post their answers, then
        // idles 100 ms more, which gives about 1 s real and 2.5 s looper time in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        // The deadline is wall-clock time, and each failed check costs a settle of roughly one
        // real second, so about thirty checks run before the assertion fails.
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            assertTrue("timed out; toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            settle();
        }
    }

    /** A user's tap: xUtils' @Event handlers drop a second click within 300 ms. */
    static void tap(Activity a, int id) throws Exception {
        // 350 ms is over the 300 ms debounce window, so two taps in a row both count.
        Thread.sleep(350);
        View v = a.findViewById(id);
        // A hidden view fails here with its resource entry name, instead of performClick firing a
        // handler the user could not reach.
        assertTrue(a.getResources().getResourceEntryName(id) + " shown", v.isShown());
        v.performClick();
        settle();
    }

    static View itemAt(RecyclerView rv, int position) {
        // Measuring at 1080 px wide and at most 4000 px high, then laying out, makes the list
        // create its view holders; without a layout findViewHolderForAdapterPosition finds none,
        // and rows past 4000 px get no holder either.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position + " of " + rv.getAdapter().getItemCount(), h);
        return h.itemView;
    }

    static Store.User verifiedUser(String name) {
        Store.User u = Session.newUser();
        // The 17-character prefix plus the last digit of the id gives 18 characters; for id 42 the
        // number ends in 2, so users whose ids differ by a multiple of ten share a number.
        u.verify(name, "33010619900101123" + (u.id % 10));
        return u;
    }

    /**
     * Arguments alternate key and value, and keys must be Strings; an odd count throws on kv[i +
     * 1] for the last key.
     */
    static Rec rec(Object... kv) {
        Rec r = new Rec();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    /** An open hire of the renter near the West Lake, as /hire/renter/publish stores it. */
    static Rec seedHire(Store.User renter, int rentWay, String content) {
        // stickTime and createTime lie one minute in the past, so a later stick stores a larger
        // stickTime. targetTime lies 20 days ahead, state 0 is the open state, and memberNum is 3
        // for rentWay 2 and 1 otherwise.
        long now = System.currentTimeMillis();
        return Session.store().table("hire").add(rec("renterId", renter.id, "content", content, "city", "杭州市",
                "district", "西湖区", "addressName", "西湖", "rentWay", rentWay, "rentalMax", 3000, "area", 0,
                "fixture", "精装", "floorMin", 0, "floorMax", 0, "roomCount", 1, "hallCount", 1, "toiletCount", 1,
                "labels", "", "sex", 1, "memberNum", rentWay == 2 ? 3 : 1, "targetTime", now + 20 * 86400000L,
                "state", 0, "matchCount", 0, "views", 0, "stickTime", now - 60000, "createTime", now - 60000));
    }

    /** Logs the user in and opens the main screen on the home tab once its IM log-in is done; the location prompt is answered "cancel". */
    static Activity home(Store.User u) throws Exception {
        // Logging out first keeps the later wait from being satisfied by another user's IM
        // session.
        if (JMessageClient.getMyInfo() != null) {
            // an earlier test's IM session outlives the app's preferences
            JMessageClient.logout();
        }
        Session.login(u);
        // the tabs are single instances another test's main screen may still hold
        IndexFragment.recycleInstance();
        FindFragment.recycleInstance();
        MessageFragment.recycleInstance();
        PersonalFragment.recycleInstance();
        Activity main = open(MainActivity.class, null);
        // The IM log-in is done once the IM user name equals the user's id as a string.
        waitFor(() -> JMessageClient.getMyInfo() != null && JMessageClient.getMyInfo().getUserName().equals(String.valueOf(u.id)));
        // Only the latest dialog is checked, and it is cancelled only if it is the prompt with a
        // cancel view.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(R.id.ll_prompt_dialog_cancel) != null) {
            d.findViewById(R.id.ll_prompt_dialog_cancel).performClick();
            settle();
        }
        return main;
    }

    /** True while the home list shows a hire with this content. */
    static boolean listed(Activity main, String content) {
        RecyclerView rv = main.findViewById(R.id.rv_home);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_hire_home_content);
            if (tv != null && content.equals(tv.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    // ---- the home tab locates the user's city by GPS, and the city can be switched by hand ----

    @Test
    public void homeLocatesTheCityAndSwitchesToAnother() throws Exception {
        Store.User renter = verifiedUser("南京求租人");
        Rec hire = seedHire(renter, 1, "南京整租-" + renter.phone);
        // The first hire is moved to another city, so the city filter can be checked both ways
        // against the Hangzhou hire.
        hire.put("city", "南京市");
        hire.put("district", "玄武区");
        Store.User other = verifiedUser("杭州求租人");
        Rec hangzhou = seedHire(other, 1, "杭州整租-" + other.phone);
        // Both location permissions are granted and GPS is enabled, so the home tab can request a
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // no city saved yet (as on a first start; the preferences outlive an earlier test's main screen)
        SharedPreferencesUtil.putData("cityName", "");
        // A third, fresh user views the list, so neither hire belongs to the viewer.
        Activity main = home(Session.newUser());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.05);
        fix.setLongitude(118.78);
        fix.setTime(System.currentTimeMillis());
        // The tab's city label is expected to read 南京市 once this fix is delivered.
        shadowOf(lm).simulateLocation(fix);
        TextView local = main.findViewById(R.id.tv_tb_local);
        // The condition holds only when the label, the Nanjing hire's presence and the Hangzhou
        // hire's absence all agree.
        waitFor(() -> "南京市".equals(local.getText().toString()) && listed(main, hire.str("content"))
                && !listed(main, hangzhou.str("content")));

        tap(main, R.id.rl_tb_local);
        Intent pickCity = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProvinceSelectActivity.class.getName(), pickCity.getComponent().getClassName());
        Activity cities = open(ProvinceSelectActivity.class, pickCity);
        ((EditText) cities.findViewById(R.id.et_province_search)).setText("杭州");
        RecyclerView matches = cities.findViewById(R.id.rv_match_city);
        // Typing "杭州" is expected to leave exactly one matching city.
        assertEquals(1, matches.getAdapter().getItemCount());
        itemAt(matches, 0).findViewById(R.id.ll_province).performClick();
        // Picking a city finishes the picker with a result.
        assertTrue(cities.isFinishing());
        // The finished picker's result code and intent are handed to the main screen by hand,
        // since Robolectric does not deliver them itself.
        shadowOf(main).receiveResult(pickCity, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // the list reloads for the new city
        waitFor(() -> "杭州市".equals(local.getText().toString()) && listed(main, hangzhou.str("content"))
                && !listed(main, hire.str("content")));

        // with the permission held, the address picker's relocate button reads the location again
        Activity poi = open(SearchPoiActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchPoiActivity.class));
        tap(poi, R.id.ll_poi_re_local);
        shadowOf(lm).simulateLocation(fix);
        // The relocate on the address picker is expected to put the home label back to 南京市, with
        // the permission still granted.
        waitFor(() -> "南京市".equals(local.getText().toString()));
    }

    // ---- the home tab's customer-service button opens the chat with the user's butler ----

    @Test
    public void butlerButtonOpensTheChatWithTheButler() throws Exception {
        // the backend's butler, whose IM account is marked as staff
        Store.User butler = Session.store().users().stream().filter(b -> b.butler).findFirst().get();
        Store.User u = Session.newUser();
        Activity main = home(u);

        tap(main, R.id.rl_home_cus);
        ChatActivity chat = next(ChatActivity.class);
        // The chat is opened with the butler's id, as a string, in the "username" extra.
        assertEquals(String.valueOf(butler.id), chat.getIntent().getStringExtra("username"));
        TextView title = chat.findViewById(R.id.tv_tb_title);
        waitFor(() -> butler.nickName.equals(title.getText().toString()));
        // Opening the chat is expected to store a butlerChat row for this user and butler.
        Rec talk = Session.store().table("butlerChat").first(c -> c.lng0("userId") == u.id && c.lng0("butlerId") == butler.id);
        assertNotNull("the chat's start is reported", talk);

        // remove(0) takes the chat screen, the latest one opened, off the list, so teardown does
        // not touch it again; destroying it is expected to set the row's endTime.
        OPENED.remove(0).pause().stop().destroy();
        waitFor(() -> talk.get("endTime") != null);
    }

    // ---- my hires, a hire's detail, stick it, cancel it ----

    @Test
    public void myHireListOpensItsDetailToStickAndCancel() throws Exception {
        Store.User renter = verifiedUser("求租人");
        Rec hire = seedHire(renter, 1, "整租两室-" + renter.phone);
        // The seeded stickTime is kept to check that sticking stores a later one.
        long stuck = hire.lng0("stickTime");
        Session.login(renter);

        Activity list = open(MineHireActivity.class, null);
        RecyclerView rv = list.findViewById(R.id.rv_mine_hire);
        // The renter has exactly the one seeded hire, so the list has one row.
        assertEquals(1, rv.getAdapter().getItemCount());
        itemAt(rv, 0).performClick();
        Activity detail = next(MineAllHireActivity.class);
        assertEquals(hire.str("content"), ((TextView) detail.findViewById(R.id.tv_hire_detail_content)).getText().toString());
        assertEquals("求租进行中", ((TextView) detail.findViewById(R.id.tv_hire_detail_state)).getText().toString());

        tap(detail, R.id.ll_hire_stick);
        Session.assertToast("置顶成功");
        assertTrue(hire.lng0("stickTime") > stuck);

        tap(detail, R.id.ll_hire_cancel);
        // Cancelling asks for confirmation, and only the dialog's confirm view stores the cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        settle();
        Session.assertToast("已取消求租");
        // State 1 is what the cancel stores, against 0 when seeded.
        assertEquals(1, hire.int0("state"));
        // The ended state shows once the detail, fetched again after the cancel, has arrived.
        waitFor(() -> "求租已结束".equals(((TextView) detail.findViewById(R.id.tv_hire_detail_state)).getText().toString()));
        // Once the hire has ended, the stick button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_hire_stick).getVisibility());
    }

    /** My shared-rent hire's detail shows its messages and takes my reply to one, stored as a reply to its author. */
    @Test
    public void mySharedHireShowsAndTakesMessages() throws Exception {
        Store.User renter = verifiedUser("合租发起人");
        Store.User other = verifiedUser("找室友的人");
        Rec hire = seedHire(renter, 2, "合租找室友-" + renter.phone);
        // The seeded message has targetId 0, against the reply checked below, which is aimed at
        // its author.
        Session.store().table("hireMsg").add(rec("hireId", hire.id(), "userId", other.id, "targetId", 0L, "content", "我想加入"));
        Session.login(renter);

        Activity detail = open(MinePartHireActivity.class, new Intent().putExtra("hireId", hire.id()));
        assertEquals(hire.str("content"), ((TextView) detail.findViewById(R.id.tv_hire_detail_content)).getText().toString());
        RecyclerView msgs = detail.findViewById(R.id.rv_hire_msg);
        assertEquals(1, msgs.getAdapter().getItemCount());

        // Tapping a message row makes that message's author the target of the reply.
        itemAt(msgs, 0).findViewById(R.id.rl_hire_msg).performClick();
        ((EditText) detail.findViewById(R.id.et_hire_msg_add)).setText("欢迎");
        tap(detail, R.id.rl_hire_msg_send);
        Session.assertToast("留言成功");
        waitFor(() -> msgs.getAdapter().getItemCount() == 2);
        // The reply is found by author and text, and its targetId must be the author of the tapped
        // message.
        assertEquals(other.id, Session.store().table("hireMsg").first(m -> m.lng0("userId") == renter.id
                && "欢迎".equals(m.str("content"))).lng0("targetId"));
    }

    // ---- an owner invites a hire's renter to view one of the owner's houses ----

    @Test
    public void ownerInvitesTheRenterToViewAHouse() throws Exception {
        Store.User renter = verifiedUser("求租人");
        Rec hire = seedHire(renter, 1, "想租望京-" + renter.phone);
        Store.User owner = verifiedUser("房东");
        // The owner's house has state 0 and authState 2, and it is the single row the picker is
        // expected to offer.
        Rec house = Session.store().table("house").add(rec("userId", owner.id, "state", 0, "authState", 2,
                "community", "望京花园", "buildingNum", 5, "unitNum", 2, "roomNum", 301, "rentWay", 1, "albums", new ArrayList<>()));
        Session.login(owner);

        Activity detail = open(AllRentHireActivity.class, new Intent().putExtra("hireId", hire.id()));
        tap(detail, R.id.ll_hire_invite_house);
        Activity pick = next(InviteHouseActivity.class);
        RecyclerView rv = pick.findViewById(R.id.rv_match_house);
        assertEquals(1, rv.getAdapter().getItemCount());
        itemAt(rv, 0).performClick();
        settle();
        Session.assertToast("邀请已发送");
        // Picking a house sends the invitation and closes the picker.
        assertTrue(pick.isFinishing());
        // The stored invitation must link this hire, this house and the hire's renter.
        assertNotNull(Session.store().table("ownerInvite").first(i -> i.lng0("hireId") == hire.id()
                && i.lng0("houseId") == house.id() && i.lng0("renterId") == renter.id));
    }

    // ---- from another hirer's detail, invite them into my shared-rent team; they accept ----

    @Test
    public void inviteAHirerIntoMyTeamWhoAccepts() throws Exception {
        Store.User me = verifiedUser("合租发起人");
        Rec mine = seedHire(me, 2, "合租-" + me.phone);
        Store.User other = verifiedUser("整租求租人");
        Rec theirs = seedHire(other, 1, "整租-" + other.phone);
        Session.login(me);

        Activity detail = open(AllRentHireActivity.class, new Intent().putExtra("hireId", theirs.id()));
        tap(detail, R.id.ll_hire_invite_join);
        Session.assertToast("已发送合租邀请");
        // The invitation is stored against the inviter's own shared hire, with the other hirer as
        // its target.
        assertNotNull(Session.store().table("hireInvite").first(i -> i.lng0("hireId") == mine.id() && i.lng0("targetId") == other.id));

        // refused: the same hirer again while the invitation is unanswered
        tap(detail, R.id.ll_hire_invite_join);
        // A second invitation to the same hirer while the first is unanswered is refused with this
        // toast.
        Session.assertToast("已邀请，请等待对方回复");

        // the invited hirer accepts from the inviting hire's detail and is in the team
        Session.login(other);
        Activity team = open(PartRentHireActivity.class, new Intent().putExtra("hireId", mine.id()));
        waitFor(() -> team.findViewById(R.id.ll_hire_accept_invite).isShown());
        tap(team, R.id.ll_hire_accept_invite);
        Session.assertToast("成功接受邀请");
        // Accepting sets the invitation's state to 1.
        assertEquals(1, Session.store().table("hireInvite").first(i -> i.lng0("hireId") == mine.id()).int0("state"));
        // The accept button disappears once the accepted state has loaded.
        waitFor(() -> !team.findViewById(R.id.ll_hire_accept_invite).isShown());
    }
}
