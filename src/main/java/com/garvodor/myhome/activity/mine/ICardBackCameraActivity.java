/*
 * Guides the user through photographing both sides of an identity card and gathers the recognized
 * data into an ICardVo, then hands it to ICardFrontCameraActivity. On creation it requests an OCR
 * access token. After a short delay it walks through a camera-permission dialog and a second
 * confirmation dialog before showing the preview. Each shutter press grabs one preview frame, and
 * a worker thread crops it to the on-screen card frame, compresses it and posts it to the OCR
 * endpoint; results return to the UI through runOnUiThread. The fields back and front track
 * progress: the first accepted shot fills back, and the second fills front, uploads both files and
 * moves on.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.model.icardmodel.vo.ICardVo;
import com.garvodor.myhome.utils.Base64Utils;
import com.garvodor.myhome.utils.DialogUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.http.SyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.StorageUtils;
import com.garvodor.myhome.widget.camera.CameraPreview;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;

@ContentView(R.layout.activity_icard_back_camera)
public class ICardBackCameraActivity extends BaseActivity {

    /**
     * Base endpoint, read from a string resource when the class loads; requestFromBaiduOcr appends
     * the access token directly to it.
     */
    public static final String OCR_ID_CARD_URL = ResourceManagerUtil.getString(R.string.icard_ocr_url);
    /**
     * Sent as id_card_side. The first capture is checked with "front", which also makes
     * requestFromBaiduOcr extract the name and number.
     */
    public static final String ID_CARD_FIRST = "front";
    public static final String ID_CARD_SECOND = "back";
    /**
     * image_status value a response must carry to be accepted.
     */
    public static final String ID_CARD_STATUS_NORMAL = "normal";

    @ViewInject(R.id.cp_icard_camera_preview)
    private CameraPreview cp_icard_camera_preview;
    @ViewInject(R.id.iv_icard_camera_flash)
    private ImageView iv_icard_camera_flash;
    @ViewInject(R.id.ll_icard_camera_mock)
    private LinearLayout ll_icard_camera_mock;
    @ViewInject(R.id.iv_icard_camera_crop)
    private ImageView iv_icard_camera_crop;

    private AVLoadingDialog loadingDialog;
    /**
     * Runs verify so the decoding, compression and synchronous HTTP calls stay off the main
     * thread.
     */
    private ExecutorService executorService;
    private SoundPool soundPool;
    /**
     * Holds the value returned by load and is passed back to play; playback is skipped while it is
     * 0.
     */
    private int streamId;
    /**
     * Set by getToken's callback and read by the worker thread when it builds the OCR URL, so a
     * capture depends on the token request having succeeded.
     */
    private String accessToken;
    private ICardVo iCardVo;
    /**
     * Preview size reported by PreviewStartListener; verify decodes raw frames with these, so they
     * must be set before a photo is processed.
     */
    private int bestWidth;
    private int bestHeight;
    /**
     * A null value means that capture is still pending. The pair acts as a two-step state machine
     * and is reset in onResume.
     */
    private File front;
    private File back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null bundle means the activity is being recreated from saved state rather than
        // started fresh, and in that case AppExit is called.
        if(null != savedInstanceState) {
            AppManager.getAppManager().AppExit();
        }
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        iCardVo = new ICardVo();
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("校对中");
        // A cached pool spawns threads on demand for each verify run.
        executorService = Executors.newCachedThreadPool();
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        streamId = soundPool.load(ResourceManagerUtil.openAssetFD("complete.mp3"), 1);
        // Starts the token request right away, so it runs while the permission dialogs are still
        // pending.
        getToken();
        cp_icard_camera_preview.setListener(new PreviewStartListener());
        // The dialog chain is posted to this thread's looper and appears 520 ms after initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogUtils.showCameraAuthDialog(ICardBackCameraActivity.this, new DialogUtils.CallBack() {
                    @Override
                    public void confirm() {
                        // Only the path through confirm, permission granted and confirm again
                        // makes the preview visible; cancelling either dialog or denying the
                        // permission finishes the activity.
                        AndPermission.with(ICardBackCameraActivity.this)
                            .runtime().permission(Permission.Group.CAMERA).onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    DialogUtils.showRealAuthDialog(ICardBackCameraActivity.this, new DialogUtils.CallBack() {
                                        @Override
                                        public void confirm() {
                                            cp_icard_camera_preview.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void cancel() {
                                            finish();
                                        }
                                    });
                                }
                            }).onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    Toast.makeText(SampleApplicationLike.getContext(), "未获取到拍照权限，无法操作", Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }).start();
                    }

                    @Override
                    public void cancel() {
                        Toast.makeText(SampleApplicationLike.getContext(), "未获取到拍照权限，无法操作", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }, 520);
    }

    /**
     * xUtils binds these four view ids to this click handler.
     */
    @Event({R.id.iv_icard_camera_close, R.id.iv_icard_camera_flash, R.id.iv_icard_camera_take,
        R.id.ll_icard_camera_mock})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_icard_camera_close:
                finish();
                break;
            case R.id.iv_icard_camera_flash:
                // The icon follows the boolean returned by switchFlashLight: on for true, off for
                // false.
                if(cp_icard_camera_preview.switchFlashLight()) {
                    iv_icard_camera_flash.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_icard_camera_flash_on));
                } else {
                    iv_icard_camera_flash.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_icard_camera_flash_off));
                }
                break;
            case R.id.iv_icard_camera_take:
                cp_icard_camera_preview.takePhoto(new TakeIdCardCallBack());
                break;
            // Tapping the overlay requests focus; it falls into default, which only breaks.
            case R.id.ll_icard_camera_mock:
                cp_icard_camera_preview.focus();
            default:
                break;
        }
    }

    /**
     * 获取Token
     */
    private void getToken() {
        // Both callbacks dismiss this dialog, whatever the outcome.
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().get("/baidu/ocr/token", null,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        loadingDialog.dismiss();
                        // The raw response body is taken as the token. An empty body is treated as
                        // failure and ends the activity, just like a network error.
                        String token = new String(responseBody);
                        if(StringUtils.isEmpty(token)) {
                            Toast.makeText(ICardBackCameraActivity.this.getApplicationContext(),
                                "获取token失败", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            accessToken = token;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        loadingDialog.dismiss();
                        Toast.makeText(ICardBackCameraActivity.this.getApplicationContext(),
                            "获取token失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                });
    }

    /**
     * Sizes the overlay to the preview surface and fits the card outline inside it, using the same
     * geometry that verify uses to crop.
     */
    private class PreviewStartListener implements CameraPreview.OnSurfaceCreateListener {
        @Override
        public void create(int width, int height) {
            bestWidth = width;
            bestHeight = height;
            // The outline is 75% of the preview height with a 75:47 width-to-height ratio. For a
            // height of 1080 that gives 810 tall and (int)(810*75/47) = 1292 wide.
            int cropHeight = (int) (height * 0.75);
            RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) ll_icard_camera_mock.getLayoutParams();
            llParams.width = width;
            llParams.height = height;
            ll_icard_camera_mock.setLayoutParams(llParams);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_icard_camera_crop.getLayoutParams();
            params.width = (int) (cropHeight * 75f / 47f);
            params.height = cropHeight;
            iv_icard_camera_crop.setLayoutParams(params);
            iv_icard_camera_crop.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_icard_camera_back));
            ll_icard_camera_mock.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the single frame captured by takePhoto.
     */
    private class TakeIdCardCallBack implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(final byte[] bytes, final Camera camera) {
            loadingDialog.show();
            // Stopping the preview freezes the image while the worker runs; the failure paths and
            // setGatherFront later call completeTakePhoto on the preview.
            camera.stopPreview();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    verify(bytes);
                }
            });
        }
    }

    /**
     * 校验并进行BASE64编码
     */
    private void verify(byte[] bytes) {
        try {
            // Decodes the YUV frame using the preview size saved in create.
            Bitmap bitmap = ImageUtils.getBitmapFromYuvBytes(bytes, bestWidth, bestHeight);
            int cropHeight = (int) (bitmap.getHeight() * 0.75);
            int cropWidth = (int) (cropHeight * 75f / 47f);
            // Takes a centred crop that matches the overlay. For a 1920x1080 bitmap the crop is
            // 1292x810 at x=(1920-1292)/2=314, y=(1080-810)/2=135. Any failure here lands in the
            // catch below.
            Bitmap crop = Bitmap.createBitmap(bitmap, (int) ((bitmap.getWidth() - cropWidth) * 0.5f),
                    (int) ((bitmap.getHeight() - cropHeight) * 0.5f), cropWidth, cropHeight);
            File crop1 = ImageUtils.BitmapToPNGFile(crop);
            // Luban's ignoreBy(100) leaves files under 100 KB uncompressed. get() runs
            // synchronously and returns one file per input, so index 0 is the only image loaded.
            File compressedFile = Luban.with(this)
                    .load(crop1)   // 传人要压缩的图片
                    .ignoreBy(100)  // 忽略不压缩图片的大小
                    .setFocusAlpha(false)
                    .setTargetDir(StorageUtils.getCacheDir().getPath())  // 设置压缩后文件存储位置
                    .get().get(0);
            // First stage: the image is checked with side "front", and on success the file is kept
            // in back.
            if(back == null) {
                final String encoded = Base64Utils.encode(FileUtils.readFileToByteArray(compressedFile));
                final String result = requestFromBaiduOcr(encoded, ID_CARD_FIRST);
                if (StringUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ICardBackCameraActivity.this.getApplicationContext(),
                                    "证件人像面不符合要求，请重试", Toast.LENGTH_SHORT).show();
                            cp_icard_camera_preview.completeTakePhoto();
                            loadingDialog.dismiss();
                        }
                    });
                } else {
                    back = compressedFile;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ICardBackCameraActivity.this.getApplicationContext(),
                                    "拍摄成功，请继续操作", Toast.LENGTH_SHORT).show();
                            if (streamId != 0 && soundPool != null) {
                                soundPool.play(streamId, 10, 10, 1, 0, 1);
                            }
                            // On this side a non-empty result has the form "name,idNumber", as
                            // built by requestFromBaiduOcr.
                            String[] infoArray = result.split(",");
                            String name = infoArray[0];
                            String code = infoArray[1];
                            iCardVo.setRealName(name);
                            iCardVo.setIcardCode(code);
                            // Resumes the preview and swaps the outline picture for the second
                            // capture.
                            setGatherFront();
                        }
                    });
                }
            } else if(front == null){
                final String encoded = Base64Utils.encode(FileUtils.readFileToByteArray(compressedFile));
                String result = requestFromBaiduOcr(encoded, ID_CARD_SECOND);
                if (StringUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ICardBackCameraActivity.this.getApplicationContext(),
                                    "证件国徽面不符合要求，请重试", Toast.LENGTH_SHORT).show();
                            cp_icard_camera_preview.completeTakePhoto();
                            loadingDialog.dismiss();
                        }
                    });
                } else {
                    front = compressedFile;
                    // Each file gets a random 32-character hex name with a .png suffix. The file
                    // from the first capture, held in back, is uploaded as backName.
                    String backName = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
                    String frontName = UUID.randomUUID().toString().replaceAll("-", "") + ".png";
                    // Uploads run from the worker thread, and the names are stored in iCardVo for
                    // the next screen.
                    OSSImageUtil.getInstance().uploadImage(backName, back.getPath());
                    OSSImageUtil.getInstance().uploadImage(frontName, front.getPath());
                    iCardVo.setIcardBack(backName);
                    iCardVo.setIcardFront(frontName);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ICardBackCameraActivity.this.getApplicationContext(),
                                    "拍摄成功，请继续操作", Toast.LENGTH_SHORT).show();
                            if (streamId != 0 && soundPool != null) {
                                soundPool.play(streamId, 10, 10, 1, 0, 1);
                            }
                            setGatherHand();
                        }
                    });
                }
            }
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ICardBackCameraActivity.this.getApplicationContext(),
                            "图片解析异常，请重试", Toast.LENGTH_LONG).show();
                    cp_icard_camera_preview.completeTakePhoto();
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * 请求百度OCR接口
     */
    private String requestFromBaiduOcr(String params, String side) {
        // Sends the Base64 image and the side value as form fields.
        Map<String, String> args = new HashMap<>();
        args.put("image", params);
        args.put("id_card_side", side);
        // A blocking call, which is why this method must only run on the executor thread.
        String idCard = SyncHttpClientUtils.post(OCR_ID_CARD_URL + accessToken, args, false);
        try {
            JSONObject json = new JSONObject(idCard);
            // Only a response whose status equals "normal" is accepted.
            if(json.getString("image_status").equals(ID_CARD_STATUS_NORMAL)) {
                if (side.equals(ID_CARD_FIRST)) {
                    JSONObject result = json.getJSONObject("words_result");
                    // Reads the words of the 姓名 (name) and 公民身份号码 (citizen ID number) entries
                    // under words_result.
                    String name = result.getJSONObject("姓名").getString("words");
                    String idNumber = result.getJSONObject("公民身份号码").getString("words");
                    return name + "," + idNumber;
                } else {
                    return "ok";
                }
            }
        } catch (Exception e) {
            return "";
        }
        // Reached when image_status is anything other than "normal".
        return "";
    }

    /**
     * Called on the UI thread after the first capture is accepted; it prepares the overlay for the
     * second capture.
     */
    private void setGatherFront() {
        cp_icard_camera_preview.completeTakePhoto();
        iv_icard_camera_crop.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_icard_camera_front));
        loadingDialog.dismiss();
    }

    /**
     * Passes the collected names, number and file names on to the next camera screen and closes
     * this one.
     */
    private void setGatherHand() {
        loadingDialog.dismiss();
        ICardFrontCameraActivity.actionStart(this, iCardVo);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cp_icard_camera_preview != null) {
            // Forwards lifecycle events so the preview can open and release the camera along with
            // the activity.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume clears both captures, so returning to this screen restarts the sequence
        // from the first stage.
        front = null;
        back = null;
    }

    /**
     * Starts the activity with no extras; the ICardVo is built from scratch in initView.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ICardBackCameraActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sound pool and nulls the field, so a UI runnable that arrives later skips
        // playback through its null check.
        soundPool.release();
        soundPool = null;
    }
}
