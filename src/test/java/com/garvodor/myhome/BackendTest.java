/*
 * Runs the app against the stub server in three cases: MainActivity's auto-login fetches the user
 * again with the stored token, a refused token leaves a toast and the stored token in place, and
 * an image uploaded through OSSImageUtil ends up in the stub's object store. Each test changes
 * shared state (the stub Store through Session, the app's preferences) and then waits on
 * ActivityLauncher.settle or a latch, because the HTTP calls finish on background threads.
 */
package com.garvodor.myhome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.server.Store;

/** The app against the backend stand-in: auto-login with the stored token and object storage. */
@RunWith(AppTestRunner.class)
public class BackendTest {

    @Test
    public void autoLoginReloadsTheUserWithTheStoredToken() throws Exception {
        Store.User user = Session.newUser();
        Session.login(user);
        // The nickname is changed on the store's record after the log-in, so the last assertion
        // holds only if launching MainActivity fetched the user from the server again.
        user.nickName = "改过的昵称";
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityLauncher.settle();
        assertEquals("改过的昵称", UserModel.getUser().getNickName());
    }

    @Test
    public void autoLoginWithARefusedTokenShowsTheServersMessage() throws Exception {
        // A token name and value the stub never issued, so the auto-login request is refused.
        SharedPreferencesUtil.putData("tokenName", "nobody");
        SharedPreferencesUtil.putData("tokenValue", "not-a-token");
        Robolectric.buildActivity(MainActivity.class).setup();
        ActivityLauncher.settle();
        // The toast text is also the failure message; only a non-empty text is required, not
        // particular wording.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().length() > 0);
        // The refused token is still stored afterwards, not cleared.
        assertEquals("not-a-token", SharedPreferencesUtil.getData("tokenValue", ""));
    }

    @Test
    public void uploadedImagesAreStoredAndFoundAgain() throws Exception {
        File image = File.createTempFile("upload", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(image.toPath(), bytes);
        String key = "test/" + image.getName();
        // The upload callback can run off the test thread: a one-element array carries the result
        // out of the lambda, and the latch lets the test block for up to 20 s.
        boolean[] ok = new boolean[1];
        CountDownLatch done = new CountDownLatch(1);
        OSSImageUtil.getInstance().uploadMultiImage(Collections.singletonList(key),
                Collections.singletonList(image.getPath()), (success, clientException, serviceException) -> {
                    ok[0] = success;
                    done.countDown();
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertTrue(ok[0]);
        assertTrue(OSSImageUtil.getInstance().isExist(key));
        assertFalse(OSSImageUtil.getInstance().isExist("test/never-uploaded.jpg"));
        // The stub keys objects as bucket name, "/", object key, so this compares the stored bytes
        // with the five bytes written.
        assertArrayEquals(bytes, Session.store().objects.get(bucket() + "/" + key).data);
    }

    private static String bucket() {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.oss_bucket_name);
    }
}
