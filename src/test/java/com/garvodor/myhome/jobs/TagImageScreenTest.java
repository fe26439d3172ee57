/*
 * Checks that on LastMineCollectActivity each room of a collected house draws its picture ribbon
 * only while the house has an album entry for it. The test seeds a house owned by another user,
 * with two rooms and one album entry. It records the logged-in user's collection of it in both the
 * "houseCollect" table and the "collectIds" preference. It then opens the screen and polls the
 * main looper until the nested room list shows both rooms. ribbonPixels renders each room picture
 * to a bitmap and counts pixels exactly equal to the main colour, so one picture must show a
 * positive count and the other zero.
 */
package com.garvodor.myhome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.mine.LastMineCollectActivity;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import net.wujingchao.android.view.SimpleTagImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.Rec;
import stub.server.Store;

/**
 * The SimpleTagImageView stand-in on the older favourites screen (LastMineCollectActivity, reached
 * by no menu): each room of a collected part-rent house shows its picture's ribbon while an album
 * entry exists for it. Native graphics, so the ribbon is drawn on a bitmap (as IdentityJobsTest).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TagImageScreenTest {

    /**
     * Kept in a field so tearDown can finish the activity even when an assertion fails.
     */
    private Activity screen;

    @After
    public void tearDown() {
        // Stays null when the test throws before the activity is built.
        if (screen != null) {
            screen.finish();
        }
        // Runs after every test, failed or not, so data written through SharedPreferencesUtil does
        // not reach the next test.
        SharedPreferencesUtil.clearUserData();
    }

    @Test
    public void collectedHouseRoomsShowTheirTagWhileTheyHaveAPicture() throws Exception {
        Store.User user = Session.newUser();
        Session.login(user);
        // The owner is a second new user, so the logged-in user collects someone else's house.
        Rec house = seedPartRentHouse(Session.newUser());
        Session.store().table("houseCollect").add(rec("userId", user.id, "houseId", house.id()));
        // this older screen pages over the ids the device keeps under "collectIds"
        SharedPreferencesUtil.putData("collectIds", "[" + house.id() + "]");

        screen = Robolectric.buildActivity(LastMineCollectActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_house_collect);
        // A 30-second deadline; if it passes, the loop just stops and the assertions below fail
        // instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        // Waits until the outer list has a row, that row has its room list, and the room list
        // shows both rooms. Each pass sleeps 100 ms of real time for background work, then
        // advances the main looper by 100 ms so posted callbacks run.
        while ((list.getChildCount() == 0 || list.getChildAt(0).findViewById(R.id.rv_house_room) == null
                || ((RecyclerView) list.getChildAt(0).findViewById(R.id.rv_house_room)).getChildCount() < 2)
                && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, list.getChildCount());

        View row = list.getChildAt(0);
        assertEquals("望京花园", ((TextView) row.findViewById(R.id.tv_community_name)).getText().toString());
        RecyclerView rooms = row.findViewById(R.id.rv_house_room);
        assertEquals(2, rooms.getChildCount());
        // getColor returns a packed ARGB int, the same format getPixel returns, so the comparison
        // in ribbonPixels can match it exactly.
        int ribbon = screen.getColor(R.color.main);
        // one album entry: the first room's picture carries the ribbon, the second's has it turned off
        assertTrue(ribbonPixels(rooms.getChildAt(0).findViewById(R.id.iv_room), ribbon) > 20);
        assertEquals(0, ribbonPixels(rooms.getChildAt(1).findViewById(R.id.iv_room), ribbon));
    }

    private static int ribbonPixels(SimpleTagImageView view, int color) {
        // The view must already be laid out, since createBitmap throws IllegalArgumentException
        // for a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        int n = 0;
        // Counts only pixels whose ARGB value equals the colour exactly, so blended edge pixels
        // are left out; a 100 by 100 view means 10,000 comparisons.
        for (int x = 0; x < bmp.getWidth(); x++) {
            for (int y = 0; y < bmp.getHeight(); y++) {
                if (bmp.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    private static Rec rec(Object... kv) {
        Rec r = new Rec();
        // Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a non-String key throws ClassCastException.
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    /** A shown part-rent house of the owner with two rooms and one album entry, as /house/publish leaves it. */
    private static Rec seedPartRentHouse(Store.User owner) {
        Store store = Session.store();
        // The Rec returned by add is kept, because its id() links the rooms and the album entry to
        // this house.
        Rec h = store.table("house").add(rec("userId", owner.id, "state", 0, "authState", 2, "credential", 0,
                "community", "望京花园", "buildingNum", 5, "unitNum", 2, "roomNum", 301, "roomCount", 2, "hallCount", 1,
                "toiletCount", 1, "area", 80.0, "pay", 1, "rentWay", 2, "createTime", System.currentTimeMillis()));
        List<Rec> rooms = new ArrayList<>();
        // Two rooms with spaceId 11 and 12 (11 plus i for i equal to 0 and 1), matching the two
        // room rows the test waits for.
        for (int i = 0; i < 2; i++) {
            rooms.add(store.table("houseRoom").add(rec("spaceId", 11L + i, "houseId", h.id(), "rental", 2500.0,
                    "sign", 0, "area", 20.0, "orientation", "南")));
        }
        h.put("rooms", rooms);
        // The album url is built from the house id; for id 3 it reads "seed-3-1.png".
        h.put("albums", new ArrayList<>(Collections.singletonList(store.table("houseAlbum").add(
                rec("houseId", h.id(), "typeId", 1L, "url", "seed-" + h.id() + "-1.png")))));
        h.put("labels", new ArrayList<Object>(Collections.singletonList("近地铁")));
        return h;
    }
}
