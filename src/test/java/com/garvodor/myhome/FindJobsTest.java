/*
 * Robolectric tests that drive the app's Find tab, house detail screens, report screen and system
 * messages against a local stub server. Each test first creates houses with publishHouse, which
 * logs the owner in over HTTP, posts a house JSON to /house/publish and then sets the stored row's
 * credential field directly in the store. Screens are reached either by clicking list rows or
 * through a screen's actionStart. follow then takes the next started intent, checks its class and
 * opens it through ChatJobsTest.open. Polling helpers imported from ChatJobsTest wait for
 * asynchronous results, and Session.store() is read to check what the server recorded.
 */
package com.garvodor.myhome;

import static com.garvodor.myhome.ChatJobsTest.login;
import static com.garvodor.myhome.ChatJobsTest.shows;
import static com.garvodor.myhome.ChatJobsTest.startMain;
import static com.garvodor.myhome.ChatJobsTest.tap;
import static com.garvodor.myhome.ChatJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.SystemMsgActivity;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.CommunityHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.activity.house.RecomHouseActivity;
import com.garvodor.myhome.activity.house.ReportActivity;

import stub.server.Rec;
import stub.server.Store;

/**
 * The Find tab (communities, house details, recommended houses, reports) and system messages with their deep links.
 * Houses exist once an owner publishes them: the setup publishes through the stand-in's /house/publish as the owner's
 * app would, and marks the property papers as reviewed in the store.
 */
@RunWith(AppTestRunner.class)
public class FindJobsTest {

    /**
     * Runs after each test and hands cleanup of opened screens to ChatJobsTest.closeOpened.
     */
    @After
    public void closeScreens() {
        ChatJobsTest.closeOpened();
    }

    /** 西湖春晓苑, a community of the reference data in the app's default city (杭州市). */
    static final long COMMUNITY = 7;

    /** A verified owner's whole-rent house in COMMUNITY, published through the stand-in's API; returns its id. */
    static long publishHouse(Store.User owner) throws Exception {
        // Whole rent is rentWay 1 with a single room entry whose spaceId is null and rental is
        // 4200; the shared-rent test passes 2 and one entry per room instead.
        return publishHouse(owner, 1, "{\"spaceId\":null,\"rental\":4200}");
    }

    /**
     * The owner is verified first and then logged in to obtain the token pair that the publish
     * request carries; the new house's id is parsed from the publish response's data field.
     */
    static long publishHouse(Store.User owner, int rentWay, String rooms) throws Exception {
        owner.verify("房东", "330106199001011234");
        // Both token headers are read from the login response before read consumes its body, and
        // both are sent back as request headers on the publish call.
        HttpURLConnection login = post("/user/login", "username=" + owner.phone + "&password=" + owner.password, null, null);
        String tokenName = login.getHeaderField("token-name");
        String tokenValue = login.getHeaderField("token-value");
        read(login);
        // roomNum is the owner's id, and the three album keys embed it too, so houses from
        // different owners differ in room number within the same building and unit.
        String vo = "{\"communityId\":" + COMMUNITY + ",\"rentWay\":" + rentWay + ",\"area\":89.5,\"buildingNum\":\"3\",\"unitNum\":\"1\","
                + "\"roomNum\":\"" + owner.id + "\",\"roomCount\":3,\"hallCount\":1,\"toiletCount\":1,\"pay\":1,"
                + "\"floor\":5,\"floorAll\":18,\"orientation\":1,\"fixture\":1,\"miniDuration\":12,"
                + "\"description\":\"南北通透\",\"houseRoomVos\":[" + rooms + "],"
                + "\"houseAlbumVos\":[" + album(owner, 1) + "," + album(owner, 2) + "," + album(owner, 3) + "],\"labelNames\":[\"近地铁\"],"
                + "\"configIds\":[101,102],\"houseTimeVos\":[{\"day\":6,\"time\":\"10:00-12:00,14:00-16:00\"}]}";
        // The whole JSON travels as one URL-encoded form field, houseVoS, encoded as UTF-8 so the
        // Chinese description and label survive.
        String body = read(post("/house/publish", "houseVoS=" + URLEncoder.encode(vo, "UTF-8"), tokenName, tokenValue));
        // The body is the assertion message, so a rejected publish reports the server's reply.
        assertTrue(body, body.contains("\"status\":200"));
        // Because the leading .* is greedy, the digits after the last "data": are kept; for
        // example {"status":200,"data":42} gives 42. If nothing matches, the whole body is left
        // and parseLong throws NumberFormatException.
        long id = Long.parseLong(body.replaceAll(".*\"data\":(\\d+).*", "$1"));
        Rec house = Session.store().table("house").get(id);
        // The credential flag is written straight into the stored row; no API call is involved.
        house.put("credential", 1);
        return id;
    }

    /**
     * Builds one album entry of type 1 keyed house/<ownerId>-<n>.jpg; for example, owner 5 and n 2
     * give house/5-2.jpg.
     */
    static String album(Store.User owner, int n) {
        return "{\"typeId\":1,\"key\":\"house/" + owner.id + "-" + n + ".jpg\"}";
    }

    /**
     * Sends a form POST to the stub server on 127.0.0.1. The body is written and its stream closed
     * here, but the response is left for the caller to read with getHeaderField or read. Token
     * headers are added only when tokenName is non-null, so passing null, null sends a request
     * without them.
     */
    static HttpURLConnection post(String path, String form, String tokenName, String tokenValue) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ActivityLauncher.STUB_PORT + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (tokenName != null) {
            c.setRequestProperty("token-name", tokenName);
            c.setRequestProperty("token-value", tokenValue);
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    static String read(HttpURLConnection c) throws Exception {
        // For an HTTP error status, getInputStream throws an IOException, so a failed call ends
        // the test here instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Waits until some activity start is queued, then consumes exactly one intent with
     * getNextStartedActivity, so successive calls take the started screens in order. An intent for
     * any other class fails the assertion before anything is opened.
     */
    static <T extends Activity> T follow(Class<T> cls) throws Exception {
        until("a screen opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = ChatJobsTest.open(cls, next);
        until(cls.getSimpleName() + " shown", () -> true);
        return activity;
    }

    /**
     * Polls until an attached child shows the text, then searches again to return that child. Only
     * laid-out children are checked, not every adapter item, so a row that is off screen is never
     * found.
     */
    static View row(RecyclerView list, String text) throws Exception {
        until("a row showing " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The Find tab lists the communities near the city chosen at start; one opens with its houses. */
    @Test
    public void findTabListsCommunitiesAndOpensOneWithItsHouses() throws Exception {
        // Publishing first ensures COMMUNITY has a house on offer before the app loads its lists.
        publishHouse(Session.newUser());
        MainActivity main = startMain();
        View cancel = null;
        // If any showing dialog holds the prompt dialog's cancel view, it is tapped; the last such
        // dialog found wins. When none is showing, the test goes on unchanged.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.ll_prompt_dialog_cancel) != null) {
                cancel = d.findViewById(R.id.ll_prompt_dialog_cancel);
            }
        }
        if (cancel != null) {
            tap(cancel);
        }
        // Index 1 of the main pager holds the community list; passing false switches pages at
        // once, without a smooth scroll.
        main.<ViewPager>findViewById(R.id.pager_main).setCurrentItem(1, false);
        RecyclerView communities = main.findViewById(R.id.rv_find_community);
        row(communities, "西湖春晓苑").performClick();

        CommunityHouseActivity community = follow(CommunityHouseActivity.class);
        until("community info", () -> shows(community.getWindow().getDecorView(), "西湖区曙光路"));
        RecyclerView houses = community.findViewById(R.id.rv_community_house);
        // The expected count is every stored house in COMMUNITY with state 0, counted once before
        // waiting, so the adapter must list exactly that many.
        int offered = Session.store().table("house").where(h -> h.lng0("communityId") == COMMUNITY && h.int0("state") == 0).size();
        until("the community's houses listed, the new one among them", () -> houses.getAdapter().getItemCount() == offered
                && houses.getChildCount() > 0);
        // The first child is clicked whichever house it is, so the check afterwards asks only that
        // the opened house belongs to COMMUNITY.
        houses.getChildAt(0).performClick();
        AllRentHouseActivity detail = follow(AllRentHouseActivity.class);
        long shown = detail.getIntent().getLongExtra("houseId", 0);
        assertEquals(COMMUNITY, Session.store().table("house").get(shown).lng0("communityId"));
    }

    /** A logged-in renter sees the house's detail and adds it to the favourites. */
    @Test
    public void houseDetailShowsAndIsCollected() throws Exception {
        long houseId = publishHouse(Session.newUser());
        Store.User renter = Session.newUser();
        MainActivity main = startMain();
        // The renter logs in before the detail opens, and the store check at the end looks for a
        // collect row under renter.id.
        login(renter);
        AllRentHouseActivity.actionStart(main, houseId);
        AllRentHouseActivity detail = follow(AllRentHouseActivity.class);
        until("house detail", () -> ((TextView) detail.findViewById(R.id.tv_house_community_name)).getText().toString().contains("西湖春晓苑"));
        // the title shows whole in its bar, the back arrow at the bar's start before it; the viewing times sit side by side
        View title = detail.findViewById(R.id.tv_tb_title);
        Rect shown = new Rect();
        // getGlobalVisibleRect returns false when no part of the title is visible, and the height
        // comparison also rejects a title clipped vertically.
        assertTrue(title.getGlobalVisibleRect(shown) && shown.height() == title.getHeight());
        View back = detail.findViewById(R.id.rl_tb_back);
        assertTrue(back.getLeft() == 0 && back.getRight() <= title.getLeft());
        RecyclerView times = detail.findViewById(R.id.rv_house_time);
        until("both times laid out", () -> times.getChildCount() == 2);
        // The second time row must start at or after the end of the first and end within the
        // list's width, so both sit on one line.
        assertTrue(times.getChildAt(1).getLeft() >= times.getChildAt(0).getRight() && times.getChildAt(1).getRight() <= times.getWidth());

        tap(detail.findViewById(R.id.ll_house_collect));
        until("collected", () -> ShadowToast.showedToast("收藏成功"));
        // Besides the toast, the favourite must exist in houseCollect for this renter and house.
        assertNotNull(Session.store().table("houseCollect").first(c -> c.lng0("userId") == renter.id && c.lng0("houseId") == houseId));
    }

    /** A shared-rent house's detail opens on its rooms, each shown on offer. */
    @Test
    public void sharedRentHouseDetailShowsItsRooms() throws Exception {
        // Shared rent is rentWay 2 with two rooms: spaceId 11 at 1800 and spaceId 12 at 1500.
        long houseId = publishHouse(Session.newUser(), 2, "{\"spaceId\":11,\"rental\":1800},{\"spaceId\":12,\"rental\":1500}");
        MainActivity main = startMain();
        PartRentHouseActivity.actionStart(main, houseId);
        PartRentHouseActivity detail = follow(PartRentHouseActivity.class);
        until("the rooms shown", () -> shows(detail.getWindow().getDecorView(), "出租中"));
        // the room's pager scrolls with the page, right under its room tabs
        View pager = detail.findViewById(R.id.pager_house_info);
        // Equal values mean the pager starts exactly at the room tabs' bottom edge.
        assertEquals(detail.findViewById(R.id.rv_house_info_header).getBottom(), pager.getTop());
    }

    /** A verified renter contacts the owner from the house detail: the chat with the owner opens, and the contact is recorded. */
    @Test
    public void contactTheOwnerOpensTheChat() throws Exception {
        Store.User owner = Session.newUser();
        long houseId = publishHouse(owner);
        Store.User renter = Session.newUser();
        renter.verify("租客", "330106199202022345");
        MainActivity main = startMain();
        login(renter);
        AllRentHouseActivity.actionStart(main, houseId);
        AllRentHouseActivity detail = follow(AllRentHouseActivity.class);
        // the renter's ID card (which the chat button checks) has loaded once the detail's loading dialog closes
        until("house detail", () -> ((TextView) detail.findViewById(R.id.tv_house_community_name)).getText().toString().contains("西湖春晓苑")
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == detail));

        // The chat button opens a popup of contact options, and its chat entry is clicked directly
        // on the popup's content view.
        tap(detail.findViewById(R.id.ll_house_chat));
        until("contact options", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_house_contact_chat).performClick();
        // The intent is read without waiting, so the click must start ChatActivity synchronously.
        // The chat screen itself is never opened; only its extras are checked, with username
        // holding the owner's id as a string.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(owner.id), chat.getStringExtra("username"));
        assertEquals(houseId, chat.getLongExtra("houseId", 0));
        // The wait looks for a callRecord row matching this renter and house with way 1.
        until("contact recorded", () -> Session.store().table("callRecord").first(c -> c.lng0("userId") == renter.id
                && c.lng0("houseId") == houseId && c.int0("way") == 1) != null);
    }

    /** A report needs a reason; with one picked it is saved and the done page opens. */
    @Test
    public void reportNeedsAReason() throws Exception {
        Store.User owner = Session.newUser();
        long houseId = publishHouse(owner);
        Store.User renter = Session.newUser();
        MainActivity main = startMain();
        login(renter);
        ReportActivity.actionStart(main, houseId, owner.id);
        ReportActivity report = follow(ReportActivity.class);
        RecyclerView reasons = report.findViewById(R.id.rv_report_spec_content);
        View reason = row(reasons, "价格不真实");

        // Submitting with no reason picked must show the toast. The row count is taken after that
        // attempt, so the later +1 counts only the report submitted with a reason.
        tap(report.findViewById(R.id.bt_report));
        Session.assertToast("请先选择举报原因");
        int before = Session.store().table("report").rows.size();

        reason.performClick();
        tap(report.findViewById(R.id.bt_report));
        until("report saved", () -> Session.store().table("report").rows.size() == before + 1);
        // The new report is read at position before, the index just past the rows that existed
        // before submission.
        Object vouchers = new ArrayList<>(Session.store().table("report").rows.values()).get(before).get("vouchers");
        assertTrue("a report without pictures sends none", vouchers == null || ((List<?>) vouchers).isEmpty());
        // A successful submission must start X5WebActivity next, which follow asserts.
        follow(X5WebActivity.class);
    }

    /**
     * A renter who favourited a house hears from "root" of a new one in the same community; the
     * message's link opens the recommended houses.
     */
    @Test
    public void systemMessageLinksToRecommendedHouses() throws Exception {
        Store.User renter = Session.newUser();
        MainActivity main = startMain();
        login(renter);
        // The favourite is inserted straight into houseCollect rather than through the collect
        // button. The house published next, by another owner into the same COMMUNITY, is what this
        // test expects to produce the system message.
        Rec collect = new Rec();
        collect.put("userId", renter.id);
        collect.put("houseId", publishHouse(Session.newUser()));
        Session.store().table("houseCollect").add(collect);
        publishHouse(Session.newUser());

        // Index 2 of the main pager holds the conversation list.
        main.<ViewPager>findViewById(R.id.pager_main).setCurrentItem(2, false);
        RecyclerView conversations = main.findViewById(R.id.rv_chat_message);
        // The same text is matched first among the conversations and then inside
        // SystemMsgActivity, and each click leads to the next screen through follow.
        row(conversations, "有新房源推荐给您").performClick();
        SystemMsgActivity system = follow(SystemMsgActivity.class);
        RecyclerView messages = system.findViewById(R.id.rv_system_msg);
        row(messages, "有新房源推荐给您").performClick();

        RecomHouseActivity recom = follow(RecomHouseActivity.class);
        RecyclerView houses = recom.findViewById(R.id.rv_recom_house);
        // The test passes once any recommended row is laid out; which houses are listed is not
        // checked.
        until("recommended houses listed", () -> houses.getChildCount() > 0);
    }
}
