/*
 * Shows and submits the two property-certificate photos of one house, identified by the houseId
 * intent extra. On start it fetches the stored photo names and review status from /house/property
 * and fills the two image views, showing a sample image where a page has none. Picking a photo for
 * either page goes through the Album picker and Luban compression, and the compressed file path is
 * kept in url1 or url2. On submit, only the replaced pages are uploaded to OSS under fresh names,
 * then the name pair is posted to /house/property/commit and, on success, a completion page
 * replaces this screen.
 */
package com.garvodor.myhome.activity.mine.house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.album.Album;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_commit_property)
public class MineHousePropertyActivity extends BaseActivity {

    /**
     * Completion page opened by PropertyCallBack after a successful commit; its query string
     * carries the title and message shown there.
     */
    private final static String COMPLETE_URL =
            "https://www.app.example/app/complete.html?title=提交成功&content=房源产权认证已提交成功，工作人员会尽快完成审核。";

    @ViewInject(R.id.iv_house_property1)
    private ImageView iv_house_property1;
    @ViewInject(R.id.iv_house_property2)
    private ImageView iv_house_property2;
    @ViewInject(R.id.tv_house_property1_tag)
    private TextView tv_house_property1_tag;
    @ViewInject(R.id.tv_house_property1_update)
    private TextView tv_house_property1_update;
    @ViewInject(R.id.tv_house_property2_tag)
    private TextView tv_house_property2_tag;
    @ViewInject(R.id.tv_house_property2_update)
    private TextView tv_house_property2_update;
    @ViewInject(R.id.tv_house_commit_property)
    private TextView tv_house_commit_property;
    @ViewInject(R.id.rl_house_commit_property)
    private RelativeLayout rl_house_commit_property;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    /**
     * Shared by the initial fetch and the submit flow; each path that shows it dismisses it in its
     * own response or failure handlers.
     */
    private AVLoadingDialog loadingDialog;

    /**
     * Request codes handed to the Album picker so onActivityResult knows which page the chosen
     * photo replaces.
     */
    public static final int REQUEST1 = 11;
    public static final int REQUEST2 = 22;

    /**
     * These stay null until Luban finishes compressing a pick for that page; photos loaded from
     * the server never set them.
     */
    private String url1;
    private String url2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run first, since ImmersionBar and initView read the injected view
        // fields.
        x.view().inject(this);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    private void initView() {
        tv_tb_title.setText("产权证明");
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        getProperty();
    }

    /**
     * Click dispatch wired by xUtils: each update link opens the picker for its page, the commit
     * bar validates and starts the upload, and the back button closes the screen.
     */
    @Event(value = {R.id.tv_house_property1_update, R.id.tv_house_property2_update,
            R.id.rl_house_commit_property, R.id.rl_tb_back})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.tv_house_property1_update:
                // selectCount(1) limits the pick to one image, so only one file reaches the
                // compression listener for this page.
                Album.album(this)
                        .requestCode(REQUEST1)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                break;
            case R.id.tv_house_property2_update:
                Album.album(this)
                        .requestCode(REQUEST2)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                break;
            case R.id.rl_house_commit_property:
                if (isComplete()) {
                    // The dialog stays up through the OSS upload and the commit request; the
                    // upload failure branch or PropertyCallBack dismisses it.
                    loadingDialog.show();
                    upload();
                }
                break;
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    /**
     * 至少选择了一张新的产权证明照片则合法
     *
     * @return
     */
    private boolean isComplete() {
        // Only local picks count, so when both pages came from the server and neither was
        // replaced, the check fails and a toast asks for a new photo.
        if (StringUtils.isEmpty(url1) && StringUtils.isEmpty(url2)) {
            Toast.makeText(SampleApplicationLike.getContext(), "至少要上传一张新的产权证明照片", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void getProperty() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        // A missing houseId extra falls back to 0.
        params.put("houseId", getIntent().getLongExtra("houseId", 0));
        AsyncHttpClientUtils.getInstance().get("/house/property", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String result = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(result);
                    // Two status checks apply: first the HTTP status, then the status field inside
                    // the JSON; a JSON status other than 200 shows the server's own message.
                    if (jsonResult.getStatus() == 200) {
                        if (jsonResult.getData() != null) {
                            // The data is read as a comma-separated string: index 0 and 1 are the
                            // stored names of page 1 and page 2, index 2 the review status. For
                            // example "a.png,b.png,0" loads both images and relabels the button
                            // for updating.
                            String[] urls = ((String) jsonResult.getData()).split(",");
                            if (StringUtils.isEmpty(urls[0])) {
                                iv_house_property1.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_house_demo));
                            } else {
                                OSSImageUtil.getInstance().bindCacheImage(MineHousePropertyActivity.this,
                                        null, urls[0], iv_house_property1);
                            }
                            if (StringUtils.isEmpty(urls[1])) {
                                iv_house_property2.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.img_house_demo));
                            } else {
                                OSSImageUtil.getInstance().bindCacheImage(MineHousePropertyActivity.this,
                                        null, urls[1], iv_house_property2);
                            }
                            // Status 0 leaves editing open and only relabels the button when both
                            // pages already exist; status 1 locks the screen as verified by
                            // disabling the commit bar and hiding both update links; any other
                            // value changes nothing.
                            switch (Integer.valueOf(urls[2])) {
                                case 0:
                                    if (!StringUtils.isEmpty(urls[0]) && !StringUtils.isEmpty(urls[1])) {
                                        tv_house_commit_property.setText("更新证明");
                                    }

                                    break;
                                case 1:
                                    rl_house_commit_property.setClickable(false);
                                    tv_house_commit_property.setText("已认证");
                                    tv_house_property1_update.setVisibility(View.GONE);
                                    tv_house_property2_update.setVisibility(View.GONE);
                                    tv_house_property1_tag.setText("不动产权证明第一页");
                                    tv_house_property2_tag.setText("不动产权证明第二页");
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

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                // A failed fetch closes the screen after dismissing the dialog, then shows the
                // network error toast.
                finish();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives the page1,page2 string built by upload and posts it with the houseId as property1
     * and property2; a page whose slot is blank is sent as an empty string.
     */
    private void commitProperty(String urls) {
        RequestParams params = new RequestParams();
        long houseId = getIntent().getLongExtra("houseId", 0);
        // upload writes a single space for a page it did not replace, so the split always yields
        // two elements: " ,x.png" gives [" ", "x.png"], whereas "x.png," would lose its trailing
        // empty slot because String.split drops trailing empty strings.
        String[] url = urls.split(",");
        params.put("houseId", houseId);
        if (!StringUtils.isBlank(url[0])) {
            params.put("property1", url[0]);
        } else {
            params.put("property1", "");
        }
        if (!StringUtils.isBlank(url[1])) {
            params.put("property2", url[1]);
        } else {
            params.put("property2", "");
        }
        AsyncHttpClientUtils.getInstance().post("/house/property/commit", params, new PropertyCallBack());
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code selects the page; a cancelled picker (result not OK) leaves any earlier
        // pick for that page untouched.
        switch (requestCode) {
            case REQUEST1:
                if (resultCode == Activity.RESULT_OK) {
                    final ArrayList<String> mPhotoList = Album.parseResult(data);
                    // ignoreBy(100) sets the size, in kilobytes, below which Luban leaves a file
                    // as is; the file to use arrives in onSuccess.
                    Luban.with(this)
                            .load(mPhotoList)
                            .ignoreBy(100)
                            .setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() { }

                                @Override
                                public void onSuccess(File file) {
                                    // A non-empty url1 is what marks page 1 as replaced for
                                    // isComplete and upload.
                                    url1 = file.getPath();
                                    // The preview is decoded from the compressed file, so it shows
                                    // exactly what will be uploaded.
                                    iv_house_property1.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(),
                                            ImageUtils.FileToBitmap(file)));
                                    tv_house_property1_update.setText("更换");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On compression failure url1 keeps its previous value, so an
                                    // earlier successful pick for this page remains the one that
                                    // is submitted.
                                    Toast.makeText(SampleApplicationLike.getContext(), "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();
                }
                break;
            case REQUEST2:
                if (resultCode == Activity.RESULT_OK) {
                    final ArrayList<String> mPhotoList = Album.parseResult(data);
                    Luban.with(this)
                            .load(mPhotoList)
                            .ignoreBy(100)
                            .setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() { }

                                @Override
                                public void onSuccess(File file) {
                                    // As for page 1, a non-empty url2 marks page 2 for upload and
                                    // satisfies isComplete.
                                    url2 = file.getPath();
                                    iv_house_property2.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(),
                                            ImageUtils.FileToBitmap(file)));
                                    tv_house_property2_update.setText("更换");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(SampleApplicationLike.getContext(), "图片处理失败，请重新选择", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();
                }
                break;
        }
    }

    /**
     * 上传产权证明照片
     */
    private void upload() {
        // objectNames and images are parallel lists holding only the replaced pages, so the upload
        // gets one object name for each local file, in the same order.
        List<String> objectNames = new ArrayList<>();
        List<String> images = new ArrayList<>();
        StringBuilder urls = new StringBuilder();

        // 第一页，判断是否不为空 --> 是否更换
        if (!StringUtils.isEmpty(url1)) {
            // Each replaced page gets a fresh OSS object name from a UUID with its four dashes
            // removed, e.g. house-property- followed by 32 hex digits and .png.
            objectNames.add("house-property-" + UUID.randomUUID().toString().replaceAll("-", "") + ".png");
            images.add(url1);
            urls.append(objectNames.get(0));
        } else {
            // An unreplaced page gets a space so the pair keeps both slots for commitProperty.
            urls.append(" ");
        }
        urls.append(",");
        // 第二页，判断是否不为空 --> 是否更换
        if (!StringUtils.isEmpty(url2)) {
            objectNames.add("house-property-" + UUID.randomUUID().toString().replaceAll("-", "") + ".png");

            images.add(url2);
            // Page 2's name is the last entry: index 1 when page 1 was also replaced, index 0
            // otherwise.
            urls.append(objectNames.get(objectNames.size() - 1));
        } else {
            urls.append(" ");
        }
        loadingDialog.show();
        // The callback reports the outcome for the whole batch; its work is posted to the UI
        // thread because it touches the dialog and toasts and starts the commit request, which
        // reads urls only after both pages were appended.
        OSSImageUtil.getInstance().uploadMultiImage(objectNames, images, new AliMultiFileCallBack() {
            @Override
            public void multiFileCompleteCallBack(final boolean isSuccess, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            commitProperty(urls.toString());
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(SampleApplicationLike.getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Handles the commit response: only an HTTP 200 whose JSON status is also 200 counts as
     * success, which opens the completion page and finishes this activity; every other outcome
     * toasts and leaves the form and picks in place, so the user can submit again.
     */
    private class PropertyCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String result = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    X5WebActivity.actionStart(MineHousePropertyActivity.this, "产权认证", COMPLETE_URL);
                    finish();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Entry point for other screens; the houseId passed here is what both the fetch and the commit
     * read back through getLongExtra.
     */
    public static void actionStart(Context context, Long houseId) {
        Intent intent = new Intent(context, MineHousePropertyActivity.class);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }
}
