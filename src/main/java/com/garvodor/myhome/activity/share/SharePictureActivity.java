/*
 * Displays a picture file at full screen width, scaling its height to keep the aspect ratio, and
 * offers saving and sharing. Saving runs in stages: a storage-auth dialog, then an AndPermission
 * runtime request, then a copy into StorageUtils.getAppDir() on a pooled thread. The thread
 * returns to the UI thread to dismiss the loading dialog and report the result. Sharing opens
 * SharePicMenuPopWindow, whose callbacks go through SharePictureProxy to ShareUtils with the
 * stored text and image path. A COMPLETE_SHARE broadcast closes the screen.
 */
package com.garvodor.myhome.activity.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.interfaces.proxy.SharePicProxy;
import com.garvodor.myhome.utils.DialogUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.ShareUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.StorageUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.popwindow.SharePicMenuPopWindow;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>文件描述：图片分享平台<p>
 */
@ContentView(R.layout.activity_share_picture)
public class SharePictureActivity extends BaseActivity {
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.iv_share_picture)
    private ImageView iv_share_picture;

    /**
     * Built in initView with a SharePictureProxy, so each platform choice in the menu calls back
     * into this activity's text and path.
     */
    private SharePicMenuPopWindow sharePicPop;

    private String text;
    /**
     * Path of the full image file; it is decoded for display, copied when saving and passed to
     * every share call.
     */
    private String bigImagePath;
    /**
     * Cached pool created in initView; each confirmed save submits one copy task to it.
     */
    private ExecutorService executorService;
    /**
     * Shown before a copy starts and dismissed on the UI thread on both success and failure.
     */
    private AVLoadingDialog loadingDialog;
    private ShareCompleteReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.COMPLETE_SHARE);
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
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base_2));
        tv_tb_title.setText("图片分享");

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        SharePictureProxy proxy = new SharePictureProxy();
        sharePicPop = new SharePicMenuPopWindow(this, proxy);

        executorService = Executors.newCachedThreadPool();

        // Both extras come from actionStart. The path is used without a null check in the decode
        // below.
        text = getIntent().getStringExtra("text");
        bigImagePath = getIntent().getStringExtra("bigImagePath");
        Bitmap bitmap = ImageUtils.FileToBitmap(new File(bigImagePath));
        double width = bitmap.getWidth();
        double height = bitmap.getHeight();
        // The ratio is computed in doubles so that it is not truncated. For a 1000×1500 image, k =
        // 1.5; on a 1080-pixel-wide screen the view height becomes (int)(1.5 × 1080) = 1620.
        // Integer division would have given k = 1.
        double k = height / width;
        // The cast relies on the image's parent in this layout being a LinearLayout.
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) iv_share_picture.getLayoutParams();
        imageParams.height = (int) (k * UIUtils.getScreenWidth()); //高度
        iv_share_picture.setLayoutParams(imageParams);
        iv_share_picture.setImageBitmap(bitmap);
    }

    @Event({R.id.rl_tb_back, R.id.ll_share_picture_save, R.id.ll_share_picture_share})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;

            case R.id.ll_share_picture_save:
                // The app's own storage-auth dialog comes first. savePicture runs only on confirm,
                // and cancel does nothing.
                DialogUtils.showStorageAuthDialog(this, new DialogUtils.CallBack() {
                    @Override
                    public void confirm() {
                        savePicture();
                    }

                    @Override
                    public void cancel() {

                    }
                });
                break;

            case R.id.ll_share_picture_share:
                // The title bar serves only as the anchor for the window token; Gravity.BOTTOM
                // places the menu at the bottom of the window.
                sharePicPop.showAtLocation(rl_tb_title, Gravity.BOTTOM, 0, 0);
                break;
        }

    }

    /**
     * Requests the storage permission group at runtime. The copy task runs only after the
     * permission is granted.
     */
    private void savePicture() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Shown on the callback's thread before the task is queued, so the user
                        // sees progress while the copy is in flight.
                        loadingDialog.show();
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Creates the app directory on first save so that copyFile has a
                                // target folder.
                                if (!StorageUtils.getAppDir().exists()) {
                                    StorageUtils.getAppDir().mkdirs();
                                }
                                File bigImageFile = new File(bigImagePath);
                                // The destination keeps the source file name, so saving the same
                                // picture again replaces the earlier copy.
                                File dest = new File(StorageUtils.getAppDir(), bigImageFile.getName());
                                try {
                                    FileUtils.copyFile(bigImageFile, dest);
                                } catch (IOException e) {
                                    // Toasts and dialog calls must run on the UI thread. The
                                    // return skips the success path, so no scan request is sent
                                    // for a failed copy.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingDialog.dismiss();
                                            Toast.makeText(SampleApplicationLike.getContext(), "图片保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        // Asks the media scanner to index the new file so it
                                        // appears in the device gallery.
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
                                        Toast.makeText(SampleApplicationLike.getContext(), "图片已保存到本地图库", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        });
                    }
                }).onDenied(new Action<List<String>>() {
            // On denial the user only gets a toast; nothing is copied and the loading dialog was
            // never shown.
            @Override
            public void onAction(List<String> data) {
                Toast.makeText(SampleApplicationLike.getContext(), "未获取到存储权限，图片存储失败", Toast.LENGTH_SHORT).show();
            }
        }).start();
    }

    /**
     * Both extras are read back in initView under the same keys.
     */
    public static void actionStart(Context context, String text, String bigImagePath) {
        Intent intent = new Intent(context, SharePictureActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("bigImagePath", bigImagePath);
        context.startActivity(intent);
    }


    /**
     * Adapts the pop-up menu's callbacks to ShareUtils. The QQ friend share sends only the image
     * path, while every other platform also gets the text.
     */
    private class SharePictureProxy implements SharePicProxy {
        @Override
        public void shareByQQ() {
            ShareUtils.sharePictureByQQ(SharePictureActivity.this, bigImagePath);
        }

        @Override
        public void shareByWechat() {
            ShareUtils.sharePictureByWechat(SharePictureActivity.this, text, bigImagePath);
        }

        @Override
        public void shareByWechatMoments() {
            ShareUtils.sharePictureByWechatMoments(SharePictureActivity.this, text, bigImagePath);
        }

        @Override
        public void shareBySina() {
            ShareUtils.sharePictureBySina(SharePictureActivity.this, text, bigImagePath);
        }

        @Override
        public void shareByQZone() {
            ShareUtils.sharePictureByQZone(SharePictureActivity.this, text, bigImagePath);
        }
    }

    /**
     * Finishes this activity when the completion action arrives; the filter in onCreate lists only
     * that action.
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
        // Releases the receiver registered in onCreate.
        unregisterReceiver(receiver);
    }
}
