/*
 * Shows the full-size image from a JMessage chat message and closes on tap. The message is not
 * passed in the Intent. A caller stores it in the DataContainer singleton under jpush_message
 * before calling actionStart. initView reads it back and asks the SDK to download the original
 * image, which OriginImageCallBack then decodes into the view.
 */
package com.garvodor.myhome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.model.Message;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.DataContainer;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.image.ImageUtils;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：显示极光消息中的图片
 */
@ContentView(R.layout.activity_single_big_image)
public class JpushBigImageActivity extends BaseActivity {

    @ViewInject(R.id.iv_big_image)
    private ImageView iv_big_image;
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // When nothing is stored under the key, only a toast is shown and the view stays empty.
        message = (Message) DataContainer.getInstance().getElement("jpush_message");
        if (message == null) {
            Toast.makeText(getApplicationContext(), "找不到该图片", Toast.LENGTH_SHORT).show();
        } else {
            // The stored message must carry image content; any other content type fails this cast.
            ImageContent imageContent = (ImageContent) message.getContent();
            imageContent.downloadOriginImage(message, new OriginImageCallBack());
        }
    }

    @Event({R.id.iv_big_image})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.iv_big_image:
                finish();
                break;
        }
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, JpushBigImageActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private class OriginImageCallBack extends DownloadCompletionCallback {

        @Override
        public void onComplete(int i, String s, File file) {
            // The code treats 0 as a successful download; for any other code the SDK's description
            // text is shown as a toast.
            if (i == 0) {
                Bitmap bitmap = ImageUtils.FileToBitmap(file);
                iv_big_image.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), bitmap));
            } else {
                Toast.makeText(JpushBigImageActivity.this.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
