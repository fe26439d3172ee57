/*
 * Lets an owner submit or replace two property-certificate photos for one house, identified by the
 * "houseId" extra. On start it shows a loading dialog and fetches the current certificate names
 * and status; AuthInfoCallBack fills the two image views and decides whether the screen stays
 * editable. Tapping an image sets type and opens the picker, and onActivityResult compresses the
 * picked file and stores it in property1 or property2. On commit the chosen bitmaps are written to
 * files and uploaded to OSS, then commitProperty posts the same object keys, and PropertyCallBack
 * picks the closing dialog from flag.
 */
package com.garvodor.myhome.activity.house;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.mine.MinePublishActivity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
import com.garvodor.myhome.widget.dialog.SuccessDialog;
import com.garvodor.myhome.widget.popmenu.UploadImageParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Function: 房产资质认证界面
 */
@ContentView(R.layout.activity_property_commit)
public class PropertyCommitActivity extends BaseActivity {

    /**
     * Read once in initView with a default of 0; PropertyCallBack shows a dialog only for
     * FLAG_PUBLISH or FLAG_EDIT, so any other value closes the loading dialog without showing
     * either one.
     */
    private Integer flag;//标志位，标识是由发布房源提交进入，还是由已完善转入

    public static final int FLAG_PUBLISH = 1;//标志位值，由发布房源表清单进入

    public static final int FLAG_EDIT = 2;//标志位值，由编辑页面进入

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.iv_property_1)
    private ImageView iv_property_1;//产证照片

    @ViewInject(R.id.iv_property_2)
    private ImageView iv_property_2;//产证照片

    @ViewInject(R.id.bt_commit)
    private Button bt_commit;

    private AVLoadingDialog loadingDialog;

    /**
     * Newly picked photos, null until onActivityResult decodes a compressed file; they are the
     * only images ever uploaded, since images loaded from the server only go into the views.
     */
    private Bitmap property1;
    private Bitmap property2;

    /**
     * Certificate names returned by the server; empty on a first submission, which is what selects
     * the "both photos required" branch in getEvent.
     */
    private String name1;
    private String name2;

    /**
     * Which slot the next picked image fills: 1 for property1, 2 for property2; set just before
     * the picker opens and read in onActivityResult.
     */
    private Integer type = 0;

    private NormalCrossDialog publishDialog;//发布成功弹窗

    private SuccessDialog successDialog;//编辑成功弹窗

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because initView dereferences the injected views and
        // would hit null fields otherwise.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Sizes the placeholder view to the status bar height so the title sits below the status
        // bar in full-screen mode; the cast assumes the view's parent is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        tv_title.setText("房产资质认证");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        flag = getIntent().getIntExtra("flag", 0);
        publishDialog = new NormalCrossDialog(this);
        publishDialog.setCancelable(false);
        publishDialog.setTitleText("发布成功");
        publishDialog.setContentText("房源发布成功，您可以选择继续发布或查看发布房源");
        publishDialog.setConfirmText("继续发布");
        // "继续发布" just closes this screen, returning to the previous one.
        publishDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.dismiss();
                Toast.makeText(getApplicationContext(), "已为您自动清除某些设置", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The cancel button opens MinePublishActivity and then finishes, so back does not return
        // here.
        publishDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishDialog.dismiss();
                MinePublishActivity.actionStart(PropertyCommitActivity.this);
                finish();
            }
        });

        successDialog = new SuccessDialog(this);
        successDialog.setCancelable(false);
        successDialog.setContentText("您的房产证重新提交成功，审核通过后房源即可获得认证");
        successDialog.setConfirmText("确定");
        successDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                finish();
            }
        });
        // The dialog is shown before the request and dismissed by AuthInfoCallBack in every
        // branch, including onFailure.
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        loadingDialog.show();
        getProperty();
    }

    private void getProperty() {
        RequestParams params = new RequestParams();
        // A missing extra yields houseId 0, which is sent as is.
        params.put("houseId", getIntent().getLongExtra("houseId", 0));
        AsyncHttpClientUtils.getInstance().get("/house/property", params, new AuthInfoCallBack());
    }

    /**
     * Handles the back row, both image views and the commit button; the image views stop reaching
     * here once AuthInfoCallBack makes them unclickable for status 1.
     */
    @Event(value = {R.id.rl_back, R.id.iv_property_1, R.id.iv_property_2, R.id.bt_commit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_property_1:
                // type is set before the picker opens so the later result lands in the matching
                // slot.
                type = 1;
                new UploadImageParams(this).getPicFromPhoto();
                break;
            case R.id.iv_property_2:
                type = 2;
                new UploadImageParams(this).getPicFromPhoto();
                break;
            case R.id.bt_commit:
                // Both names empty means nothing is on file yet, so both photos are required;
                // otherwise either photo may be replaced alone.
                if (StringUtils.isEmpty(name1) && StringUtils.isEmpty(name2)) {
                    // isComplete returns true only when both bitmaps are present; otherwise it has
                    // already shown a toast naming the missing one.
                    if (isComplete()) {
                        loadingDialog.show();
                        List<String> key = new ArrayList<>();
                        List<String> path = new ArrayList<>();
                        long houseId = getIntent().getLongExtra("houseId", 0);
                        // Object key is houseId, a dash and the bitmap's generation id, e.g. house
                        // 42 with generation id 7 gives "42-7.png"; commitProperty rebuilds the
                        // same string, so the posted names match the uploaded keys as long as the
                        // bitmaps are unchanged.
                        key.add(String.valueOf(houseId) + "-" + String.valueOf(property1.getGenerationId()) + ".png");
                        key.add(String.valueOf(houseId) + "-" + String.valueOf(property2.getGenerationId()) + ".png");
                        path.add(ImageUtils.BitmapToPNGFile(property1, key.get(0)).getPath());
                        path.add(ImageUtils.BitmapToPNGFile(property2, key.get(1)).getPath());


                        loadingDialog.show();
                        // key and path are parallel lists, index i of key naming the upload of the
                        // file at index i of path.
                        OSSImageUtil.getInstance().uploadMultiImage(key, path, new AliMultiFileCallBack() {
                            @Override
                            public void multiFileCompleteCallBack(boolean isSuccess, ClientException clientExcepion, ServiceException serviceException) {
                                // The upload result is moved to the main thread before it touches
                                // dialogs or starts the next request.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSuccess) {
                                            commitProperty();
                                        } else {
                                            loadingDialog.dismiss();
                                            Toast.makeText(SampleApplicationLike.getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // Re-submission path: at least one new photo is needed; only the present ones
                    // are written and uploaded, and commitProperty sends an empty string for the
                    // other.
                    if (property1 == null && property2 == null) {
                        Toast.makeText(SampleApplicationLike.getContext(), "您还未上传新的证件", Toast.LENGTH_SHORT).show();
                    } else {
                        loadingDialog.show();
                        long houseId = getIntent().getLongExtra("houseId", 0);
                        List<String> key = new ArrayList<>();
                        List<String> path = new ArrayList<>();
                        if (property1 != null) {
                            key.add(String.valueOf(houseId) + "-" + String.valueOf(property1.getGenerationId()) + ".png");
                            path.add(ImageUtils.BitmapToPNGFile(property1, key.get(key.size() - 1)).getPath());
                        }
                        if (property2 != null) {
                            key.add(String.valueOf(houseId) + "-" + String.valueOf(property2.getGenerationId()) + ".png");
                            path.add(ImageUtils.BitmapToPNGFile(property2, key.get(key.size() - 1)).getPath());
                        }

                        loadingDialog.show();
                        OSSImageUtil.getInstance().uploadMultiImage(key, path, new AliMultiFileCallBack() {
                            @Override
                            public void multiFileCompleteCallBack(boolean isSuccess, ClientException clientExcepion, ServiceException serviceException) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isSuccess) {
                                            commitProperty();
                                        } else {
                                            loadingDialog.dismiss();
                                            Toast.makeText(SampleApplicationLike.getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Returns true when both photos are chosen, checking property1 first, so only one toast is
     * shown per call.
     */
    private boolean isComplete() {
        boolean isComplete = false;
        if (property1 == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请上传房产证1", Toast.LENGTH_SHORT).show();
        } else if (property2 == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请上传房产证2", Toast.LENGTH_SHORT).show();
        } else {
            isComplete = true;
        }
        return isComplete;
    }


    /**
     * 接口回调
     */
    private class PropertyCallBack extends AsyncHttpResponseHandler {
        /**
         * Handles the POST from commitProperty; both the HTTP status and the JSON status must be
         * 200 before the flag-specific success dialog appears, and the loading dialog is closed
         * first in every case.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    switch (flag) {
                        case FLAG_PUBLISH:
                            publishDialog.show();
                            break;
                        case FLAG_EDIT:
                            successDialog.show();
                            break;
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A failed POST keeps the screen open with the picked photos, so the user can commit
         * again.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the initial GET; its data is expected as one comma-separated string
     * "name1,name2,status".
     */
    private class AuthInfoCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                // With null data the names stay empty and the buttons keep their layout defaults,
                // which leads getEvent to the first-submission branch.
                if (jsonResult.getStatus() == 200) {
                    if (jsonResult.getData() != null) {
                        // Indexes 0, 1 and 2 are read directly, so the string must carry at least
                        // three parts; for example "a.png,b.png,1" binds both images and locks the
                        // screen.
                        String[] array = ((String) jsonResult.getData()).split(",");
                        name1 = array[0];
                        name2 = array[1];
                        OSSImageUtil.getInstance().bindCacheImage(PropertyCommitActivity.this, null,
                                name1, iv_property_1);
                        OSSImageUtil.getInstance().bindCacheImage(PropertyCommitActivity.this, null,
                                name2, iv_property_2);
                        // Status 0 sets the commit label and status 1 disables the button and both
                        // images; other values leave the views as they are.
                        Integer status = Integer.valueOf(array[2]);
                        switch (status) {
                            case 0:
                                bt_commit.setText(ResourceManagerUtil.getString(R.string.commit_property));
                                break;
                            case 1:
                                bt_commit.setClickable(false);
                                bt_commit.setText("已认证");
                                iv_property_1.setClickable(false);
                                iv_property_2.setClickable(false);
                                break;
                        }


                    }
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Unlike PropertyCallBack, a failure here closes the screen, since nothing was loaded to
         * show or edit.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
            loadingDialog.dismiss();
            finish();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs only after a successful upload; the names are derived from the same bitmaps, so they
     * equal the keys just uploaded.
     */
    private void commitProperty() {
        RequestParams params = new RequestParams();
        long houseId = getIntent().getLongExtra("houseId", 0);
        params.put("houseId", houseId);
        // An empty string tells the server this certificate was not replaced on this submission.
        if (property1 == null) {
            params.put("property1", "");
        } else {
            params.put("property1", String.valueOf(houseId) + "-" + String.valueOf(property1.getGenerationId()) + ".png");
        }
        if (property2 == null) {
            params.put("property2", "");
        } else {
            params.put("property2", String.valueOf(houseId) + "-" + String.valueOf(property2.getGenerationId()) + ".png");
        }

        AsyncHttpClientUtils.getInstance().post("/house/property", params, new PropertyCallBack());
    }


    /**
     * activity返回
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回数据
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled; a null data means nothing was picked, and both slots
        // stay as they were.
        switch (requestCode) {
            case 2:
                //判断是否选择了图片
                if (data != null) {
                    // type 0, the initial value, matches no case, so a result arriving before any
                    // image tap is ignored.
                    switch (type) {
                        case 1:
                            //开始利用Luban压缩
                            final File file1 = ImageUtils.uriToFile(data.getData());
                            // Luban skips compressing files under 100 KB and reports the resulting
                            // file to onSuccess; the bitmap is kept only if decoding that file
                            // succeeds.
                            Luban.with(this).load(file1).ignoreBy(100).setFocusAlpha(false).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // A null bitmap leaves the previous photo in property1 and the
                                    // view unchanged.
                                    Bitmap bitmap = ImageUtils.FileToBitmap(file);
                                    if (bitmap != null) {
                                        property1 = bitmap;
                                        iv_property_1.setImageBitmap(property1);
                                    } else {
                                        Toast.makeText(SampleApplicationLike.getContext(), "位图转码失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();
                            break;
                        case 2:
                            //开始利用Luban压缩
                            final File file2 = ImageUtils.uriToFile(data.getData());
                            Luban.with(this).load(file2).ignoreBy(100).setFocusAlpha(false).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    Bitmap bitmap = ImageUtils.FileToBitmap(file);
                                    if (bitmap != null) {
                                        property2 = bitmap;
                                        iv_property_2.setImageBitmap(property2);
                                    } else {
                                        Toast.makeText(SampleApplicationLike.getContext(), "位图转码失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Callers pass the house id and FLAG_PUBLISH or FLAG_EDIT; both are read back in this activity
     * with getLongExtra and getIntExtra.
     */
    public static void actionStart(Context context, Long houseId, Integer flag) {
        Intent intent = new Intent(context, PropertyCommitActivity.class);
        intent.putExtra("houseId", houseId);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    /**
     * Only delegates to the superclass; dialogs and bitmaps are not released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
