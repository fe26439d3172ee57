/*
 * Tests the message and chat screens against the stub IM store. Each test logs a user in through
 * LoginActivity, opens MainActivity and waits until the IM session belongs to that user. It then
 * sends messages through ImStore or opens a chat the way the app starts one, and inspects the
 * resulting views. Tab fragment singletons are recycled before each test. Every screen opened
 * through open() is destroyed after it, newest first. Users are keyed in the IM by their numeric
 * id written as a string.
 */
package com.garvodor.myhome.jobs;

import static com.garvodor.myhome.jobs.PersonalJobsTest.idle;
import static com.garvodor.myhome.jobs.PersonalJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Message;

import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.BigImageActivity;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.JpushBigImageActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.fragment.main.FindFragment;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.fragment.main.MessageFragment;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.utils.app.UserModel;
import com.youth.banner.Banner;

import stub.im.ImStore;
import stub.server.Store;

/**
 * The parts of the conversation list and the chat that ChatJobsTest leaves out: a message arriving live (unread badge and the
 * top notice), deleting a conversation from its long-press menu, the big image views opened from a chat, and the
 * butler's online state asked of the IM REST root (setting im_rest_url).
 */
@RunWith(AppTestRunner.class)
public class ConversationJobsTest {

    /**
     * Controllers are kept newest first, so closeScreens destroys screens in the reverse order
     * they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(0, controller);
        return controller.get();
    }

    @Before
    public void freshTabs() {
        // the tabs are single instances that only MainActivity.onDestroy lets go
        IndexFragment.recycleInstance();
        FindFragment.recycleInstance();
        MessageFragment.recycleInstance();
        PersonalFragment.recycleInstance();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            // A screen that is already destroyed is skipped rather than driven through its
            // lifecycle a second time.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /**
     * A log-in through LoginActivity (closed after), then MainActivity as the app starts with a stored user: its
     * Messages tab logs that user in to the IM (an earlier test's IM session is ended first).
     */
    private MainActivity mainLoggedIn(Store.User user) throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        ((EditText) login.get().findViewById(R.id.et_login_phone)).setText(user.phone);
        ((EditText) login.get().findViewById(R.id.et_login_pass)).setText(user.password);
        Thread.sleep(350);
        login.get().findViewById(R.id.bt_login).performClick();
        // Waits until the app's stored user is this user, which shows the log-in has finished.
        waitFor(() -> UserModel.getUser() != null && UserModel.getUser().getId() == user.id);
        login.pause().stop().destroy();
        JMessageClient.logout();
        MainActivity main = open(MainActivity.class, null);
        // MainActivity is opened with no intent. The wait ends only when the IM user name equals
        // this user's id as a string.
        waitFor(() -> JMessageClient.getMyInfo() != null && JMessageClient.getMyInfo().getUserName().equals(String.valueOf(user.id)));
        return main;
    }

    private ChatActivity chat(Activity from, String userName) throws Exception {
        ChatActivity.actionStart(from, userName);
        // actionStart only queues an intent. The chat is then built from that intent, so it gets
        // the same extras the app would pass.
        ChatActivity chat = open(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        idle(1500);
        return chat;
    }

    /** Whether a shown TextView at or under v has this text. */
    private static boolean shows(View v, String text) {
        // Each level checks its own visibility before looking further down, so text under a hidden
        // view never counts as shown.
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return true;
        }
        // Searches children depth-first and stops at the first match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object holderField(RecyclerView list, int position, String name) throws Exception {
        // Laid out on each call: a message updated since the last pass has no holder until the next one.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1000);
        // This is null if the position has no laid-out row, and the next line would then throw.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // getDeclaredField looks only at the holder's own class, not its superclasses.
        // setAccessible lets a private field be read.
        Field f = holder.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(holder);
    }

    /** A message arriving while B is on the main screen shows the badge and a notice; B deletes the conversation by long-press. */
    @Test
    public void arrivingMessageShowsBadgeAndNoticeThenLongPressDeletesTheConversation() throws Exception {
        Store.User a = Session.newUser();
        Store.User b = Session.newUser();
        // Sender a gets a display name so the notice has a name to show.
        ImStore.putUser(String.valueOf(a.id), null, "租客小李", null);
        MainActivity main = mainLoggedIn(b);
        // The tab strip is the root the badge text is searched under.
        View dot = main.findViewById(R.id.tabs_main);

        assertTrue(ImStore.sendTextMessage(String.valueOf(a.id), String.valueOf(b.id), "房子还在吗？"));
        waitFor(() -> main.findViewById(R.id.tv_push_content) != null);
        assertEquals("房子还在吗？", ((TextView) main.findViewById(R.id.tv_push_content)).getText().toString());
        assertEquals("租客小李", ((TextView) main.findViewById(R.id.tv_push_name)).getText().toString());
        assertTrue("the Messages tab shows 1 unread", shows(dot, "1"));
        // Idles one second past the notice interval, after which the notice view is gone from the
        // layout.
        idle(MessageFragment.NOTIFY_INTERVAL + 1000);
        assertNull("the notice goes after 5 s", main.findViewById(R.id.tv_push_content));

        // Position 2 of the main pager is the Messages tab.
        main.<ViewPager>findViewById(R.id.pager_main).setCurrentItem(2, false);
        RecyclerView list = main.findViewById(R.id.rv_chat_message);
        waitFor(() -> shows(list, "房子还在吗？"));
        // A long press on the first conversation opens its option menu as a popup window.
        list.getLayoutManager().findViewByPosition(0).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the conversation menu is shown", menu.isShowing());
        RecyclerView options = menu.getContentView().findViewById(R.id.rv_chat_option);
        // The option list is measured and laid out at 400 wide so its first option has a view.
        // That first option deletes the conversation.
        options.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        options.layout(0, 0, 400, options.getMeasuredHeight());
        options.getLayoutManager().findViewByPosition(0).performClick();

        // The click closes the menu, removes the IM conversation, drops its row from the list and
        // clears the unread badge.
        assertFalse(menu.isShowing());
        assertNull(JMessageClient.getSingleConversation(String.valueOf(a.id)));
        waitFor(() -> !shows(list, "房子还在吗？"));
        assertFalse("the badge is gone", shows(dot, "1"));
    }

    /** The sender taps the image sent in the chat (big view of the picture) and an avatar (the head on a banner page). */
    @Test
    public void chatImageAndAvatarOpenTheirBigViews() throws Exception {
        Store.User a = Session.newUser();
        Store.User b = Session.newUser();
        ImStore.putUser(String.valueOf(b.id), null, "房东老王", null);
        MainActivity main = mainLoggedIn(a);
        ChatActivity chat = chat(main, String.valueOf(b.id));

        // Writes a 12×9 PNG into MediaStore for the image picker to list.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "kitchen.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream os = chat.getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Storage permissions are granted before the picker is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatInputView input = chat.findViewById(R.id.chat_input);
        ((ViewGroup) input.getChildAt(1)).getChildAt(1).performClick();
        idle(500);
        ImageView picked = null;
        // The last touchable ImageView in the input is taken as the image to pick. If there is
        // none, picked stays null and the click throws.
        for (View v : input.getTouchables()) {
            if (v instanceof ImageView) {
                picked = (ImageView) v;
            }
        }
        picked.performClick();
        ((ViewGroup) input.getInputView().getParent()).getChildAt(1).performClick();
        // Waits until the newest message in the conversation with b reports send_success.
        waitFor(() -> {
            List<Message> sent = JMessageClient.getSingleConversation(String.valueOf(b.id)).getAllMessage();
            return !sent.isEmpty() && sent.get(sent.size() - 1).getStatus() == MessageStatus.send_success;
        });
        RecyclerView messages = chat.findViewById(R.id.msg_list);

        ((ImageView) holderField(messages, 0, "image")).performClick();
        Intent big = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(JpushBigImageActivity.class.getName(), big.getComponent().getClassName());
        JpushBigImageActivity bigImage = open(JpushBigImageActivity.class, big);
        ImageView shown = bigImage.findViewById(R.id.iv_big_image);
        // The picture loads after the screen opens, so the test polls for a bitmap. A width of 12
        // shows it is the PNG written above.
        waitFor(() -> shown.getDrawable() instanceof BitmapDrawable);
        assertEquals(12, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        ((ImageView) holderField(messages, 0, "avatar")).performClick();
        Intent head = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), head.getComponent().getClassName());
        BigImageActivity heads = open(BigImageActivity.class, head);
        idle(500);
        Banner banner = heads.findViewById(R.id.banner_image);
        ImageView page = null;
        // The last banner ImageView that has a drawable is taken as the shown page.
        for (View v : banner.getTouchables()) {
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                page = (ImageView) v;
            }
        }
        assertNotNull("the banner shows the head on a page", page);
        page.performClick();
        assertTrue("a tap on the page closes the view", heads.isFinishing());
    }

    /** A message from a third user, arriving while a chat with nobody's message yet is open, stays out of it. */
    @Test
    public void anotherUsersMessageStaysOutOfTheOpenChat() throws Exception {
        Store.User a = Session.newUser();
        Store.User b = Session.newUser();
        Store.User c = Session.newUser();
        MainActivity main = mainLoggedIn(a);
        ChatActivity chat = chat(main, String.valueOf(b.id));

        assertTrue(ImStore.sendTextMessage(String.valueOf(c.id), String.valueOf(a.id), "还有房吗？"));
        idle(500);
        // c's message belongs to a's conversation with c, so the open chat with b stays empty.
        assertEquals(0, chat.<RecyclerView>findViewById(R.id.msg_list).getAdapter().getItemCount());
    }

    /** With a butler the chat asks the IM REST root whether the butler is online, and shows the icon only then. */
    @Test
    public void butlerChatShowsTheOnlineStateFromTheImRestRoot() throws Exception {
        Store.User a = Session.newUser();
        String butler = String.valueOf(Session.newUser().id);
        // This registers the user with the same JIM_ADMIN value the doc comment uses for a butler.
        ImStore.putUser(butler, null, "管家小周", "JIM_ADMIN");
        MainActivity main = mainLoggedIn(a);

        ChatActivity offline = chat(main, butler);
        waitFor(() -> offline.<TextView>findViewById(R.id.tv_tb_title).getText().toString().equals("管家小周"));
        // Waits in real time and then idles, so a GONE icon means the online check has answered
        // rather than not yet run.
        Thread.sleep(1500);
        idle(500);
        assertEquals("an offline butler shows no icon", View.GONE, offline.findViewById(R.id.iv_tb_online).getVisibility());

        // a butler logged in to the IM (here the user itself, made a butler) is online
        ImStore.putUser(String.valueOf(a.id), null, "管家小吴", "JIM_ADMIN");
        ChatActivity online = chat(main, String.valueOf(a.id));
        // User a is logged in to the IM, so as a butler it counts as online and the icon appears.
        waitFor(() -> online.findViewById(R.id.iv_tb_online).getVisibility() == View.VISIBLE);
    }
}
