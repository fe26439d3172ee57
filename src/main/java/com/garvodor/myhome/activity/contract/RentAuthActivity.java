/*
 * Runs the move-in handover for one contract using three photos (water card, electricity card,
 * room key) and one action button. Its label and behaviour depend on the server's rent status and
 * the role passed in the launching intent. Creation shows a loading dialog and fetches the status.
 * RentInfoCallBack then fills the three name fields from the returned albums and configures the
 * views. In status 0 with role 2, tapping an image sets type and opens the gallery, and
 * onActivityResult compresses the pick into a bitmap. The button uploads all three and calls
 * deliver. Later statuses let role 1 confirm receipt or move-in, and every action reports through
 * RentCallBack.
 */
package com.garvodor.myhome.activity.contract;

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
import com.garvodor.myhome.model.contractmodel.ContractAlbum;
import com.garvodor.myhome.model.contractmodel.dto.RentDto;
import com.garvodor.myhome.model.contractmodel.vo.ContractAlbumVo;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.ContractAlbumConst;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalDialog;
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
 * 入住资料查看认证
 */
@ContentView(R.layout.activity_rent_auth)
public class RentAuthActivity extends BaseActivity {
    //控件绑定
    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * The three image views both display the photos and act as pickers; the status handler turns
     * their clicks off in every state except status 0 with role 2.
     */
    @ViewInject(R.id.iv_water)
    private ImageView iv_water;
    @ViewInject(R.id.iv_electric)
    private ImageView iv_electric;
    @ViewInject(R.id.iv_key)
    private ImageView iv_key;

    /**
     * Remark texts are set only after the status arrives: upload instructions for status 0 with
     * role 2, and the plain remark strings in every other case.
     */
    @ViewInject(R.id.water_remark)
    private TextView water_remark;
    @ViewInject(R.id.electric_remark)
    private TextView electric_remark;
    @ViewInject(R.id.key_remark)
    private TextView key_remark;

    /**
     * The label and click listener are assigned only in RentInfoCallBack, so until the status
     * response arrives the button keeps whatever the layout gives it.
     */
    @ViewInject(R.id.bt_rent)
    private Button bt_rent;


    /**
     * Success dialog built once in initView and reused by every RentCallBack; its confirm button
     * dismisses it and finishes the activity, so each successful action closes the screen.
     */
    private NormalDialog dialog;
    /**
     * Shown before every network request and dismissed in both the success and failure paths of
     * each callback.
     */
    private AVLoadingDialog loadingDialog;

    /**
     * Set only by the compression success callbacks in onActivityResult; isComplete requires all
     * three to be non-null before anything is uploaded, and they are the source of the uploaded
     * files.
     */
    private Bitmap b_water;
    private Bitmap b_electric;
    private Bitmap b_key;

    /**
     * Filled from the server albums (types 1, 2, 3) and used as object names for bindCacheImage;
     * in the upload path they are overwritten with freshly built keys before deliver sends them.
     */
    private String water;
    private String electric;
    private String key;

    /**
     * Records which image was tapped (1 water, 2 electric, 3 key) so onActivityResult knows which
     * slot to fill; it is never reset, and 0 matches no case in that switch.
     */
    private Integer type = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; this must run before initView,
        // which reads the injected views.
        x.view().inject(this);

        // The activity draws full-screen, which is why initView sizes the v_status spacer to the
        // status bar.
        UIUtils.fullScreen(this);

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        //沉浸式状态栏
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        // Making the spacer as tall as the status bar pushes the title row below it under the
        // full-screen layout.
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        //改变标题 及颜色
        tv_title.setText("入住资料");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        dialog = new NormalDialog(this);
        // Not cancelable, so the only way out of the success dialog is its confirm button, which
        // also closes the activity.
        dialog.setCancelable(false);
        dialog.setTitleText("提交成功");
        dialog.setConfirmText("确定");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        // The loading dialog stays up until RentInfoCallBack answers; on failure that callback
        // also finishes the activity.
        loadingDialog.show();
        getRentInfo();
    }

    /**
     * 点击事件
     *
     * @param v 被点击view
     */
    @Event({R.id.rl_back, R.id.iv_water, R.id.iv_electric, R.id.iv_key})
    private void getEvent(View v) {
        // Clicks on the images reach here only while they are clickable, which the status handler
        // allows just for status 0 with role 2.
        switch (v.getId()) {
            //返回
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.iv_water:
                // The values 1, 2 and 3 match the album types that RentInfoCallBack maps to water,
                // electric and key.
                type = 1;
                // The picked image is expected back in onActivityResult, which handles only
                // request code 2.
                new UploadImageParams(this).getPicFromPhoto();
                break;
            case R.id.iv_electric:
                type = 2;
                new UploadImageParams(this).getPicFromPhoto();
                break;
            case R.id.iv_key:
                type = 3;
                new UploadImageParams(this).getPicFromPhoto();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled and resultCode is not inspected; a null data intent
        // leaves every slot unchanged.
        switch (requestCode) {
            // 从相册选取图片
            case 2:
                // The type set by the last image click decides which slot the picked photo fills.
                if (data != null) {
                    switch (type) {
                        case 1:
                            // The gallery uri is turned into a file and compressed by Luban; files
                            // no larger than 100 KB are left uncompressed. The result arrives
                            // later through the listener, so the slot stays null until onSuccess
                            // runs.
                            final File waterFile = ImageUtils.uriToFile(data.getData());
                            Luban.with(RentAuthActivity.this).load(waterFile).ignoreBy(100).setFocusAlpha(false).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File imageFile) {
                                    Bitmap bitmap = ImageUtils.FileToBitmap(imageFile);
                                    if (bitmap != null) {
                                        // A new pick replaces any earlier bitmap for this slot and
                                        // refreshes the preview.
                                        b_water = bitmap;
                                        iv_water.setImageBitmap(b_water);
                                    } else {
                                        // When decoding fails, the slot keeps its previous bitmap,
                                        // and only a toast is shown.
                                        Toast.makeText(SampleApplicationLike.getContext(), "位图转码失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Compression failure also leaves the slot unchanged.
                                    Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();
                            break;
                        // Same flow as the water case, filling the electricity slot.
                        case 2:
                            File electricFile = ImageUtils.uriToFile(data.getData());
                            Luban.with(RentAuthActivity.this).load(electricFile).ignoreBy(100).setFocusAlpha(false).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File imageFile) {
                                    Bitmap bitmap = ImageUtils.FileToBitmap(imageFile);
                                    if (bitmap != null) {
                                        b_electric = bitmap;
                                        iv_electric.setImageBitmap(b_electric);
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
                        // Same flow as the water case, filling the key slot.
                        case 3:
                            File keyFile = ImageUtils.uriToFile(data.getData());
                            Luban.with(RentAuthActivity.this).load(keyFile).ignoreBy(100).setFocusAlpha(false).setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File imageFile) {
                                    Bitmap bitmap = ImageUtils.FileToBitmap(imageFile);
                                    if (bitmap != null) {
                                        b_key = bitmap;
                                        iv_key.setImageBitmap(b_key);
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
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取入住资料
     */
    private void getRentInfo() {
        RequestParams params = new RequestParams();
        // The contract id comes from the launching intent and is 0 when the extra is missing.
        params.put("contractId", getIntent().getLongExtra("contractId", 0));
        // The response is handled by RentInfoCallBack, which configures the whole screen.
        AsyncHttpClientUtils.getInstance().get("/contract/rent/status", params, new RentInfoCallBack());
    }

    /**
     * 获取入住资料回调方法
     */
    private class RentInfoCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissing first means every branch below leaves the loading dialog closed.
            loadingDialog.dismiss();

            // The body is decoded with the platform default charset.
            String result = new String(responseBody);

            // The HTTP status is checked here; the business status inside the JSON is checked
            // separately on the next lines.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    if (jsonResult.getData() != null) {
                        // The generic data object is serialised back to JSON and parsed again to
                        // obtain a typed RentDto.
                        RentDto rentDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), RentDto.class);

                        // Album types 1, 2 and 3 fill the water, electric and key names; other
                        // types are ignored, and if a type repeats the last album wins.
                        for (ContractAlbum contractAlbum : rentDto.getAlbums()) {
                            if (contractAlbum.getType() == ContractAlbumConst.WATER) {
                                water = contractAlbum.getName();
                            }
                            if (contractAlbum.getType() == ContractAlbumConst.ELECTRIC) {
                                electric = contractAlbum.getName();
                            }
                            if (contractAlbum.getType() == ContractAlbumConst.KEY) {
                                key = contractAlbum.getName();
                            }
                        }

                        // A missing role extra gives 0, which lands in the read-only else branch
                        // of every status.
                        Integer role = getIntent().getIntExtra("role", 0);

                        // Status drives the screen. 0 lets role 2 upload, 1 lets role 1 confirm
                        // receipt, 2 lets role 1 confirm move-in, and 3 is read-only for everyone.
                        // Any other value leaves the button and remarks unconfigured. For example,
                        // status 1 with role 2 shows the photos and a disabled button reading
                        // 已交付√.
                        switch (rentDto.getRentStatus()) {
                            case 0:
                                // Only role 2 may pick photos while nothing has been delivered;
                                // the images keep their clickability in this branch.
                                if (role == 2) {
                                    water_remark.setText(ResourceManagerUtil.getString(R.string.water_upload_remark));
                                    electric_remark.setText(ResourceManagerUtil.getString(R.string.electric_upload_remark));
                                    key_remark.setText(ResourceManagerUtil.getString(R.string.key_upload_remark));

                                    bt_rent.setText("确认交付");
                                    bt_rent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // isComplete returns true only when all three bitmaps are
                                            // present; otherwise it toasts the first missing photo
                                            // and nothing is sent.
                                            if (isComplete()) {
                                                loadingDialog.show();

                                                //集合属性初始化
                                                List<String> keys = new ArrayList<String>();
                                                List<String> paths = new ArrayList<String>();

                                                // Each key is contractId-generationId.png; for
                                                // contract 42 and a bitmap generation id of 17 this
                                                // gives "42-17.png". These overwrite the names
                                                // loaded from the server, so deliver sends the new
                                                // keys.
                                                water = getIntent().getLongExtra("contractId", 0) + "-" + b_water.getGenerationId() + ".png";
                                                electric = getIntent().getLongExtra("contractId", 0) + "-" + b_electric.getGenerationId() + ".png";
                                                key = getIntent().getLongExtra("contractId", 0) + "-" + b_key.getGenerationId() + ".png";

                                                // Keys and paths are added in the same water,
                                                // electric, key order, so key i belongs to path i.
                                                keys.add(water);
                                                keys.add(electric);
                                                keys.add(key);

                                                //获取存储地址
                                                paths.add(ImageUtils.BitmapToPNGFile(b_water, water).getPath());
                                                paths.add(ImageUtils.BitmapToPNGFile(b_electric, electric).getPath());
                                                paths.add(ImageUtils.BitmapToPNGFile(b_key, key).getPath());

                                                //调用阿里云接口上传认证
                                                OSSImageUtil.getInstance().uploadMultiImage(keys, paths, new AliMultiFileCallBack() {
                                                    @Override
                                                    public void multiFileCompleteCallBack(final boolean isSuccess, ClientException clientException, ServiceException serviceException) {
                                                        RentAuthActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (isSuccess) {
                                                                    // deliver is called only after the upload reports
                                                                    // success; the loading dialog stays up until
                                                                    // RentCallBack dismisses it.
                                                                    deliver();
                                                                } else {
                                                                    // On upload failure the dialog is closed and the
                                                                    // user can press the button again, which rebuilds
                                                                    // keys and files from the current bitmaps.
                                                                    loadingDialog.dismiss();
                                                                    Toast.makeText(SampleApplicationLike.getContext(), "图片上传失败", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    // Other roles at status 0 get a read-only screen with no
                                    // images loaded, since nothing has been delivered yet. The
                                    // button is disabled but keeps its layout label.
                                    iv_water.setClickable(false);
                                    iv_electric.setClickable(false);
                                    iv_key.setClickable(false);

                                    water_remark.setText(ResourceManagerUtil.getString(R.string.water_remark));
                                    electric_remark.setText(ResourceManagerUtil.getString(R.string.electric_remark));
                                    key_remark.setText(ResourceManagerUtil.getString(R.string.key_remark));

                                    bt_rent.setClickable(false);
                                }
                                break;
                            // From status 1 on, the album names filled above are used to load the
                            // delivered photos into the image views.
                            case 1:
                                // Role 1 confirms receipt of the delivered materials here.
                                if (role == 1) {
                                    iv_water.setClickable(false);
                                    iv_electric.setClickable(false);
                                    iv_key.setClickable(false);

                                    water_remark.setText(ResourceManagerUtil.getString(R.string.water_remark));
                                    electric_remark.setText(ResourceManagerUtil.getString(R.string.electric_remark));
                                    key_remark.setText(ResourceManagerUtil.getString(R.string.key_remark));

                                    // Loads each photo by its object name into its view; the
                                    // second argument is passed as null.
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, water, iv_water);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, electric, iv_electric);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, key, iv_key);

                                    bt_rent.setText("确认");
                                    bt_rent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadingDialog.show();
                                            // receive posts the confirmation; its RentCallBack
                                            // dismisses the loading dialog.
                                            receive();
                                        }
                                    });
                                } else {
                                    iv_water.setClickable(false);
                                    iv_electric.setClickable(false);
                                    iv_key.setClickable(false);

                                    water_remark.setText(ResourceManagerUtil.getString(R.string.water_remark));
                                    electric_remark.setText(ResourceManagerUtil.getString(R.string.electric_remark));
                                    key_remark.setText(ResourceManagerUtil.getString(R.string.key_remark));

                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, water, iv_water);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, electric, iv_electric);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, key, iv_key);

                                    // Clearing the background makes the disabled button read as a
                                    // plain status label.
                                    bt_rent.setText("已交付√");
                                    bt_rent.setClickable(false);
                                    bt_rent.setBackground(null);
                                }
                                break;
                            // Status 2: the receipt has been confirmed, and role 1 can now confirm
                            // move-in.
                            case 2:
                                if (role == 1) {
                                    iv_water.setClickable(false);
                                    iv_electric.setClickable(false);
                                    iv_key.setClickable(false);

                                    water_remark.setText(ResourceManagerUtil.getString(R.string.water_remark));
                                    electric_remark.setText(ResourceManagerUtil.getString(R.string.electric_remark));
                                    key_remark.setText(ResourceManagerUtil.getString(R.string.key_remark));

                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, water, iv_water);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, electric, iv_electric);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, key, iv_key);

                                    bt_rent.setText("确认入住");
                                    bt_rent.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadingDialog.show();
                                            // rent posts the move-in confirmation; RentCallBack
                                            // reports the outcome.
                                            rent();
                                        }
                                    });
                                } else {
                                    iv_water.setClickable(false);
                                    iv_electric.setClickable(false);
                                    iv_key.setClickable(false);

                                    water_remark.setText(ResourceManagerUtil.getString(R.string.water_remark));
                                    electric_remark.setText(ResourceManagerUtil.getString(R.string.electric_remark));
                                    key_remark.setText(ResourceManagerUtil.getString(R.string.key_remark));

                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, water, iv_water);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, electric, iv_electric);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, key, iv_key);

                                    bt_rent.setText("租客已确认");
                                    bt_rent.setClickable(false);
                                    bt_rent.setBackground(null);
                                }
                                break;
                            // Status 3 is final: both roles see the photos and a disabled status
                            // label, and only the label text differs.
                            case 3:
                                if (role == 1) {
                                    iv_water.setClickable(false);
                                    iv_electric.setClickable(false);
                                    iv_key.setClickable(false);

                                    water_remark.setText(ResourceManagerUtil.getString(R.string.water_remark));
                                    electric_remark.setText(ResourceManagerUtil.getString(R.string.electric_remark));
                                    key_remark.setText(ResourceManagerUtil.getString(R.string.key_remark));

                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, water, iv_water);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, electric, iv_electric);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, key, iv_key);

                                    bt_rent.setText("已入住√");
                                    bt_rent.setClickable(false);
                                    bt_rent.setBackground(null);
                                } else {
                                    iv_water.setClickable(false);
                                    iv_electric.setClickable(false);
                                    iv_key.setClickable(false);

                                    water_remark.setText(ResourceManagerUtil.getString(R.string.water_remark));
                                    electric_remark.setText(ResourceManagerUtil.getString(R.string.electric_remark));
                                    key_remark.setText(ResourceManagerUtil.getString(R.string.key_remark));

                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, water, iv_water);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, electric, iv_electric);
                                    OSSImageUtil.getInstance().bindCacheImage(RentAuthActivity.this, null, key, iv_key);

                                    bt_rent.setText("租客已入住");
                                    bt_rent.setClickable(false);
                                    bt_rent.setBackground(null);
                                }
                                break;
                        }
                    }
                } else {
                    //错误提示
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the HTTP status is not 200 even though the request did not fail.
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Unlike RentCallBack, a failed status fetch also closes the screen after dismissing
            // the loading dialog.
            loadingDialog.dismiss();
            finish();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查三张照片是否都已选取
     *
     * @return 全部已选取时为true
     */
    private boolean isComplete() {
        // Checks run in the order water, electric, key, so only the first missing photo is
        // reported.
        if (b_water == null) {
            Toast.makeText(getApplicationContext(), "请您上传水卡照片", Toast.LENGTH_SHORT).show();
        } else {
            if (b_electric == null) {
                Toast.makeText(getApplicationContext(), "请您上传电卡照片", Toast.LENGTH_SHORT).show();
            } else {
                if (b_key == null) {
                    Toast.makeText(getApplicationContext(), "请您上传房间钥匙照片", Toast.LENGTH_SHORT).show();
                } else {
                    // True is returned only when all three bitmaps are set.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 交付
     */
    private void deliver() {
        // Uses the water, electric and key names built just before upload, so deliver must run
        // only after those assignments.
        ContractAlbumVo albumVo = new ContractAlbumVo();
        albumVo.setWaterName(water);
        albumVo.setElectricName(electric);
        albumVo.setKeyName(key);

        RequestParams params = new RequestParams();
        params.put("contractId", getIntent().getLongExtra("contractId", 0));
        // The three album names travel as a single JSON string under albumVoS.
        params.put("albumVoS", JsonUtils.objectToJson(albumVo));
        // The remark passed to RentCallBack becomes the success dialog's content text.
        AsyncHttpClientUtils.getInstance().post("/contract/deliver", params, new RentCallBack("已确认交付"));
    }

    /**
     * 确认接收
     */
    private void receive() {
        RequestParams params = new RequestParams();
        params.put("contractId", getIntent().getLongExtra("contractId", 0));
        // Needs only the contract id, since the server already holds the delivered album names.
        AsyncHttpClientUtils.getInstance().post("/contract/receive", params, new RentCallBack("已确认收到相关材料"));
    }

    /**
     * 入住
     */
    private void rent() {
        RequestParams params = new RequestParams();
        params.put("contractId", getIntent().getLongExtra("contractId", 0));
        // Like receive, this sends only the contract id and reports through RentCallBack.
        AsyncHttpClientUtils.getInstance().post("/contract/rent", params, new RentCallBack("已确认入住"));
    }

    /**
     * 入住资料界面启动
     *
     * @param context    上下文
     * @param contractId 合同id
     * @param role       角色
     */
    public static void actionStart(Context context, Long contractId, Integer role) {
        // The contractId and role extras are read back with getLongExtra and getIntExtra, where a
        // missing extra becomes 0.
        Intent actionIntent = new Intent(context, RentAuthActivity.class);
        actionIntent.putExtra("contractId", contractId);
        actionIntent.putExtra("role", role);
        context.startActivity(actionIntent);
    }

    /**
     * 入住请求回调
     */
    private class RentCallBack extends AsyncHttpResponseHandler {
        /**
         * Text shown in the success dialog, set per action: delivery, receipt or move-in.
         */
        private String remark;

        public RentCallBack(String remark) {
            this.remark = remark;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed before any branch, so no outcome leaves the loading dialog showing.
            loadingDialog.dismiss();

            String result = new String(responseBody);

            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    // The shared success dialog finishes the activity on confirm, so the screen
                    // closes after every successful action.
                    dialog.setContentText(remark);
                    dialog.show();
                    // Notifies any receiver registered for this action that the contract's state
                    // changed.
                    sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_PACT"));
                } else {
                    // A business-level failure shows the server message for longer and keeps the
                    // screen open.
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed action keeps the screen open, so the user can press the button again.
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Nothing beyond the default teardown is done here; the bitmaps are simply dropped with
        // the activity.
        super.onDestroy();
    }
}
