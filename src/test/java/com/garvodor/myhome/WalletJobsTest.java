/*
 * Drives the wallet screens against the stub Store. Each test makes a logged-in user with a chosen
 * balance or margin, opens a screen with Robolectric and clicks through it. It then checks the
 * shown text, the toast, and the user's own balance and margin fields or that user's rows in the
 * bill table. A click that starts another screen must be followed by follow() for that class
 * before the next such click, because follow() takes the next started intent off the queue.
 */
package com.garvodor.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvodor.myhome.activity.mine.MineVoucherActivity;
import com.garvodor.myhome.activity.mine.wallet.BillActivity;
import com.garvodor.myhome.activity.mine.wallet.BillDetailActivity;
import com.garvodor.myhome.activity.mine.wallet.CashActivity;
import com.garvodor.myhome.activity.mine.wallet.ChargeActivity;
import com.garvodor.myhome.activity.mine.wallet.MarginApplyRecordActivity;
import com.garvodor.myhome.activity.mine.wallet.MineMarginActivity;
import com.garvodor.myhome.activity.mine.wallet.WalletActivity;
import com.garvodor.myhome.activity.mine.wallet.WalletBillActivity;
import com.garvodor.myhome.activity.mine.wallet.WalletBillDetailActivity;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stub.server.Rec;
import stub.server.Store;


/** Wallet overview, top-up, cash, bills, margin refund. */
@RunWith(AppTestRunner.class)
public class WalletJobsTest {

    /**
     * The returned user object is later read for balance and margin after actions, and those
     * fields change as the screens act (80 becomes 50 after a cash-out). So the same object must
     * be kept rather than looked up again.
     */
    private static Store.User loggedIn(double balance) throws Exception {
        Store.User u = Session.newUser();
        u.balance = balance;
        Session.login(u);
        return u;
    }

    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        // setup() runs the activity through create, start and resume. settle() then runs before
        // any text is read.
        T a = Robolectric.buildActivity(cls).setup().get();
        ActivityLauncher.settle();
        return a;
    }

    private static <T extends Activity> T follow(Class<T> cls) throws Exception {
        // getNextStartedActivity removes the intent it returns. Following the same click twice
        // therefore finds null and fails the assertNotNull.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        // The target class is compared by name before building, so a click that opened a different
        // screen fails here.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The activity is built from the app's own intent, so any extras the click put on it reach
        // the new screen.
        T a = Robolectric.buildActivity(cls, next).setup().get();
        ActivityLauncher.settle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<Rec> bills(Store.User u) {
        // Returns every bill row whose userId matches this user. It is empty when the user has no
        // rows.
        return Session.store().table("bill").where(b -> b.lng0("userId") == u.id);
    }

    @Test
    public void walletShowsBalanceAndMargin() throws Exception {
        Store.User u = loggedIn(123.5);
        u.margin = 40;
        WalletActivity w = open(WalletActivity.class);
        // The balance of 123.5 is shown with two decimals as "123.50". The margin of 40 likewise
        // shows as "40.00".
        assertEquals("123.50", text(w, R.id.tv_wallet_balance));
        assertEquals("40.00", text(w, R.id.tv_wallet_margin));
    }

    @Test
    public void chargeByAlipayStaysUnpaid() throws Exception {
        Store.User u = loggedIn(10);
        WalletActivity w = open(WalletActivity.class);
        w.findViewById(R.id.rl_wallet_charge).performClick();
        ChargeActivity c = follow(ChargeActivity.class);
        ((EditText) c.findViewById(R.id.et_charge_amount)).setText("50");
        c.findViewById(R.id.bt_charge).performClick();
        ActivityLauncher.settle();
        Session.assertToast("充值失败");
        // The failed top-up still leaves exactly one bill row: state 0, money 50. The balance
        // stays at its starting 10.
        List<Rec> bills = bills(u);
        assertEquals(1, bills.size());
        assertEquals(0, bills.get(0).int0("state"));
        assertEquals(50.0, bills.get(0).dbl("money"), 0.001);
        assertEquals(10.0, u.balance, 0.001);
    }

    @Test
    public void cashTakesMoneyFromBalance() throws Exception {
        Store.User u = loggedIn(80);
        CashActivity c = open(CashActivity.class);
        assertEquals("80.00", text(c, R.id.tv_cash_all_balance));
        ((EditText) c.findViewById(R.id.et_cash_account)).setText("me@example.com");
        ((EditText) c.findViewById(R.id.et_cash_amount)).setText("30");
        c.findViewById(R.id.bt_cash).performClick();
        ActivityLauncher.settle();
        // A successful cash-out closes the screen and takes the amount off the balance: 80 − 30 =
        // 50.
        assertTrue(c.isFinishing());
        assertEquals(50.0, u.balance, 0.001);
    }

    @Test
    public void cashAboveBalanceIsRefused() throws Exception {
        Store.User u = loggedIn(20);
        CashActivity c = open(CashActivity.class);
        ((EditText) c.findViewById(R.id.et_cash_account)).setText("me@example.com");
        ((EditText) c.findViewById(R.id.et_cash_amount)).setText("20.5");
        // 20.5 is above the balance of 20, so the request is refused. Neither the balance nor the
        // bill table changes.
        c.findViewById(R.id.bt_cash).performClick();
        ActivityLauncher.settle();
        Session.assertToast("余额不足");
        assertEquals(20.0, u.balance, 0.001);
        assertTrue(bills(u).isEmpty());
    }

    @Test
    public void billsAndWalletRecordsShowWhatWasPaid() throws Exception {
        Store.User u = loggedIn(100);
        CashActivity c = open(CashActivity.class);
        ((EditText) c.findViewById(R.id.et_cash_account)).setText("me@example.com");
        ((EditText) c.findViewById(R.id.et_cash_amount)).setText("25");
        c.findViewById(R.id.bt_cash).performClick();
        ActivityLauncher.settle();

        WalletActivity w = open(WalletActivity.class);
        w.findViewById(R.id.rl_sum_record).performClick();
        BillActivity b = follow(BillActivity.class);
        RecyclerView rv = b.findViewById(R.id.rv_bill);
        assertEquals(1, rv.getAdapter().getItemCount());
        // A RecyclerView creates no child views until it is measured and laid out. measure(0, 0)
        // passes unspecified specs, and the 1000×2000 layout gives the first row a view to click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.getChildAt(0).performClick();
        BillDetailActivity d = follow(BillDetailActivity.class);
        // The 25 cashed out earlier appears on the bill as an outgoing "-25.00", paid from the
        // balance.
        assertEquals("-25.00", text(d, R.id.tv_bill_detail_amount));
        assertEquals("交易完成", text(d, R.id.tv_bill_detail_state));
        assertEquals("余额", text(d, R.id.tv_bill_detail_way));

        // w is still the wallet screen opened above, so its second record entry starts a new
        // screen whose intent follow() takes next.
        w.findViewById(R.id.rl_wallet_record).performClick();
        WalletBillActivity wb = follow(WalletBillActivity.class);
        RecyclerView wrv = wb.findViewById(R.id.rv_wallet_bill);
        assertEquals(1, wrv.getAdapter().getItemCount());
        wrv.measure(0, 0);
        wrv.layout(0, 0, 1000, 2000);
        wrv.getChildAt(0).performClick();
        WalletBillDetailActivity wd = follow(WalletBillDetailActivity.class);
        // Only checks that "25.00" appears somewhere in the amount text, not the exact string.
        assertTrue(((TextView) wd.findViewById(R.id.tv_bill_detail_amount)).getText().toString().contains("25.00"));
    }

    @Test
    public void marginRefundIsAppliedAndRecorded() throws Exception {
        Store.User u = loggedIn(0);
        u.margin = 60;
        MineMarginActivity m = open(MineMarginActivity.class);
        assertEquals("60.00", text(m, R.id.tv_margin_amount));
        m.findViewById(R.id.bt_margin_apply).performClick();
        // The apply click shows a PromptDialog. Its confirm area must be clicked before anything
        // is applied.
        PromptDialog dialog = (PromptDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        ActivityLauncher.settle();
        // Confirming moves the whole margin into the balance: margin 60 → 0, balance 0 → 60.
        assertEquals(0.0, u.margin, 0.001);
        assertEquals(60.0, u.balance, 0.001);
        m.findViewById(R.id.tv_margin_to_apply_record).performClick();
        MarginApplyRecordActivity r = follow(MarginApplyRecordActivity.class);
        RecyclerView rv = r.findViewById(R.id.rv_mine_apply);
        // The refund leaves exactly one record in the apply list.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void marginRefundWithNothingHeldIsRefused() throws Exception {
        Store.User u = loggedIn(5);
        MineMarginActivity m = open(MineMarginActivity.class);
        // The margin is never set here, so the refund has nothing to return and the balance stays
        // 5.
        m.findViewById(R.id.bt_margin_apply).performClick();
        ((PromptDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        ActivityLauncher.settle();
        Session.assertToast("没有可退还的保证金");
        assertEquals(5.0, u.balance, 0.001);
    }

    @Test
    public void voucherScreenListsTheUsersVouchers() throws Exception {
        Store.User u = loggedIn(0);
        Rec v = new Rec();
        v.put("userId", u.id);
        v.put("note", "租房抵用");
        v.put("balance", 50);
        v.put("scene", "1");
        // Expiry is 30 days ahead: 30 × 86400000 = 2592000000 ms. The L suffix is needed because
        // this exceeds the int maximum of 2147483647.
        v.put("expireTime", System.currentTimeMillis() + 30 * 86400000L);
        Session.store().table("voucher").add(v);
        MineVoucherActivity m = open(MineVoucherActivity.class);
        RecyclerView rv = m.findViewById(R.id.rv_mine_voucher);
        assertEquals(1, rv.getAdapter().getItemCount());
        // An exact 1080 width and an at-most 4000 height give the rows a real size. The list is
        // then laid out to its measured height so that position 0 has a view holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // The voucher balance of 50 shows as "50", without the two decimals the wallet amounts
        // use.
        assertEquals("50", ((TextView) row.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("租房抵用", ((TextView) row.findViewById(R.id.tv_note)).getText().toString());
    }
}
