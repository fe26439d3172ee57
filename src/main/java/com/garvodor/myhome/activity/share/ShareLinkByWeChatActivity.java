/*
 * Presents a two-option WeChat link-sharing screen: send to a friend, or post to Moments. A caller
 * starts it through actionStart, which puts the title, text, site URL and image URL into intent
 * extras and parks the preview view in ViewContainer under the key "brief". initView reads both
 * back and inserts the view. Tapping an option hands the stored strings to ShareUtils. The screen
 * closes from the cancel option or when a COMPLETE_SHARE broadcast arrives, with the receiver
 * registered in onCreate and unregistered in onDestroy.
 */
package com.garvodor.myhome.activity.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.ShareUtils;
import com.garvodor.myhome.utils.app.ViewContainer;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>文件描述：链接分享平台-微信<p>
 */
@ContentView(R.layout.activity_share_choose_link)
public class ShareLinkByWeChatActivity extends BaseActivity {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.tv_tb_option)
    private TextView tv_tb_option;

    @ViewInject(R.id.fl_share_choose_brief)
    private FrameLayout fl_share_choose_brief;

    @ViewInject(R.id.iv_share_choose_a)
    private ImageView iv_share_choose_a;

    @ViewInject(R.id.tv_share_choose_a)
    private TextView tv_share_choose_a;

    @ViewInject(R.id.iv_share_choose_b)
    private ImageView iv_share_choose_b;

    @ViewInject(R.id.tv_share_choose_b)
    private TextView tv_share_choose_b;

    /**
     * Share payload copied from the launching intent in initView. Each value is null when its
     * extra is absent, and it is passed to ShareUtils as is.
     */
    private String title;
    private String text;
    private String siteUrl;
    private String imageUrl;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private ShareCompleteReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ContentView layout, the @ViewInject fields and the @Event handler. It must
        // run before ImmersionBar and initView, because both read the injected views.
        x.view().inject(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.COMPLETE_SHARE);
        // An incoming broadcast that carries categories matches only if every one of them is this
        // package name.
        filter.addCategory(AppManager.getPackageName());
        receiver = new ShareCompleteReceiver();
        registerReceiver(receiver, filter);

        // Keeps the title bar clear of the status bar. Dark status icons suit the white title
        // background that initView sets.
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .statusBarDarkFont(true)
                .init();
        initView();
    }

    private void initView() {
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        tv_tb_title.setText("分享平台");
        // The back arrow is hidden, so the "取消" option is the on-screen way to close without
        // sharing.
        iv_tb_back.setVisibility(View.GONE);
        tv_tb_option.setText("取消");

        iv_share_choose_a.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_share_choose_wechat));
        tv_share_choose_a.setText("发送给好友");

        iv_share_choose_b.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_share_wechat_moments));
        tv_share_choose_b.setText("分享到朋友圈");

        title = getIntent().getStringExtra("title");
        text = getIntent().getStringExtra("text");
        siteUrl = getIntent().getStringExtra("siteUrl");
        imageUrl = getIntent().getStringExtra("imageUrl");

        // Inserts the preview view that actionStart stored; the "brief" key must be the same on
        // both sides.
        fl_share_choose_brief.addView(ViewContainer.getView("brief"));
    }

    @Event({R.id.rl_tb_option, R.id.rl_share_choose_a, R.id.rl_share_choose_b})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_option:
                finish();
                break;

            case R.id.rl_share_choose_a:
                // The friend share takes the body text; the Moments call below is given no text.
                ShareUtils.shareLinkByWeChat(this, title, text, siteUrl, imageUrl);
                break;

            case R.id.rl_share_choose_b:
                ShareUtils.shareLinkByWechatMoments(this, title, siteUrl, imageUrl);
                break;
        }
    }

    /**
     * The brief view cannot travel in intent extras, so it is handed over through ViewContainer
     * before the activity starts.
     */
    public static void actionStart(Context context, String title, String text, String siteUrl, String imageUrl,View brief){
        Intent intent = new Intent(context, ShareLinkByWeChatActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        intent.putExtra("siteUrl", siteUrl);
        intent.putExtra("imageUrl", imageUrl);
        ViewContainer.putView("brief",brief);
        context.startActivity(intent);
    }

    /**
     * Inner, non-static receiver, so its finish() closes this activity instance.
     */
    private class ShareCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ActionConst.COMPLETE_SHARE)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; a receiver left registered would outlive the
        // activity.
        unregisterReceiver(receiver);
    }
}
