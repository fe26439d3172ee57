package com.garvodor.myhome.jobs;

import static com.garvodor.myhome.jobs.PersonalJobsTest.api;
import static com.garvodor.myhome.jobs.PersonalJobsTest.idle;
import static com.garvodor.myhome.jobs.PersonalJobsTest.login;
import static com.garvodor.myhome.jobs.PersonalJobsTest.map;
import static com.garvodor.myhome.jobs.PersonalJobsTest.position;
import static com.garvodor.myhome.jobs.PersonalJobsTest.text;
import static com.garvodor.myhome.jobs.PersonalJobsTest.verifiedUser;
import static com.garvodor.myhome.jobs.PersonalJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.OfficeShowActivity;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.home.SearchCommunityActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.CommunityHouseActivity;
import com.garvodor.myhome.activity.mine.info.UpdateUrgentActivity;
import com.garvodor.myhome.activity.share.ShareLinkByWeChatActivity;
import com.garvodor.myhome.activity.share.SharePictureByQQActivity;
import com.garvodor.myhome.utils.date.DateStringUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.edittext.PwdEditText;
import com.garvodor.myhome.widget.wheel.WheelView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.server.Rec;
import stub.server.Store;

/**
 * From a house's detail a renter books a viewing (free, or with a deposit paid from
 * the wallet; Alipay answers unpaid here), requests a lease and reads the sample contract, shares the house; and
 * searches a community from the Find tab. The owner's house is published through the stand-in's endpoints.
 */
@RunWith(AppTestRunner.class)
public class HouseDealJobsTest {

    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : open) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        idle(300);
        return c.get();
    }

    /** The day after tomorrow, as the booking's date picker hands it over. */
    private static Calendar viewingDay() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        return c;
    }

    /** An owner's reviewed whole-rent house at 3000 a month, open for viewings on the viewing day's weekday. */
    private static long publishHouse() throws Exception {
        Store.User owner = verifiedUser("房东");
        Calendar d = viewingDay();
        int weekDay = DateStringUtils.dateToWeek(d.get(Calendar.YEAR) + "-" + (d.get(Calendar.MONTH) + 1) + "-" + d.get(Calendar.DAY_OF_MONTH));
        List<Object> album = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            String key = "house/" + owner.id + "-" + System.nanoTime() + ".jpg";
            PersonalJobsTest.put("/myhome/" + key);
            album.add(map("typeId", 1, "key", key));
        }
        long id = ((Number) api(owner, "/house/publish", "houseVoS", map("rentWay", 1, "communityId", 7,
                "buildingNum", "3", "unitNum", "1", "roomNum", String.valueOf(owner.id), "floor", 5, "floorAll", 18,
                "roomCount", 2, "hallCount", 1, "toiletCount", 1, "area", 80, "pay", 3, "miniDuration", 6,
                "description", "南北通透，近地铁", "configIds", Collections.singletonList(101),
                "houseRoomVos", Collections.singletonList(map("rental", 3000, "area", 80)),
                "houseAlbumVos", album,
                "houseTimeVos", Collections.singletonList(map("day", weekDay, "time", "14:00-16:00,10:00-12:00"))))).longValue();
        api(owner, "/house/property/commit", "houseId", id, "property1", ((Map<?, ?>) album.get(0)).get("key"));
        return id;
    }

    /** The renter logged in through the app, on the house's detail once the house and the renter's ID card have loaded. */
    private AllRentHouseActivity detail(Store.User renter, long houseId) throws Exception {
        login(renter);
        AllRentHouseActivity a = open(AllRentHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllRentHouseActivity.class).putExtra("houseId", houseId));
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.tv_house_community_name).contains("西湖春晓苑")
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return a;
    }

    private static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p.getContentView();
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", d != null && d.isShowing());
        return d;
    }

    /** A user's tap on an xUtils @Event view (a second tap within 300 ms is dropped). */
    private static void tap(View v) throws Exception {
        Thread.sleep(350);
        assertTrue(v.performClick());
        idle(100);
    }

    /** Lays the list out as on a screen (a popup's or a hidden page's list is not laid out under Robolectric). */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return rv;
    }

    private static void clickRow(RecyclerView rv, int position) {
        laidOut(rv).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the row whose view with this id shows this text. */
    private static void clickRow(RecyclerView rv, int id, String text) throws Exception {
        waitFor(() -> position(laidOut(rv), id, text) >= 0);
        clickRow(rv, position(rv, id, text));
    }

    /** Picks the viewing day in the sheet's open date picker. */
    private static void pickViewingDay(Activity detail) {
        idle(300);
        DatePickerDialog dpd = (DatePickerDialog) detail.getFragmentManager().findFragmentByTag("StartDayPickerDialog");
        Calendar d = viewingDay();
        dpd.onDayOfMonthSelected(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DAY_OF_MONTH));
        dpd.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle(300);
    }

    /** Opens the booking sheet and picks the viewing day and its first (earliest) time. */
    private static View appointSheet(AllRentHouseActivity detail) throws Exception {
        tap(detail.findViewById(R.id.ll_house_appoint));
        View sheet = popup();
        sheet.findViewById(R.id.rl_house_bottom_select_day).performClick();
        pickViewingDay(detail);
        clickRow(sheet.findViewById(R.id.rv_house_bottom_select_time), 0);
        return sheet;
    }

    // ---- booking a viewing ----

    /** A verified renter books a free viewing at the earliest offered time; the owner's list gets it. */
    @Test
    public void renterBooksAViewing() throws Exception {
        long houseId = publishHouse();
        Store.User renter = verifiedUser("租客");
        AllRentHouseActivity detail = detail(renter, houseId);
        View sheet = appointSheet(detail);
        sheet.findViewById(R.id.rl_house_bottom_appoint).performClick();

        waitFor(() -> Session.store().table("appoint").first(a -> a.lng0("houseId") == houseId && a.lng0("renterId") == renter.id) != null);
        Rec a = Session.store().table("appoint").first(x -> x.lng0("houseId") == houseId && x.lng0("renterId") == renter.id);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(a.lng0("appointStart"));
        assertEquals(viewingDay().get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ResourceManagerUtil.getString(R.string.dialog_appoint_start_complete_title),
                text(shownDialog().getWindow().getDecorView(), R.id.tv_prompt_dialog_title));
    }

    /**
     * The deposit: Alipay (the dialog's default) answers unpaid, which the dialog reports; the wallet balance with the
     * pay password then pays it. (The first commit hides the sheet's deposit row; its click is what the row does.)
     */
    @Test
    public void depositIsRefusedByAlipayThenPaidFromTheWallet() throws Exception {
        long houseId = publishHouse();
        Store.User renter = verifiedUser("租客");
        renter.balance = 500;
        renter.payWord = "135790";
        AllRentHouseActivity detail = detail(renter, houseId);
        View sheet = appointSheet(detail);
        sheet.findViewById(R.id.rl_house_bottom_deposit).performClick();
        shownDialog().dismiss();
        sheet.findViewById(R.id.rl_house_bottom_appoint).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_pay) != null);
        Dialog pay = shownDialog();
        assertEquals("¥300.0", text(pay.getWindow().getDecorView(), R.id.tv_dialog_num));

        pay.findViewById(R.id.bt_dialog_pay).performClick();
        waitFor(() -> ShadowToast.showedToast("意向金支付失败"));
        assertTrue(pay.isShowing());
        assertEquals(500, renter.balance, 0.001);

        pay.findViewById(R.id.rl_dialog_balance).performClick();
        ((PwdEditText) pay.findViewById(R.id.et_dialog_pay_word)).setText("135790");
        waitFor(() -> !pay.isShowing());
        Rec a = Session.store().table("appoint").first(x -> x.lng0("houseId") == houseId && x.dbl("deposit") > 0);
        assertNotNull(a);
        assertEquals(300, a.dbl("deposit"), 0.001);
        assertEquals(200, renter.balance, 0.001);
    }

    /** A time picked but no day: the sheet asks for the day and books nothing. */
    @Test
    public void viewingWithoutADayAsksForIt() throws Exception {
        long houseId = publishHouse();
        AllRentHouseActivity detail = detail(verifiedUser("租客"), houseId);
        tap(detail.findViewById(R.id.ll_house_appoint));
        View sheet = popup();
        clickRow(sheet.findViewById(R.id.rv_house_bottom_select_time), 0);
        sheet.findViewById(R.id.rl_house_bottom_appoint).performClick();
        assertTrue(ShadowToast.showedToast("请您选择看房日期"));
        assertNull(Session.store().table("appoint").first(a -> a.lng0("houseId") == houseId));
    }

    // ---- requesting a lease ----

    /** Sign tapped before a start date is picked: the sheet asks for the date and requests nothing. */
    @Test
    public void leaseWithoutAStartDateAsksForIt() throws Exception {
        long houseId = publishHouse();
        AllRentHouseActivity detail = detail(verifiedUser("租客"), houseId);
        tap(detail.findViewById(R.id.ll_house_sign));
        popup().findViewById(R.id.rl_house_bottom_sign).performClick();
        assertTrue(ShadowToast.showedToast("请您选择起租日期"));
        assertNull(Session.store().table("contract").first(c -> c.lng0("houseId") == houseId));
    }

    /**
     * A renter reads the sample contract and asks for a 12-month lease; with no emergency contact the server answers
     * 404 and the sheet prompts to set one; once set through that prompt, the request is stored.
     */
    @Test
    public void leaseRequestNeedsAnEmergencyContact() throws Exception {
        long houseId = publishHouse();
        Store.User renter = verifiedUser("租客");
        AllRentHouseActivity detail = detail(renter, houseId);
        tap(detail.findViewById(R.id.ll_house_sign));
        View sheet = popup();

        sheet.findViewById(R.id.tv_house_bottom_contract_template).performClick();
        Intent office = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OfficeShowActivity.class.getName(), office.getComponent().getClassName());
        File sample = (File) office.getSerializableExtra("office");
        assertTrue(sample.length() > 0);
        ViewGroup reader = open(OfficeShowActivity.class, office).findViewById(R.id.sfv_office);
        waitFor(() -> reader.getChildCount() > 0);

        sheet.findViewById(R.id.rl_house_bottom_start_date).performClick();
        pickViewingDay(detail);
        sheet.findViewById(R.id.rl_house_bottom_duration).performClick();
        Dialog months = shownDialog();
        ((WheelView) months.findViewById(R.id.wv_name)).setCurrentItem(2);
        months.findViewById(R.id.set).performClick();
        assertEquals("36000", text(sheet, R.id.tv_house_bottom_all_rental));
        sheet.findViewById(R.id.iv_house_bottom_read).performClick();

        sheet.findViewById(R.id.rl_house_bottom_sign).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_dialog_title) != null);
        Dialog urgent = shownDialog();
        assertEquals("未填写紧急联系人", text(urgent.getWindow().getDecorView(), R.id.tv_prompt_dialog_title));
        assertEquals("签约前请先填写紧急联系人", text(urgent.getWindow().getDecorView(), R.id.tv_prompt_dialog_content));
        assertNull(Session.store().table("contract").first(c -> c.lng0("houseId") == houseId));
        urgent.findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity edit = open(UpdateUrgentActivity.class, next);
        ((EditText) edit.findViewById(R.id.et_update_urgent_name)).setText("张三");
        ((EditText) edit.findViewById(R.id.et_update_urgent_phone)).setText("13812345678");
        tap(edit.findViewById(R.id.bt_update_urgent));
        waitFor(edit::isFinishing);

        sheet.findViewById(R.id.rl_house_bottom_sign).performClick();
        waitFor(() -> Session.store().table("contract").first(c -> c.lng0("houseId") == houseId) != null);
        assertEquals(12, Session.store().table("contract").first(c -> c.lng0("houseId") == houseId).int0("duration"));
    }

    // ---- searching communities ----

    /**
     * In the city the home tab located, typing part of a community's name offers it; picked, its results list it
     * with its houses, and it opens; the next search screen lists it in the history.
     */
    @Test
    public void searchFindsACommunityAndKeepsItInTheHistory() throws Exception {
        publishHouse();
        SharedPreferencesUtil.putData("cityName", "杭州市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCommunityActivity.class);
        SearchCommunityActivity search = open(SearchCommunityActivity.class, intent);
        ((EditText) search.findViewById(R.id.et_search_community)).setText("春晓");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // On a device the result page is attached in the next frame, long before the server answers; here the main
        // looper runs only when the test idles it, so the server's house table (which the answer reads) is held until then.
        synchronized (Session.store().table("house")) {
            clickRow(popup().findViewById(R.id.rv_content), R.id.tv_input_tip, "西湖春晓苑");
            idle(100);
        }

        RecyclerView results = search.findViewById(R.id.rv_search_result_community);
        int houses = Session.store().table("house").where(h -> h.lng0("communityId") == 7 && h.int0("state") == 0).size();
        clickRow(results, R.id.tv_search_result_name, "西湖春晓苑");
        View row = results.getChildAt(position(results, R.id.tv_search_result_name, "西湖春晓苑"));
        assertEquals(houses + "套", text(row, R.id.tv_search_result_sales));
        Intent community = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommunityHouseActivity.class.getName(), community.getComponent().getClassName());
        assertEquals(7, community.getLongExtra("communityId", 0));

        tap(search.findViewById(R.id.rl_search_community_cancel));
        assertTrue(search.isFinishing());
        open.get(open.size() - 1).pause().stop().destroy();
        SearchCommunityActivity again = open(SearchCommunityActivity.class, intent);
        RecyclerView history = again.findViewById(R.id.rv_search_history_content);
        assertTrue(position(laidOut(history), R.id.tv_search_history_content, "西湖春晓苑") >= 0);
        // picked from the history, it is searched again
        clickRow(history, R.id.tv_search_history_content, "西湖春晓苑");
        waitFor(() -> "西湖春晓苑".equals(((EditText) again.findViewById(R.id.et_search_community)).getText().toString()));
        RecyclerView found = again.findViewById(R.id.rv_search_result_community);
        waitFor(() -> position(laidOut(found), R.id.tv_search_result_name, "西湖春晓苑") >= 0);
    }

    // ---- sharing ----

    /**
     * A renter shares a house as a WeChat link: the chooser shows the house's brief with its photos; the share goes to
     * the ShareSDK stand-in (no WeChat here), whose error the screen reports.
     */
    @Test
    public void houseIsSharedAsAWeChatLink() throws Exception {
        long houseId = publishHouse();
        AllRentHouseActivity detail = detail(verifiedUser("租客"), houseId);
        tap(detail.findViewById(R.id.ll_house_share));
        popup().findViewById(R.id.ll_share_menu_wechat).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareLinkByWeChatActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("siteUrl").contains("houseId=" + houseId));
        ShareLinkByWeChatActivity share = open(ShareLinkByWeChatActivity.class, next);
        View brief = share.findViewById(R.id.fl_share_choose_brief);
        assertEquals("南北通透，近地铁", text(brief, R.id.tv_house_share_brief_description));
        assertEquals("3000", text(brief, R.id.tv_house_share_brief_rental));

        tap(share.findViewById(R.id.rl_share_choose_a));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Wechat"));
    }

    /**
     * A renter who opened another renter's hire shares it as a picture to QQ: the picture (with the hire's visitors
     * from the server) is drawn and the chooser opens; the QQ stand-in's error is reported.
     */
    @Test
    public void hireIsSharedAsAPictureToQQ() throws Exception {
        Store.User seeker = verifiedUser("求租");
        api(seeker, "/hire/renter/publish", "hireVoS", map("rentWay", 1, "placeType", 1, "placeId", 7, "rentalMax", 3000,
                "sex", 1, "content", "想在西湖边找一套两居室", "labels", "安静-#5AB0F0"));
        long hireId = Session.store().table("hire").first(h -> h.lng0("renterId") == seeker.id).id();
        Store.User viewer = verifiedUser("访客");
        login(viewer);
        AllRentHireActivity hire = open(AllRentHireActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllRentHireActivity.class).putExtra("hireId", hireId));
        waitFor(() -> text(hire.getWindow().getDecorView(), R.id.tv_hire_detail_name).equals(seeker.nickName));
        tap(hire.findViewById(R.id.rl_tb_option));
        popup().findViewById(R.id.ll_share_menu_qq).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SharePictureByQQActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra("bigImagePath")).length() > 0);
        assertTrue(api(viewer, "/hire/common/share/image", "hireId", hireId).toString().contains(String.valueOf(viewer.id)));
        SharePictureByQQActivity share = open(SharePictureByQQActivity.class, next);

        tap(share.findViewById(R.id.rl_share_choose_a));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("QQ"));
    }
}
