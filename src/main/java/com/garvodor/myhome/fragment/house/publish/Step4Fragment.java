/*
 * Collects the two pages of a property certificate for a house being published and submits them.
 * Tapping an update button opens the album picker under REQUEST1 or REQUEST2. onActivityResult
 * then compresses the chosen image, keeps its local path in url1 or url2 and shows it. The commit
 * button checks that both paths exist, uploads both files to OSS under fresh keys, and then posts
 * those keys with houseId to the server. The server's reply either shows a dialog that finishes
 * the host activity or shows an error toast.
 */
package com.garvodor.myhome.fragment.house.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.album.Album;
import com.garvodor.myhome.R;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.TipDialog;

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

/**
 * The xUtils ContentView annotation names the layout that x.view().inject inflates in
 * onCreateView.
 */
@ContentView(R.layout.fg_publish_house_step4)
public class Step4Fragment extends Fragment {

    // 请求识别码
    public static final int REQUEST1 = 11;
    public static final int REQUEST2 = 22;

    /**
     * A single shared instance is handed out by getInstance. recycleInstance clears it so that the
     * next getInstance call builds a new fragment with fresh fields.
     */
    private static Step4Fragment fragment;

    /**
     * The houseId is only assigned through setHouseId and is sent with the commit request.
     */
    private Long houseId;

    /**
     * The root view is inflated once and then reused, so returning to this fragment keeps the
     * images already chosen.
     */
    private View view;
    @ViewInject(R.id.iv_publish_property1)
    private ImageView iv_publish_property1;//产权证明照片第一页
    @ViewInject(R.id.tv_publish_property1_update)
    private TextView tv_publish_property1_update;
    @ViewInject(R.id.iv_publish_property2)
    private ImageView iv_publish_property2;//产权证明照片第二页
    @ViewInject(R.id.tv_publish_property2_update)
    private TextView tv_publish_property2_update;

    /**
     * These are the local paths of the compressed images, null until a compression succeeds.
     * isComplete requires both of them. They are the sources for the OSS upload; the server itself
     * receives the generated keys, not these paths.
     */
    private String url1;
    private String url2;

    private TipDialog successDialog;
    private TipDialog tipDialog;
    private AVLoadingDialog loadingDialog;

    /**
     * This flag stays false until the tip dialog has been shown once, so the tip appears only the
     * first time the fragment becomes visible.
     */
    private boolean isInitData = false;

    public static Step4Fragment getInstance() {
        if (fragment == null) {
            fragment = new Step4Fragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // inject inflates the layout and fills the @ViewInject fields. initView runs after it
            // so that the dialogs exist before any click handler can use them.
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {

        // This dialog cannot be cancelled, so only its confirm button dismisses it. That button
        // also finishes the host activity, which ends the publish flow.
        successDialog = new TipDialog(getActivity());
        successDialog.setCancelable(false);
        successDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_house_auth_complete));
        successDialog.setConfirmText("确定");
        successDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                getActivity().finish();
            }
        });

        loadingDialog = new AVLoadingDialog(getActivity());
        loadingDialog.setTipText("请稍候");
    }

    @Event({R.id.tv_publish_property1_update, R.id.tv_publish_property2_update, R.id.rl_publish_commit})
    private void getEvent(View view) {
        switch (view.getId()) {

            case R.id.tv_publish_property1_update:
                // selectCount(1) limits the result to a single path. The result comes back through
                // onActivityResult with REQUEST1, which routes it to url1.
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

            case R.id.tv_publish_property2_update:
                // This is the same picker for page two; REQUEST2 routes its result to url2.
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

            case R.id.rl_publish_commit:
                // isComplete returns true when both pages are present; the
                // loading dialog stays up until the upload callback or the commit callback
                // dismisses it.
                if(isComplete()){
                    loadingDialog.show();
                    upload();
                }
                break;
        }
    }

    /**
     * The pages are checked in order and the method returns at the first empty one. If both are
     * missing, only the first-page toast is shown.
     */
    private boolean isComplete() {

        if(StringUtils.isEmpty(url1)){
            Toast.makeText(SampleApplicationLike.getContext(), "请上传不动产权证明第一页", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(StringUtils.isEmpty(url2)){
            Toast.makeText(SampleApplicationLike.getContext(), "请上传不动产权证明第二页", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void upload() {
        final List<String> keys = new ArrayList<>();
        final List<String> urls = new ArrayList<>();
        // Each key is "house-property-", then a UUID with its four hyphens removed (32 hex
        // characters), then ".png". A fresh pair of keys is made on every commit tap.
        keys.add("house-property-" + UUID.randomUUID().toString().replaceAll("-", "") + ".png");
        keys.add("house-property-" + UUID.randomUUID().toString().replaceAll("-", "") + ".png");

        // The urls list runs parallel to keys, so index 0 is page one and index 1 is page two.
        urls.add(url1);
        urls.add(url2);

        // 上传两页产权证明图片
        OSSImageUtil.getInstance().uploadMultiImage(keys, urls, new AliMultiFileCallBack() {

            @Override
            public void multiFileCompleteCallBack(final boolean isSuccess, ClientException clientException, ServiceException serviceException) {
                // 在主线程中执行
                Activity activity = getActivity();
                // If the fragment has been detached by the time the upload finishes, getActivity
                // returns null and the result is dropped without touching the loading dialog.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The upload callback may arrive off the main thread, so dialog and toast
                        // work is posted to the UI thread. The loading dialog is dismissed here
                        // only on failure; on success the commit callback dismisses it.
                        if (isSuccess) {
                            // The OSS keys are passed here, not the local paths. The parameters of
                            // commit shadow the url1 and url2 fields.
                            commit(keys.get(0),keys.get(1));
                        } else {
                            loadingDialog.dismiss();
                            Toast.makeText(SampleApplicationLike.getContext(), "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * The request is posted through AsyncHttpClientUtils to a relative path, and PropertyCallBack
     * handles the reply.
     */
    private void commit(String url1,String url2) {
        RequestParams params = new RequestParams();
        params.put("houseId",houseId);
        params.put("property1", url1);
        params.put("property2", url2);
        AsyncHttpClientUtils.getInstance().post("/house/property/commit",params,new PropertyCallBack());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            // Every time the fragment becomes visible, preferences record that the publish flow
            // has reached step 4, even after the tip dialog has already been shown.
            SharedPreferencesUtil.putData("publish_step", "4");
            // fragment第一次加载时弹窗提示
            if (!isInitData) {
                tipDialog = new TipDialog(getActivity());
                tipDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_house_auth));
                tipDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tipDialog.dismiss();
                    }
                });

                tipDialog.show();
                // The flag is set after show, so later visibility changes skip the dialog for the
                // rest of this instance's life.
                isInitData = true;

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 这里的requestCode是我们亲自指定的请求暗号。
        switch (requestCode) {
            // A result other than RESULT_OK, such as a cancelled picker, leaves url1 and the shown
            // image unchanged. Request codes other than the two handled here are ignored.
            case REQUEST1: {
                if (resultCode == Activity.RESULT_OK) {
                    // 得到用户选择的图片路径集合，压缩后显示在ImageView中。
                    ArrayList<String> list = Album.parseResult(data);
                    // Luban compresses the image in the background and hands the compressed file
                    // to onSuccess.
                    Luban.with(getActivity())
                            .load(list)                                   //传入要压缩的图片
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // The path of the compressed file becomes the upload source.
                                    // The button label changes to show that the image can now be
                                    // replaced.
                                    url1 = file.getPath();
                                    iv_publish_property1.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), ImageUtils.FileToBitmap(file)));
                                    tv_publish_property1_update.setText("更换");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 当压缩过程出现问题时调用
                                }
                            }).launch();
                }
                break;
            }
            case REQUEST2: {
                if (resultCode == Activity.RESULT_OK) {
                    // 得到用户选择的图片路径集合，压缩后显示在ImageView中。
                    ArrayList<String> list = Album.parseResult(data);
                    Luban.with(getActivity())
                            .load(list)                                   //传入要压缩的图片
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    // This stores the compressed page-two file path, which upload
                                    // sends as the second key.
                                    url2 = file.getPath();
                                    iv_publish_property2.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), ImageUtils.FileToBitmap(file)));
                                    tv_publish_property2_update.setText("更换");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 当压缩过程出现问题时调用
                                }
                            }).launch();

                }
                break;
            }
        }
    }

    /**
     * The host sets this before the user commits. The value is stored as given and is read only
     * when building the commit parameters.
     */
    public void setHouseId(Long houseId) {
        this.houseId = houseId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because the view is cached across onCreateView calls, it is removed from its old parent
        // here. An Android view can have only one parent, so re-adding an attached view would
        // throw.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This callback handles the commit reply. Both outcomes dismiss the loading dialog first,
     * which ends the wait that began when the commit button was tapped.
     */
    private class PropertyCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String response = new String(responseBody);
            // There are two separate checks: the HTTP status and then the status inside the
            // JsonResult. The success dialog shows only when both are 200. A server-side refusal
            // shows the server's message, and any other HTTP status shows a generic network toast.
            if(statusCode==200){
                JsonResult result = JsonResult.format(response);
                if(result.getStatus()==200){

                    successDialog.show();

                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常",Toast.LENGTH_SHORT).show();
        }
    }
}
