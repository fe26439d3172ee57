/*
 * Captures one camera preview frame of the user's face, turns it into a compressed PNG and runs a
 * two-step server check before finishing. A tap on the take button hands FaceGatherCallBack to the
 * preview. The captured frame then goes to verify on a pooled worker thread, because verify
 * uploads to OSS and makes blocking HTTP calls. verify first asks the detect endpoint about the
 * uploaded photo; on status 200 it uploads the same file under a random name, stores that name on
 * iCardVo and posts the whole object to the verify endpoint. Every failure goes through restart,
 * which re-arms the preview on the UI thread.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.icardmodel.vo.ICardVo;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.SyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.StorageUtils;
import com.garvodor.myhome.widget.camera.CameraPreview;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;

/**
 * @className: ICardFrontCameraActivity
 * @packageName: com.garvodor.myhome.activity.mine
 * @description: 人脸识别
 */
@ContentView(R.layout.activity_icard_front_camera)
public class ICardFrontCameraActivity extends BaseActivity {
    @ViewInject(R.id.cp_icard_camera_preview)
    private CameraPreview cp_icard_camera_preview;

    private AVLoadingDialog loadingDialog;//加载动画

    /**
     * Preview size reported by PreviewStartListener; verify decodes the raw frame with it, so both
     * stay 0 until the preview surface has been created.
     */
    private int bestWidth;
    private int bestHeight;

    private ICardVo iCardVo;//参数

    /**
     * Fixed per user, so each attempt overwrites the same OSS object; a user id of 42 gives
     * "42_icard_face_verify.png".
     */
    private String ossName;//存入oss人脸识别图片名字

    /**
     * Cached pool, so each captured frame gets a worker thread and verify never blocks the UI
     * thread.
     */
    private ExecutorService executorService;

    private SoundPool soundPool;
    /**
     * Value returned by SoundPool.load for the completion sound, played once verification
     * succeeds.
     */
    private int streamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // A non-null state means the system is recreating the activity; instead of restoring this
        // screen, the whole app is closed through AppManager.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
        }
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {

        // The launching intent must carry the bundle built by actionStart; otherwise bundle is
        // null here and getSerializable throws.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        iCardVo = (ICardVo) bundle.getSerializable("iCardVo");

        ossName = UserModel.getUser().getId() + "_icard_face_verify.png";

        executorService = Executors.newCachedThreadPool();

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("校对中");

        // One stream is enough, since only the single completion sound is ever played.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        streamId = soundPool.load(ResourceManagerUtil.openAssetFD("complete.mp3"), 1);

        cp_icard_camera_preview.setListener(new PreviewStartListener());

        // The preview view is made visible through start only after a 520 ms delay on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                start();
            }
        }, 520);

    }

    /***
     * 点击事件
     *
     * @param view
     */
    @Event(value = {R.id.iv_icard_camera_close, R.id.iv_icard_camera_take})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_icard_camera_close:
                finish();
                break;
            case R.id.iv_icard_camera_take:
                // takePhoto takes a Camera.PreviewCallback, so the image arrives as raw preview
                // bytes in onPreviewFrame rather than as a finished picture.
                cp_icard_camera_preview.takePhoto(new FaceGatherCallBack());
                break;
        }
    }

    /***
     * 开始工作
     */
    private void start() {
        cp_icard_camera_preview.setVisibility(View.VISIBLE);
    }

    /***
     * 记录预览尺寸
     */
    private class PreviewStartListener implements CameraPreview.OnSurfaceCreateListener {
        @Override
        public void create(int width, int height) {
            bestWidth = width;
            bestHeight = height;
        }
    }

    /***
     * 人脸检测
     */
    private class FaceGatherCallBack implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(final byte[] bytes, final Camera camera) {
            // The dialog is shown and the preview stopped before the hand-off, so the preview
            // stays frozen on this frame while it is checked; restart resumes it through
            // completeTakePhoto.
            loadingDialog.show();
            camera.stopPreview();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    verify(bytes);
                }
            });
        }
    }

    /***
     * 校对人脸
     *
     * @param bytes
     */
    private void verify(byte[] bytes) {
        // The frame is decoded with the recorded preview size and turned by 270 degrees before
        // being written out as a PNG file.
        Bitmap bitmap = ImageUtils.getBitmapFromYuvBytes(bytes, bestWidth, bestHeight);
        bitmap = ImageUtils.rotateImage(bitmap, 270);

        File imageFile = ImageUtils.BitmapToPNGFile(bitmap);
        try {
            // Luban compresses the PNG into the cache directory; get() runs synchronously on this
            // worker thread and any IOException ends in restart. Only one image is loaded, so the
            // first output file is the one used.
            List<File> fileList = Luban.with(this).load(imageFile).ignoreBy(100).setFocusAlpha(false)
                    .setTargetDir(StorageUtils.getCacheDir().getPath()).get();
            File file = fileList.get(0);
            OSSImageUtil.getInstance().uploadImage(ossName, file.getPath());

            // First check: the server inspects the photo uploaded under ossName; a null parse
            // result or any status other than 200 counts as an unusable photo.
            JsonResult result = JsonResult.format(requestToVerifyFace(ossName));
            if (result != null) {
                if (result.getStatus() == 200) {
                    // The same compressed file is uploaded again under a unique name, a UUID with
                    // its hyphens removed (32 hex characters) plus ".png", which becomes the hand
                    // image on iCardVo.
                    String handName = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
                    OSSImageUtil.getInstance().uploadImage(handName, file.getPath());

                    iCardVo.setIcardHand(handName);

                    // Second check sends iCardVo, now carrying the hand image name, as JSON; a
                    // non-200 reply shows the server's own message through restart.
                    JsonResult jsonResult = JsonResult.format(requestToVerify());
                    if (jsonResult != null) {
                        if (jsonResult.getStatus() == 200) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    // soundPool is set to null in onDestroy, hence the check
                                    // before playback.
                                    if (streamId != 0 && soundPool != null) {
                                        soundPool.play(streamId, 10, 10, 1, 0, 1);
                                    }
                                    // Lets any receiver registered for COMPLETE_AUTH react before
                                    // this screen closes.
                                    sendBroadcast(new Intent(ActionConst.COMPLETE_AUTH));
                                    Toast.makeText(getApplicationContext(), "实名认证成功", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            });
                        }else {
                            restart(jsonResult.getMsg());
                        }
                    }else {
                        restart("照片与身份证人像不符合，请重试");
                    }
                } else {
                    restart("照片不符合要求，请重试");
                }
            } else {
                restart("照片不符合要求，请重试");
            }
        } catch (IOException e) {
            restart("照片不符合要求，请重试");
        }
    }

    /***
     * 重新启动拍照
     *
     * @param text
     */
    private void restart(final String text) {
        // Called from the worker thread, so the toast, the preview reset and the dialog dismissal
        // are all posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                cp_icard_camera_preview.completeTakePhoto();
                loadingDialog.dismiss();
            }
        });

    }


    /***
     * 检测人脸照片
     */
    private String requestToVerifyFace(String ossName) {
        // Blocking GET that sends the uploaded object name as iCardHand and returns the raw
        // response text for JsonResult.format.
        String urlPath = ResourceManagerUtil.getString(R.string.base_url) + "/user/icard/detect";
        Map<String, String> params = new HashMap<>();
        params.put("iCardHand", ossName);
        return SyncHttpClientUtils.get(urlPath, params, true);
    }

    /***
     * 鉴权
     */
    private String requestToVerify() {
        // Blocking POST carrying the serialized iCardVo under the iCardVoS parameter.
        String urlPath = ResourceManagerUtil.getString(R.string.base_url) + "/user/icard/verify";
        Map<String, String> params = new HashMap<>();
        params.put("iCardVoS", JsonUtils.objectToJson(iCardVo));
        return SyncHttpClientUtils.post(urlPath, params, true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera preview is started and stopped along with the activity's visible lifetime.
        if (cp_icard_camera_preview != null) {
            cp_icard_camera_preview.onStart();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (cp_icard_camera_preview != null) {
            cp_icard_camera_preview.onStop();
        }
    }

    /***
     * 跳转
     *
     * @param context
     */
    public static void actionStart(Context context, ICardVo iCardVo) {
        // The ICardVo travels inside a nested bundle under the key "bundle", which initView reads
        // back.
        Intent intent = new Intent(context, ICardFrontCameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("iCardVo", iCardVo);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sound resources; clearing the field makes the success path skip playback
        // after this point.
        soundPool.release();
        soundPool = null;
    }
}
