/*
 * Shows the signed-in user's profile settings and lets the user change the avatar, pay password,
 * nickname, email and login password, or log out. The displayed values come from
 * UserModel.getUser(). initView fills them once, and initInfo runs again when an editing screen
 * started with UPDATE_REQUEST returns result code 200. The avatar path runs from a picked image
 * through cropping and compression to an OSS upload under a per-user key, then a server call that
 * records the key, after which the cached user and the header image are updated. The pay password
 * is gathered in one or two popup steps, held in oldPayWord and newPayWord, before a single POST.
 * Logout and avatar changes are announced to other screens by broadcast.
 */
package com.garvodor.myhome.Activity.Mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.Activity.BaseActivity;
import com.garvodor.myhome.Entity.JsonResult;
import com.garvodor.myhome.Entity.UserModel.RenterStick;
import com.garvodor.myhome.Entity.UserModel.User;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Utils.APP.Application;
import com.garvodor.myhome.Utils.APP.UserModel;
import com.garvodor.myhome.Utils.Http.AsyncHttpClientUtils;
import com.garvodor.myhome.Utils.Image.BitmapCompressor;
import com.garvodor.myhome.Utils.Image.ImageUtils;
import com.garvodor.myhome.Utils.Image.OSSImageUtil;
import com.garvodor.myhome.Utils.JSON.JsonUtils;
import com.garvodor.myhome.Utils.Resource.ResourceManagerUtil;
import com.garvodor.myhome.Utils.Resource.SharedPreferencesUtil;
import com.garvodor.myhome.Utils.StringUtils;
import com.garvodor.myhome.Utils.UIUtils;
import com.garvodor.myhome.Widget.Dialog.AVLoadingDialog;
import com.garvodor.myhome.Widget.PopMenu.UploadImageParams;
import com.garvodor.myhome.Widget.PopWindow.pay.SelectPopupWindow;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.xutils.common.util.MD5;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人信息
 */
@ContentView(R.layout.activity_mine_info)
public class MineInfoActivity extends BaseActivity implements SelectPopupWindow.OnPopWindowClickListener {
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.civ_head)
    private CircleImageView civ_head;
    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_invite_code)
    private TextView tv_invite_code;
    @ViewInject(R.id.tv_pay_word)
    private TextView tv_pay_word;
    @ViewInject(R.id.tv_email)
    private TextView tv_email;
    @ViewInject(R.id.tv_stick_time)
    private TextView tv_stick_time;
    /**
     * Shown while a pay-password or avatar request is in flight, and dismissed by the callbacks
     * that end those requests.
     */
    private AVLoadingDialog loadingDialog;

    //更新请求
    public final static int UPDATE_REQUEST=101;
    public final static int NICK_NAME=102;

    /**
     * Pay-password entry state: an empty oldPayWord means the next completed entry is taken as the
     * old password. Both fields are reset whenever the pay-password row is tapped, so an earlier
     * attempt cannot skip that step.
     */
    private String oldPayWord="";
    private String newPayWord="";

    /**
     * Recreated for every entry step; showPsw needs it assigned before it is called.
     */
    private SelectPopupWindow menuWindow;
    /**
     * Starts image picking and cropping; the results come back through onActivityResult.
     */
    private UploadImageParams uploadImageParams;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initView, which reads the injected views and would otherwise
        // find them null.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void  initView(){
        // Sizes the placeholder view to the status bar height so the title row starts below the
        // status bar in full-screen mode.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height=UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        tv_title.setText("设置");
        tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        loadingDialog=new AVLoadingDialog(this);
        uploadImageParams=new UploadImageParams(this);
        // The stick count is fetched asynchronously and fills tv_stick_time later, while the other
        // fields come from the cached user at once.
        getRenterStick();
        initInfo();
    }

    /**
     * 获取租客置顶次数
     */
    private void getRenterStick(){
        AsyncHttpClientUtils.getInstance().get("/user/stick/times",null,new RenterStickCallBack());
    }


    /**
     * Shows menuWindow at the bottom, lifted by the height hidden below the visible frame. For
     * example, with a decor height of 2000 and a visible bottom of 1880 the y offset is 120, so
     * the popup sits above whatever covers the lower edge.
     */
    public void showPsw(){
        Rect rect=new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int winHeight=getWindow().getDecorView().getHeight();
        menuWindow.showAtLocation(getWindow().getDecorView(),Gravity.BOTTOM,0,winHeight-rect.bottom);
    }


    /**
     * 上传修改支付密码
     * @param oldpsw
     * @param newPsw
     */
    private void setPayWord(String oldpsw, String newPsw) {
        RequestParams params =new RequestParams();
        params.put("payWord",oldpsw);
        params.put("payWordNew",newPsw);
        // On a first-time setting the old value is sent as an empty string; the reply goes to
        // SetPayWordCallBack.
        AsyncHttpClientUtils.getInstance().post("/user/info/payword/u",params,new SetPayWordCallBack());
    }

    /**
     * 用户设置
     */
    private void initInfo() {
        // Reads the cached user each time, so it reflects any changes an editing screen saved into
        // UserModel. Email and avatar are only written when non-empty, which leaves the layout's
        // defaults otherwise. The pay row shows only set or not set, never the value.
        tv_nick_name.setText(UserModel.getUser().getNickName());
        tv_phone.setText(UserModel.getUser().getPhone());
        tv_invite_code.setText(UserModel.getUser().getInviteCode());
        if(!StringUtils.isEmpty(UserModel.getUser().getEmail())){
            tv_email.setText(UserModel.getUser().getEmail());
        }
        if(!StringUtils.isEmpty(UserModel.getUser().getLogoUrl())){
            OSSImageUtil.getInstance().bindCacheImage(this,null,UserModel.getUser().getLogoUrl(),civ_head);
        }
        if(!StringUtils.isEmpty(UserModel.getUser().getPayword())){
            tv_pay_word.setText("已设置");
        }else {
            tv_pay_word.setText("未设置");
        }
    }

    /**
     * xUtils routes clicks on all listed ids here; each case opens an editor, starts a flow or
     * logs out.
     */
    @Event(value = {R.id.rl_invite_code,R.id.rl_update_pass,R.id.rl_email,R.id.rl_head,R.id.bt_exit_login,R.id.rl_pay_word,R.id.rl_nick_name,R.id.rl_title_back,R.id.rl_phone})
    private  void  getEvent(View view){
        switch (view.getId()){
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_phone:
                Toast.makeText(getApplicationContext(),"手机号作为重要信息暂时不可修改哦",Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_nick_name:
                UpdateNickNameActivity.actionStart(this,UserModel.getUser().getNickName());
                break;
            case R.id.rl_pay_word:
                //设置过就修改
                if(!StringUtils.isEmpty(UserModel.getUser().getPayword())){
                    // Clearing both fields restarts the two-step flow in onPopWindowClickListener
                    // at the old-password step.
                    oldPayWord="";
                    newPayWord="";
                    menuWindow = new SelectPopupWindow(this,this);
                    menuWindow.setTitle("请输入原支付密码");
                    showPsw();
                }else {
                    menuWindow=new SelectPopupWindow(this,this);
                    menuWindow.setTitle("请设置支付密码");
                    showPsw();
                }
                break;
            case R.id.rl_email:
                UpdateMailActivity.actionStart(this,UserModel.getUser().getEmail());
                break;
            case R.id.rl_update_pass:
                UpdatePwdActivity.actionStart(this);
                break;
            case R.id.rl_head:
                uploadImageParams.getPicFromPhoto();
                break;
            case R.id.rl_invite_code:
                MineInviteCodeActivity.actionStart(this);
                break;
            case R.id.bt_exit_login:
                // Logout clears the HTTP session, the stored user and remember-me preferences, and
                // the JMessage login. Only then do the broadcasts tell the chat and user screens
                // to react.
                AsyncHttpClientUtils.getInstance().clearSession();
                SharedPreferencesUtil.putData("user","");
                SharedPreferencesUtil.putData("rememberMe","");
                JMessageClient.logout();
                //结束通信界面
                sendBroadcast(new Intent("com.garvodor.myhome.CHAT_EXIT"));
                //通知用户界面更新
                sendBroadcast(new Intent("com.garvodor.myhome.USER"));
                finish();
                break;
        }
    }

    /**
     * Called by SelectPopupWindow, and only completed entries (isEnd) act. Without a saved pay
     * password, the single entry is sent directly. Otherwise the first completed entry is kept as
     * the old password and a fresh popup asks for the new one, and the second entry sends the
     * request with both.
     */
    @Override
    public void onPopWindowClickListener(String content,boolean isEnd) {
        if(isEnd){
            //初次设置
            if(StringUtils.isEmpty(UserModel.getUser().getPayword())){
                loadingDialog.show();
                setPayWord("",content);
            }else {
                //修改
                //第一次输入旧密码
                if(StringUtils.isEmpty(oldPayWord)){
                    oldPayWord=content;
                    // The old popup is dismissed before a new one replaces menuWindow, since
                    // showPsw shows whatever menuWindow holds.
                    menuWindow.dismiss();
                    menuWindow=new SelectPopupWindow(this,this);
                    menuWindow.setTitle("请输入新支付密码");
                    showPsw();
                }else {
                    newPayWord=content;
                    loadingDialog.show();
                    setPayWord(oldPayWord,newPayWord);
                }
            }
        }
    }


    /**
     * 剪切图片方法实现
     *
     * @param data
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 carries an image Uri that is handed to photoClip. Code 4 carries the
        // resulting bitmap under the "data" extra. UPDATE_REQUEST returns from an editing screen.
        switch (requestCode){
            case 2:
                if (data != null) {
                    // 得到图片的Uri
                    Uri uri = data.getData();
                    uploadImageParams.photoClip(uri);
                }
                break;
            case 4:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        // The bitmap is compressed by BitmapCompressor with the argument 900,
                        // written to a file, and that file's path is what gets uploaded.
                        Bitmap bitmap= BitmapCompressor.compressBitmap(photo,900);
                        File file= ImageUtils.BitmapToFile(bitmap,this);
                        // The key depends only on the MD5 of the user id, so each new avatar
                        // reuses the same object name, in the form user-logo-<md5 of id>.png.
                        String key="user-logo-"+ MD5.md5(String.valueOf(UserModel.getUser().getId()))+".png";
                        OSSImageUtil.getInstance().uploadImage(key,file.getPath(),new OSSImgCallBack(key));
                        loadingDialog.setTipText("上传中");
                        // The dialog is shown after the upload starts. OSSImgCallBack dismisses it
                        // on failure, and UpdateLogoCallBack dismisses it once the server replies.
                        loadingDialog.show();
                    }
                }
                break;
            case UPDATE_REQUEST:
                //更新信息
                if(resultCode==200){
                    initInfo();
                }

                break;
        }
    }

    /**
     * 上传阿里OSS
     */
    private class OSSImgCallBack implements OSSCompletedCallback<PutObjectRequest,PutObjectResult> {
        /**
         * The uploaded object key, which is passed on to the server and then stored as the user's
         * logo.
         */
        private String key=null;

        public OSSImgCallBack(String tmpKey){
            this.key=tmpKey;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            // Moves to the UI thread before issuing the HTTP request that records the key as
            // logo_key.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RequestParams requestParams=new RequestParams();
                    requestParams.put("logo_key",key);
                    AsyncHttpClientUtils.getInstance().post("/user/info/logo/u",requestParams,new UpdateLogoCallBack(key));
                }
            });

        }
        @Override
        public void onFailure(PutObjectRequest requst, final ClientException clientExcepion, final ServiceException serviceException) {
            // Acts only when an exception is present, and the client exception's text is preferred
            // over the service exception's.
            if(clientExcepion!=null||serviceException!=null){
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String error=clientExcepion!=null?clientExcepion.toString():serviceException.toString();
                        Toast.makeText(getApplicationContext(),error,Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    }
                });
            }

        }
    }

    /**
     * 更新头像
     */
    private class UpdateLogoCallBack extends AsyncHttpResponseHandler {
        private String key=null;

        public UpdateLogoCallBack(String tmpKey){
            this.key=tmpKey;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed first so that every outcome below ends the loading state.
            loadingDialog.dismiss();
            String res = new String(responseBody);
            if(statusCode==200){
                JsonResult jsonResult=JsonResult.format(res);
                // Two checks apply, the HTTP status and then the status inside the JSON body. Only
                // when both are 200 does the code set the cached user's logo to the key, rebind
                // civ_head, and broadcast so other screens reload the user.
                if(jsonResult.getStatus()==200){
                    User user= UserModel.getUser();
                    user.setLogoUrl(key);
                    UserModel.setUser(user);
                    Toast.makeText(getApplicationContext(),"修改成功",Toast.LENGTH_SHORT).show();
                    OSSImageUtil.getInstance().bindCacheImage(MineInfoActivity.this,null,key,civ_head);
                    //通知用户界面更新
                    Intent intent=new Intent("com.garvodor.myhome.USER");
                    sendBroadcast(intent);
                }else {
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取用户的置顶次数
     */
    private class RenterStickCallBack extends AsyncHttpResponseHandler {
        /**
         * The reply's data is turned back into JSON and parsed as RenterStick, whose stick count
         * is shown.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String res=new String(responseBody);
            if(statusCode==200){
                JsonResult jsonResult=JsonResult.format(res);
                //请求成功
                if(jsonResult.getStatus()==200){
                    RenterStick stick=JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()),RenterStick.class);
                    tv_stick_time.setText(String.valueOf(stick.getStickNum()));
                }
            }
        }
        /**
         * Failures are ignored, so tv_stick_time keeps its layout text.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    }


    /**
     * 支付密码设置
     */
    private class SetPayWordCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String res = new String(responseBody);
            if(statusCode==200){
                JsonResult jsonResult=JsonResult.format(res);
                //请求成功
                if(jsonResult.getStatus()==200){
                    User user=UserModel.getUser();
                    // The cached user gets a non-empty payword so that later checks in getEvent
                    // and onPopWindowClickListener take the change path.
                    user.setPayword("***");
                    UserModel.setUser(user);
                    tv_pay_word.setText("已设置");
                    Toast.makeText(Application.getContext(),"支付密码设置成功！！",Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(Application.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(Application.getContext(),"支付密码设置失败，请检查网络",Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * A failure dismisses the dialog but leaves oldPayWord as it is; the next tap on the row
         * clears it.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(Application.getContext(),"支付密码设置失败，请检查网络",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     *  启动方法
     */
    public static void actionStart(Context context){
        // No extras are needed, since everything shown is read from UserModel.
        Intent intent=new Intent(context, MineInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
