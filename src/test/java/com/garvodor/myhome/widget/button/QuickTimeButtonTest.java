package com.garvodor.myhome.widget.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import com.garvodor.myhome.AppTestRunner;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** After sending a code the button waits a minute before it allows a resend. */
@RunWith(AppTestRunner.class)
public class QuickTimeButtonTest {

    @Test
    public void countsDownAMinuteThenAllowsResend() {
        QuickTimeButton button = new QuickTimeButton(RuntimeEnvironment.getApplication());
        button.setText("获取验证码");
        button.start();
        assertFalse(button.isEnabled());
        assertEquals("60秒后重发", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重发", button.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void onDestroyStopsTheCountdown() {
        QuickTimeButton button = new QuickTimeButton(RuntimeEnvironment.getApplication());
        button.start();
        button.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("60秒后重发", button.getText().toString());
    }
}
