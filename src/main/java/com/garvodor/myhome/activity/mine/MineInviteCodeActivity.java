/*
 * Shows the user's invite code and a QR code for a download link that carries the code, and shares
 * that link through OnekeyShare. initView builds the link once into urlBuilder, renders the QR
 * image from it and sets the code text. The share button later reuses the same link as both the
 * title link and the shared URL, so initView must have run first.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.QRCodeUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;

import java.io.File;
import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 邀请码页面
 */
@ContentView(R.layout.activity_mine_invite_code)
public class MineInviteCodeActivity extends BaseActivity {
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_mine_invite_code)
    private TextView tv_mine_invite_code;
    @ViewInject(R.id.iv_qr_code)
    private ImageView iv_qr_code;
    /**
     * Holds the download link with channelCode=1 and the user's inviteCode appended as query
     * parameters; it is built once in initView.
     */
    private StringBuilder urlBuilder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void  initView(){
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height=UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        tv_title.setText("邀请码");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        tv_mine_invite_code.setText(UserModel.getUser().getInviteCode());
        urlBuilder=new StringBuilder();
        // The resulting link is the base page followed by ?channelCode=1&inviteCode=<code>. If the
        // code is null, StringBuilder appends the text "null".
        urlBuilder.append("https://app.example/app/download/index.html");
        urlBuilder.append("?");
        urlBuilder.append("channelCode=1");
        urlBuilder.append("&");
        urlBuilder.append("inviteCode=");
        urlBuilder.append(UserModel.getUser().getInviteCode());
        try {
            // The harmhome mipmap is passed to createQRImage as a logo for an image of 200 dp by
            // 200 dp, converted to pixels for this screen's density.
            Bitmap logoBitmap= BitmapFactory.decodeResource(SampleApplicationLike.getContext().getResources(),R.mipmap.harmhome);
            Bitmap bitmap=QRCodeUtils.createQRImage(urlBuilder.toString(), DisplayUtils.dpToPx(200.0F),DisplayUtils.dpToPx(200.0F),logoBitmap);
            iv_qr_code.setImageBitmap(bitmap);
        }catch (Exception e){
            // Any failure while decoding or encoding leaves the ImageView empty and shows a toast
            // instead of ending the screen.
            e.printStackTrace();
            Toast.makeText(SampleApplicationLike.getContext(),"二维码生成失败",Toast.LENGTH_SHORT).show();
        }

    }

    @Event({R.id.rl_title_back,R.id.bt_share})
    private  void  getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.bt_share:
                showShare();
                break;
        }
    }


    /**
     * Builds a OnekeyShare with a fixed title and text, the invite link and the harmhome image,
     * then opens the share UI.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("快速找房");
        // titleUrl 跳转链接
        oks.setTitleUrl(urlBuilder.toString());
        // text是分享文本
        oks.setText("在这里可以快速的找到合适的房子");
        // imagePath是图片的本地路径
        Bitmap bitmap=BitmapFactory.decodeResource(getResources(),R.mipmap.harmhome);
        // The image is set by local file path, so the bitmap is written to a file on every share.
        File file= ImageUtils.BitmapToPNGFile(bitmap);
        oks.setImagePath(file.getPath());
        // 分享链接
        oks.setUrl(urlBuilder.toString());
        // All three callbacks are empty, so the share's completion, error and cancel outcomes are
        // not shown to the user.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /**
     *  启动方法
     */
    public static void actionStart(Context context){
        // No extras are needed; the screen reads the invite code from UserModel.
        Intent intent=new Intent(context, MineInviteCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
