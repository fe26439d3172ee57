package com.garvodor.myhome;

import android.app.Activity;
import android.widget.EditText;

import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import static org.junit.Assert.assertTrue;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stub.server.Store;
import stub.server.StubServer;

/**
 * What the job tests share: the backend stand-in's store (one server for the whole test JVM, so
 * every test makes its own users) and a log-in through the app's own LoginActivity.
 */
public final class Session {

    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    private Session() {
    }

    /** The running stand-in's store. */
    public static Store store() {
        ActivityLauncher.startStubServer();
        return StubServer.start(ActivityLauncher.STUB_PORT).store();
    }

    /** A phone number no other test has used in this JVM. */
    public static String newPhone() {
        return String.format("139%08d", SEQ.incrementAndGet());
    }

    /** A new account with password "pass1234", already in the backend. */
    public static Store.User newUser() {
        return store().addUser(newPhone(), "pass1234");
    }

    /** Logs in through LoginActivity's fields and button; returns the login screen. */
    public static Activity login(Store.User user) throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(user.phone);
        ((EditText) login.findViewById(R.id.et_login_pass)).setText(user.password);
        login.findViewById(R.id.bt_login).performClick();
        ActivityLauncher.settle();
        return login;
    }

    /**
     * Asserts that the toast was shown since the last such check, whichever answer came last (a step may fire
     * several requests at once), then forgets the toasts shown so far.
     */
    public static void assertToast(String text) {
        assertTrue(text + " not shown; latest: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** Whether no loading dialog covers the screen (a user goes on once it has closed). */
    public static boolean loadingClosed() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AVLoadingDialog && d.isShowing());
    }
}
