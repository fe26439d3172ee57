/*
 * Shows a web page in an X5WebView, using the "title" and "url" extras that actionStart sets.
 * initView loads the URL only when it is non-empty, sets the initial scale and exposes a
 * JavascriptInterface to page scripts under the name "android". Back first steps through the web
 * view's history and closes the activity only when there is none. onDestroy destroys the web view.
 */
package com.garvodor.myhome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.interfaces.js.JavascriptInterface;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.webview.tencent.X5WebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 腾讯X5浏览器
 */

@ContentView(R.layout.activity_x5_web)
public class X5WebActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.xwv_content)
    private X5WebView xwv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null saved state means the activity is being recreated. In that case AppManager's
        // AppExit is called, and onCreate still goes on to set up the page.
        if(null != savedInstanceState){
            AppManager.getAppManager().AppExit();
        }
        ImmersionBar.with(this).titleBar(rl_tb_title).statusBarDarkFont(true).init();
        initView();
    }

    private void initView() {
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        tv_tb_title.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        if(!StringUtils.isEmpty(url)){
            xwv_content.loadUrl(url);
        }
        // The initial scale is given in percent, so 100 renders the page at its natural size.
        xwv_content.setInitialScale(100);
        // Script on the loaded page reaches this object through the name "android".
        xwv_content.addJavascriptInterface(new JavascriptInterface(this), "android");
    }


    @Event(R.id.rl_tb_back)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    public static void actionStart(Context context, String title, String url) {
        Intent intent = new Intent(context, X5WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After goBack, returning true consumes the key. With no history, finish is called and the
        // key still passes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果返回上一个页面
            if (xwv_content.canGoBack()) {
                xwv_content.goBack();// 返回前一个页面
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xwv_content != null) {
            xwv_content.destroy();
        }
    }
}
