package com.garvodor.myhome.jobs;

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
import org.robolectric.shadows.ShadowToast;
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

/**
 * Personal tab: the dashboard cards, the team dialogs, leaving a team and
 * the favourites. Other users' parts (publishing a hire or house, joining a team, booking a
 * viewing: other areas' screens) are done through the stand-in's endpoints as those users.
 */
@RunWith(AppTestRunner.class)
public class PersonalJobsTest {

    static final ObjectMapper MAPPER = new ObjectMapper();

    // ---- the other users' side, through the stand-in's endpoints ----

    /** Calls the stand-in as this user; returns the envelope's data, failing on another status. */
    static Object api(Store.User user, String path, Object... kv) throws Exception {
        Map<?, ?> env = post(user, path, kv);
        assertEquals(path + ": " + env.get("msg"), 200, ((Number) env.get("status")).intValue());
        return env.get("data");
    }

    private static Map<?, ?> post(Store.User user, String path, Object... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1] instanceof String ? kv[i + 1] : MAPPER.writeValueAsString(kv[i + 1]);
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (user != null) {
            c.setRequestProperty("token-name", Store.TOKEN_NAME);
            c.setRequestProperty("token-value", Session.store().newToken(user));
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return MAPPER.readValue(in, Map.class);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** A new identity-verified account. */
    static Store.User verifiedUser(String nick) {
        Store.User u = Session.newUser();
        u.nickName = nick + u.id;
        u.verify(nick, "11010119900101123" + (u.id % 10));
        return u;
    }

    /** Publishes an open part-rent hire for this many in community 1's city; returns its id. */
    static long publishPartHire(Store.User u, int memberNum) throws Exception {
        api(u, "/hire/renter/publish", "hireVoS", map("rentWay", 2, "memberNum", memberNum, "placeType", 1, "placeId", 1,
                "rentalMax", 3000, "sex", 1, "content", "找室友一起合租", "labels", "安静-#5AB0F0,爱干净-#F0A05A"));
        return latestHire(u).id();
    }

    static Rec latestHire(Store.User u) {
        List<Rec> l = Session.store().table("hire").where(h -> h.lng0("renterId") == u.id);
        return l.get(l.size() - 1);
    }

    /** A team of the creator's hire with these members, joined through apply and accept. */
    static long team(int memberNum, Store.User creator, Store.User... members) throws Exception {
        long hireId = publishPartHire(creator, memberNum);
        for (Store.User m : members) {
            api(m, "/hire/renter/join", "hireId", hireId);
            Rec apply = Session.store().table("teamApply").first(a -> a.lng0("hireId") == hireId && a.lng0("userId") == m.id);
            api(creator, "/team/apply/accept", "applyId", apply.id());
        }
        return hireId;
    }

    /** Publishes a shown house with property papers (rentWay 1 whole, 2 by room); returns its id. */
    static long publishHouse(Store.User owner, int rentWay, int rooms) throws Exception {
        List<Object> roomVos = new java.util.ArrayList<>();
        for (int i = 0; i < rooms; i++) {
            roomVos.add(map("spaceId", 11 + i, "rental", 1500 + 100 * i, "area", 15));
        }
        String key = "house/" + owner.id + "-" + System.nanoTime() + ".jpg";
        put("/myhome/" + key);
        long id = ((Number) api(owner, "/house/publish", "houseVoS", map("rentWay", rentWay, "communityId", 1,
                "buildingNum", "1", "unitNum", "2", "roomNum", String.valueOf(owner.id % 1000), "floor", 3, "floorAll", 6,
                "roomCount", rooms, "hallCount", 1, "toiletCount", 1, "area", 80, "pay", 3,
                "houseRoomVos", roomVos, "houseAlbumVos", java.util.Collections.singletonList(map("typeId", 1, "key", key))))).longValue();
        api(owner, "/house/property/commit", "houseId", id, "property1", key);
        return id;
    }

    /** Stores an object in the stand-in's OSS (a tiny JPEG header is enough). */
    static void put(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "image/jpeg");
        try (OutputStream os = c.getOutputStream()) {
            os.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0});
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Books a viewing of the house as this renter (the house detail's booking is another area's screen). */
    static long book(Store.User renter, long houseId) throws Exception {
        Object a = api(renter, "/appoint/renter/create", "appointVoS", map("houseId", houseId,
                "appointStart", System.currentTimeMillis() + 86400000L, "realName", renter.nickName, "sex", 1, "age", 25));
        return ((Number) ((Map<?, ?>) a).get("id")).longValue();
    }

    // ---- the app's side ----

    /** Logs in through the app and opens the Personal tab, waiting for its data; close it with {@link #close}. */
    static ActivityController<MainActivity> personalTab(Store.User user) throws Exception {
        login(user);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        OPEN.add(main);
        ((ViewPager) main.get().findViewById(R.id.pager_main)).setCurrentItem(3, false);
        View root = main.get().getWindow().getDecorView();
        waitFor(() -> shown(root, R.id.rl_personal_days));
        Thread.sleep(350);
        return main;
    }

    /** Logs in through LoginActivity and waits until the app holds this user (the answer may come after a settle). */
    static void login(Store.User user) throws Exception {
        // xUtils' @Event drops a click that comes within 300 ms (wall clock) of the one before
        Thread.sleep(350);
        Session.login(user);
        waitFor(() -> UserModel.getUser() != null && UserModel.getUser().getId() == user.id);
    }

    /** Leaves the screen as the system does (MainActivity then lets go of its tab pages). */
    static void close(ActivityController<?> c) {
        if (OPEN.remove(c)) {
            c.pause().stop().destroy();
            idle(300);
        }
    }

    static final List<ActivityController<?>> OPEN = new java.util.ArrayList<>();

    /** A failed test leaves no screen open (the tab pages are shared singletons). */
    @After
    public void closeScreens() {
        while (!OPEN.isEmpty()) {
            close(OPEN.get(0));
        }
    }

    /** Runs the main looper until the condition holds (the answer shown), giving background HTTP time; 20 s at most. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle(50);
        }
        idle(200);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A view's text, or null where the row has no such view (a list's empty placeholder). */
    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    static boolean shown(View root, int id) {
        View v = root.findViewById(id);
        return v != null && v.isShown();
    }

    /** The view with this id in the list's row at this position (laid out on screen). */
    static View row(RecyclerView rv, int position, int id) {
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView.findViewById(id);
    }

    static List<?> members(long hireId) {
        return (List<?>) Session.store().table("team").first(t -> t.lng0("hireId") == hireId).get("members");
    }

    static View dialogView(Dialog d, int id) {
        return d.getWindow().getDecorView().findViewById(id);
    }

    static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }


    // ---- team: join applications ----

    /** The creator sees the new application on the team card, opens the list and accepts; the applicant joins. */
    @Test
    public void creatorAcceptsAJoinApplication() throws Exception {
        Store.User creator = verifiedUser("团长");
        Store.User applicant = verifiedUser("申请人");
        long hireId = team(3, creator);
        api(applicant, "/hire/renter/join", "hireId", hireId);

        ActivityController<MainActivity> main = personalTab(creator);
        View root = main.get().getWindow().getDecorView();
        assertTrue(shown(root, R.id.rl_personal_team_new_apply));
        root.findViewById(R.id.rl_personal_team_new_apply).performClick();
        Dialog d = latestDialog();
        RecyclerView rv = (RecyclerView) dialogView(d, R.id.rv_team_apply);
        waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null
                && "同意".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_team_apply_option)));
        assertEquals(applicant.nickName, text(row(rv, 0, R.id.tv_team_apply_nick), R.id.tv_team_apply_nick));
        row(rv, 0, R.id.tv_team_apply_option).performClick();
        waitFor(() -> "已同意".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_team_apply_option)));
        assertTrue(members(hireId).contains(applicant.id));
        waitFor(() -> shown(root, R.id.rl_personal_team_member_a));
        assertEquals(applicant.nickName, text(root, R.id.tv_personal_team_nick_a));
        assertFalse("the application was seen", shown(root, R.id.rl_personal_team_new_apply));
        close(main);
    }

    // ---- team: members from recommended hires ----

    /** The creator adds a member from the recommended part-rent hires: an invitation reaches that renter. */
    @Test
    public void creatorInvitesARecommendedRenter() throws Exception {
        Store.User creator = verifiedUser("团长");
        Store.User other = verifiedUser("合租者");
        long hireId = team(3, creator);
        publishPartHire(other, 2);

        ActivityController<MainActivity> main = personalTab(creator);
        View root = main.get().getWindow().getDecorView();
        root.findViewById(R.id.rl_personal_team_add).performClick();
        Dialog d = latestDialog();
        RecyclerView rv = (RecyclerView) dialogView(d, R.id.rv_recom_hire);
        int[] pos = {-1};
        waitFor(() -> (pos[0] = position(rv, R.id.tv_recom_hire_nick, other.nickName)) >= 0);
        row(rv, pos[0], R.id.tv_recom_hire_option).performClick();
        waitFor(() -> Session.store().table("hireInvite").first(i -> i.lng0("targetId") == other.id) != null);
        assertTrue(ShadowToast.showedToast(ResourceManagerUtil.getString(R.string.toast_hire_invite_join_complete)));
        close(main);

        // the invited renter finds the invitation on the Personal tab and opens the team's hire, where it can be accepted
        main = personalTab(other);
        View root2 = main.get().getWindow().getDecorView();
        assertTrue(shown(root2, R.id.ll_personal_renter_team_invite_container));
        RecyclerView invites = root2.findViewById(R.id.rv_personal_renter_team_invite);
        invites.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PartRentHireActivity.class.getName(), detail.getComponent().getClassName());
        idle(500);
        api(other, "/hire/renter/accept/invite", "hireId", hireId);
        assertTrue(members(hireId).contains(other.id));
        close(main);
    }

    /** The row of the list whose view with this id shows this text, or -1. */
    static int position(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return rv.getChildAdapterPosition(rv.getChildAt(i));
            }
        }
        return -1;
    }

    // ---- team: discussion ----

    /** A member answers another's discussion and starts one; blank text cannot be sent. */
    @Test
    public void teamDiscussionRepliesAndStartsAndRefusesBlankText() throws Exception {
        Store.User creator = verifiedUser("团长");
        Store.User member = verifiedUser("组员");
        long hireId = team(3, creator, member);
        api(member, "/team/discuss/create", "content", "周末一起看房吗");

        ActivityController<MainActivity> main = personalTab(creator);
        View root = main.get().getWindow().getDecorView();
        root.findViewById(R.id.rl_personal_team_discuss).performClick();
        Dialog d = latestDialog();
        RecyclerView rv = (RecyclerView) dialogView(d, R.id.rv_team_discuss);
        EditText input = (EditText) dialogView(d, R.id.et_team_discuss_content);
        View send = dialogView(d, R.id.iv_team_discuss_send);
        waitFor(() -> position(rv, R.id.tv_team_discuss_content, "周末一起看房吗") == 0);

        input.setText("   ");
        assertFalse("blank text offers no send", send.isShown());

        row(rv, 0, R.id.ll_team_discuss_reply).performClick();
        input.setText("好的，周六上午");
        send.performClick();
        waitFor(() -> Session.store().table("teamReply").first(x -> x.lng0("memberId") == creator.id) != null);
        assertEquals("好的，周六上午", Session.store().table("teamReply").first(x -> x.lng0("memberId") == creator.id).str("content"));

        input.setText("我来约房东");
        send.performClick();
        waitFor(() -> position(rv, R.id.tv_team_discuss_content, "我来约房东") == 0);
        assertEquals(2, Session.store().table("teamDiscuss").where(x -> x.lng0("teamId")
                == Session.store().table("team").first(t -> t.lng0("hireId") == hireId).id()).size());
        close(main);
    }

    // ---- team: pre-selecting a bedroom ----

    /** With a booked part-rent house, a full team's member pre-selects a bedroom and gives it up; another's room can't be taken. */
    @Test
    public void memberPreselectsABedroomAndLeavesIt() throws Exception {
        Store.User owner = verifiedUser("房东");
        Store.User creator = verifiedUser("团长");
        Store.User member = verifiedUser("组员");
        long hireId = team(2, creator, member);
        long houseId = publishHouse(owner, 2, 2);
        long appointId = book(creator, houseId);
        api(member, "/appoint/renter/accept", "appointId", appointId);
        Rec team = Session.store().table("team").first(t -> t.lng0("hireId") == hireId);

        ActivityController<MainActivity> main = personalTab(member);
        View root = main.get().getWindow().getDecorView();
        assertEquals("预选卧室", text(root, R.id.tv_personal_team_room));
        root.findViewById(R.id.rl_personal_team_room).performClick();
        Dialog d = latestDialog();
        TextView choose = (TextView) dialogView(d, R.id.tv_team_room_choose);
        waitFor(() -> "选择".equals(choose.getText().toString()));
        dialogView(d, R.id.ll_team_room_choose).performClick();
        waitFor(() -> "取消选择".equals(choose.getText().toString()));
        assertEquals(1, ((Map<?, ?>) team.get("rooms")).size());
        assertTrue(((Map<?, ?>) team.get("rooms")).containsValue(member.id));
        waitFor(() -> text(root, R.id.tv_personal_team_room).startsWith("望京花园"));

        dialogView(d, R.id.ll_team_room_choose).performClick();
        waitFor(() -> "选择".equals(choose.getText().toString()));
        assertTrue(((Map<?, ?>) team.get("rooms")).isEmpty());

        // the creator holds the room shown: the member is told and can't take it
        Object firstRoom = ((Map<?, ?>) ((List<?>) Session.store().table("house").get(houseId).get("rooms")).get(0)).get("id");
        api(creator, "/team/room/choose", "roomId", firstRoom);
        d.dismiss();
        root.findViewById(R.id.rl_personal_team_room).performClick();
        Dialog d2 = latestDialog();
        TextView choose2 = (TextView) dialogView(d2, R.id.tv_team_room_choose);
        waitFor(() -> choose2.getText().toString().equals("用户" + creator.nickName + "已选择"));
        dialogView(d2, R.id.ll_team_room_choose).performClick();
        idle(500);
        assertFalse(((Map<?, ?>) team.get("rooms")).containsValue(member.id));
        close(main);
    }

    // ---- team: leaving ----

    /** A member (not the creator) leaves the team from the card's option after confirming. */
    @Test
    public void memberLeavesTheTeam() throws Exception {
        Store.User creator = verifiedUser("团长");
        Store.User member = verifiedUser("组员");
        long hireId = team(3, creator, member);

        ActivityController<MainActivity> main = personalTab(member);
        View root = main.get().getWindow().getDecorView();
        assertEquals("退出合租", text(root, R.id.tv_personal_team_option));
        root.findViewById(R.id.ll_personal_team_option).performClick();
        Dialog d = latestDialog();
        assertEquals(ResourceManagerUtil.getString(R.string.dialog_mine_team_exit), text(d.getWindow().getDecorView(), R.id.tv_prompt_dialog_content));
        dialogView(d, R.id.ll_prompt_dialog_confirm).performClick();
        waitFor(() -> !members(hireId).contains(member.id));
        waitFor(() -> !shown(root, R.id.ll_personal_renter_team_container));
        close(main);
    }

    // ---- favourites ----

    /** The favourites screen lists the collected hire and house on its two pages; a long press removes one. */
    @Test
    public void favouritesListCollectedHiresAndHousesAndRemoveThem() throws Exception {
        Store.User owner = verifiedUser("房东");
        Store.User renter = verifiedUser("求租者");
        Store.User user = verifiedUser("收藏者");
        long houseId = publishHouse(owner, 1, 1);
        long hireId = publishPartHire(renter, 2);
        // collecting is done on the house and hire detail screens (other areas)
        api(user, "/house/collect/add", "houseId", houseId);
        api(user, "/hire/collect/add", "hireId", hireId);

        ActivityController<MainActivity> main = personalTab(user);
        View root = main.get().getWindow().getDecorView();
        assertEquals("2", text(root, R.id.tv_personal_collect));
        root.findViewById(R.id.ll_personal_collect).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MineCollectActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MineCollectActivity> collect = Robolectric.buildActivity(MineCollectActivity.class, next).setup();
        OPEN.add(0, collect);
        // the pages fill the screen below the 求租/房源 rows
        View pager = collect.get().findViewById(R.id.pager_mine_collect);
        assertTrue(pager.getTop() == collect.get().findViewById(R.id.ll_mine_collect_house).getBottom()
                && pager.getBottom() == ((View) pager.getParent()).getHeight());

        RecyclerView hires = (RecyclerView) CollectHireFragment.getInstance().getView();
        waitFor(() -> position(hires, R.id.tv_hire_common_name, renter.nickName) == 0);
        hires.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        latestDialog().findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        waitFor(() -> hires.getAdapter().getItemCount() == 0 || position(hires, R.id.tv_hire_common_name, renter.nickName) < 0);
        assertTrue(Session.store().table("hireCollect").where(c -> c.lng0("userId") == user.id).isEmpty());

        collect.get().findViewById(R.id.ll_mine_collect_house).performClick();
        RecyclerView houses = (RecyclerView) CollectHouseFragment.getInstance().getView();
        waitFor(() -> position(houses, R.id.tv_collect_house_community, "望京花园") == 0);
        assertTrue(shown(collect.get().getWindow().getDecorView(), R.id.v_mine_collect_house));
        houses.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        latestDialog().findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        waitFor(() -> Session.store().table("houseCollect").where(c -> c.lng0("userId") == user.id).isEmpty());
        close(collect);
        close(main);
    }
}
