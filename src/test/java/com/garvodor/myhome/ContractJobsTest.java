/*
 * Drives the contract screens from both the owner's and the renter's side against the stub server.
 * Each test first builds its scene by direct HTTP calls to the stub's endpoints (api, member,
 * house, requestLease, team) and by writing to Store records. It then logs a user in with
 * Session.login, opens a screen, clicks buttons and types into dialogs, calling
 * ActivityLauncher.settle after each step. Finally it checks both the on-screen text and the
 * contract Rec in the store, whose state, rentStatus, balance and margin fields the endpoints
 * update.
 */
package com.garvodor.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvodor.myhome.activity.contract.MaterialActivity;
import com.garvodor.myhome.activity.contract.OwnerContractActivity;
import com.garvodor.myhome.activity.contract.OwnerContractDetailActivity;
import com.garvodor.myhome.activity.contract.PaymentActivity;
import com.garvodor.myhome.activity.contract.RenterContractActivity;
import com.garvodor.myhome.activity.contract.RenterContractDetailActivity;
import com.garvodor.myhome.widget.dialog.AcceptContractDialog;
import com.garvodor.myhome.widget.dialog.ConfirmContractDialog;
import com.garvodor.myhome.widget.dialog.InfoDialog;
import com.garvodor.myhome.widget.dialog.PayContractDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.yanzhenjie.album.Album;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.Rec;
import stub.server.Store;

/**
 * Contracts from both sides. A contract starts from a renter's lease request on a
 * published house (other areas' screens): the setup makes the house, the team and
 * the request through the backend stand-in's own endpoints; identity verification is set in the
 * store (User.verify), as the ID-card screens end in.
 */
@RunWith(AppTestRunner.class)
public class ContractJobsTest {

    /**
     * member() sets this pay password for every user; a test that types any other value is
     * checking the refusal.
     */
    private static final String PAY_WORD = "123456";
    /**
     * Milliseconds in one day, used to place a lease's start and end dates.
     */
    private static final long DAY = 86400000L;

    // ---- setup through the stand-in's endpoints ----

    private static String api(Store.User u, String method, String path, String... kv) throws Exception {
        // Pairs kv as name, value, name, value; an odd trailing name is dropped by the i + 1
        // bound. For example ("houseId", "7", "payWord", "123456") gives houseId=7&payWord=123456,
        // each part URL-encoded.
        StringBuilder q = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            q.append(q.length() == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        boolean get = "GET".equals(method);
        // For GET the query goes into the URL; any other method sends it as a form body further
        // down.
        URL url = new URL("http://127.0.0.1:" + ActivityLauncher.STUB_PORT + path + (get && q.length() > 0 ? "?" + q : ""));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod(method);
        // With a user, a fresh token is minted in the store for it, so the call acts as that user
        // without going through the app's log-in; with null, no token headers are sent.
        if (u != null) {
            c.setRequestProperty("token-name", Store.TOKEN_NAME);
            c.setRequestProperty("token-value", Session.store().newToken(u));
        }
        if (!get) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(q.toString().getBytes("UTF-8"));
            }
        }
        // HttpURLConnection.getInputStream throws for error status codes, so an HTTP failure ends
        // the test with an exception before the status check.
        String body = read(c.getInputStream());
        // A regex check, not JSON parsing: the body must contain "status": 200 somewhere, and (?s)
        // lets the match cross line breaks. The failure message shows the path and the body.
        assertTrue(path + ": " + body, body.matches("(?s).*\"status\"\\s*:\\s*200.*"));
        return body;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads until read returns -1; with a 4096-byte buffer read never returns 0, so the loop
        // ends only at end of stream.
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        in.close();
        return new String(bo.toByteArray(), "UTF-8");
    }

    private static long dataId(String body) {
        // Takes the first numeric "data" value, e.g. {"status":200,"data":42} gives 42; a
        // non-numeric data field fails the assertion.
        Matcher m = Pattern.compile("\"data\"\\s*:\\s*(\\d+)").matcher(body);
        assertTrue(body, m.find());
        return Long.parseLong(m.group(1));
    }

    /** A verified user with a pay password, an urgent contact and this balance. */
    private static Store.User member(String name, String icard, double balance) throws Exception {
        Store.User u = Session.newUser();
        // Identity verification is written straight into the store record; the pay password and
        // urgent contact go through their endpoints.
        u.verify(name, icard);
        api(u, "POST", "/user/info/payword/u", "payWordNew", PAY_WORD);
        api(u, "POST", "/user/info/urgent/u", "urgentName", "王五", "urgentPhone", "13800000000");
        // The balance is set last, directly on the record.
        u.balance = balance;
        return u;
    }

    /** A house the owner publishes and gives property papers for (so it is shown and can be signed). */
    private static long house(Store.User owner, int rentWay) throws Exception {
        // rentWay 1 gives one room at 2000 a month, which is the rent later tests expect; any
        // other value gives two rooms at 1000 and 1200.
        String rooms = rentWay == 1 ? "[{\"spaceId\":1,\"rental\":2000,\"area\":40}]"
                : "[{\"spaceId\":1,\"rental\":1000,\"area\":20},{\"spaceId\":2,\"rental\":1200,\"area\":25}]";
        long id = dataId(api(owner, "POST", "/house/publish", "houseVoS", "{\"rentWay\":" + rentWay
                + ",\"area\":80,\"community\":\"幸福小区\",\"addressDetail\":\"幸福路1号\",\"buildingNum\":\"3\",\"unitNum\":\"2\","
                + "\"roomNum\":\"501\",\"roomCount\":2,\"hallCount\":1,\"toiletCount\":1,\"pay\":1,\"houseRoomVos\":" + rooms
                + ",\"houseAlbumVos\":[{\"typeId\":1,\"key\":\"house-" + owner.id + ".png\"}]}"));
        // The property paper is uploaded as a PNG with a plain PUT to the stub's object store
        // under myhome-bucket, then its key is committed for the house.
        String key = "property-" + owner.id + "-" + id + ".png";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ActivityLauncher.STUB_PORT
                + "/myhome-bucket/" + key).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "image/png");
        try (OutputStream os = c.getOutputStream()) {
            os.write(png());
        }
        // The PUT must answer 200 before the key is committed.
        assertEquals(200, c.getResponseCode());
        api(owner, "POST", "/house/property/commit", "houseId", String.valueOf(id), "property1", key);
        return id;
    }

    private static long requestLease(Store.User renter, long houseId) throws Exception {
        // The lease starts one day from now and ends 180 days later, matching the 6-month
        // duration.
        long start = System.currentTimeMillis() + DAY;
        api(renter, "POST", "/contract/renter/create", "contractVoS", "{\"houseId\":" + houseId + ",\"duration\":6,\"startDay\":"
                + start + ",\"endDay\":" + (start + 180 * DAY) + "}");
        // The create call's response is not parsed; the id comes from the newest contract for the
        // house in the store.
        return contractOf(houseId).id();
    }

    private static Rec contractOf(long houseId) {
        List<Rec> cs = Session.store().table("contract").where(c -> c.lng0("houseId") == houseId);
        // Takes the last of the matches, so with several requests on one house the later one wins;
        // an empty list throws.
        return cs.get(cs.size() - 1);
    }

    private static Rec ownedBy(Store.User owner) {
        // Each test has one owner with one contract, so the first match is that contract.
        return Session.store().table("contract").first(x -> x.lng0("ownerId") == owner.id);
    }

    private static Rec renterRow(Rec contract, long userId) {
        // A contract's renters field holds one Rec per renter; a missing renter fails the test.
        for (Object o : (List<?>) contract.get("renters")) {
            Rec cr = (Rec) o;
            if (cr.lng0("renterId") == userId) {
                return cr;
            }
        }
        throw new AssertionError("no renter " + userId);
    }

    /** Owner, renter and a whole-rent contract waiting for the owner (state 0). */
    private static Store.User[] wholeRentContract(double ownerBalance, double renterBalance) throws Exception {
        // Fixed names and ID-card numbers; the renter requests a whole-rent (rentWay 1) house,
        // which leaves the contract waiting for the owner.
        Store.User owner = member("张三", "110101198001011111", ownerBalance);
        Store.User renter = member("李梅", "110101199002022222", renterBalance);
        requestLease(renter, house(owner, 1));
        return new Store.User[]{owner, renter};
    }

    private static byte[] png() {
        // A blank 4×4 image; only valid PNG bytes are needed, not any content.
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, bo);
        return bo.toByteArray();
    }

    // ---- driving the screens ----

    private static <T extends Activity> T follow(Class<T> cls) throws Exception {
        // Takes the intent the previous click started, checks that it targets cls, and builds the
        // activity from that same intent so its extras carry over.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, next).setup().get();
        ActivityLauncher.settle();
        return a;
    }

    private static <T extends Activity> T open(Class<T> cls, long contractId) throws Exception {
        // The detail screens read the contract id from the long extra contractId.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("contractId", contractId);
        T a = Robolectric.buildActivity(cls, i).setup().get();
        ActivityLauncher.settle();
        return a;
    }

    private static View item(RecyclerView rv, int position) {
        // Robolectric does not lay out the list by itself here; measuring it 1080 pixels wide and
        // at most 4000 high, then laying it out, makes the layout manager bind rows so
        // findViewByPosition can return them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) throws Exception {
        // Settling after the click lets the HTTP request and the screen's update finish before the
        // caller checks anything.
        a.findViewById(id).performClick();
        ActivityLauncher.settle();
    }

    /** Presses the latest PromptDialog's confirm area. */
    private static void confirmPrompt() throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PromptDialog);
        // The dialog must be a PromptDialog; its confirm area is clicked and the resulting request
        // settled.
        d.findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        ActivityLauncher.settle();
    }

    /** Chooses the wallet in the latest pay dialog and types the pay password. */
    private static Dialog payFromWallet(Class<? extends Dialog> type, String payWord) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(d), type.isInstance(d));
        // Selecting the wallet row and then typing the password is all a payment needs here: the
        // tests expect the request to be sent on input, with no pay-button click.
        d.findViewById(R.id.rl_dialog_balance).performClick();
        ((EditText) d.findViewById(R.id.et_dialog_pay_word)).setText(payWord);
        ActivityLauncher.settle();
        return d;
    }

    // ---- jobs ----

    /** The renter's contract list and its detail. */
    @Test
    public void renterSeesContractListAndDetail() throws Exception {
        // Balances of 0 are enough because nothing is paid in this test.
        Store.User[] p = wholeRentContract(0, 0);
        Session.login(p[1]);
        RenterContractActivity list = Robolectric.buildActivity(RenterContractActivity.class).setup().get();
        ActivityLauncher.settle();
        RecyclerView rv = list.findViewById(R.id.rv_renter_contract);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The second button of the contract row opens the detail, followed below through the
        // started intent.
        item(rv, 0).findViewById(R.id.bt_renter_contract_2).performClick();
        RenterContractDetailActivity d = follow(RenterContractDetailActivity.class);
        assertEquals("幸福小区", text(d, R.id.tv_contract_detail_community));
        assertEquals("等待房东确认", text(d, R.id.tv_contract_detail_remain_day));
        // Only the owner's surname is shown, the first character of 张三.
        assertEquals("张", text(d, R.id.tv_contract_detail_owner_name));
        assertEquals("3号楼2单元501", text(d, R.id.tv_contract_detail_room));
        assertEquals("6个月", text(d, R.id.tv_contract_detail_duration));
    }

    /** a publishes a shared-rent hire for two and b joins it through a's invitation. */
    private static void team(Store.User a, Store.User b) throws Exception {
        // a publishes a shared hire for two members; b then joins it through a's invitation.
        api(a, "POST", "/hire/renter/publish", "hireVoS", "{\"rentWay\":2,\"memberNum\":2,\"title\":\"合租\",\"content\":\"找室友\"}");
        long hireId = Session.store().table("hire").first(h -> h.lng0("renterId") == a.id).id();
        api(a, "POST", "/hire/renter/invite/join", "targetId", String.valueOf(b.id));
        api(b, "POST", "/hire/renter/accept/invite", "hireId", String.valueOf(hireId));
    }

    /** A team member accepts the shared contract and pays the start margin from the wallet. */
    @Test
    public void teamMemberAcceptsAndPaysStartMargin() throws Exception {
        Store.User owner = member("张三", "110101198001011111", 0);
        Store.User a = member("李梅", "110101199002022222", 0);
        Store.User b = member("赵雷", "110101199103033333", 500);
        team(a, b);
        long houseId = house(owner, 2);
        long contractId = requestLease(a, houseId);
        Rec bRow = renterRow(contractOf(houseId), b.id);
        // State 7 is b's consent still open before it accepts, as read from the store.
        assertEquals(7, bRow.int0("state"));
        // The start margin the member must pay is taken from the store, so the balance checks
        // below don't hard-code the amount.
        double startMargin = bRow.dbl("startMargin");

        Session.login(b);
        RenterContractDetailActivity d = open(RenterContractDetailActivity.class, contractId);
        assertEquals("同意签约", text(d, R.id.bt_contract_detail_2));
        click(d, R.id.bt_contract_detail_2);
        confirmPrompt();
        // A wrong password first: the contract must not move and the balance must stay at 500.
        Dialog pay = payFromWallet(AcceptContractDialog.class, "654321");
        Session.assertToast("支付密码错误");
        assertEquals(7, renterRow(contractOf(houseId), b.id).int0("state"));
        assertEquals(500.0, b.balance, 0.001);

        ((EditText) pay.findViewById(R.id.et_dialog_pay_word)).setText(PAY_WORD);
        ActivityLauncher.settle();
        Session.assertToast("已接受合同");
        // Once b has accepted, the contract itself returns to state 0, waiting for the owner.
        assertEquals(0, contractOf(houseId).int0("state"));
        // The start margin moves from b's balance into b's margin.
        assertEquals(500.0 - startMargin, b.balance, 0.001);
        assertEquals(startMargin, b.margin, 0.001);
        assertEquals("等待房东确认", text(d, R.id.tv_contract_detail_remain_day));
    }

    /** Accepting with Alipay: the stand-in answers unpaid, so the member's consent stays open. */
    @Test
    public void startMarginByAlipayStaysUnpaid() throws Exception {
        Store.User owner = member("张三", "110101198001011111", 0);
        Store.User a = member("李梅", "110101199002022222", 0);
        Store.User b = member("赵雷", "110101199103033333", 0);
        team(a, b);
        long houseId = house(owner, 2);
        long contractId = requestLease(a, houseId);

        Session.login(b);
        RenterContractDetailActivity d = open(RenterContractDetailActivity.class, contractId);
        click(d, R.id.bt_contract_detail_2);
        confirmPrompt();
        Dialog pay = ShadowDialog.getLatestDialog();
        // With a balance of 0 the dialog shows the balance warning, and pressing pay without
        // picking the wallet takes the Alipay path, which the stub answers unpaid.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_dialog_balance_valid).getVisibility());
        pay.findViewById(R.id.bt_dialog_pay).performClick();
        ActivityLauncher.settle();
        Session.assertToast("服务费支付失败");
        // b's row stays in state 7.
        assertEquals(7, renterRow(contractOf(houseId), b.id).int0("state"));
    }

    /** The owner's list and detail, a lower rent, then confirming with the pay password. */
    @Test
    public void ownerChangesRentAndConfirmsPayingFromWallet() throws Exception {
        // The owner holds 3000, enough for the brokerage taken on confirmation.
        Store.User[] p = wholeRentContract(3000, 0);
        Store.User owner = p[0];
        Session.login(owner);
        OwnerContractActivity list = Robolectric.buildActivity(OwnerContractActivity.class).setup().get();
        ActivityLauncher.settle();
        RecyclerView rv = list.findViewById(R.id.rv_owner_contract);
        assertEquals(1, rv.getAdapter().getItemCount());
        item(rv, 0).findViewById(R.id.bt_owner_contract_2).performClick();
        OwnerContractDetailActivity d = follow(OwnerContractDetailActivity.class);
        assertEquals("租客发起签约", text(d, R.id.tv_contract_detail_remain_day));

        RecyclerView renters = d.findViewById(R.id.rv_owner_contract_detail);
        // The first row of the renters list has the monthly-rent edit control; the InfoDialog it
        // opens is filled with 1800 and confirmed with its right-hand button.
        item(renters, 0).findViewById(R.id.tv_contract_detail_update_rental_month).performClick();
        InfoDialog info = (InfoDialog) ShadowDialog.getLatestDialog();
        ((EditText) info.findViewById(R.id.et_dialog_content)).setText("1800");
        info.findViewById(R.id.rl_dialog_right).performClick();
        ActivityLauncher.settle();
        Session.assertToast("修改成功");
        Rec c = ownedBy(owner);
        // The new rent is stored on the renter's row, not on the contract.
        assertEquals(1800.0, renterRow(c, p[1].id).dbl("rentalMonth"), 0.001);

        click(d, R.id.bt_contract_detail_2);
        confirmPrompt();
        payFromWallet(ConfirmContractDialog.class, PAY_WORD);
        // Confirming moves the contract to state 1 and takes the owner's brokerage, read from the
        // store, out of the 3000.
        assertEquals(1, c.int0("state"));
        assertEquals(3000.0 - c.dbl("ownerBrokerage"), owner.balance, 0.001);
        assertEquals("已确认，等待租客支付", text(d, R.id.tv_contract_detail_remain_day));
    }
    /** The owner rejects; the request ends. */
    @Test
    public void ownerRejectsContract() throws Exception {
        Store.User[] p = wholeRentContract(0, 0);
        Session.login(p[0]);
        // The detail screen is opened straight from the contract id, without going through the
        // list.
        OwnerContractDetailActivity d = open(OwnerContractDetailActivity.class, ownedBy(p[0]).id());
        assertEquals("拒绝签约", text(d, R.id.bt_contract_detail_1));
        click(d, R.id.bt_contract_detail_1);
        confirmPrompt();
        Session.assertToast("已拒绝合同");
        // A rejected request is left in state 4.
        assertEquals(4, ownedBy(p[0]).int0("state"));
    }

    /** Owner confirmation refused: too little in the wallet for the service fee; Alipay answers unpaid. */
    @Test
    public void ownerConfirmWithoutMoneyIsRefused() throws Exception {
        // A balance of 10 is below the service fee, so the wallet payment is refused with the
        // low-balance toast.
        Store.User[] p = wholeRentContract(10, 0);
        Session.login(p[0]);
        OwnerContractDetailActivity d = open(OwnerContractDetailActivity.class, ownedBy(p[0]).id());
        click(d, R.id.bt_contract_detail_2);
        confirmPrompt();
        Dialog pay = payFromWallet(ConfirmContractDialog.class, PAY_WORD);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_dialog_balance_valid).getVisibility());
        Session.assertToast("余额不足");
        // Switching to Alipay does not help: the stub answers unpaid, so the state stays 0 and the
        // balance stays 10.
        pay.findViewById(R.id.rl_dialog_alipay).performClick();
        pay.findViewById(R.id.bt_dialog_pay).performClick();
        ActivityLauncher.settle();
        Session.assertToast("服务费支付失败");
        assertEquals(0, ownedBy(p[0]).int0("state"));
        assertEquals(10.0, p[0].balance, 0.001);
    }

    /** The renter pays the first rent and deposit; the owner sees the rent payment. */
    @Test
    public void renterPaysRentAndOwnerSeesPayment() throws Exception {
        Store.User[] p = wholeRentContract(3000, 5000);
        Rec c = ownedBy(p[0]);
        // The owner's confirmation is made through the endpoint, which brings the contract to
        // state 1 without the screens.
        api(p[0], "POST", "/contract/owner/confirm", "contractId", String.valueOf(c.id()), "payWord", PAY_WORD);
        // The amount due is read after confirmation, when the store has filled it in.
        double due = renterRow(c, p[1].id).dbl("paymentRequire");
        double ownerBefore = p[0].balance;

        Session.login(p[1]);
        RenterContractDetailActivity d = open(RenterContractDetailActivity.class, c.id());
        assertEquals("确认支付", text(d, R.id.bt_contract_detail_2));
        click(d, R.id.bt_contract_detail_2);
        payFromWallet(PayContractDialog.class, PAY_WORD);
        Session.assertToast("支付成功");
        // Paying moves the contract to state 3.
        assertEquals(3, c.int0("state"));
        assertEquals(5000.0 - due, p[1].balance, 0.001);
        // 2000 of what was paid is held as the renter's margin, and the owner's balance rises by
        // one month's rent of 2000.
        assertEquals(2000.0, p[1].margin, 0.001);
        assertEquals(ownerBefore + 2000.0, p[0].balance, 0.001);

        Session.login(p[0]);
        OwnerContractDetailActivity od = open(OwnerContractDetailActivity.class, c.id());
        assertEquals("租金管理", text(od, R.id.bt_contract_detail_2));
        click(od, R.id.bt_contract_detail_2);
        PaymentActivity pa = follow(PaymentActivity.class);
        RecyclerView rv = pa.findViewById(R.id.rv_payment);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("2000.0元", ((TextView) item(rv, 0).findViewById(R.id.tv_payment_rental)).getText().toString());
    }

    /** Rent payment refused: the rent is more than the wallet holds. */
    @Test
    public void rentAboveBalanceIsRefused() throws Exception {
        // 100 in the wallet is less than the rent due, so the dialog shows the warning and nothing
        // changes.
        Store.User[] p = wholeRentContract(3000, 100);
        Rec c = ownedBy(p[0]);
        api(p[0], "POST", "/contract/owner/confirm", "contractId", String.valueOf(c.id()), "payWord", PAY_WORD);

        Session.login(p[1]);
        RenterContractDetailActivity d = open(RenterContractDetailActivity.class, c.id());
        click(d, R.id.bt_contract_detail_2);
        Dialog pay = payFromWallet(PayContractDialog.class, PAY_WORD);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_dialog_balance_valid).getVisibility());
        Session.assertToast("余额不足");
        assertEquals(1, c.int0("state"));
        assertEquals(100.0, p[1].balance, 0.001);
    }

    /** Rent payment: a wallet holding just the rent due (2000.2, above it as a double) is not called short. */
    @Test
    public void walletHoldingJustTheRentDuePays() throws Exception {
        Store.User[] p = wholeRentContract(3000, 0);
        Rec c = ownedBy(p[0]);
        // The rent is changed to 1000.1 through the endpoint before confirming, so the amount due
        // is not a round number.
        api(p[0], "POST", "/contract/owner/update", "contractId", String.valueOf(c.id()),
                "renterId", String.valueOf(p[1].id), "rental", "1000.1");
        api(p[0], "POST", "/contract/owner/confirm", "contractId", String.valueOf(c.id()), "payWord", PAY_WORD);
        // The wallet is set to exactly the amount due, to check that the comparison does not call
        // an equal balance short.
        p[1].balance = renterRow(c, p[1].id).dbl("paymentRequire");

        Session.login(p[1]);
        RenterContractDetailActivity d = open(RenterContractDetailActivity.class, c.id());
        click(d, R.id.bt_contract_detail_2);
        Dialog pay = payFromWallet(PayContractDialog.class, PAY_WORD);
        // The low-balance warning must not be visible for an exactly equal balance.
        assertNotEquals(View.VISIBLE, pay.findViewById(R.id.tv_dialog_balance_valid).getVisibility());
        Session.assertToast("支付成功");
        // Everything in the wallet is spent, down to 0 within 0.001.
        assertEquals(0.0, p[1].balance, 0.001);
    }

    /** A rented contract (state 3) with the renter logged out. */
    private static Store.User[] rentedContract() throws Exception {
        Store.User[] p = wholeRentContract(3000, 5000);
        String id = String.valueOf(ownedBy(p[0]).id());
        // Confirmation and payment through the endpoints bring the contract to state 3 without the
        // screens.
        api(p[0], "POST", "/contract/owner/confirm", "contractId", id, "payWord", PAY_WORD);
        api(p[1], "POST", "/contract/renter/pay", "contractId", id, "payWord", PAY_WORD);
        return p;
    }

    /** The owner delivers the three handover photos (uploaded to the object store). */
    @Test
    public void ownerDeliversHandoverPhotos() throws Exception {
        Store.User[] p = rentedContract();
        Rec c = ownedBy(p[0]);
        Session.login(p[0]);
        OwnerContractDetailActivity d = open(OwnerContractDetailActivity.class, c.id());
        assertEquals("点击提交", text(d, R.id.tv_contract_detail_material));
        click(d, R.id.rl_contract_detail_rent_material);
        MaterialActivity m = follow(MaterialActivity.class);

        // Committing with no photos is refused, starting with the water-card photo.
        click(m, R.id.rl_material_commit);
        Session.assertToast("请上传水卡照片");

        // The picked photos are written as real PNG files under the app's cache directory.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        dir.mkdirs();
        // pickers and codes are matched by index: water, electricity, key.
        int[] pickers = {R.id.tv_material_water_update, R.id.tv_material_elec_update, R.id.tv_material_key_update};
        int[] codes = {MaterialActivity.WATER_REQUEST, MaterialActivity.ELECTRIC_REQUEST, MaterialActivity.KEY_REQUEST};
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "photo" + i + ".png");
            Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            try (FileOutputStream os = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            m.findViewById(pickers[i]).performClick();
            // The picker is only checked to have been started for a result; the test then hands
            // the screen the photo path itself, in the list extra Album returns.
            assertNotNull(shadowOf(m).getNextStartedActivityForResult());
            ArrayList<String> paths = new ArrayList<>();
            paths.add(f.getAbsolutePath());
            m.onActivityResult(codes[i], Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_OUTPUT_IMAGE_LIST, paths));
            ActivityLauncher.settle();
        }
        click(m, R.id.rl_material_commit);
        // Up to 10 more settles, stopping as soon as the contract's rentStatus reaches 1.
        for (int i = 0; i < 10 && c.int0("rentStatus") != 1; i++) {
            ActivityLauncher.settle(); // the three uploads run on the OSS client's own threads
        }
        // One more settle so the screen handles the server's answer and shows its prompt.
        ActivityLauncher.settle();
        // The latest toast text is the failure message, to show why no prompt appeared.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertEquals(1, c.int0("rentStatus"));
        assertEquals(3, ((List<?>) c.get("albums")).size());
        // The key photo is stored under the contract id followed by -key.png.
        assertTrue(Session.store().objects.containsKey("myhome-bucket/" + c.id() + "-key.png"));
        assertEquals("房东已提交", text(d, R.id.tv_contract_detail_material));
    }

    /** The renter confirms the delivered materials, then moves in. */
    @Test
    public void renterReceivesMaterialsThenMovesIn() throws Exception {
        Store.User[] p = rentedContract();
        Rec c = ownedBy(p[0]);
        // The owner's delivery goes through the endpoint with three photo names, so the renter's
        // screen shows submitted materials.
        api(p[0], "POST", "/contract/owner/material/deliver", "contractId", String.valueOf(c.id()),
                "albumVoS", "{\"waterName\":\"w.png\",\"electricName\":\"e.png\",\"keyName\":\"k.png\"}");
        Session.login(p[1]);
        RenterContractDetailActivity d = open(RenterContractDetailActivity.class, c.id());
        assertEquals("房东已提交(点击查看)", text(d, R.id.tv_contract_detail_material));
        assertEquals("确认签收", text(d, R.id.bt_contract_detail_2));
        click(d, R.id.bt_contract_detail_2);
        // Signing for the materials sets the renter's rentStatus to 2, and the button then offers
        // moving in.
        assertEquals(2, renterRow(c, p[1].id).int0("rentStatus"));
        assertEquals("确认入住", text(d, R.id.bt_contract_detail_2));
        click(d, R.id.bt_contract_detail_2);
        // Moving in sets rentStatus 3, after which the second button is hidden.
        assertEquals(3, renterRow(c, p[1].id).int0("rentStatus"));
        assertEquals("已入住", text(d, R.id.tv_contract_detail_rent_status));
        assertEquals(View.GONE, d.findViewById(R.id.bt_contract_detail_2).getVisibility());
    }
}
