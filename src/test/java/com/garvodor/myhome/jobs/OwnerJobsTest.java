package com.garvodor.myhome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.house.AddTypeActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.yanzhenjie.album.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.Rec;
import stub.server.Store;

/**
 * Owner jobs 61-65: publish a house, withdrawn houses, my house detail, edit a house, property
 * certificate; through the app's own screens against the backend stand-in.
 */
@RunWith(AppTestRunner.class)
public class OwnerJobsTest {

    /** Job 61: step 1 (community, number, layout, area/floor, orientation, fixture, photos), step 2, publish. */
    @Test
    @SuppressWarnings("unchecked")
    public void publishHouseStoresItUnderItsCommunity() throws Exception {
        Store.User owner = Session.newUser();
        owner.verify("王房东", "110101198001011234");
        Session.login(owner);
        // what the Personal tab caches from /user/setting after log-in (step 2 reads it for the do-not-disturb prompt)
        SharedPreferencesUtil.putData("userSetting", "{\"isNoBother\":0}");
        PublishHouseActivity publish = Robolectric.buildActivity(PublishHouseActivity.class).setup().get();
        settle();

        fillStep1(publish);
        // refused: the layout's room, hall and toilet photos are still missing
        click(publish, R.id.bt_next_step);
        assertEquals("客厅还没有上传图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, publish.<android.support.v4.view.ViewPager>findViewById(R.id.pager_publish_house).getCurrentItem());
        addPhotos(publish, 3);
        click(publish, R.id.bt_next_step);
        settle();
        assertEquals(1, publish.<android.support.v4.view.ViewPager>findViewById(R.id.pager_publish_house).getCurrentItem());

        // step 2: whole rent, rental, pay way, configs, labels, duration, viewing times
        click(publish, R.id.ll_publish_all_rent);
        ((EditText) publish.findViewById(R.id.et_publish_all_rental)).setText("4500");
        click(publish, R.id.rl_publish_pay_way);
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        click(publish, R.id.rl_publish_house_config);
        settle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView sections = pop.getContentView().findViewById(R.id.rv_pop_config);
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            RecyclerView configs = itemAt(sections, i).findViewById(R.id.rv_step3_house_config);
            clickItem(configs, 0);
        }
        pop.getContentView().findViewById(R.id.rl_pop_back).performClick();
        settle();
        clickItem(publish.findViewById(R.id.rv_publish_house_label), 0);
        clickItem(publish.findViewById(R.id.rv_publish_house_duration), 0);
        clickItem(publish.findViewById(R.id.rv_publish_house_day), 5);
        clickItem(publish.findViewById(R.id.rv_publish_house_time), 1);
        click(publish, R.id.bt_publish_house);
        settle();

        Rec house = null;
        for (Rec h : Session.store().table("house").all()) {
            if (((Number) h.get("userId")).longValue() == owner.id) {
                house = h;
            }
        }
        assertNotNull("no house stored; toast: " + ShadowToast.getTextOfLatestToast(), house);
        assertEquals("望京花园", house.get("community"));
        assertEquals(1L, ((Number) house.get("communityId")).longValue());
        assertEquals("shown (verified owner, photos, rooms)", 2, ((Number) house.get("authState")).intValue());
        List<Rec> rooms = (List<Rec>) house.get("rooms");
        assertEquals(1, rooms.size());
        assertEquals(4500, ((Number) rooms.get(0).get("rental")).intValue());
        assertEquals(3, ((List<?>) house.get("albums")).size());
        assertEquals(4, ((List<?>) house.get("configIds")).size());
        assertEquals(1, ((List<?>) house.get("labels")).size());
        assertEquals(1, ((List<?>) house.get("times")).size());
        assertTrue(publish.isFinishing());
    }

    private static void fillStep1(PublishHouseActivity publish) throws Exception {
        ShadowActivity sa = shadowOf(publish);
        click(publish, R.id.rl_publish_house_community_name);
        ShadowActivity.IntentForResult searchFor = sa.getNextStartedActivityForResult();
        assertEquals(SearchPoiActivity.class.getName(), searchFor.intent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchPoiActivity.class, searchFor.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_poi_search)).setText("望京");
        settle();
        clickItem(search.findViewById(R.id.rv_poi), 0);
        sa.receiveResult(searchFor.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("望京花园", ((TextView) publish.findViewById(R.id.tv_publish_house_community_name)).getText().toString());

        click(publish, R.id.rl_publish_house_num);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_building_num)).setText("5");
        ((EditText) d.findViewById(R.id.et_input_unit_num)).setText("2");
        ((EditText) d.findViewById(R.id.et_input_room_num)).setText("301");
        d.findViewById(R.id.rl_dialog_option).performClick();

        click(publish, R.id.rl_publish_door_type);
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();

        click(publish, R.id.rl_publish_area_and_floor);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_area)).setText("60");
        ((EditText) d.findViewById(R.id.et_input_floor)).setText("6");
        ((EditText) d.findViewById(R.id.et_input_floor_all)).setText("18");
        d.findViewById(R.id.rl_dialog_option).performClick();

        click(publish, R.id.rl_publish_orientation);
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        click(publish, R.id.rl_publish_fixture);
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        ((EditText) publish.findViewById(R.id.et_publish_describe)).setText("采光好，近地铁");
        settle();
    }

    /** Taps the "add" tile, picks n images in the album, types each in AddTypeActivity, uploads. */
    private static void addPhotos(PublishHouseActivity publish, int n) throws Exception {
        ShadowActivity sa = shadowOf(publish);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        RecyclerView grid = publish.findViewById(R.id.rv_publish_album);
        clickItem(grid, grid.getAdapter().getItemCount() - 1);
        settle();
        ShadowActivity.IntentForResult albumFor = sa.getNextStartedActivityForResult();
        assertNotNull("album not opened", albumFor);
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            paths.add(image("room" + i + ".png").getPath());
        }
        sa.receiveResult(albumFor.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_OUTPUT_IMAGE_LIST, paths));
        ShadowActivity.IntentForResult typeFor = sa.getNextStartedActivityForResult();
        assertEquals(AddTypeActivity.class.getName(), typeFor.intent.getComponent().getClassName());
        Activity addType = Robolectric.buildActivity(AddTypeActivity.class, typeFor.intent).setup().get();
        settle();
        android.support.v4.view.ViewPager pager = addType.findViewById(R.id.pager_add_type_album);
        RecyclerView require = addType.findViewById(R.id.rv_add_type_require);
        for (int i = 0; i < n; i++) {
            pager.setCurrentItem(i, false);
            clickItem(require, i);
        }
        addType.findViewById(R.id.ll_add_type_complete).performClick();
        long t0 = System.currentTimeMillis();
        while (!addType.isFinishing() && System.currentTimeMillis() - t0 < 60000) {
            settle();
        }
        assertEquals("upload: " + ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(addType).getResultCode());
        sa.receiveResult(typeFor.intent, Activity.RESULT_OK, shadowOf(addType).getResultIntent());
        settle();
    }

    private static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /** Runs the main looper until it stays quiet, letting background HTTP answers arrive (as ActivityLauncher does). */
    static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void click(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        settle();
    }

    /** Lays the list out if needed and taps its item at position. */
    static void clickItem(RecyclerView rv, int position) throws Exception {
        itemAt(rv, position).performClick();
        settle();
    }

    static View itemAt(RecyclerView rv, int position) {
        if (rv.getWidth() == 0 || rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position + " of " + rv.getAdapter().getItemCount(), h);
        return h.itemView;
    }
}
