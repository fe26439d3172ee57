package com.garvodor.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.fragment.main.FindFragment;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.fragment.main.MessageFragment;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.activity.SystemMsgActivity;
import com.garvodor.myhome.activity.house.RecomHouseActivity;
import com.garvodor.myhome.activity.mine.info.MineInfoActivity;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import stub.im.ImStore;
import stub.server.Store;

/**
 * Chat between two users of the app through the IM stand-in, the Messages tab's
 * conversation list and unread badge, and system messages with their deep links.
 */
@RunWith(AppTestRunner.class)
public class ChatJobsTest {

    /** Screens a test opened, closed after it (MainActivity's tabs and the IM's event receivers are single instances). */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(0, controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        closeOpened();
    }

    static void closeOpened() {
        for (ActivityController<?> controller : OPENED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPENED.clear();
    }

    /** MainActivity as the launcher opens it. */
    static MainActivity startMain() throws Exception {
        ActivityLauncher.startStubServer();
        // the tabs are single instances that only MainActivity.onDestroy lets go; another test class's MainActivity
        // is never destroyed, so its tabs are let go here
        IndexFragment.recycleInstance();
        FindFragment.recycleInstance();
        MessageFragment.recycleInstance();
        PersonalFragment.recycleInstance();
        MainActivity main = open(MainActivity.class, null);
        // a stored log-in is renewed behind the "自动登录中" loading dialog; the user goes on once it has closed
        until("main shown", Session::loadingClosed);
        return main;
    }

    /**
     * Runs the main looper (advancing its clock) until the condition holds, letting background HTTP calls post their
     * results; fails after 20 s. (The screens keep the looper busy, so waiting for it to go quiet takes long.)
     */
    static void until(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + "; IM user "
                        + (JMessageClient.getMyInfo() == null ? null : JMessageClient.getMyInfo().getUserName())
                        + ", app user " + (UserModel.getUser() == null ? null : UserModel.getUser().getId()) + ")");
            }
            Thread.sleep(50);
        }
    }

    /**
     * A user's tap: xUtils' @Event handlers drop a click that comes within 300 ms (wall clock) of the one before,
     * as a double tap, so a test waits that long first.
     */
    static void tap(View v) throws InterruptedException {
        Thread.sleep(350);
        assertTrue("tap not handled", v.performClick());
    }

    /** Logs in through LoginActivity's fields and button; MainActivity's Messages tab then logs in to the IM. */
    static void login(Store.User user) throws Exception {
        if (UserModel.getUser() != null) {
            logout();
        } else if (JMessageClient.getMyInfo() != null) {
            // an earlier test's IM session: the IM store outlives the app's preferences, which each test starts without
            JMessageClient.logout();
        }
        Activity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(user.phone);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(user.password);
        tap(login.findViewById(R.id.bt_login));
        until("IM login of " + user.phone, () -> JMessageClient.getMyInfo() != null
                && JMessageClient.getMyInfo().getUserName().equals(String.valueOf(user.id)));
    }

    /** The settings screen's exit button (clears the stored user, the token and the IM session). */
    static void logout() throws Exception {
        // the settings screen reads the settings that the Personal tab fetches after a log-in
        until("settings fetched", () -> !SharedPreferencesUtil.getData("userSetting", "").isEmpty());
        Activity info = open(MineInfoActivity.class, null);
        tap(info.findViewById(R.id.bt_mine_info_exit));
        until("log-out", () -> JMessageClient.getMyInfo() == null && UserModel.getUser() == null);
    }

    static ChatActivity openChat(Activity from, String userName) throws Exception {
        ChatActivity.actionStart(from, userName);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity chat = open(ChatActivity.class, intent);
        until("chat shown", () -> true);
        return chat;
    }

    static List<TextView> texts(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    static boolean shows(View v, String text) {
        for (TextView t : texts(v, new ArrayList<TextView>())) {
            if (t.getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    static Button sendButton(ChatInputView input) {
        return (Button) ((ViewGroup) input.getInputView().getParent()).getChildAt(1);
    }

    /** A sends B a text and an image from ChatActivity; B sees them unread in the Messages tab and opens the chat. */
    @Test
    public void textAndImageReachTheReceiversConversationList() throws Exception {
        Store.User a = Session.newUser();
        Store.User b = Session.newUser();
        MainActivity main = startMain();
        login(b);
        assertEquals(String.valueOf(b.id), JMessageClient.getMyInfo().getUserName());
        logout();
        login(a);
        assertEquals(String.valueOf(a.id), JMessageClient.getMyInfo().getUserName());

        ChatActivity chat = openChat(main, String.valueOf(b.id));
        assertEquals(b.nickName, ((TextView) chat.findViewById(R.id.tv_tb_title)).getText().toString());
        ChatInputView input = chat.findViewById(R.id.chat_input);
        input.getInputView().setText("您好，房子还在吗？");
        sendButton(input).performClick();
        until("text sent", () -> sentOk(b) == 1);

        ContentValues photoValues = new ContentValues();
        photoValues.put(MediaStore.Images.Media.DISPLAY_NAME, "room.png");
        photoValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri photoUri = chat.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photoValues);
        try (OutputStream os = chat.getContentResolver().openOutputStream(photoUri)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewGroup menuRow = (ViewGroup) input.getChildAt(1);
        menuRow.getChildAt(1).performClick();
        until("gallery shown", () -> true);
        ImageView picked = null;
        for (View v : input.getTouchables()) {
            if (v instanceof ImageView) {
                picked = (ImageView) v;
            }
        }
        assertNotNull("the gallery menu shows the device's photo", picked);
        picked.performClick();
        sendButton(input).performClick();
        until("image sent", () -> sentOk(b) == 2);

        List<Message> sent = JMessageClient.getSingleConversation(String.valueOf(b.id)).getAllMessage();
        assertEquals(2, sent.size());
        assertEquals("您好，房子还在吗？", ((TextContent) sent.get(0).getContent()).getText());
        assertTrue(new File(((ImageContent) sent.get(1).getContent()).getLocalThumbnailPath()).isFile());
        chat.finish();
        logout();

        login(b);
        main.<ViewPager>findViewById(R.id.pager_main).setCurrentItem(2, false);
        RecyclerView list = main.findViewById(R.id.rv_chat_message);
        until("conversation listed", () -> list.getLayoutManager().findViewByPosition(0) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals(a.nickName, ((TextView) row.findViewById(R.id.tv_conversation_name)).getText().toString());
        assertEquals("[图片]", ((TextView) row.findViewById(R.id.tv_conversation_content)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertTrue("the Messages tab shows the unread count", shows(main.findViewById(R.id.tabs_main), "2"));

        row.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(a.id), opened.getStringExtra("username"));
        ChatActivity bChat = open(ChatActivity.class, opened);
        until("B reads A's text", () -> shows(bChat.findViewById(R.id.msg_list), "您好，房子还在吗？"));
        assertEquals(0, JMessageClient.getAllUnReadMsgCount());
    }

    /** How many of the logged-in user's messages to the user were sent successfully. */
    static int sentOk(Store.User to) {
        int n = 0;
        for (Message m : JMessageClient.getSingleConversation(String.valueOf(to.id)).getAllMessage()) {
            if (m.getStatus() == MessageStatus.send_success) {
                n++;
            }
        }
        return n;
    }
}
