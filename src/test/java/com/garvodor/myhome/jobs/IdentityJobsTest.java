package com.garvodor.myhome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garvodor.myhome.AppTestRunner;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Session;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.mine.ICardBackCameraActivity;
import com.garvodor.myhome.activity.mine.ICardFrontCameraActivity;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.widget.camera.CameraPreview;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.Store;

/**
 * Identity verification: the two ID-card shots and the hand-held photo, from the
 * Personal tab's auth entry. The camera is Robolectric's shadow camera; the system's part (creating
 * the preview surface) is done here, and each shot hands the screen's own preview callback an NV21
 * frame drawn here: a card-like picture (light ground with dark blocks), or a flat dark frame (a
 * covered lens), which the stand-in's OCR and detect refuse. Native graphics, so that the screens'
 * YuvImage JPEG decoding makes real pictures.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = IdentityJobsTest.ShadowYuvImageJpeg.class)
public class IdentityJobsTest {

    /**
     * The device's YUV-to-JPEG encoder (YuvImage's native compressToJpeg), which Robolectric lacks
     * even in native graphics: the NV21 frame is turned into RGB (BT.601) and compressed as a JPEG.
     */
    @Implements(YuvImage.class)
    public static class ShadowYuvImageJpeg {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] d = real.getYuvData();
            int w = real.getWidth();
            int h = real.getHeight();
            int[] argb = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    int lum = (d[y * w + x] & 0xff) - 16;
                    int uv = w * h + (y / 2) * w + (x & ~1);
                    int v = (d[uv] & 0xff) - 128;
                    int u = (d[uv + 1] & 0xff) - 128;
                    int r = clamp((298 * lum + 409 * v + 128) >> 8);
                    int g = clamp((298 * lum - 100 * u - 208 * v + 128) >> 8);
                    int b = clamp((298 * lum + 516 * u + 128) >> 8);
                    argb[(y - rect.top) * rect.width() + x - rect.left] = 0xff000000 | r << 16 | g << 8 | b;
                }
            }
            return Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(int c) {
            return Math.max(0, Math.min(255, c));
        }
    }

    private static final int W = 640;
    private static final int H = 480;

    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void cameraAllowed() {
        // the device has a back camera and the user granted the camera at install
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : open) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        open.clear();
        idle(300);
    }

    /** An unverified user shoots both card sides and the hand-held photo; the server keeps the identity, hire calls stop answering 433. */
    @Test
    public void userVerifiesTheIdentityFromThePersonalTab() throws Exception {
        Store.User u = Session.newUser();
        assertEquals(433, status(u, "/hire/renter/publish", "hireVoS", hireVo()));

        ICardFrontCameraActivity face = throughCardShots(u);
        shoot(face, frame(true, 3));
        waitFor(u::verified);
        waitFor(face::isFinishing);
        Session.assertToast("实名认证成功");

        Map<?, ?> card = (Map<?, ?>) call(u, "/user/icard").get("data");
        assertEquals(2, ((Number) card.get("authState")).intValue());
        assertTrue(String.valueOf(card.get("icardCode")).matches("\\d{17}[\\dX]"));
        assertFalse(String.valueOf(card.get("realName")).isEmpty());
        assertNotNull(card.get("icardHand"));
        assertEquals(200, status(u, "/hire/renter/publish", "hireVoS", hireVo()));
    }

    /** A hand-held photo with nothing in it (covered lens): detect refuses it, the screen says so and stays for another shot. */
    @Test
    public void blankHandPhotoIsRefusedByDetect() throws Exception {
        Store.User u = Session.newUser();
        ICardFrontCameraActivity face = throughCardShots(u);
        shoot(face, frame(false, 0));
        waitFor(() -> ShadowToast.showedToast("照片不符合要求，请重试"));
        assertTrue("the photo reached detect", Session.store().objects.keySet().stream()
                .anyMatch(k -> k.endsWith("/" + u.id + "_icard_face_verify.png")));
        assertFalse(face.isFinishing());
        assertFalse(u.verified());
        assertEquals(433, status(u, "/hire/renter/publish", "hireVoS", hireVo()));
    }

    // ---- the screens ----

    /** Logs in, opens the Personal tab's auth entry and shoots both card sides; returns the hand-held photo screen. */
    private ICardFrontCameraActivity throughCardShots(Store.User u) throws Exception {
        Thread.sleep(350);
        Session.login(u);
        waitFor(() -> UserModel.getUser() != null && UserModel.getUser().getId() == u.id);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        open.add(main);
        ((ViewPager) main.get().findViewById(R.id.pager_main)).setCurrentItem(3, false);
        View root = main.get().getWindow().getDecorView();
        waitFor(() -> root.findViewById(R.id.rl_personal_auth).isShown());
        Thread.sleep(350);
        root.findViewById(R.id.rl_personal_auth).performClick();
        ICardBackCameraActivity cards = start(ICardBackCameraActivity.class);

        // the consent notice after the camera grant (once per install); then the preview shows
        CameraPreview preview = cards.findViewById(R.id.cp_icard_camera_preview);
        waitFor(() -> preview.isShown() || ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing());
        if (!preview.isShown()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_prompt_dialog_confirm).performClick();
        }
        surfaceCreated(cards);
        // the OCR token's loading dialog covers the screen until its request answers
        waitFor(Session::loadingClosed);
        shoot(cards, frame(true, 1));
        waitFor(() -> ShadowToast.showedToast("拍摄成功，请继续操作"));
        ShadowToast.reset();
        shoot(cards, frame(true, 2));
        ICardFrontCameraActivity face = start(ICardFrontCameraActivity.class);
        assertTrue(cards.isFinishing());
        idle(600);
        surfaceCreated(face);
        return face;
    }

    /** Waits for the screen the app starts next and runs it. */
    private <T extends Activity> T start(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        ActivityController<T> c = Robolectric.buildActivity(type, next[0]).setup();
        open.add(c);
        return c.get();
    }

    /** What the system does once the preview is shown: the surface is created. */
    private static void surfaceCreated(Activity a) {
        CameraPreview preview = a.findViewById(R.id.cp_icard_camera_preview);
        assertTrue(preview.isShown());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
    }

    /** Presses the shutter; the camera hands the screen's callback this preview frame. */
    private static void shoot(Activity a, byte[] nv21) throws Exception {
        // the app's click handlers ignore a click within 300 ms of the one before
        Thread.sleep(350);
        a.findViewById(R.id.iv_icard_camera_take).performClick();
        Camera camera = ReflectionHelpers.getField(a.findViewById(R.id.cp_icard_camera_preview), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** A W x H NV21 frame: a card-like picture (light ground, dark blocks placed by seed) or a flat dark one. */
    private static byte[] frame(boolean card, int seed) {
        byte[] f = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                boolean dark = card && ((y / 24 + seed) % 3 == 0 && x % 160 < 100 + 10 * seed
                        || x > 420 && x < 540 && y > 150 && y < 330);
                f[y * W + x] = (byte) (!card ? 16 : dark ? 40 : 220);
            }
        }
        java.util.Arrays.fill(f, W * H, f.length, (byte) 128);
        return f;
    }

    // ---- the server ----

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private static Map<String, Object> hireVo() {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("rentWay", 1);
        m.put("placeType", 1);
        m.put("placeId", 1);
        m.put("rentalMax", 3000);
        m.put("content", "求租一居室");
        return m;
    }

    private static int status(Store.User u, String path, Object... kv) throws Exception {
        return ((Number) call(u, path, kv).get("status")).intValue();
    }

    /** Calls the stand-in as this user; returns its envelope. */
    private static Map<?, ?> call(Store.User u, String path, Object... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                    .append(URLEncoder.encode(MAPPER.writeValueAsString(kv[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setRequestProperty("token-name", Store.TOKEN_NAME);
        c.setRequestProperty("token-value", Session.store().newToken(u));
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return MAPPER.readValue(in, Map.class);
        }
    }

    // ---- waiting ----

    /** Runs the main looper until the condition holds, giving background work time; 60 s at most. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; latest dialog " + ShadowDialog.getLatestDialog() + " showing: "
                    + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
                    + "; toast " + ShadowToast.getTextOfLatestToast(), System.nanoTime() < end);
            Thread.sleep(50);
            idle(50);
        }
        idle(200);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
