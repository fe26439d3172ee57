/*
 * Base for the app's activities: each instance registers itself with the AppManager singleton when
 * created and unregisters when destroyed, logging both, so subclasses must call through to super
 * in onCreate and onDestroy.
 */
package com.garvodor.myhome.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvodor.myhome.utils.app.AppManager;

import org.xutils.common.util.LogUtil;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        LogUtil.i(this.getClass().getSimpleName() + "创建");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
        LogUtil.i(this.getClass().getSimpleName() + "销毁");
    }
}
