/*
 * Full-screen image viewer that shows a list of image references in a swipeable banner and closes
 * when any image is tapped. Callers go through actionStart, which puts the list and a source type
 * into the Intent. initView reads them back and picks one of three ImageLoader subclasses to match
 * the type. The banner then calls the chosen loader for each item to turn its string into an
 * image: a name resolved through OSSImageUtil, a local file path decoded to a Bitmap, or a user id
 * first looked up over HTTP to get an image name.
 */
package com.garvodor.myhome.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.garvodor.myhome.R;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.banner.MyBigImageBanner;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 描述：大图预览界面
 */
@ContentView(R.layout.activity_big_image)
public class BigImageActivity extends BaseActivity implements OnBannerListener {

    //资源为用户id
    public static final int USER_ID_TYPE = 3;
    //资源为文件名
    public static final int NAME_TYPE = 1;
    //资源为文件路径
    public static final int FILE_NAME_TYPE = 2;
    @ViewInject(R.id.banner_image)
    private MyBigImageBanner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // Read back from the Serializable extra that actionStart writes; the cast is unchecked,
        // and every element must be a String because each loader casts its item to String.
        List<String> names = (List<String>) getIntent().getSerializableExtra("names");
        //设置banner样式
        banner.setBannerStyle(1);
        // Defaults to 0 when the extra is absent; 0 matches none of the three type constants, so
        // the switch then sets no loader.
        int type = getIntent().getIntExtra("typeName", 0);
        switch (type) {
            case NAME_TYPE:
                banner.setImageLoader(new BigImageLoader());
                break;
            case FILE_NAME_TYPE:
                banner.setImageLoader(new FileLoader());
                break;
            case USER_ID_TYPE:
                banner.setImageLoader(new UserHeadLoader());
                break;
        }
        //设置图片集合
        banner.setImages(names);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播间隔
        banner.setDelayTime(3000);
        //设置是否自动轮播
        banner.isAutoPlay(false);
        //设置指示器的位置
        banner.setIndicatorGravity(6);
        //设置点击事件
        banner.setOnBannerListener(this);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 点击事件
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // Any tap closes the viewer; the tapped position is not used.
        finish();
    }

    /**
     * 启动方法
     *
     * @param context
     * @param names
     * @param typeName
     */
    public static void actionStart(Context context, List<String> names, Integer typeName) {
        Intent intent = new Intent(context, BigImageActivity.class);
        // Cast to Serializable so the list fits Intent.putExtra; the concrete List passed in must
        // itself be serializable, such as an ArrayList, or this cast throws.
        intent.putExtra("names", (Serializable) names);
        intent.putExtra("typeName", typeName);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 加载网络图片
     */
    private class BigImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object object, ImageView iv) {
            String imageName = (String) object;
            // The literal default-head is drawn from the bundled head drawable instead of being
            // looked up remotely.
            if (imageName.equals("default-head")) {
                iv.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
            } else {
                OSSImageUtil.getInstance().bindCacheImage((Activity) context, null, imageName, iv);
            }
        }
    }

    /**
     * 加载手机文件
     */
    private class FileLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object object, ImageView iv) {
            String filePath = (String) object;
            // Wrapped with the application's resources, so density handling does not depend on the
            // context the banner passes in.
            Bitmap cameraBitmap = ImageUtils.FileToBitmap(new File(filePath));
            iv.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), cameraBitmap));
        }
    }

    /**
     * 加载用户头像
     */
    private class UserHeadLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, final ImageView imageView) {
            String id = (String) path;
            RequestParams params = new RequestParams();
            params.put("userId", id);
            // The id is first exchanged for an image name; the view is bound only when this
            // asynchronous reply arrives, so it can land after the user has swiped away.
            AsyncHttpClientUtils.getInstance().get("/user/info/logo", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String json = new String(responseBody);
                    // Two checks in turn: the transport HTTP code, then the status field in the
                    // JSON body; the image loads only when both are 200, and each failure has its
                    // own toast.
                    if (statusCode == 200) {
                        JsonResult result = JsonResult.format(json);
                        if (result.getStatus() == 200) {
                            // The data field is taken to be the image name and goes to the same
                            // OSS loader that the name type uses.
                            String image = (String) result.getData();
                            OSSImageUtil.getInstance().bindCacheImage(BigImageActivity.this, null, image, imageView);
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "图片加载失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                    }
                }

                // Network failures show the same toast as a bad HTTP status.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
