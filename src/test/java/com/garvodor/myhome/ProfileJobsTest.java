package com.garvodor.myhome;

import static com.garvodor.myhome.AccountJobsTest.nextStarted;
import static com.garvodor.myhome.AccountJobsTest.open;
import static com.garvodor.myhome.AccountJobsTest.settings;
import static com.garvodor.myhome.AccountJobsTest.settle;
import static com.garvodor.myhome.AccountJobsTest.tap;
import static com.garvodor.myhome.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.mine.info.FeedBackActivity;
import com.garvodor.myhome.activity.mine.info.MineInfoActivity;
import com.garvodor.myhome.activity.mine.info.UpdateMailActivity;
import com.garvodor.myhome.activity.mine.info.UpdateNickNameActivity;
import com.garvodor.myhome.activity.mine.info.UpdateUrgentActivity;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.UserModel;
import com.suke.widget.SwitchButton;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import stub.server.Rec;
import stub.server.Store;

/** Profile and settings jobs, from Personal tab -> settings (MineInfoActivity). */
@RunWith(AppTestRunner.class)
public class ProfileJobsTest {

    /**
     * Runs both before and after every test, so a test neither starts with nor leaves behind the
     * state of another test in the same JVM.
     */
    @Before
    @After
    public void freshStart() {
        // freshStart is an instance method of AccountJobsTest, so it is called through a new
        // object of that class.
        new AccountJobsTest().freshStart();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
     * screen has no such id.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Writes a 64x48 solid blue JPEG at quality 90 into dir and overwrites any file of that name.
     */
    private static File picture(File dir, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        File f = new File(dir, name);
        // try-with-resources closes the stream, so the file is complete before any caller reads
        // it.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** 11: pick a picture (album), crop it (uCrop), upload it to OSS and save it as the avatar. */
    @Test
    public void changeAvatar() throws Exception {
        Store.User user = Session.newUser();
        // Storage and camera are granted before the tap, so the flow is expected to go straight to
        // the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_head);
        Intent album = nextStarted(AlbumActivity.class);
        assertNotNull("album opened", album);

        // The file's path is returned under Album.KEY_OUTPUT_IMAGE_LIST, as a one-element list of
        // picked images.
        File picked = picture(Environment.getExternalStorageDirectory(), "picked.jpg");
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Album.KEY_OUTPUT_IMAGE_LIST, paths));
        settle();
        // Handling the album result makes the settings screen start the cropper, whose input must
        // be a content URI and not a file path.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("cropper opened", crop);
        assertEquals("content", ((Uri) crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getScheme());

        // The cropper itself never runs. The test writes a JPEG at the output URI's path and then
        // answers RESULT_OK with that URI.
        Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        picture(new File(out.getPath()).getParentFile(), new File(out.getPath()).getName());
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        settle();

        Session.assertToast("修改成功");
        assertNotNull(user.logoUrl);
        assertTrue(user.logoUrl.startsWith("user-logo-"));
        boolean stored = false;
        // Uses OR over every stored object, so one match is enough: a key ending in "/" plus
        // logoUrl whose data is not empty.
        for (Map.Entry<String, Store.Blob> e : Session.store().objects.entrySet()) {
            stored |= e.getKey().endsWith("/" + user.logoUrl) && e.getValue().data.length > 0;
        }
        assertTrue("uploaded to OSS", stored);
        // The app's own logged-in user model must carry the same logoUrl as the store, and the
        // head image must now hold a drawable.
        assertEquals(user.logoUrl, UserModel.getUser().getLogoUrl());
        assertNotNull(((ImageView) info.findViewById(R.id.civ_mine_info_head)).getDrawable());
    }

    /** 12: a new nickname is saved and shown in settings. */
    @Test
    public void changeNickname() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_name);
        Activity edit = open(UpdateNickNameActivity.class, nextStarted(UpdateNickNameActivity.class));
        // The editor opens already filled with the current nickname.
        assertEquals(user.nickName, text(edit, R.id.et_update_name_content));
        type(edit, R.id.et_update_name_content, "小房客");
        tap(edit, R.id.bt_update_name);
        // A finishing editor means the save went through. The settings label is then updated
        // without reopening the screen.
        assertTrue(edit.isFinishing());
        assertEquals("小房客", user.nickName);
        assertEquals("小房客", text(info, R.id.tv_mine_info_name));
    }

    /** 12: an empty nickname is not sent. */
    @Test
    public void emptyNicknameIsRefused() throws Exception {
        Store.User user = Session.newUser();
        // Captured first, so the test can show that refusing the empty name left the stored name
        // unchanged.
        String before = user.nickName;
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_name);
        Activity edit = open(UpdateNickNameActivity.class, nextStarted(UpdateNickNameActivity.class));
        type(edit, R.id.et_update_name_content, "");
        tap(edit, R.id.bt_update_name);
        Session.assertToast("内容不能为空");
        assertEquals(before, user.nickName);
    }

    /** 12: an e-mail address is bound with the code mailed to it. */
    @Test
    public void bindEmailWithItsCode() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_email);
        Activity edit = open(UpdateMailActivity.class, nextStarted(UpdateMailActivity.class));
        // The user id keeps the address unique across tests in this JVM.
        String mail = "u" + user.id + "@mail.example";
        type(edit, R.id.et_update_mail_content, mail);
        tap(edit, R.id.bt_update_mail_code);
        // The code is read straight from the store under "mail:<id>:<address>". It exists only
        // after the code button was tapped, so that tap must come first.
        type(edit, R.id.et_update_mail_code, Session.store().code("mail:" + user.id + ":" + mail));
        tap(edit, R.id.bt_update_mail);
        assertTrue(edit.isFinishing());
        assertEquals(mail, user.email);
        assertEquals(mail, text(info, R.id.tv_mine_info_email));
    }

    /** 13: the emergency contact is saved and shown as name(phone). */
    @Test
    public void setEmergencyContact() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_urgent);
        Activity edit = open(UpdateUrgentActivity.class, nextStarted(UpdateUrgentActivity.class));
        type(edit, R.id.et_update_urgent_name, "张三");
        type(edit, R.id.et_update_urgent_phone, "13700001111");
        tap(edit, R.id.bt_update_urgent);
        assertTrue(edit.isFinishing());
        assertEquals("张三", user.urgentName);
        assertEquals("13700001111", user.urgentPhone);
        // Settings shows the contact as name(phone), for example 张三(13700001111).
        assertEquals("张三(13700001111)", text(info, R.id.tv_mine_info_urgent));
    }

    /** 14: the pay password is typed twice in PayWordDialog and saved. */
    @Test
    public void setPayPassword() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        typePayWord(info, "246810", "246810");
        assertEquals("246810", user.payWord);
        assertEquals("已设置", text(info, R.id.tv_mine_info_pay_word));
        // The soft keyboard that opened with the dialog must be hidden again once the password is
        // saved.
        assertFalse("the keyboard closes with the dialog", shadowOf(keyboard()).isSoftInputVisible());
    }

    /** 14: a second entry that differs is refused and nothing is saved. */
    @Test
    public void payPasswordMismatchIsRefused() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        Dialog dialog = typePayWord(info, "246810", "135790");
        assertEquals("两次密码不一致，请重新输入", ((TextView) dialog.findViewById(R.id.tv_dialog_pay_word_tip)).getText().toString());
        // A mismatch shows the tip inside the dialog and leaves payWord null in the store.
        assertNull(user.payWord);
    }

    private static InputMethodManager keyboard() {
        // Its shadow records whether the soft input is shown, which both pay-password tests check.
        return (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Opens PayWordDialog from the settings and types the password, then its repetition. */
    private static Dialog typePayWord(MineInfoActivity info, String first, String second) throws Exception {
        tap(info, R.id.rl_mine_info_pay_word);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the keyboard opens with the dialog", shadowOf(keyboard()).isSoftInputVisible());
        EditText pwd = dialog.findViewById(R.id.et_dialog_pay_word);
        // One field takes both entries: the second setText replaces the first, so the dialog has
        // to take each entry as it is typed.
        pwd.setText(first);
        pwd.setText(second);
        // Lets the save request and its answer arrive before the caller checks the store or the
        // tip.
        settle();
        return dialog;
    }

    /** 15: the do-not-disturb switch is saved; a new login reads it back from the server (/user/setting) into settings. */
    @Test
    public void doNotDisturbSwitch() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        SwitchButton sb = info.findViewById(R.id.sb_mine_info_no_bother);
        // A new user starts with do-not-disturb off.
        assertTrue(!sb.isChecked());
        // setChecked goes through the switch as a user toggle would, and settle lets the save
        // reach the store.
        sb.setChecked(true);
        settle();
        assertTrue(user.noBother);

        // Leaves settings and logs in again, so the switch state checked below comes from the
        // server and not from the old screen.
        info.findViewById(R.id.rl_tb_back).performClick();
        settle();
        AccountJobsTest.login(user);
        // The settings entry is reached again from the running MainActivity, found through
        // AppManager.
        Activity main = AppManager.getAppManager().getActivity(MainActivity.class);
        tap(main, R.id.ll_personal_setting);
        MineInfoActivity again = open(MineInfoActivity.class, nextStarted(MineInfoActivity.class));
        assertTrue(((SwitchButton) again.findViewById(R.id.sb_mine_info_no_bother)).isChecked());
    }

    /** 16: feedback is stored and the done page opens in X5WebActivity. */
    @Test
    public void sendFeedback() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_feedback);
        Activity fb = open(FeedBackActivity.class, nextStarted(FeedBackActivity.class));
        // The user id makes the content unique, so the lookup by content finds this test's row
        // only.
        String content = "希望增加地图找房 " + user.id;
        type(fb, R.id.et_feedback_content, content);
        tap(fb, R.id.bt_feedback);
        assertTrue(fb.isFinishing());
        Rec row = Session.store().table("feedback").first(r -> content.equals(r.get("content")));
        assertNotNull(row);
        // lng is cast to long, so both sides compare as plain longs.
        assertEquals(user.id, (long) row.lng("userId"));
        // After the form finishes, an X5WebActivity titled 完成 is started.
        Activity done = open(X5WebActivity.class, nextStarted(X5WebActivity.class));
        assertEquals("完成", text(done, R.id.tv_tb_title));
    }

    /** 16: empty feedback is not sent. */
    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        Store.User user = Session.newUser();
        MineInfoActivity info = settings(user);
        tap(info, R.id.rl_mine_info_feedback);
        Activity fb = open(FeedBackActivity.class, nextStarted(FeedBackActivity.class));
        // Counting rows first keeps the check independent of feedback stored by other tests.
        int before = Session.store().table("feedback").all().size();
        tap(fb, R.id.bt_feedback);
        Session.assertToast("反馈内容不能为空哦亲");
        assertEquals(before, Session.store().table("feedback").all().size());
    }

    /** 17: the agreement and the privacy policy open in X5WebActivity under their titles. */
    @Test
    public void agreementAndPrivacyPages() throws Exception {
        MineInfoActivity info = settings(Session.newUser());
        tap(info, R.id.rl_mine_info_agreement);
        Activity agreement = open(X5WebActivity.class, nextStarted(X5WebActivity.class));
        assertEquals("用户协议", text(agreement, R.id.tv_tb_title));
        // Each tap starts its own X5WebActivity, and nextStarted takes them in the order they were
        // started.
        tap(info, R.id.rl_mine_info_policy);
        Activity policy = open(X5WebActivity.class, nextStarted(X5WebActivity.class));
        assertEquals("隐私政策", text(policy, R.id.tv_tb_title));
    }

    /** Taps 0.4 s apart: xUtils drops a click that comes within 0.3 s of the last one. */
    private static void tapTitleFiveTimes(Activity info) throws Exception {
        // The sleep comes before every click, including the first, so five taps take about 2 s.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(400);
            info.findViewById(R.id.rl_tb_title).performClick();
        }
    }

    /** 18: staff tap the title five times, enter a user's phone and get a chat with that user. */
    @Test
    public void staffEntryOpensChatWithUser() throws Exception {
        Store.User target = Session.newUser();
        Store.User staff = Session.newUser();
        // butler is set on the stored user before settings opens, which marks this user as staff.
        staff.butler = true;
        MineInfoActivity info = settings(staff);
        tapTitleFiveTimes(info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText(target.phone);
        dialog.findViewById(R.id.rl_dialog_right).performClick();
        settle();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("chat opened", chat);
        assertEquals("com.garvodor.myhome.activity.ChatActivity", chat.getComponent().getClassName());
        // The chat is keyed by the target's id as a string, for example id 42 gives "42".
        assertEquals(String.valueOf(target.id), chat.getStringExtra("username"));
    }

    /** 18: someone who is not staff gets no user. */
    @Test
    public void staffEntryRefusesOtherUsers() throws Exception {
        Store.User target = Session.newUser();
        MineInfoActivity info = settings(Session.newUser());
        tapTitleFiveTimes(info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_content)).setText(target.phone);
        dialog.findViewById(R.id.rl_dialog_right).performClick();
        settle();
        Session.assertToast("仅限工作人员使用");
        // The refusal starts no screen, so there is no next started intent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
