/*
 * Launch screen that, when it is the root of its task, waits one second, runs SecVerify
 * pre-verification and then opens MainActivity and finishes. MainActivity opens whether
 * pre-verification completes or fails. When the activity is not the task root it finishes at once
 * and does none of this. On the normal path it also stores an empty string under "user", and it
 * swallows back presses so the wait cannot be cancelled.
 */
package com.garvodor.myhome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.mob.secverify.PreVerifyCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.common.exception.VerifyException;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * 启动页
 */

@ContentView(R.layout.activity_start)
public class StartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // When another activity already roots the task, this instance closes immediately, so the
        // delay, the verification and the "user" reset are all skipped.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both callbacks lead to startMain, so a failed pre-verification never blocks
                // entry to the app.
                SecVerify.preVerify(new PreVerifyCallback() {

                    @Override
                    public void onComplete(Void data) {
                        startMain();
                    }

                    @Override
                    public void onFailure(VerifyException e) {
                        startMain();
                    }
                });
            }
        }, 1000);
        SharedPreferencesUtil.putData("user", "");
    }

    private void startMain() {
        MainActivity.actionStart(StartActivity.this);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key-down, so the user cannot leave the launch screen
        // during the delay.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
