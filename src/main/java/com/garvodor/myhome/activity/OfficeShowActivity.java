/*
 * Opens a File passed in the launching Intent inside a MyReaderView. actionStart stores the file
 * under the "office" extra. onCreate injects the views and sets the status bar colour. After a 500
 * ms delay the reader is given the file and shown, and onDestroy cancels any pending delayed task
 * before stopping the reader.
 */
package com.garvodor.myhome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.jaeger.library.StatusBarUtil;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.file.MyReaderView;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 展示Office文件
 */

@ContentView(R.layout.activity_office_show)
public class OfficeShowActivity extends BaseActivity {

    @ViewInject(R.id.sfv_office)
    private MyReaderView sfv_office;

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        StatusBarUtil.setColorNoTranslucent(this, ResourceManagerUtil.getColor(R.color.white));
        initView();
    }

    private void initView() {

        // The file is read from the intent only when the delayed task fires on the main thread,
        // not during onCreate.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                File office = (File) getIntent().getSerializableExtra("office");
                sfv_office.displayFile(office);
                sfv_office.show();
            }
        }, 500);
    }

    public static void actionStart(Context context, File file) {
        Intent intent = new Intent(context, OfficeShowActivity.class);
        intent.putExtra("office", file);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks are removed first so the delayed displayFile and show cannot run after
        // the reader has been stopped.
        mHandler.removeCallbacksAndMessages(null);
        sfv_office.onStopDisplay();
    }
}
