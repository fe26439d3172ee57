/*
 * Presents a two-option QQ picture-sharing screen: send to a friend, or post to QZone. actionStart
 * passes the text, the full image path and a resized image path as extras. initView decodes the
 * resized file for the preview. Tapping the preview opens BigImageActivity on the full image, and
 * both share options send the full path through ShareUtils. The screen closes from the cancel
 * option or when a COMPLETE_SHARE broadcast arrives, with the receiver registered in onCreate and
 * unregistered in onDestroy.
 */
package com.garvodor.myhome.activity.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.BigImageActivity;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.ShareUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>文件描述：图片分享平台-QQ<p>
 */
@ContentView(R.layout.activity_share_choose_pic)
public class SharePictureByQQActivity extends BaseActivity {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.tv_tb_option)
    private TextView tv_tb_option;

    @ViewInject(R.id.iv_share_choose_brief)
    private ImageView iv_share_choose_brief;

    @ViewInject(R.id.iv_share_choose_a)
    private ImageView iv_share_choose_a;

    @ViewInject(R.id.tv_share_choose_a)
    private TextView tv_share_choose_a;

    @ViewInject(R.id.iv_share_choose_b)
    private ImageView iv_share_choose_b;

    @ViewInject(R.id.tv_share_choose_b)
    private TextView tv_share_choose_b;

    /**
     * Kept so onDestroy can unregister exactly the instance that onCreate registered.
     */
    private ShareCompleteReceiver receiver;
    private String text;
    /**
     * The full-size image, used for the enlarged view and for both shares.
     */
    private String bigImagePath;
    /**
     * The smaller copy, used only to draw the preview on this screen.
     */
    private String resizeBigImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout, the views and the click handler; it must precede ImmersionBar and
        // initView, which use the injected views.
        x.view().inject(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.COMPLETE_SHARE);
        // A broadcast carrying categories matches only if every one of them is this package name.
        filter.addCategory(AppManager.getPackageName());
        receiver = new ShareCompleteReceiver();
        registerReceiver(receiver, filter);
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .statusBarDarkFont(true)
                .init();
        initView();
    }

    private void initView() {
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        tv_tb_title.setText("分享平台");
        // The back arrow is hidden, so the "取消" option is the on-screen way to close.
        iv_tb_back.setVisibility(View.GONE);
        tv_tb_option.setText("取消");

        iv_share_choose_a.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_share_choose_qq));
        tv_share_choose_a.setText("发送给好友");

        iv_share_choose_b.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_share_qzone));
        tv_share_choose_b.setText("分享到QQ空间");

        text = getIntent().getStringExtra("text");
        bigImagePath = getIntent().getStringExtra("bigImagePath");
        resizeBigImagePath = getIntent().getStringExtra("resizeBigImagePath");

        // The preview is decoded from the resized path; a missing extra here means new File(null)
        // fails before anything is shown.
        iv_share_choose_brief.setImageBitmap(ImageUtils.FileToBitmap(new File(resizeBigImagePath)));

    }

    /**
     * Four ids are wired, including the preview image itself, which acts as a tap target.
     */
    @Event({R.id.iv_share_choose_brief, R.id.rl_tb_option, R.id.rl_share_choose_a, R.id.rl_share_choose_b})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_share_choose_brief:
                // BigImageActivity takes a list, so the single full image is wrapped in a
                // one-element list.
                List<String> image = new ArrayList<>();
                image.add(bigImagePath);
                BigImageActivity.actionStart(SharePictureByQQActivity.this, image, BigImageActivity.FILE_NAME_TYPE);
                break;

            case R.id.rl_tb_option:
                finish();
                break;

            case R.id.rl_share_choose_a:
                // The friend share sends only the image path; the QZone call below also sends the
                // text.
                ShareUtils.sharePictureByQQ(this, bigImagePath);
                break;

            case R.id.rl_share_choose_b:
                ShareUtils.sharePictureByQZone(this, text, bigImagePath);
                break;
        }
    }

    /**
     * All three extras are read back in initView under the same keys; resizeBigImagePath must
     * point to a decodable file.
     */
    public static void actionStart(Context context, String text, String bigImagePath, String resizeBigImagePath) {
        Intent intent = new Intent(context, SharePictureByQQActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("bigImagePath", bigImagePath);
        intent.putExtra("resizeBigImagePath", resizeBigImagePath);
        context.startActivity(intent);
    }

    /**
     * Inner receiver, so its finish() closes this activity when the completion action arrives.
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
        // Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }
}
