package com.garvodor.myhome.widget.button;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Button for sending a verification code: start() disables it and counts down a minute on its
 * label ("59秒后重发", ...), after which the button shows its first text again and can be tapped
 * for a resend. onDestroy() stops a running countdown with the screen.
 */
public class QuickTimeButton extends AppCompatButton {

    /** Seconds before a resend is allowed. */
    public static final int COUNT_SECONDS = 60;
    private static final long TICK = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence originalText;
    private int remaining = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining > 0) {
                setText(remaining + "秒后重发");
                handler.postDelayed(this, TICK);
            } else {
                finish();
            }
        }
    };

    public QuickTimeButton(Context context) {
        super(context);
    }

    public QuickTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickTimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the countdown; does nothing while one is running.
     */
    public void start() {
        if (remaining > 0) {
            return;
        }
        originalText = getText();
        remaining = COUNT_SECONDS;
        setEnabled(false);
        setText(remaining + "秒后重发");
        handler.postDelayed(tick, TICK);
    }

    private void finish() {
        handler.removeCallbacks(tick);
        remaining = 0;
        setText(originalText);
        setEnabled(true);
    }

    /**
     * Stops the countdown; to be called when the screen holding the button is destroyed.
     */
    public void onDestroy() {
        handler.removeCallbacks(tick);
        remaining = 0;
    }
}
