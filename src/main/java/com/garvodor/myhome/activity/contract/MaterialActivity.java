/*
 * Lets the owner attach three tenancy proof photos (water card, electricity card, room key) to a
 * contract and deliver them, or view them read-only once they have been delivered. On start it
 * asks the server for the rent status; a positive status switches the screen to display mode and
 * loads the three stored images. Otherwise each "update" label opens a single-image picker, and
 * the chosen photo is compressed into url1/url2/url3. Commit then checks all three paths, uploads
 * them as contractId-based object names, and posts those names to the server. Success refreshes
 * the open contract detail screen.
 */
package com.garvodor.myhome.activity.contract;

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
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.contractmodel.ContractAlbum;
import com.garvodor.myhome.model.contractmodel.dto.RentDto;
import com.garvodor.myhome.model.contractmodel.vo.ContractAlbumVo;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;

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
 * 提交相关证明
 */
@ContentView(R.layout.activity_material_commit)
public class MaterialActivity extends BaseActivity {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.tv_material_water_update)
    private TextView tv_material_water_update;

    @ViewInject(R.id.tv_material_water_tip)
    private TextView tv_material_water_tip;

    @ViewInject(R.id.iv_material_water)
    private ImageView iv_material_water;
    /**
     * Request code for the water-card picker; onActivityResult uses it to route the result into
     * url1 and iv_material_water.
     */
    public static final int WATER_REQUEST = 55;
    /**
     * Local path of the compressed water-card photo, set only when compression succeeds; isComplete
     * requires it to be non-empty before upload.
     */
    private String url1;
    @ViewInject(R.id.tv_material_elec_update)
    private TextView tv_material_elec_update;

    @ViewInject(R.id.tv_material_elec_tip)
    private TextView tv_material_elec_tip;

    @ViewInject(R.id.iv_material_elec)
    private ImageView iv_material_elec;
    /**
     * Request code for the electricity-card picker, routed into url2 and iv_material_elec.
     */
    public static final int ELECTRIC_REQUEST = 66;
    /**
     * Local path of the compressed electricity-card photo, set only by a successful compression
     * for ELECTRIC_REQUEST.
     */
    private String url2;
    @ViewInject(R.id.tv_material_key_update)
    private TextView tv_material_key_update;

    @ViewInject(R.id.tv_material_key_tip)
    private TextView tv_material_key_tip;

    @ViewInject(R.id.iv_material_key)
    private ImageView iv_material_key;
    /**
     * Request code for the room-key picker, routed into url3 and iv_material_key.
     */
    public static final int KEY_REQUEST = 77;
    /**
     * Local path of the compressed room-key photo, set only by a successful compression for
     * KEY_REQUEST.
     */
    private String url3;
    @ViewInject(R.id.rl_material_commit)
    private RelativeLayout rl_material_commit;
    @ViewInject(R.id.tv_material_commit)
    private TextView tv_material_commit;

    /**
     * Read from the launching intent with default 0. It is sent with both requests and prefixes
     * the three uploaded object names, such as 42 giving "42-water.png".
     */
    private Long contractId;

    /**
     * Shown before upload and dismissed by every network and upload callback, so it is never left
     * open after a response.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Confirmation shown after a successful delivery; confirming it closes this screen.
     */
    private PromptDialog successDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // View injection must run after super.onCreate, which sets the @ContentView layout; every
        // @ViewInject field is null before this call.
        x.view().inject(this);
        // Lays the title bar out under the status bar so the injected rl_tb_title is not covered.
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }


    private void initView() {
        tv_tb_title.setText("租住证明");
        // A missing extra yields 0, which is then used as the contract id in every request and
        // file name.
        contractId = getIntent().getLongExtra("contractId",0);
        successDialog = new PromptDialog(this);
        successDialog.setMode(1);
        successDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_contract_material_title));
        successDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_contract_material));
        // Not cancelable, so the dialog can only be closed through the confirm listener, which
        // also finishes the activity.
        successDialog.setCancelable(false);
        successDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                finish();
            }
        });
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        // The first request is made as soon as the view is ready; until it answers, the screen
        // stays in upload mode.
        getRentStatus();
    }

    /**
     * 获取当前租住信息
     */
    private void getRentStatus() {
        // Queries the delivery state of this contract; RentStatusCallBack decides between upload
        // mode and read-only display.
        RequestParams params = new RequestParams();
        params.put("contractId",contractId);
        AsyncHttpClientUtils.getInstance().get("/contract/rent/status",params,new RentStatusCallBack());
    }

    private class RentStatusCallBack extends AsyncHttpResponseHandler{

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            // Two checks in sequence: the HTTP status first, then the status field inside the JSON
            // body, whose message is shown when it is not 200.
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200){
                    // getData returns an untyped object, so it is serialized back to JSON and
                    // parsed again to get a typed RentDto.
                    String data = JsonUtils.objectToJson(jsonResult.getData());
                    RentDto rentDto = JsonUtils.jsonToPojo(data, RentDto.class);
                    // A status above zero means the material was already delivered. Editing is
                    // turned off by hiding the update labels and making the commit row
                    // unclickable, and the tips are relabeled as captions.
                    if (rentDto.getRentStatus() > 0){
                        rl_material_commit.setClickable(false);
                        tv_material_commit.setText("已交付");
                        tv_material_water_update.setVisibility(View.GONE);
                        tv_material_elec_update.setVisibility(View.GONE);
                        tv_material_key_update.setVisibility(View.GONE);
                        tv_material_water_tip.setText("水卡照片");
                        tv_material_elec_tip.setText("电卡照片");
                        tv_material_key_tip.setText("房间钥匙照片");
                        // Expects at least three albums in the fixed order water, electricity,
                        // key, which matches the order the names are built in upload and commit.
                        List<ContractAlbum> albums = rentDto.getAlbums();
                        String water = albums.get(0).getName();
                        String elec = albums.get(1).getName();
                        String key = albums.get(2).getName();
                        // Loads each stored object name into its ImageView through the image
                        // helper's cache binding.
                        OSSImageUtil.getInstance().bindCacheImage(MaterialActivity.this,null,water,iv_material_water);
                        OSSImageUtil.getInstance().bindCacheImage(MaterialActivity.this,null,elec,iv_material_elec);
                        OSSImageUtil.getInstance().bindCacheImage(MaterialActivity.this,null,key,iv_material_key);
                    }
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Any transport failure closes the loading dialog and shows a generic network error;
            // the screen stays in its current mode.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    @Event({R.id.rl_tb_back, R.id.tv_material_water_update,R.id.tv_material_elec_update,R.id.tv_material_key_update
    ,R.id.rl_material_commit })
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_tb_back: //返回
                finish();
                break;
            case R.id.tv_material_water_update: //水卡
                // Opens the album picker limited to one image, with the camera allowed and a
                // three-column grid; the pick returns to onActivityResult under WATER_REQUEST.
                Album.album(this)
                        .requestCode(WATER_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                break;
            case R.id.tv_material_elec_update://电卡
                // Same picker setup as for the water card, but tagged ELECTRIC_REQUEST, so the result
                // fills the electricity slot.
                Album.album(this)
                        .requestCode(ELECTRIC_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                break;
            case R.id.tv_material_key_update: //房间钥匙
                // Same picker setup, tagged KEY_REQUEST, so the result fills the room-key slot.
                Album.album(this)
                        .requestCode(KEY_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                break;
            case R.id.rl_material_commit: //提交
                // isComplete returns true only when all three paths are present; only then does the
                // loading dialog show and the upload start.
                if (isComplete()){
                    loadingDialog.show();
                    upload();
                }
                break;
        }
    }

    /**
     * 判空
     */
    private boolean isComplete() {
        // Checks run in the order water, electricity, key and stop at the first missing photo, so
        // only one prompt appears per tap.
        if (StringUtils.isEmpty(url1)){
            Toast.makeText(SampleApplicationLike.getContext(),"请上传水卡照片",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(url2)){
            Toast.makeText(SampleApplicationLike.getContext(),"请上次电卡照片",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(url3)){
            Toast.makeText(SampleApplicationLike.getContext(),"请上传房间钥匙照片",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 上传三张证件照片
     */
    private void upload(){
        // fileStrings and paths are parallel lists: entry i of one is the object name for the
        // local file at entry i of the other.
        List<String> fileStrings = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        // The same three names are rebuilt in commit, so any change to this naming must be made in
        // both places.
        fileStrings.add(contractId + "-water.png");
        fileStrings.add(contractId + "-elec.png");
        fileStrings.add(contractId + "-key.png");
        paths.add(url1);
        paths.add(url2);
        paths.add(url3);
        // Uploads all three files; the callback reports one combined complete flag for the whole
        // batch.
        OSSImageUtil.getInstance().uploadMultiImage(fileStrings, paths, new AliMultiFileCallBack() {
            @Override
            public void multiFileCompleteCallBack(boolean complete, ClientException clientException, ServiceException serviceException) {
                // The upload callback may arrive off the main thread, so dialog and toast work is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is closed here before commit runs; commit does not
                        // reopen it.
                        loadingDialog.dismiss();
                        if(complete == true){
                            // Only a fully completed batch leads to the server post; otherwise the
                            // user is asked to retry, and the paths are kept for the next tap.
                            commit();
                        }else {
                            Toast.makeText(SampleApplicationLike.getContext(),"图片上传失败，请重试",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * 提交请求
     */
    private void commit(){
        // Sends the contract id plus a JSON-encoded ContractAlbumVo, in the albumVoS field,
        // holding the three object names just uploaded.
        RequestParams params = new RequestParams();
        params.put("contractId",contractId);
        ContractAlbumVo contractAlbumVo = new ContractAlbumVo();
        contractAlbumVo.setKeyName(contractId + "-key.png");
        contractAlbumVo.setElectricName(contractId + "-elec.png");
        contractAlbumVo.setWaterName(contractId + "-water.png");
        params.put("albumVoS", JsonUtils.objectToJson(contractAlbumVo));
        AsyncHttpClientUtils.getInstance().post("/contract/owner/material/deliver",params,new MaterialCommitCallBack());
    }

    private class MaterialCommitCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200){
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200){
                    // On success the prompt appears, and the contract detail activity kept by
                    // AppManager reloads the contract so its state reflects the delivery.
                    successDialog.show();
                    OwnerContractDetailActivity ownerContractDetailActivity = (OwnerContractDetailActivity) AppManager.getAppManager().getActivity(OwnerContractDetailActivity.class);
                    ownerContractDetailActivity.getContract(contractId);
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code fills its own slot; results with other codes, or not RESULT_OK, leave
        // every field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case WATER_REQUEST:
                if (resultCode == RESULT_OK){
                    // The picker was limited to one selection, so this list normally holds a
                    // single path for Luban to compress.
                    ArrayList<String> stringArrayList = Album.parseResult(data);
                    Luban.with(MaterialActivity.this)
                            .load(stringArrayList)                                   //传人要压缩的图片列表
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    //压缩成功后调用
                                    url1 = file.getPath();
                                    // The preview is decoded from the compressed file, so it shows
                                    // exactly what will be uploaded; the label then changes to
                                    // "更换" (replace).
                                    iv_material_water.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), ImageUtils.FileToBitmap(file)));
                                    tv_material_water_update.setText("更换");
                                }

                                // A compression error changes nothing, so url1 keeps any earlier
                                // photo or stays empty and blocks commit.
                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();
                }
                break;
            case ELECTRIC_REQUEST:
                if (resultCode == RESULT_OK){
                    ArrayList<String> stringArrayList = Album.parseResult(data);
                    Luban.with(MaterialActivity.this)
                            .load(stringArrayList)                                   //传人要压缩的图片列表
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    //压缩成功后调用
                                    url2 = file.getPath();
                                    // Runs after a successful compression for ELECTRIC_REQUEST: the
                                    // electricity preview and label update together with url2.
                                    iv_material_elec.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), ImageUtils.FileToBitmap(file)));
                                    tv_material_elec_update.setText("更换");
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();
                }
                break;
            case KEY_REQUEST:
                if (resultCode == RESULT_OK){
                    ArrayList<String> stringArrayList = Album.parseResult(data);
                    Luban.with(MaterialActivity.this)
                            .load(stringArrayList)                                   //传人要压缩的图片列表
                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                            .setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() { //设置回调
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    //压缩成功后调用
                                    url3 = file.getPath();
                                    // Runs after a successful compression for KEY_REQUEST: the key
                                    // preview and label update together with url3.
                                    iv_material_key.setImageDrawable(new BitmapDrawable(SampleApplicationLike.getContext().getResources(), ImageUtils.FileToBitmap(file)));
                                    tv_material_key_update.setText("更换");
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();
                }
                break;
        }
    }

    /**
     * Standard entry point; the contract id travels as a long extra read back in initView.
     */
    public static void actionStart(Context context,Long contractId){
        Intent intent = new Intent(context,MaterialActivity.class);
        intent.putExtra("contractId",contractId);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
