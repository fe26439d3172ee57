package com.garvodor.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.StartActivity;
import com.garvodor.myhome.activity.mine.info.MineInfoActivity;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.activity.user.LoginAndRegisterActivity;
import com.garvodor.myhome.activity.user.QuickLoginActivity;
import com.garvodor.myhome.activity.user.RegisterActivity;
import com.garvodor.myhome.activity.user.UpdatePassByPhoneActivity;
import com.garvodor.myhome.fragment.main.FindFragment;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.fragment.main.MessageFragment;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.fragment.user.LoginFragment;
import com.garvodor.myhome.fragment.user.RegisterFragment;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.mob.secverify.ui.OAuthPageActivity;

import cn.jpush.im.android.api.JMessageClient;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;

/** Account jobs (log-in, register, password reset, log-out, account deletion), through the app's own screens against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    /**
     * A fresh start: the app keeps its preferences and its tab pages in static fields, so an earlier
     * test's login, activities and MainActivity pages would still be there (no activity is destroyed).
     * Run after each test as well, so that the tests of other classes start fresh too.
     */
    @Before
    @After
    public void freshStart() {
        ActivityLauncher.startStubServer();
        for (Activity a; (a = AppManager.getAppManager().getCurrentActivity()) != null; ) {
            a.finish();
            AppManager.getAppManager().removeActivity(a);
        }
        IndexFragment.recycleInstance();
        FindFragment.recycleInstance();
        MessageFragment.recycleInstance();
        PersonalFragment.recycleInstance();
        LoginFragment.recycleInstance();
        RegisterFragment.recycleInstance();
        SharedPreferencesUtil.clearUserData();
        AsyncHttpClientUtils.getInstance().removeToken();
    }

    /**
     * ActivityLauncher.settle, except that the runnables Bugly (started by MainActivity, then running for
     * the rest of the JVM) posts every few seconds do not count as work: with them the main looper is
     * seldom quiet long enough and every settle would run into its 20 s limit.
     */
    static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            quiet = shadowOf(Looper.getMainLooper()).isIdle() || onlyBuglyDue() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static boolean onlyBuglyDue() throws Exception {
        MessageQueue queue = Looper.getMainLooper().getQueue();
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        synchronized (queue) {
            for (Message m = (Message) head.get(queue); m != null; m = (Message) next.get(m)) {
                if (m.getWhen() <= SystemClock.uptimeMillis()
                        && (m.getCallback() == null || !m.getCallback().getClass().getName().startsWith("com.tencent.bugly."))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Session.login with this class's settle. */
    static Activity login(Store.User user) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, user.phone);
        type(login, R.id.et_login_pass, user.password);
        tap(login, R.id.bt_login);
        return login;
    }

    /** The next started activity of this class (others started before it are skipped), or null. */
    static Intent nextStarted(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) throws Exception {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        settle();
    }

    static Activity personalTab() throws Exception {
        Activity start = open(StartActivity.class, null);
        assertTrue(start.isFinishing());
        Activity main = open(MainActivity.class, nextStarted(MainActivity.class));
        ((ViewPager) main.findViewById(R.id.pager_main)).setCurrentItem(3, false);
        settle();
        return main;
    }

    /** 3: the Personal header opens the one-tap page; it cannot verify, and its account button leads to LoginActivity. */
    @Test
    public void oneTapLoginCannotVerifyAndFallsBackToAccountLogin() throws Exception {
        ActivityLauncher.startStubServer();
        Activity main = personalTab();
        tap(main, R.id.rl_personal_top);
        Intent pageIntent = nextStarted(OAuthPageActivity.class);
        assertNotNull("one-tap page opened", pageIntent);
        Activity page = open(OAuthPageActivity.class, pageIntent);

        tap(page, R.id.ll_login_fast_page_agree);
        tap(page, R.id.bt_login_fast_page);
        Session.assertToast("本机号码校验失败，请使用其他方式登录");
        assertNull(UserModel.getUser());

        tap(page, R.id.bt_login_fast_page_account);
        assertNotNull(nextStarted(LoginActivity.class));
    }

    /** 4: phone + password logs in; the token is kept and the Personal tab shows the user. */
    @Test
    public void passwordLoginShowsTheUserOnThePersonalTab() throws Exception {
        Store.User user = Session.newUser();
        Activity login = login(user);
        assertTrue(login.isFinishing());
        assertEquals(user.phone, UserModel.getUser().getPhone());

        Activity main = personalTab();
        assertEquals(user.nickName, ((TextView) main.findViewById(R.id.tv_personal_nick_name)).getText().toString());
    }

    /** 4: a wrong password shows the server's message and logs nobody in. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Store.User user = Session.newUser();
        user = copyWithPassword(user, "wrong999");
        Activity login = login(user);
        assertFalse(login.isFinishing());
        Session.assertToast("账号或密码错误");
        assertNull(UserModel.getUser());
    }

    private static Store.User copyWithPassword(Store.User u, String password) {
        Store.User c = new Store.User();
        c.phone = u.phone;
        c.password = password;
        return c;
    }

    /** 5: SMS code login with the code the server sent. */
    @Test
    public void smsCodeLogin() throws Exception {
        Store.User user = Session.newUser();
        Activity quick = open(QuickLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuickLoginActivity.class));
        type(quick, R.id.et_login_quick_phone, user.phone);
        tap(quick, R.id.bt_login_quick_code);
        String code = Session.store().smsCode(user.phone, 1);
        assertNotNull("code sent", code);
        type(quick, R.id.et_login_quick_code, code);
        tap(quick, R.id.ll_login_quick_agree);
        tap(quick, R.id.bt_login_quick);
        assertTrue(quick.isFinishing());
        assertEquals(user.id, (long) UserModel.getUser().getId());
    }

    /** 5: a wrong code is refused. */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        Store.User user = Session.newUser();
        Activity quick = open(QuickLoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), QuickLoginActivity.class));
        type(quick, R.id.et_login_quick_phone, user.phone);
        tap(quick, R.id.bt_login_quick_code);
        String code = Session.store().smsCode(user.phone, 1);
        type(quick, R.id.et_login_quick_code, code.equals("000000") ? "111111" : "000000");
        tap(quick, R.id.ll_login_quick_agree);
        tap(quick, R.id.bt_login_quick);
        assertFalse(quick.isFinishing());
        Session.assertToast("验证码错误");
        assertNull(UserModel.getUser());
    }

    /** 6: register through the agreement dialog and the SMS code; the new account then logs in with its password. */
    @Test
    public void registerThenLogIn() throws Exception {
        String phone = Session.newPhone();
        Activity reg = open(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(reg, R.id.et_register_phone, phone);
        tap(reg, R.id.bt_register_code);
        type(reg, R.id.et_register_code, Session.store().smsCode(phone, 2));
        type(reg, R.id.et_register_pass, "secret88");
        tap(reg, R.id.bt_register);
        Dialog agree = ShadowDialog.getLatestDialog();
        assertTrue("agreement dialog shown", agree.isShowing());
        agree.findViewById(R.id.bt_dialog_agree_yes).performClick();
        settle();
        assertTrue(reg.isFinishing());
        Store.User created = Session.store().user(phone);
        assertNotNull(created);
        assertEquals(phone, UserModel.getUser().getPhone());

        Activity login = login(created);
        assertTrue(login.isFinishing());
        assertEquals("secret88", created.password);
    }

    /** 6: a phone already registered gets no code. */
    @Test
    public void registeredPhoneIsRefused() throws Exception {
        Store.User user = Session.newUser();
        Activity reg = open(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        type(reg, R.id.et_register_phone, user.phone);
        tap(reg, R.id.bt_register_code);
        Session.assertToast("该手机号已注册");
        assertNull(Session.store().smsCode(user.phone, 2));
    }

    /** Logs in through LoginActivity, then opens Personal tab -> settings (MineInfoActivity) as a user does. */
    static MineInfoActivity settings(Store.User user) throws Exception {
        login(user);
        Activity main = personalTab();
        tap(main, R.id.ll_personal_setting);
        Intent intent = nextStarted(MineInfoActivity.class);
        assertNotNull("settings opened", intent);
        return open(MineInfoActivity.class, intent);
    }

    /** 7: forgot password from LoginActivity: an SMS code resets it, and the new password logs in. */
    @Test
    public void resetPasswordFromLogin() throws Exception {
        Store.User user = Session.newUser();
        Activity login = open(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        tap(login, R.id.tv_login_to_forget);
        Activity reset = open(UpdatePassByPhoneActivity.class, nextStarted(UpdatePassByPhoneActivity.class));
        type(reset, R.id.et_update_pass_by_phone, user.phone);
        tap(reset, R.id.bt_update_pass_by_phone_code);
        type(reset, R.id.et_update_pass_by_phone_code, Session.store().smsCode(user.phone, 3));
        type(reset, R.id.et_update_pass_by_phone_pass, "newpass77");
        tap(reset, R.id.bt_update_pass_by_phone);
        Session.assertToast("密码重置成功，请登陆");
        assertTrue(reset.isFinishing());
        assertEquals("newpass77", user.password);
        assertTrue(login(user).isFinishing());
    }

    /** 7: a wrong code leaves the password as it was. */
    @Test
    public void resetPasswordWithWrongCodeIsRefused() throws Exception {
        Store.User user = Session.newUser();
        Activity reset = open(UpdatePassByPhoneActivity.class, new Intent(RuntimeEnvironment.getApplication(), UpdatePassByPhoneActivity.class));
        type(reset, R.id.et_update_pass_by_phone, user.phone);
        tap(reset, R.id.bt_update_pass_by_phone_code);
        String code = Session.store().smsCode(user.phone, 3);
        type(reset, R.id.et_update_pass_by_phone_code, code.equals("000000") ? "111111" : "000000");
        type(reset, R.id.et_update_pass_by_phone_pass, "newpass77");
        tap(reset, R.id.bt_update_pass_by_phone);
        Session.assertToast("验证码错误");
        assertEquals("pass1234", user.password);
    }

    /**
     * 7 and 8: changing the password from settings logs out to LoginAndRegisterActivity, whose login tab
     * logs in with the new password.
     */
    @Test
    public void changePasswordFromSettingsThenLogInOnTheLoginTab() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_update_pas);
        Activity change = open(com.garvodor.myhome.activity.mine.info.UpdatePassByPhoneActivity.class,
                nextStarted(com.garvodor.myhome.activity.mine.info.UpdatePassByPhoneActivity.class));
        assertEquals(user.phone, ((EditText) change.findViewById(R.id.et_update_pass_phone)).getText().toString());
        tap(change, R.id.bt_update_pass_code);
        type(change, R.id.et_update_pass_code, Session.store().smsCode(user.phone, 3));
        type(change, R.id.et_update_pass_1, "changed55");
        type(change, R.id.et_update_pass_2, "changed55");
        tap(change, R.id.bt_update_pass);
        assertEquals("changed55", user.password);
        assertNull(UserModel.getUser());
        assertTrue(change.isFinishing());
        assertTrue(info.isFinishing());

        Activity tabs = open(LoginAndRegisterActivity.class, nextStarted(LoginAndRegisterActivity.class));
        type(tabs, R.id.et_login_phone, user.phone);
        type(tabs, R.id.et_login_pass, "changed55");
        tap(tabs, R.id.bt_login);
        assertTrue(tabs.isFinishing());
        assertEquals(user.id, (long) UserModel.getUser().getId());
    }

    /** Opens the legacy tabs on the register tab and fills phone, SMS code and password twice. */
    private static Activity fillRegisterTab(String phone) throws Exception {
        Activity tabs = open(LoginAndRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class));
        tap(tabs, R.id.ll_register_tab);
        type(tabs, R.id.et_register_phone, phone);
        tap(tabs, R.id.bt_register_code);
        type(tabs, R.id.et_register_code, Session.store().smsCode(phone, 2));
        type(tabs, R.id.et_register_pass_1, "tabpass11");
        type(tabs, R.id.et_register_pass_2, "tabpass11");
        return tabs;
    }

    /** 8: the register tab (OpenInstall gives no install data) creates an account. */
    @Test
    public void registerOnTheRegisterTab() throws Exception {
        String phone = Session.newPhone();
        Activity tabs = fillRegisterTab(phone);
        tap(tabs, R.id.ll_register_agree);
        tap(tabs, R.id.bt_register);
        assertTrue(tabs.isFinishing());
        assertNotNull(Session.store().user(phone));
        assertEquals(phone, UserModel.getUser().getPhone());
    }

    /** 8: without the agreement ticked the register tab sends nothing. */
    @Test
    public void registerTabWithoutAgreementIsRefused() throws Exception {
        String phone = Session.newPhone();
        Activity tabs = fillRegisterTab(phone);
        tap(tabs, R.id.bt_register);
        Session.assertToast("请您仔细阅读《用户协议》和《隐私政策》");
        assertNull(Session.store().user(phone));
    }

    /** 9: log out from settings: user and token gone, IM logged out, the Personal tab shows nobody. */
    @Test
    public void logOut() throws Exception {
        Store.User user = Session.newUser();
        Activity main = personalTab();
        login(user);
        assertNotNull("IM logged in", JMessageClient.getMyInfo());
        tap(main, R.id.ll_personal_setting);
        MineInfoActivity info = open(MineInfoActivity.class, nextStarted(MineInfoActivity.class));

        tap(info, R.id.bt_mine_info_exit);
        assertTrue(info.isFinishing());
        assertNull(UserModel.getUser());
        assertEquals("", SharedPreferencesUtil.getData("tokenValue", ""));
        assertNull(JMessageClient.getMyInfo());
        assertEquals("未登录", ((TextView) main.findViewById(R.id.tv_personal_nick_name)).getText().toString());
    }

    /** 10: delete the account after confirming; the server no longer knows it and the login page opens. */
    @Test
    public void deleteAccount() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_destroy);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        settle();
        assertNull(Session.store().userById(user.id));
        assertNull(UserModel.getUser());
        assertTrue(info.isFinishing());
        assertNotNull(nextStarted(LoginActivity.class));
    }

    /** 10: an account with money in its wallet is kept. */
    @Test
    public void deleteAccountWithBalanceIsRefused() throws Exception {
        Store.User user = Session.newUser();
        user.balance = 10;
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_destroy);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        settle();
        assertNotNull(Session.store().userById(user.id));
        assertNotNull(UserModel.getUser());
        assertFalse(info.isFinishing());
    }
}
