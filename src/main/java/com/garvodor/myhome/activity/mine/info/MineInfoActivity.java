/*
 * Runs the account settings screen: it shows the signed-in user from UserModel, sends each row tap
 * to an edit screen, web page, dialog or server call, and handles sign-out and account removal.
 * The avatar change is a chain: pick one image with Album, compress it with Luban, crop it with
 * UCrop, then on a pool thread decode and recompress it, upload it under a random key through
 * OSSImageUtil, and post that key to the server. A receiver registered in onCreate and removed in
 * onDestroy reruns initInfo on each user update. The do-not-disturb switch posts its state and
 * caches the returned settings in shared preferences.
 */
package com.garvodor.myhome.activity.mine.info;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.suke.widget.SwitchButton;
import com.yalantis.ucrop.UCrop;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.activity.user.UpdatePassByPhoneActivity;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.User;
import com.garvodor.myhome.model.usermodel.UserSetting;
import com.garvodor.myhome.utils.DialogUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.utils.resource.StorageUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.InfoDialog;
import com.garvodor.myhome.widget.dialog.PayWordDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * The layout comes from the ContentView annotation, and the annotated fields below are filled by
 * the xUtils inject call in onCreate, so none of them may be used before that call.
 */
@ContentView(R.layout.activity_mine_info)
public class MineInfoActivity extends BaseActivity {

    /**
     * Request code passed to the Album picker and matched in onActivityResult; it must differ from
     * UCrop.REQUEST_CROP, which shares the same switch there.
     */
    public static final int PHOTO_REQUEST = 10;

    @ViewInject(R.id.civ_mine_info_head)
    private CircleImageView civ_mine_info_head;
    @ViewInject(R.id.tv_mine_info_name)
    private TextView tv_mine_info_name;
    @ViewInject(R.id.tv_mine_info_email)
    private TextView tv_mine_info_email;
    @ViewInject(R.id.tv_mine_info_phone)
    private TextView tv_mine_info_phone;
    @ViewInject(R.id.tv_mine_info_version)
    private TextView tv_mine_info_version;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_mine_info_urgent)
    private TextView tv_mine_info_urgent;
    @ViewInject(R.id.tv_mine_info_pay_word)
    private TextView tv_mine_info_pay_word;
    @ViewInject(R.id.sb_mine_info_no_bother)
    private SwitchButton sb_mine_info_no_bother;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    /**
     * Explains the do-not-disturb switch when its question icon is tapped; it has only a confirm
     * button, and that button just closes it.
     */
    private PromptDialog quesDialog;
    /**
     * Confirmation for account removal; only its confirm button leads to destroyUser.
     */
    private PromptDialog destroyDialog;

    /**
     * Hidden phone lookup dialog, opened by onDisplaySettingButton after five quick title taps.
     */
    private InfoDialog infoDialog;
    private UpdateInfoReceiver mReceiver;
    /**
     * Shared progress dialog; every request path that shows it must dismiss it on both success and
     * failure, including from worker threads through showLogoError.
     */
    private AVLoadingDialog loadingDialog;
    //使用java线程池
    private ExecutorService executorService;

    /**
     * Time of the last counted title tap, or null when no tap run is in progress.
     */
    private Date lastTime;
    /**
     * Number of title taps in the current run, each under a second after the one before; it goes
     * back to 0 once the dialog opens.
     */
    private int count = 0;

    /**
     * Injects views, then registers the receiver before initView, so user updates broadcast while
     * this screen exists refresh it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // When the system recreates this activity from saved state, AppManager's AppExit is called
        // instead of the screen being rebuilt as is.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.UPDATE_USER);
        // The filter also requires the package-name category; an intent with no categories, such
        // as the one UpdateLogoCallBack sends, still matches, because only categories present in
        // the intent are checked.
        filter.addCategory(AppManager.getPackageName());
        mReceiver = new UpdateInfoReceiver();
        registerReceiver(mReceiver, filter);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would outlive
        // this activity.
        unregisterReceiver(mReceiver);
    }

    /**
     * Builds the dialogs once so later taps reuse them, creates the worker pool used for the
     * cropped avatar, and fills the views from the cached user.
     */
    private void initView() {
        tv_tb_title.setText("设置");
        tv_mine_info_version.setText(AppManager.getVersionName());
        //loading框
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        infoDialog = new InfoDialog(this);
        infoDialog.getEt().setHint("请输入目标用户手机号");
        // The dialog closes first; then an empty phone shows a toast and stops, and any other text
        // is passed to getTarget.
        infoDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();

                if(StringUtils.isEmpty(infoDialog.getContentText())) {
                    Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                getTarget(infoDialog.getContentText());
            }
        });
        infoDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog.dismiss();
            }
        });

        quesDialog= new PromptDialog(this);
        quesDialog.setMode(1);
        quesDialog.setTitleText("");
        quesDialog.setContentText(ResourceManagerUtil.getString(R.string.mine_info_no_bother_ques));
        quesDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quesDialog.dismiss();
            }
        });

        destroyDialog = new PromptDialog(this);
        destroyDialog.setMode(2);
        //注销账号标题
        destroyDialog.setTitleText(ResourceManagerUtil.getString(R.string.mine_info_destroy_title));
        destroyDialog.setContentText(ResourceManagerUtil.getString(R.string.mine_info_destroy_content));
        destroyDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyDialog.dismiss();
                destroyUser();
            }
        });
        destroyDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyDialog.dismiss();
            }
        });

        // Threads are created on demand and idle ones are reused, so crop results are decoded and
        // compressed off the main thread.
        executorService = Executors.newCachedThreadPool();
        initInfo();
    }

    /**
     * Asks the server for the user id behind a phone number. The JSON data is cast to Long, where
     * 0 means no match and any other id opens ChatActivity with it as a string. A non-200 JSON
     * status shows the server message, and an HTTP failure shows a network error toast.
     */
    private void getTarget(String phone) {
        loadingDialog.show();

        RequestParams params = new RequestParams();
        params.put("phone", phone);

        AsyncHttpClientUtils.getInstance().get("/butler/to", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if(jsonResult.getStatus() == 200){
                    Long userId = (Long) jsonResult.getData();
                    if(userId == 0l) {
                        Toast.makeText(getApplicationContext(), "未找到该用户", Toast.LENGTH_SHORT).show();
                    }else {
                        ChatActivity.actionStart(MineInfoActivity.this, String.valueOf(userId));
                    }
                }else{
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the cached user into the views. It runs at start and again on each UPDATE_USER
     * broadcast, so it must be safe to repeat. Email and emergency contact keep their current text
     * when empty, and the contact shows only when both name and phone are set; for example, name
     * Li and phone 123 render as Li(123).
     */
    private void initInfo(){
        tv_mine_info_name.setText(UserModel.getUser().getNickName());
        tv_mine_info_phone.setText(UserModel.getUser().getPhone());
        if(!StringUtils.isEmpty(UserModel.getUser().getEmail())) {
            tv_mine_info_email.setText(UserModel.getUser().getEmail());
        }
        //个性化头像
        if(!StringUtils.isEmpty(UserModel.getUser().getLogoUrl())) {
            OSSImageUtil.getInstance().bindCacheImage(this, null,UserModel.getUser().getLogoUrl(), civ_mine_info_head);
        }else {
            //默认头像
            civ_mine_info_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        }
        if (!StringUtils.isEmpty(UserModel.getUser().getSpareName()) && !StringUtils.isEmpty(UserModel.getUser().getSparePhone())) {
            StringBuilder sb = new StringBuilder();
            sb.append(UserModel.getUser().getSpareName()).append("(").append(UserModel.getUser().getSparePhone()).append(")");
            tv_mine_info_urgent.setText(sb.toString());
        }
        // Only whether a payment password exists is shown, as set or not set, never its value.
        if(StringUtils.isEmpty(UserModel.getUser().getPayword())) {
            tv_mine_info_pay_word.setText("未设置");
        }else {
            tv_mine_info_pay_word.setText("已设置");
        }
        // Reads the settings JSON cached by switchBother; an isNoBother of 1 turns the switch on
        // and any other value turns it off.
        UserSetting setting = JsonUtils.jsonToPojo(SharedPreferencesUtil.getData("userSetting", ""), UserSetting.class);
        if(setting.getIsNoBother() == 1) {
            sb_mine_info_no_bother.setChecked(true);
        }else {
            sb_mine_info_no_bother.setChecked(false);
        }
        // The listener is attached after setChecked, so on the first call, restoring the saved
        // state does not post to the server.
        sb_mine_info_no_bother.setOnCheckedChangeListener(new NoBotherChangeListener());
    }

    /**
     * Single click handler bound by xUtils to all listed ids; a new clickable row needs its id
     * both in this list and in the switch below.
     */
    @Event({R.id.rl_mine_info_head, R.id.rl_mine_info_name, R.id.rl_mine_info_phone, R.id.rl_mine_info_email, R.id.rl_mine_info_update_pas
            , R.id.rl_mine_info_urgent, R.id.rl_mine_info_appstore, R.id.bt_mine_info_exit, R.id.iv_mine_info_no_bother_ques, R.id.rl_mine_info_policy
            , R.id.rl_mine_info_agreement, R.id.rl_mine_info_feedback, R.id.rl_mine_info_pay_word, R.id.rl_mine_info_destroy, R.id.rl_tb_title, R.id.rl_tb_back})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_tb_title:
                onDisplaySettingButton();
                break;
            case R.id.rl_mine_info_head:
                // Avatar flow: an explanation dialog first, then a runtime request for storage and
                // camera permissions, and once they are granted, the single-image Album picker,
                // whose result returns under PHOTO_REQUEST.
                DialogUtils.showPicAuthDialog(MineInfoActivity.this, new DialogUtils.CallBack() {
                    @Override
                    public void confirm() {
                        AndPermission.with(MineInfoActivity.this)
                                .runtime()
                                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                                .onGranted(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        Album.album(MineInfoActivity.this)
                                                .requestCode(PHOTO_REQUEST)
                                                .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                                                .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                                                .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                                                .title("图库")
                                                .selectCount(1)
                                                .columnCount(3)
                                                .camera(true)
                                                .start();
                                    }
                                })
                                .onDenied(new Action<List<String>>() {
                                    @Override
                                    public void onAction(List<String> data) {
                                        Toast.makeText(SampleApplicationLike.getContext(), "未获取到图片存储权限，图片上传失败", Toast.LENGTH_SHORT).show();
                                    }
                                })
                                .start();
                    }

                    @Override
                    public void cancel() {}
                });
                break;
            case R.id.rl_mine_info_name:
                UpdateNickNameActivity.actionStart(this, UserModel.getUser().getNickName());
                break;
            case R.id.rl_mine_info_phone:
                // The phone row is read-only here; tapping it only shows a notice.
                Toast.makeText(getApplicationContext(), "手机号作为重要信息暂时不可修改哦", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_mine_info_email:
                UpdateMailActivity.actionStart(this, UserModel.getUser().getEmail());
                break;
            case R.id.rl_mine_info_update_pas:
                UpdatePassByPhoneActivity.actionStart(this);
                break;
            case R.id.rl_mine_info_urgent:
                UpdateUrgentActivity.actionStart(this);
                break;
            // Opens this app's store page through a market URI; the catch covers devices where no
            // app handles that URI and startActivity throws.
            case R.id.rl_mine_info_appstore:
                try {
                    //跳转到应用商店详情
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.garvodor.myhome"));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "打开应用商店失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_mine_info_destroy:
                destroyDialog.show();
                break;
            case R.id.rl_mine_info_pay_word:
                // A new PayWordDialog is built on each tap rather than reused like the other
                // dialogs.
                PayWordDialog dialog = new PayWordDialog(this);
                dialog.show();
                break;
            case R.id.iv_mine_info_no_bother_ques:
                quesDialog.show();
                break;
            case R.id.rl_mine_info_feedback:
                FeedBackActivity.actionStart(this);
                break;
            case R.id.rl_mine_info_agreement:
                X5WebActivity.actionStart(MineInfoActivity.this, "用户协议", "https://www.docs.example/document/agreement.html");
                break;
            case R.id.rl_mine_info_policy:
                X5WebActivity.actionStart(MineInfoActivity.this, "隐私政策", "https://www.docs.example/document/policy.html");
                break;
            // Sign-out clears stored user data and the HTTP token, logs out of JMessage,
            // broadcasts USER_ACTION, then closes this screen; unlike destroyUser it does not open
            // the login screen itself.
            case R.id.bt_mine_info_exit:
                SharedPreferencesUtil.clearUserData();
                AsyncHttpClientUtils.getInstance().removeToken();
                JMessageClient.logout();
                sendBroadcast(new Intent(ActionConst.USER_ACTION));
                finish();
                break;
        }
    }

    /**
     * Posts with no parameters; on JSON status 200 it runs the same local sign-out steps as the
     * exit button and then opens LoginActivity. Any other status or a network failure only closes
     * the loading dialog, so the user stays signed in and sees no message.
     */
    private void destroyUser() {
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().post("/user/info/destroy", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if(jsonResult.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(),"您的账号已经注销", Toast.LENGTH_LONG).show();
                    SharedPreferencesUtil.clearUserData();
                    AsyncHttpClientUtils.getInstance().removeToken();
                    JMessageClient.logout();
                    sendBroadcast(new Intent(ActionConst.USER_ACTION));
                    LoginActivity.actionStart(MineInfoActivity.this);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Sends the switch state as isNoBother 1 or 0 without changing the switch; the toast reads the
     * switch at response time, and on success the returned data is stored as the userSetting JSON
     * that initInfo reads.
     */
    private void switchBother(boolean bother) {
        RequestParams params = new RequestParams();
        if(bother) {
            params.put("isNoBother", 1);
        }else {
            params.put("isNoBother", 0);
        }
        //切换勿扰模式
        AsyncHttpClientUtils.getInstance().post("/user/setting/bother/switch", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    if (sb_mine_info_no_bother.isChecked()) {
                        Toast.makeText(SampleApplicationLike.getContext(), "已切换为勿扰模式", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "已取消勿扰模式", Toast.LENGTH_SHORT).show();
                    }
                    // Keeps the local copy in step with the server, so the switch is restored to
                    // the server's state when initInfo next runs.
                    SharedPreferencesUtil.putData("userSetting", JsonUtils.objectToJson(jsonResult.getData()));
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Counts taps on the title bar. Each tap reported as under one second after the previous one
     * raises the count, and a slower tap restarts it at 1. For taps at 0, 0.4, 0.8, 1.2 and 1.6
     * seconds the count goes from 1 to 5, the phone dialog opens and the state resets, so the next
     * tap starts a new run.
     */
    private void onDisplaySettingButton() {
        if(null == lastTime) {
            lastTime = DateUtils.now();
            count = 1;
        }else {
            Date temp =DateUtils.now();
            if(DateUtils.timeBetween(lastTime, temp, TimeUnit.SECONDS) < 1) {
                lastTime = DateUtils.now();
                count++;
                if(count == 5) {
                    infoDialog.show();
                    lastTime = null;
                    count = 0;
                }
            }else {
                lastTime = DateUtils.now();
                count = 1;
            }
        }
    }

    /**
     * Handles both steps of the avatar flow by request code: the picked photo is compressed and
     * handed to UCrop, and the crop result is processed off the main thread and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_REQUEST:
                if (resultCode == RESULT_OK) {
                    // The picker was limited to one image, so only the first path is read.
                    ArrayList<String> pathList = Album.parseResult(data);
                    File file = new File(pathList.get(0));
                    loadingDialog.show();
                    // ignoreBy(100) sets Luban's size threshold below which the file is passed
                    // through uncompressed; output goes to the app cache directory.
                    Luban.with(this).load(file).ignoreBy(100)
                            .setFocusAlpha(false)
                            .setTargetDir(StorageUtils.getCacheDir().getPath())
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {}

                                @Override
                                public void onSuccess(File file) {
                                    loadingDialog.dismiss();

                                    Uri uri;
                                    // From API 24, file URIs shared outside the app throw, so a
                                    // FileProvider content URI is built with the authority from
                                    // resources; older versions use the plain file URI.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        String authority = ResourceManagerUtil.getString(R.string.file_provider);
                                        uri = FileProvider.getUriForFile(MineInfoActivity.this, authority, file);
                                    } else {
                                        uri = Uri.fromFile(file);
                                    }

                                    startUCrop(uri);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(SampleApplicationLike.getContext(), "图片压缩失败", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();
                }
                break;
            case UCrop.REQUEST_CROP:
                // Any result other than an error goes on, cancel included; a null intent or a
                // missing output then ends with the no-crop-info toast.
                if (resultCode != UCrop.RESULT_ERROR) {
                    final Uri resultUri;
                    if(data != null) {
                        resultUri = UCrop.getOutput(data);
                    }else {
                        resultUri = null;
                    }
                    if(resultUri != null) {
                        loadingDialog.show();
                        //耗时任务在子线程执行
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    InputStream in = MineInfoActivity.this.getContentResolver().openInputStream(resultUri);
                                    Bitmap bitmap;
                                    try {
                                        bitmap = BitmapFactory.decodeStream(in);
                                    } finally {
                                        // The stream is closed even when decoding throws, and the
                                        // exception then reaches the outer catch.
                                        in.close();
                                    }
                                    // The decoded bitmap is written out by ImageUtils, and that
                                    // file is compressed again by Luban before upload.
                                    File file = ImageUtils.BitmapToPNGFile(bitmap);

                                    Luban.with(MineInfoActivity.this).load(file).ignoreBy(100)
                                    .setFocusAlpha(false)
                                    .setTargetDir(StorageUtils.getCacheDir().getPath())
                                    .setCompressListener(new OnCompressListener() {
                                        @Override
                                        public void onStart() {}

                                        @Override
                                        public void onSuccess(File file) {
                                            // The key is user-logo- plus a random UUID with its
                                            // dashes removed, which leaves 32 hex characters, plus
                                            // .png, so each upload gets a new object name.
                                            String key = "user-logo-" + UUID.randomUUID().toString().replaceAll("-", "") + ".png";
                                            OSSImageUtil.getInstance().uploadImage(key, file.getPath());
                                            //切回UI线程发起请求
                                            MineInfoActivity.this.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    //保存头像地址
                                                    RequestParams params = new RequestParams();
                                                    params.put("key", key);
                                                    // The server records the key as the logo;
                                                    // UpdateLogoCallBack applies it locally only after
                                                    // the server accepts it.
                                                    AsyncHttpClientUtils.getInstance().post("/user/info/logo/u", params, new UpdateLogoCallBack(key));
                                                }
                                            });
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            showLogoError();
                                        }
                                    }).launch();
                                } catch (Exception e) {
                                    showLogoError();
                                }
                            }
                        });
                    }else{
                        Toast.makeText(SampleApplicationLike.getContext(), "未获取到裁剪信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Can be called from any thread: it moves to the UI thread to close the loading dialog and
     * show the upload failure toast.
     */
    private void showLogoError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //启动图片裁剪
    private void startUCrop(Uri uri) {
        // The crop always writes to the same file in the cache directory, replacing the previous
        // crop.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(StorageUtils.getCacheDir(), "myCroppedImage.jpg")));
        UCrop.Options options = new UCrop.Options();

        options.setAllowedGestures(1, 2, 3);
        options.setToolbarColor(ResourceManagerUtil.getColor(R.color.main)); // toolbar颜色
        options.setStatusBarColor(ResourceManagerUtil.getColor(R.color.main));
        // Free-style crop lets the user resize the frame to any aspect ratio.
        options.setFreeStyleCropEnabled(true);

        uCrop.withOptions(options);
        // The result comes back to onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(this);
    }

    /**
     * Response handler for saving the avatar key. It keeps the key so that on success it can
     * update the cached user, rebind the avatar view and broadcast UPDATE_USER, which also reaches
     * this screen's receiver and reruns initInfo.
     */
    private class UpdateLogoCallBack extends AsyncHttpResponseHandler {

        private String key;

        public UpdateLogoCallBack(String key) {
            this.key = key;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();

            String result = new String(responseBody);

            // Both the HTTP status and the JSON status must be 200 before the local user is
            // changed.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if(jsonResult.getStatus() == 200) {
                    User user = UserModel.getUser();
                    user.setLogoUrl(key);
                    UserModel.setUser(user);
                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
                    OSSImageUtil.getInstance().bindCacheImage(MineInfoActivity.this, null,key, civ_mine_info_head);
                    Intent intent = new Intent(ActionConst.UPDATE_USER);
                    sendBroadcast(intent);
                }else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Refreshes the views from UserModel on each UPDATE_USER broadcast that matches the filter
     * built in onCreate.
     */
    private class UpdateInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initInfo();
        }
    }

    /**
     * Passes each toggle of the switch, with its new state, to switchBother.
     */
    private class NoBotherChangeListener implements SwitchButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            switchBother(isChecked);
        }
    }

    /**
     * Starts this screen with an explicit intent and no extras; everything it shows is read from
     * UserModel and shared preferences.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, MineInfoActivity.class);
        context.startActivity(intent);
    }
}
