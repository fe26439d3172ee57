package com.garvodor.myhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import com.garvodor.myhome.activity.StartActivity;

import stub.server.StubServer;

/**
 * Not a test (surefire's name patterns skip it): what {@link LaunchMain} runs inside Robolectric.
 * Starts the backend stand-in, launches StartActivity (or the activity named by the system property
 * myhome.activity), follows the activities it starts until one stays, lets the main looper and the
 * background HTTP calls settle, prints the screen's view tree and writes a PNG of it to
 * myhome.screenshots (app/target/screenshots).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityLauncher {

    static final String ACTIVITY_PROPERTY = "myhome.activity";
    static final int STUB_PORT = 18080;

    @Test
    public void launch() throws Exception {
        startStubServer();
        String name = System.getProperty(ACTIVITY_PROPERTY, "");
        Class<? extends Activity> cls = name.isEmpty() ? StartActivity.class : activityClass(name);
        Activity activity = launchAndFollow(cls);
        System.out.println("Screen: " + activity.getClass().getName()
                + " (application " + activity.getApplication().getClass().getName() + ")");
        View root = activity.getWindow().getDecorView();
        dump(root, "  ");
        File png = new File(System.getProperty("myhome.screenshots", "target/screenshots"),
                activity.getClass().getSimpleName() + ".png");
        screenshot(root, png);
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Starts the backend stand-in; a second start in the same JVM (another sandbox) finds the port
     * taken by the first and keeps that one.
     */
    static void startStubServer() {
        try {
            StubServer.start(STUB_PORT);
        } catch (Exception e) {
            System.out.println("stub server not started here (" + e + "); using the one on port " + STUB_PORT);
        }
    }

    /**
     * Launches cls, then, while the shown activity finishes itself after starting another one (as
     * StartActivity does), launches the started one; returns the activity that stays.
     */
    static Activity launchAndFollow(Class<? extends Activity> cls) throws Exception {
        Activity activity = Robolectric.buildActivity(cls).setup().get();
        settle();
        for (int i = 0; i < 10; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null || !activity.isFinishing()) {
                break;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            System.out.println(activity.getClass().getSimpleName() + " -> " + nextCls.getSimpleName());
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            settle();
        }
        return activity;
    }

    /**
     * Runs the main looper (advancing its clock) until it has been quiet for a while, sleeping
     * between rounds so that background HTTP calls can post their results; gives up after 20 s.
     */
    static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 8 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * A full class name, or a simple name looked up among the activities the manifest declares.
     */
    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(String name) throws Exception {
        if (!name.contains(".")) {
            ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                    .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                if (info.name.endsWith("." + name)) {
                    name = info.name;
                    break;
                }
            }
        }
        return (Class<? extends Activity>) Class.forName(name);
    }

    /**
     * One line per shown view: class, id name, text.
     */
    static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID && v.getId() != 0) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText().toString().replace('\n', ' ')).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Draws the view on a bitmap and writes it as PNG.
     */
    static void screenshot(View root, File out) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }
}
