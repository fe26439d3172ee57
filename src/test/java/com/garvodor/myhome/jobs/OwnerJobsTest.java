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
import com.garvodor.myhome.activity.house.AllRentConfigActivity;
import com.garvodor.myhome.activity.house.CommunityHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.activity.house.edit.HouseEditActivity;
import com.garvodor.myhome.activity.mine.house.EditHouseActivity;
import com.garvodor.myhome.activity.mine.house.MineAllRentHouseActivity;
import com.garvodor.myhome.activity.mine.house.MineHousePropertyActivity;
import com.garvodor.myhome.activity.mine.house.MinePartRentHouseActivity;
import com.garvodor.myhome.activity.mine.house.MineWithDrawHouseActivity;
import com.garvodor.myhome.activity.mine.house.UpdateHouseActivity;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.wheel.WheelView;
import com.suke.widget.SwitchButton;
import com.yanzhenjie.album.Album;

import org.junit.After;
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
 * Owner jobs: publish a house, withdrawn houses, my house detail, edit a house, property
 * certificate; through the app's own screens against the backend stand-in.
 */
@RunWith(AppTestRunner.class)
public class OwnerJobsTest {

    /** Logs the owner out as the app's log-out does, so later tests start as a guest. */
    @After
    public void logOut() {
        // JUnit runs this after each test even when the test fails, so a failed test cannot leave
        // a logged-in user behind for the next one.
        SharedPreferencesUtil.clearUserData();
    }

    /** Publishing: step 1 (community, number, 2-room layout, area/floor, orientation, fixture, photos), step 2 (part rent), publish. */
    @Test
    @SuppressWarnings("unchecked")
    public void publishHouseStoresItUnderItsCommunity() throws Exception {
        Store.User owner = Session.newUser();
        // The owner is verified before publishing; the authState assertion below expects the
        // published house to be shown, which it ties to a verified owner.
        owner.verify("王房东", "110101198001011234");
        Session.login(owner);
        // what the Personal tab caches from /user/setting after log-in (step 2 reads it for the do-not-disturb prompt)
        SharedPreferencesUtil.putData("userSetting", "{\"isNoBother\":0}");
        // setup() takes the screen through create, start and resume; settle then lets its first
        // requests answer before any tap.
        PublishHouseActivity publish = Robolectric.buildActivity(PublishHouseActivity.class).setup().get();
        settle();

        fillStep1(publish);
        // refused: the layout's room, hall and toilet photos are still missing
        click(publish, R.id.bt_next_step);
        Session.assertToast("客厅还没有上传图片");
        // A refused step leaves the pager on page 0; without this check a refusal that still moved
        // on would go unnoticed.
        assertEquals(0, publish.<android.support.v4.view.ViewPager>findViewById(R.id.pager_publish_house).getCurrentItem());
        // Four photos: one per required slot of the 2-room, 1-hall, 1-toilet layout chosen in
        // fillStep1, and four is also the album count asserted on the stored house.
        addPhotos(publish, 4);
        click(publish, R.id.bt_next_step);
        settle();
        assertEquals(1, publish.<android.support.v4.view.ViewPager>findViewById(R.id.pager_publish_house).getCurrentItem());

        // the do-not-disturb prompt of a first publish
        publish.<SwitchButton>findViewById(R.id.sb_publish_no_bother).setChecked(true);
        settle();
        Session.assertToast("已切换为勿扰模式");
        assertTrue(owner.noBother);

        // step 2: part rent (each room's rental, area, orientation), pay way, configs, labels, duration, viewing times
        // the rooms come from the spaces step 2 loads when it shows: a tap before they arrive does nothing
        waitFor(() -> {
            click(publish, R.id.ll_publish_part_rent);
            return itemAt(publish.findViewById(R.id.rv_publish_house_room), 0).findViewById(R.id.et_publish_room_rental) != null;
        });
        RecyclerView roomList = publish.findViewById(R.id.rv_publish_house_room);
        // One row per bedroom of the 2-room layout.
        assertEquals(2, roomList.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View row = itemAt(roomList, i);
            ((EditText) row.findViewById(R.id.et_publish_room_rental)).setText(i == 0 ? "2600" : "2200");
            ((EditText) row.findViewById(R.id.et_publish_room_area)).setText("20");
            row.findViewById(R.id.rl_publish_room_orientation).performClick();
            // R.id.set accepts the orientation picker's current selection without moving its
            // wheel.
            ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        }
        click(publish, R.id.rl_publish_pay_way);
        ShadowDialog.getLatestDialog().findViewById(R.id.set).performClick();
        click(publish, R.id.rl_publish_house_config);
        settle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView sections = pop.getContentView().findViewById(R.id.rv_pop_config);
        // Taps the first config of each section in the popup; the stored configIds count of 5
        // asserted below depends on how many sections the popup lists.
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            RecyclerView configs = itemAt(sections, i).findViewById(R.id.rv_step3_house_config);
            clickItem(configs, 0);
        }
        pop.getContentView().findViewById(R.id.rl_pop_back).performClick();
        settle();
        clickItem(publish.findViewById(R.id.rv_publish_house_label), 0);
        clickItem(publish.findViewById(R.id.rv_publish_house_duration), 0);
        // Picks the viewing day at index 5 and the time at index 1, which yields the single stored
        // viewing time checked later.
        clickItem(publish.findViewById(R.id.rv_publish_house_day), 5);
        clickItem(publish.findViewById(R.id.rv_publish_house_time), 1);
        click(publish, R.id.bt_publish_house);
        settle();

        // Scans every stored house and keeps the last one owned by this user; as the user is new,
        // at most one matches.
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
        assertEquals(2, ((Number) house.get("rentWay")).intValue());
        List<Rec> rooms = (List<Rec>) house.get("rooms");
        assertEquals(2, rooms.size());
        assertEquals(2600, ((Number) rooms.get(0).get("rental")).intValue());
        assertEquals(11L, ((Number) rooms.get(0).get("spaceId")).longValue());
        assertEquals("南北", rooms.get(1).get("orientation"));
        assertEquals(4, ((List<?>) house.get("albums")).size());
        assertEquals(5, ((List<?>) house.get("configIds")).size());
        assertEquals(1, ((List<?>) house.get("labels")).size());
        assertEquals(1, ((List<?>) house.get("times")).size());
        // A successful publish closes the screen.
        assertTrue(publish.isFinishing());

        // the Find tab's community page lists it among the community's houses on offer
        Activity community = Robolectric.buildActivity(CommunityHouseActivity.class,
                new Intent().putExtra("communityId", 1L)).setup().get();
        settle();
        // Counts every on-offer house in community 1 across all users in the shared store, so the
        // list is checked against the whole community and not only this owner's houses.
        int onOffer = Session.store().table("house").where(h -> h.lng0("communityId") == 1 && h.int0("state") == 0).size();
        assertEquals(onOffer, community.<RecyclerView>findViewById(R.id.rv_community_house).getAdapter().getItemCount());
    }

    /** The withdrawn list shows only the owner's withdrawn houses and opens a house's detail. */
    @Test
    public void withdrawnListOpensTheHouse() throws Exception {
        Store.User owner = Session.newUser();
        // Seeded in this order so the on-offer house gets the smaller id; the last assertion
        // confirms that order, which shows the list filters by state and not by position.
        Rec onOffer = seedHouse(owner, 0, 1);
        Rec withdrawn = seedHouse(owner, 1, 1);
        Session.login(owner);
        Activity list = Robolectric.buildActivity(MineWithDrawHouseActivity.class).setup().get();
        settle();
        RecyclerView rv = list.findViewById(R.id.rv_mine_house);
        assertEquals(1, rv.getAdapter().getItemCount());
        // Both houses are whole-rent (rentWay 1), so the tap opens the whole-rent detail with the
        // withdrawn house's id.
        clickItem(rv, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MineAllRentHouseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(withdrawn.id().longValue(), next.getLongExtra("houseId", 0));
        assertTrue(onOffer.id() < withdrawn.id());
    }

    /** Whole-rent and part-rent house details show the house and lead to edit and property papers; no edit under review. */
    @Test
    public void myHouseDetailsShowTheHouse() throws Exception {
        Store.User owner = Session.newUser();
        // rentWay 1 makes a whole-rent house with one room and rentWay 2 a part-rent house with
        // two rooms.
        Rec whole = seedHouse(owner, 0, 1);
        Rec part = seedHouse(owner, 0, 2);
        Session.login(owner);

        Activity all = Robolectric.buildActivity(MineAllRentHouseActivity.class,
                new Intent().putExtra("houseId", whole.id())).setup().get();
        settle();
        assertEquals("望京花园", ((TextView) all.findViewById(R.id.tv_house_community_name)).getText().toString());
        assertEquals("整租", ((TextView) all.findViewById(R.id.tv_house_rent_way)).getText().toString());
        // The credentials button leads to the property papers screen.
        click(all, R.id.bt_house_credential);
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(MineHousePropertyActivity.class.getName(), next.getComponent().getClassName());

        Activity partDetail = Robolectric.buildActivity(MinePartRentHouseActivity.class,
                new Intent().putExtra("houseId", part.id())).setup().get();
        settle();
        assertEquals("望京花园", ((TextView) partDetail.findViewById(R.id.tv_community)).getText().toString());
        assertEquals("合租", ((TextView) partDetail.findViewById(R.id.tv_rent_way)).getText().toString());
        click(partDetail, R.id.rl_edit);
        next = shadowOf(partDetail).getNextStartedActivity();
        assertEquals(EditHouseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(part.id().longValue(), next.getLongExtra("houseId", 0));

        // the room pager of the part-rent house detail shows the house's rent state
        Activity shown = Robolectric.buildActivity(PartRentHouseActivity.class,
                new Intent().putExtra("houseId", part.id())).setup().get();
        settle();
        assertEquals("出租中", ((TextView) shown.findViewById(R.id.tv_house_rent_state)).getText().toString());

        // refused: a house still under review can't be edited
        Rec reviewing = seedHouse(owner, 0, 2);
        reviewing.put("authState", 0);
        Activity reviewingDetail = Robolectric.buildActivity(MinePartRentHouseActivity.class,
                new Intent().putExtra("houseId", reviewing.id())).setup().get();
        settle();
        click(reviewingDetail, R.id.rl_edit);
        Session.assertToast("房源正在审核中");
        // A null next intent means the refusal started no edit screen.
        assertEquals(null, shadowOf(reviewingDetail).getNextStartedActivity());
    }

    /** A property photo is picked, uploaded to OSS and committed; committing with none is refused. */
    @Test
    public void propertyCertificateIsUploadedAndCommitted() throws Exception {
        Store.User owner = Session.newUser();
        Rec house = seedHouse(owner, 0, 1);
        Session.login(owner);
        Activity property = Robolectric.buildActivity(MineHousePropertyActivity.class,
                new Intent().putExtra("houseId", house.id())).setup().get();
        settle();
        // Committing before any photo is picked must be refused.
        click(property, R.id.rl_house_commit_property);
        Session.assertToast("至少要上传一张新的产权证明照片");

        click(property, R.id.tv_house_property1_update);
        // The update tap opens the album for a result; the test answers as the album would, with
        // one file path under Album.KEY_OUTPUT_IMAGE_LIST.
        ShadowActivity.IntentForResult albumFor = shadowOf(property).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image("property.png").getPath());
        shadowOf(property).receiveResult(albumFor.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Album.KEY_OUTPUT_IMAGE_LIST, paths));
        settle();
        click(property, R.id.rl_house_commit_property);
        // The upload and commit run in the background, so the test polls the store until
        // credential turns 1.
        waitFor(() -> ((Number) house.get("credential")).intValue() == 1);
        String key = (String) house.get("propertyFirst");
        assertTrue(key, key.startsWith("house-property-"));
        boolean stored = false;
        // Object store keys end with "/" plus the photo key, so the suffix match checks the
        // uploaded file really arrived.
        for (String k : Session.store().objects.keySet()) {
            stored |= k.endsWith("/" + key);
        }
        assertTrue("photo not in the object store", stored);
        // opened again, the page reads the stored papers and their state (submitted, not certified)
        Activity again = Robolectric.buildActivity(MineHousePropertyActivity.class,
                new Intent().putExtra("houseId", house.id())).setup().get();
        settle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_house_property1_update).getVisibility());
    }

    /** Edit a house in two steps (description, a new photo, rental); an empty description is refused. */
    @Test
    @SuppressWarnings("unchecked")
    public void editHouseSavesTheChanges() throws Exception {
        Store.User owner = Session.newUser();
        owner.verify("李房东", "110101198201011234");
        Rec house = seedHouse(owner, 0, 1);
        Session.login(owner);
        EditHouseActivity edit = Robolectric.buildActivity(EditHouseActivity.class,
                new Intent().putExtra("houseId", house.id())).setup().get();
        settle();
        // The seeded description is shown on load; clearing it must stop the step.
        EditText describe = edit.findViewById(R.id.et_edit_describe);
        assertEquals("采光好", describe.getText().toString());
        describe.setText("");
        click(edit, R.id.bt_next_step);
        Session.assertToast("房源描述不能为空");

        describe.setText("采光好，新换家电");
        // a new photo typed as balcony (an extra type), then retyped as kitchen
        ShadowActivity sa = shadowOf(edit);
        // Permissions are granted before tapping the add tile so the album opens directly, with no
        // permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        RecyclerView grid = edit.findViewById(R.id.rv_edit_album);
        // The last grid item is the add tile.
        clickItem(grid, grid.getAdapter().getItemCount() - 1);
        ShadowActivity.IntentForResult albumFor = sa.getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image("balcony.png").getPath());
        sa.receiveResult(albumFor.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_OUTPUT_IMAGE_LIST, paths));
        // After the album answers, the edit screen starts the typing screen for a result.
        ShadowActivity.IntentForResult typeFor = sa.getNextStartedActivityForResult();
        Activity addType = Robolectric.buildActivity(com.garvodor.myhome.activity.mine.house.AddTypeActivity.class, typeFor.intent).setup().get();
        settle();
        // The typing screen's pager gets its adapter only once the picked photo is ready, so
        // tapping earlier would act on an empty screen.
        waitFor(() -> addType.<android.support.v4.view.ViewPager>findViewById(R.id.pager_add_type_album).getAdapter() != null);
        // Extra type index 1 is the balcony, as the update screen's title confirms below.
        clickItem(addType.findViewById(R.id.rv_add_type_extra), 1);
        addType.findViewById(R.id.ll_add_type_complete).performClick();
        waitFor(addType::isFinishing);
        sa.receiveResult(typeFor.intent, shadowOf(addType).getResultCode(), shadowOf(addType).getResultIntent());
        settle();
        // 7 items: the 5 seeded photos, the new one and the add tile.
        assertEquals(7, grid.getAdapter().getItemCount());
        // Position 5 is the new photo, right after the seeded photos at positions 0 to 4.
        clickItem(grid, 5);
        ShadowActivity.IntentForResult updateFor = sa.getNextStartedActivityForResult();
        Activity update = Robolectric.buildActivity(com.garvodor.myhome.activity.mine.house.UpdateTypeActivity.class, updateFor.intent).setup().get();
        settle();
        assertEquals("阳台", ((TextView) update.findViewById(R.id.tv_update_type)).getText().toString());
        // Extra index 0 retypes the photo; the stored album is later checked for type id 4.
        clickItem(update.findViewById(R.id.rv_update_type_extra), 0);
        click(update, R.id.ll_update_type_complete);
        sa.receiveResult(updateFor.intent, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
        settle();
        click(edit, R.id.bt_next_step);
        assertEquals(1, edit.<android.support.v4.view.ViewPager>findViewById(R.id.pager_edit_house).getCurrentItem());
        EditText rental = edit.findViewById(R.id.et_edit_all_rental);
        // The seeded rental 5000.0 is shown as "5000".
        assertEquals("5000", rental.getText().toString());
        rental.setText("5200");
        click(edit, R.id.bt_edit_house);
        waitFor(() -> ((Number) house.get("editTime")).intValue() == 1);
        assertEquals("采光好，新换家电", house.get("description"));
        assertEquals(5200, ((Number) ((List<Rec>) house.get("rooms")).get(0).get("rental")).intValue());
        List<Rec> albums = (List<Rec>) house.get("albums");
        // Six albums: the five seeded plus the new photo.
        assertEquals(6, albums.size());
        Rec added = albums.get(5);
        assertEquals(4L, ((Number) added.get("typeId")).longValue());
        boolean stored = false;
        for (String k : Session.store().objects.keySet()) {
            stored |= k.endsWith("/" + added.get("url"));
        }
        assertTrue("new photo not in the object store", stored);
    }

    /**
     * Fills step 1 in screen order: community search, door number, layout, area and floor,
     * orientation, fixture and description.
     */
    private static void fillStep1(PublishHouseActivity publish) throws Exception {
        ShadowActivity sa = shadowOf(publish);
        click(publish, R.id.rl_publish_house_community_name);
        // The community row starts the POI search for a result; the test builds that screen from
        // the recorded intent.
        ShadowActivity.IntentForResult searchFor = sa.getNextStartedActivityForResult();
        assertEquals(SearchPoiActivity.class.getName(), searchFor.intent.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchPoiActivity.class, searchFor.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_poi_search)).setText("望京");
        settle();
        // Takes the first search result for the typed query; its name is expected to come back as
        // the community name.
        clickItem(search.findViewById(R.id.rv_poi), 0);
        // The search screen's result code and intent are handed back to the publish screen as the
        // system would.
        sa.receiveResult(searchFor.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("望京花园", ((TextView) publish.findViewById(R.id.tv_publish_house_community_name)).getText().toString());

        // Building 5, unit 2, room 301, confirmed through the dialog's option row.
        click(publish, R.id.rl_publish_house_num);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_building_num)).setText("5");
        ((EditText) d.findViewById(R.id.et_input_unit_num)).setText("2");
        ((EditText) d.findViewById(R.id.et_input_room_num)).setText("301");
        d.findViewById(R.id.rl_dialog_option).performClick();

        click(publish, R.id.rl_publish_door_type);
        Dialog layout = ShadowDialog.getLatestDialog();
        // Wheel item 1 gives the 2-room, 1-hall, 1-toilet layout asserted just below; step 2's two
        // room rows and the four required photos follow from it.
        layout.<WheelView>findViewById(R.id.wv_name).setCurrentItem(1);
        layout.findViewById(R.id.set).performClick();
        assertEquals("2室1厅1卫", ((TextView) publish.findViewById(R.id.tv_publish_door_type)).getText().toString());

        // Area 60 on floor 6 of 18.
        click(publish, R.id.rl_publish_area_and_floor);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_input_area)).setText("60");
        ((EditText) d.findViewById(R.id.et_input_floor)).setText("6");
        ((EditText) d.findViewById(R.id.et_input_floor_all)).setText("18");
        d.findViewById(R.id.rl_dialog_option).performClick();

        // Orientation and fixture keep their pickers' current selections.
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
        // Taps the trailing add tile, which opens the album for a result.
        clickItem(grid, grid.getAdapter().getItemCount() - 1);
        settle();
        ShadowActivity.IntentForResult albumFor = sa.getNextStartedActivityForResult();
        assertNotNull("album not opened", albumFor);
        ArrayList<String> paths = new ArrayList<>();
        // Distinct file names give n separate images in the cache directory.
        for (int i = 0; i < n; i++) {
            paths.add(image("room" + i + ".png").getPath());
        }
        sa.receiveResult(albumFor.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_OUTPUT_IMAGE_LIST, paths));
        ShadowActivity.IntentForResult typeFor = sa.getNextStartedActivityForResult();
        assertEquals(AddTypeActivity.class.getName(), typeFor.intent.getComponent().getClassName());
        Activity addType = Robolectric.buildActivity(AddTypeActivity.class, typeFor.intent).setup().get();
        settle();
        android.support.v4.view.ViewPager pager = addType.findViewById(R.id.pager_add_type_album);
        // the pager fills once every photo is compressed
        waitFor(() -> pager.getAdapter() != null);
        RecyclerView require = addType.findViewById(R.id.rv_add_type_require);
        // Photo i is shown in the pager and given the i-th required type, so each required slot
        // gets exactly one photo.
        for (int i = 0; i < n; i++) {
            pager.setCurrentItem(i, false);
            clickItem(require, i);
        }
        addType.findViewById(R.id.ll_add_type_complete).performClick();
        waitFor(addType::isFinishing);
        // The latest toast goes into the message, so a failed upload shows why the screen did not
        // return RESULT_OK.
        assertEquals("upload: " + ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(addType).getResultCode());
        sa.receiveResult(typeFor.intent, Activity.RESULT_OK, shadowOf(addType).getResultIntent());
        settle();
    }

    /**
     * The older edit screen shows the house's photos and saves a changed rent without the config screen; the older
     * config screen lists the sections of a 2-1-1 layout; a rent too long for an int typed on the update screen stays.
     */
    @Test
    public void olderEditAndConfigScreensShowTheirData() throws Exception {
        Store.User owner = Session.newUser();
        Rec house = seedHouse(owner, 0, 1);
        // the viewing time as the edit screen's tags write it
        ((List<Rec>) house.get("times")).get(0).put("time", "10:00-12:00");
        Session.login(owner);
        Activity edit = Robolectric.buildActivity(HouseEditActivity.class,
                new Intent().putExtra("houseId", house.id())).setup().get();
        settle();
        // The edit screen loads the five seeded photos and appends the add tile.
        assertEquals("5 photos and the add tile", 6, edit.<RecyclerView>findViewById(R.id.rv_house_album).getAdapter().getItemCount());
        edit.<EditText>findViewById(R.id.et_rental).setText("5200");
        edit.findViewById(R.id.bt_edit).performClick();
        // Waits for the background save to change the seeded whole-rent room from 5000 to 5200.
        waitFor(() -> ((Number) ((List<Rec>) house.get("rooms")).get(0).get("rental")).intValue() == 5200);
        Rec shared = seedHouse(owner, 0, 2);
        Activity update = Robolectric.buildActivity(UpdateHouseActivity.class,
                new Intent().putExtra("houseId", shared.id())).setup().get();
        settle();
        EditText rent = itemAt(update.findViewById(R.id.rv_update_house_room), 0).findViewById(R.id.et_update_room_rental);
        // 3000000000 is larger than Integer.MAX_VALUE (2147483647); the field must keep the text
        // as typed rather than reject or rewrite it.
        rent.setText("3000000000");
        assertEquals("3000000000", rent.getText().toString());
        Activity config = Robolectric.buildActivity(AllRentConfigActivity.class,
                new Intent().putExtra("houseType", new Integer[]{2, 1, 1})).setup().get();
        settle();
        assertEquals("2 bedrooms, public area, dining, toilet, kitchen", 6,
                config.<RecyclerView>findViewById(R.id.rv_all_config).getAdapter().getItemCount());
    }

    /** A house of this owner in the stand-in's store, as /house/publish leaves it (state 0 on offer, 1 withdrawn). */
    private static Rec seedHouse(Store.User owner, int state, int rentWay) {
        Store store = Session.store();
        Rec h = new Rec();
        h.put("userId", owner.id);
        h.put("state", state);
        h.put("authState", 2);
        h.put("credential", 0);
        h.put("butlerId", 0L);
        h.put("editTime", 0);
        h.put("views", 0);
        h.put("communityId", 1L);
        h.put("community", "望京花园");
        h.put("city", "北京市");
        h.put("addressDetail", "朝阳区望京西路");
        h.put("buildingNum", 5);
        h.put("unitNum", 2);
        h.put("roomNum", 301);
        h.put("floor", 6);
        h.put("floorAll", 18);
        h.put("roomCount", 2);
        h.put("hallCount", 1);
        h.put("toiletCount", 1);
        h.put("area", 80.0);
        h.put("pay", 1);
        h.put("rentWay", rentWay);
        h.put("orientation", "南北");
        h.put("fixture", "精装(5年以内)");
        h.put("miniDuration", 6);
        h.put("description", "采光好");
        // The table's add gives the record its id, which rooms, albums and the viewing time
        // reference, so the house is added before them.
        h = store.table("house").add(h);
        List<Rec> rooms = new ArrayList<>();
        // Whole rent (rentWay 1) gets one room on space 1 at 5000 over 80 m²; part rent gets two
        // rooms on spaces 11 and 12 at 2500 over 20 m² each.
        for (int i = 0; i < (rentWay == 1 ? 1 : 2); i++) {
            Rec room = new Rec();
            room.put("spaceId", rentWay == 1 ? 1L : 11L + i);
            room.put("houseId", h.id());
            room.put("rental", rentWay == 1 ? 5000.0 : 2500.0);
            room.put("sign", 0);
            room.put("area", rentWay == 1 ? 80.0 : 20.0);
            room.put("orientation", "南");
            rooms.add(store.table("houseRoom").add(room));
        }
        h.put("rooms", rooms);
        List<Rec> albums = new ArrayList<>();
        // Five photos typed 1 to 5, each with a url unique to this house.
        for (long type = 1; type <= 5; type++) {
            Rec a = new Rec();
            a.put("houseId", h.id());
            a.put("typeId", type);
            a.put("url", "seed-" + h.id() + "-" + type + ".png");
            albums.add(store.table("houseAlbum").add(a));
        }
        h.put("albums", albums);
        Rec t = new Rec();
        t.put("houseId", h.id());
        t.put("day", 6);
        t.put("time", "10:00 - 12:00");
        // The lists are wrapped in ArrayList so they can grow in place, which singletonList and
        // Arrays.asList refuse.
        h.put("times", new ArrayList<>(java.util.Collections.singletonList(store.table("houseTime").add(t))));
        h.put("configIds", new ArrayList<Object>(java.util.Arrays.asList(101L, 111L, 201L, 401L, 301L)));
        h.put("labels", new ArrayList<Object>(java.util.Collections.singletonList("近地铁")));
        return h;
    }

    /**
     * Like BooleanSupplier, but allowed to throw, so checks can call click and itemAt, which
     * declare Exception.
     */
    interface Check {
        boolean ok() throws Exception;
    }

    /** Settles until the check holds (background uploads post nothing to the looper while they run); fails after 30 s. */
    static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!check.ok()) {
            // The assertion fails only once the 30 s deadline has passed; before that each round
            // settles the looper again and re-checks.
            assertTrue("timed out; toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            settle();
        }
    }

    /**
     * A 40×30 solid-colour PNG in the app's cache directory; the same name overwrites an earlier
     * file.
     */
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
        // The first 1500 ms advance lets delayed posts, such as work scheduled after a click, run
        // before the quiet count starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // Quiet means 8 idle checks in a row, about 800 ms, and the loop gives up after 20 s even
        // if the looper never goes quiet.
        while (quiet < 8 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Any check that finds queued work resets the count, so a reply arriving midway
            // restarts the quiet window.
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void click(Activity a, int id) throws Exception {
        View v = a.findViewById(id);
        // Names the missing id in the failure, so a layout change fails here rather than with a
        // NullPointerException.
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
        // Lays the list out only when it has no size yet or the position has no holder: 1080 wide
        // exactly and up to 4000 high, so every row a test uses gets a holder.
        if (rv.getWidth() == 0 || rv.findViewHolderForAdapterPosition(position) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        }
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // The failure reports the adapter's item count, telling an empty list apart from a
        // position past its end.
        assertNotNull("no item " + position + " of " + rv.getAdapter().getItemCount(), h);
        return h.itemView;
    }
}
