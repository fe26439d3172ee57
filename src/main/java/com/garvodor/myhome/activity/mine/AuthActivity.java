/*
 * Lets the signed-in user submit or revise an identity check. The check is a real name, an
 * 18-character ID number and three photos: the card front, the card back and the user holding the
 * card. On creation a GET fetches any existing record. AuthInfoCallBack stores that record in
 * iCard and, depending on its state, either locks the form or prefills it for resubmission. Photos
 * are picked through Album, compressed with Luban in onActivityResult and held as Bitmaps in
 * front, back and hand. Confirming uploads those bitmaps to OSS as PNG files, and only after a
 * successful upload posts the form to the add endpoint (iCard null) or the update endpoint (iCard
 * set), with AuthCallBack reporting the outcome.
 */
package com.garvodor.myhome.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.album.Album;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.icardmodel.ICard;
import com.garvodor.myhome.model.icardmodel.vo.ICardVo;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.view.EditTextUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.ChooseDialog;
import com.garvodor.myhome.widget.dialog.TipDialog;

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
 * 实名认证页面
 */
@ContentView(R.layout.activity_auth)
public class AuthActivity extends BaseActivity {

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.iv_auth_front)
    private ImageView iv_auth_front;

    @ViewInject(R.id.iv_auth_back)
    private ImageView iv_auth_back;

    @ViewInject(R.id.iv_auth_hand)
    private ImageView iv_auth_hand;

    /**
     * Each photo slot has an update link below it. initView hides all three. A link becomes
     * visible once the picker has been opened for its slot, or when an existing record needs
     * resubmission and the photo areas themselves are made unclickable.
     */
    @ViewInject(R.id.ll_auth_update_front)
    private LinearLayout ll_auth_update_front;

    @ViewInject(R.id.ll_auth_update_back)
    private LinearLayout ll_auth_update_back;

    @ViewInject(R.id.ll_auth_update_hand)
    private LinearLayout ll_auth_update_hand;

    @ViewInject(R.id.tv_auth_commit)
    private TextView tv_auth_commit;

    /**
     * Tapping a photo area opens the picker for that slot. AuthInfoCallBack clears the clickable
     * flag on all three areas whenever a record in state 0, 1 or 2 is loaded.
     */
    @ViewInject(R.id.rl_auth_front)
    private RelativeLayout rl_auth_front;

    @ViewInject(R.id.rl_auth_back)
    private RelativeLayout rl_auth_back;

    @ViewInject(R.id.rl_auth_hand)
    private RelativeLayout rl_auth_hand;

    /**
     * Opens confirmDialog, and confirm only runs from that dialog's confirm button.
     * AuthInfoCallBack clears its clickable flag for records in state 0 and state 2.
     */
    @ViewInject(R.id.rl_auth_commit)
    private RelativeLayout rl_auth_commit;

    /**
     * Its trimmed text is the real name submitted. It is prefilled from the loaded record and
     * locked for records in state 0 and state 2.
     */
    @ViewInject(R.id.et_auth_real_name)
    private EditText et_auth_real_name;

    @ViewInject(R.id.et_auth_code)
    private EditText et_auth_code;

    /**
     * Request codes handed to Album and matched in onActivityResult to decide which bitmap, front,
     * back or hand, a picked image fills. The three values must stay distinct.
     */
    public static final int GET_FRONT_REQUEST = 777;

    public static final int GET_BACK_REQUEST = 888;

    public static final int GET_HAND_REQUEST = 999;

    /**
     * Set only by AuthInfoCallBack when the server returns a record. Null means no record was
     * found, which sends confirm down the add path; non-null selects the update path.
     */
    private ICard iCard;

    /**
     * Null until a photo is picked and decoded in this session. In the update path, a null bitmap
     * means keep the stored image, so it is neither uploaded nor named.
     */
    private Bitmap front, back, hand;

    /**
     * Shown for the initial lookup and for each submit. It is dismissed by the HTTP callbacks, or
     * by the upload callback when the upload fails.
     */
    private AVLoadingDialog loadingDialog;

    /**
     * Shown after a successful add or update. Its confirm button closes the page.
     */
    private TipDialog tipDialog;

    private ChooseDialog confirmDialog;

    /**
     * A single click handler for all the photo areas, update links, the commit area and the
     * toolbar back button, dispatched on view id.
     */
    @Event(value = {R.id.rl_auth_front,R.id.rl_auth_back,R.id.rl_auth_hand,R.id.rl_auth_commit,R.id.ll_auth_update_front,R.id.ll_auth_update_back,R.id.ll_auth_update_hand,R.id.rl_tb_back}, type = View.OnClickListener.class)
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_auth_front:
                // The picker allows one image in a three-column grid, with the camera permitted.
                // Its result comes back to onActivityResult under GET_FRONT_REQUEST.
                Album.album(this)
                        .requestCode(GET_FRONT_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main)) // 状态栏。
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent)) // 底部导航栏。
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                // The link is shown as soon as the picker opens, before any result returns, so it
                // stays visible even if the user cancels the pick.
                ll_auth_update_front.setVisibility(View.VISIBLE);

                break;
            case R.id.rl_auth_back:
                Album.album(this)
                        .requestCode(GET_BACK_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main)) // 状态栏。
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent)) // 底部导航栏。
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                ll_auth_update_back.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_auth_hand:
                Album.album(this)
                        .requestCode(GET_HAND_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main)) // 状态栏。
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent)) // 底部导航栏。
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                ll_auth_update_hand.setVisibility(View.VISIBLE);
                break;
            // Reopens the picker with the same request code as the photo area. A new result
            // therefore replaces the front bitmap rather than adding to it.
            case R.id.ll_auth_update_front:
                Album.album(this)
                        .requestCode(GET_FRONT_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main)) // 状态栏。
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent)) // 底部导航栏。
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                break;
            case R.id.ll_auth_update_back:
                Album.album(this)
                        .requestCode(GET_BACK_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main)) // 状态栏。
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent)) // 底部导航栏。
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                break;
            case R.id.ll_auth_update_hand:
                Album.album(this)
                        .requestCode(GET_HAND_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main)) // 状态栏。
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent)) // 底部导航栏。
                        .title("图库")
                        .selectCount(1)
                        .columnCount(3)
                        .camera(true)
                        .start();
                break;
            case R.id.rl_auth_commit:
                confirmDialog.show();
                break;
        }
    }

    /**
     * Validates the form, uploads the chosen bitmaps, and on success hands off to commitAuth or
     * updateAuth. Nothing is sent when validation fails, because the check methods show their own
     * toast and return false.
     */
    private void confirm(){
        // No record was loaded, so this is a first submission and all three photos are required.
        if( iCard == null ){
            if( isCompleteWithPhotos() ){
                loadingDialog.show();
                List<String> fileNames = new ArrayList<String>();
                List<String> filePaths = new ArrayList<String>();
                // Object names follow the pattern user id, dash, bitmap generation id, ".png". For
                // example, user 42 with generation id 7 gives "42-7.png". commitAuth rebuilds the
                // same names from the same bitmaps, so the two sides must use the same formula.
                fileNames.add( UserModel.getUser().getId() + "-" + front.getGenerationId() + ".png" );
                fileNames.add( UserModel.getUser().getId() + "-" + back.getGenerationId() + ".png" );
                fileNames.add( UserModel.getUser().getId() + "-" + hand.getGenerationId() + ".png" );
                // Each bitmap is written out as a PNG file. Its path goes into filePaths at the
                // same index as its name in fileNames, in front, back, hand order.
                File file1 = ImageUtils.BitmapToPNGFile(front);
                File file2 = ImageUtils.BitmapToPNGFile(back);
                File file3 = ImageUtils.BitmapToPNGFile(hand);
                filePaths.add( file1.getPath() );
                filePaths.add( file2.getPath() );
                filePaths.add( file3.getPath() );
                // The upload result is handled inside runOnUiThread, so dialog and toast calls
                // happen on the UI thread. On success loadingDialog stays up until the form post's
                // callback dismisses it.
                OSSImageUtil.getInstance().uploadMultiImage(fileNames, filePaths, new AliMultiFileCallBack() {
                    @Override
                    public void multiFileCompleteCallBack(boolean isSuccess, final ClientException clientException, final ServiceException serviceException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( isSuccess ){
                                    commitAuth();
                                }else{
                                    loadingDialog.dismiss();
                                    Toast.makeText(SampleApplicationLike.getContext(),"图片上传失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }
                });
            }
        }else{
            // Update path: only the text fields are checked, because any slot without a new bitmap
            // keeps its stored image.
            if( isComplete() ){
                loadingDialog.show();
                List<String> fileNames = new ArrayList<String>();
                List<String> filePaths = new ArrayList<String>();
                // Only newly picked bitmaps are added, so the two parallel lists hold between zero
                // and three entries, still in front, back, hand order.
                if( front != null ){
                    fileNames.add( UserModel.getUser().getId() + "-" + front.getGenerationId() + ".png" );
                    File file1 = ImageUtils.BitmapToPNGFile(front);
                    filePaths.add( file1.getPath() );
                }

                if( back != null ) {
                    fileNames.add( UserModel.getUser().getId() + "-" + back.getGenerationId() + ".png" );
                    File file2 = ImageUtils.BitmapToPNGFile(back);
                    filePaths.add( file2.getPath() );
                }

                if( hand != null  ){
                    fileNames.add( UserModel.getUser().getId() + "-" + hand.getGenerationId() + ".png" );
                    File file3 = ImageUtils.BitmapToPNGFile(hand);
                    filePaths.add( file3.getPath() );
                }

                OSSImageUtil.getInstance().uploadMultiImage(fileNames, filePaths, new AliMultiFileCallBack() {
                    @Override
                    public void multiFileCompleteCallBack(boolean isSuccess, final ClientException clientException, final ServiceException serviceException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if( isSuccess ){
                                    // updateAuth recomputes names only for the non-null bitmaps,
                                    // which matches what was just uploaded.
                                    updateAuth();
                                }else{
                                    loadingDialog.dismiss();
                                    Toast.makeText(SampleApplicationLike.getContext(),"图片上传失败",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }
                });
            }
        }

    }

    /**
     * Only reached from confirm after isCompleteWithPhotos passed, so front, back and hand are all non-null
     * here.
     */
    private void commitAuth(){
        ICardVo iCardVo = new ICardVo();
        iCardVo.setIcardFront( UserModel.getUser().getId() + "-" + front.getGenerationId() + ".png" );
        iCardVo.setIcardBack( UserModel.getUser().getId() + "-" + back.getGenerationId() + ".png" );
        iCardVo.setIcardHand( UserModel.getUser().getId() + "-" + hand.getGenerationId() + ".png" );
        iCardVo.setRealName( et_auth_real_name.getText().toString().trim() );
        iCardVo.setIcardCode( et_auth_code.getText().toString().trim() );
        RequestParams params = new RequestParams();
        // The whole ICardVo is serialized to JSON and sent as the single form field "iCardVoS".
        // AuthCallBack handles the reply.
        params.put("iCardVoS", JsonUtils.objectToJson(iCardVo));
        AsyncHttpClientUtils.getInstance().post("/user/icard/add",params,new AuthCallBack());
    }

    /**
     * Builds the update request. Any slot without a new bitmap is sent as an empty string instead
     * of an object name.
     */
    private void updateAuth(){
        ICardVo iCardVo = new ICardVo();
        // Front was not re-picked in this session, so an empty name is sent rather than a
        // generated one.
        if( front == null ){
            iCardVo.setIcardFront( "" );
        }else{
            iCardVo.setIcardFront( UserModel.getUser().getId() + "-" + front.getGenerationId() + ".png" );
        }

        if( back == null ){
            iCardVo.setIcardBack( "" );
        }else{
            iCardVo.setIcardBack( UserModel.getUser().getId() + "-" + back.getGenerationId() + ".png" );
        }

        if( hand == null ){
            iCardVo.setIcardHand( "" );
        }else{
            iCardVo.setIcardHand( UserModel.getUser().getId() + "-" + hand.getGenerationId() + ".png" );
        }

        iCardVo.setRealName( et_auth_real_name.getText().toString().trim() );
        iCardVo.setIcardCode( et_auth_code.getText().toString().trim() );
        RequestParams params = new RequestParams();
        params.put("iCardVoS", JsonUtils.objectToJson(iCardVo));
        AsyncHttpClientUtils.getInstance().post("/user/icard/update",params,new AuthCallBack());
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast. The order decides
     * which message the user sees: name, then ID number, then front, back and hand photos.
     */
    private boolean isCompleteWithPhotos(){
        // Blankness is tested on the raw text, so a field holding only spaces is rejected here
        // before the format check.
        if( StringUtils.isBlank( et_auth_real_name.getText().toString() ) ){
            Toast.makeText(getApplicationContext(),"真实姓名不能为空哦",Toast.LENGTH_SHORT).show();
            return false;
        }

        if( StringUtils.isBlank( et_auth_code.getText().toString() ) ){
            Toast.makeText(getApplicationContext(),"身份证号码不能为空哦",Toast.LENGTH_SHORT).show();
            return false;
        }

        // The trimmed text, which is the value submitted, must be 17 digits followed by a digit or
        // X, e.g. "123" fails.
        if( !et_auth_code.getText().toString().trim().matches("\\d{17}[\\dXx]") ){
            Toast.makeText(getApplicationContext(),"身份证号码应是18位数字",Toast.LENGTH_SHORT).show();
            return false;
        }

        // The photo checks come after the text checks, so a user missing both text and photos is
        // told about the text first.
        if( front == null ){
            Toast.makeText(getApplicationContext(),"没有身份证正面照片哦",Toast.LENGTH_SHORT).show();
            return false;
        }

        if( back == null ){
            Toast.makeText(getApplicationContext(),"没有身份证反面照片哦",Toast.LENGTH_SHORT).show();
            return false;
        }

        if( hand == null ){
            Toast.makeText(getApplicationContext(),"没有手持身份证照片哦",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Same text checks as isCompleteWithPhotos without requiring photos, because an update may keep the stored
     * images.
     */
    private boolean isComplete(){
        if( StringUtils.isBlank( et_auth_real_name.getText().toString() ) ){
            Toast.makeText(getApplicationContext(),"真实姓名不能为空哦",Toast.LENGTH_SHORT).show();
            return false;
        }

        if( StringUtils.isBlank( et_auth_code.getText().toString() ) ){
            Toast.makeText(getApplicationContext(),"身份证号码不能为空哦",Toast.LENGTH_SHORT).show();
            return false;
        }

        // This is the same format rule as in isCompleteWithPhotos. For example,
        // "12345678901234567X" passes, while a 15-digit value fails.
        if( !et_auth_code.getText().toString().trim().matches("\\d{17}[\\dXx]") ){
            Toast.makeText(getApplicationContext(),"身份证号码应是18位数字",Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen after super.onCreate and before initView, because initView
        // dereferences the injected views.
        x.view().inject(this);
        StatusBarUtil.setColorNoTranslucent(this, ResourceManagerUtil.getColor(R.color.main));

        initView();
    }

    /**
     * Sets up the default editable state and all three dialogs, then starts the lookup that may
     * lock or prefill the form.
     */
    private void initView(){
        tv_tb_title.setText("实名认证");
        ll_auth_update_front.setVisibility(View.GONE);
        ll_auth_update_back.setVisibility(View.GONE);
        ll_auth_update_hand.setVisibility(View.GONE);
        loadingDialog = new AVLoadingDialog(this);

        tipDialog = new TipDialog(this);
        // Because the dialog cannot be cancelled, its confirm button, which finishes the activity,
        // is the only way off it.
        tipDialog.setCancelable(false);
        tipDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_mine_auth_complete));
        tipDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmDialog = new ChooseDialog(this);
        confirmDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_mine_auth));
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
        // The dialog is dismissed before confirm runs, so loadingDialog from confirm is not shown
        // underneath it.
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                confirm();
            }
        });

        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });

        loadingDialog.setTipText("请稍候..");
        // loadingDialog covers the form until AuthInfoCallBack dismisses it, so the user cannot
        // submit before iCard has been decided.
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().get("/user/icard",null,new AuthInfoCallBack());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code fills its own slot. Results that are not RESULT_OK are ignored, so a
        // cancelled pick leaves the current bitmap as it was.
        if( requestCode == GET_FRONT_REQUEST ){
            if( resultCode == RESULT_OK ){
                // Only the first path is read, matching selectCount(1).
                ArrayList<String> images = Album.parseResult(data);
                File file = new File(images.get(0));
                // Luban compresses the picked file, skipping images under 100 KB, and returns the
                // result asynchronously. The compressed file is then decoded into a Bitmap.
                Luban.with(this)
                        .load(file)                     //传人要压缩的图片
                        .ignoreBy(100)                  //忽略不压缩图片的大小
                        .setFocusAlpha(false)
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                Bitmap temp = ImageUtils.FileToBitmap(file);
                                // If decoding fails the field keeps its previous bitmap. A slot
                                // already filled therefore stays valid for submission.
                                if( temp != null ){
                                    front = temp;
                                    iv_auth_front.setImageBitmap( front );
                                }else{
                                    Toast.makeText(SampleApplicationLike.getContext(),"位图转码失败",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Toast.makeText(SampleApplicationLike.getContext(),"图片解析失败",Toast.LENGTH_SHORT).show();
                            }
                        }).launch();
            }
        }else if( requestCode == GET_BACK_REQUEST ){
            if( resultCode == RESULT_OK ){
                ArrayList<String> images = Album.parseResult(data);
                File file = new File(images.get(0));
                Luban.with(this)
                        .load(file)                     //传人要压缩的图片
                        .ignoreBy(100)                  //忽略不压缩图片的大小
                        .setFocusAlpha(false)
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                Bitmap temp = ImageUtils.FileToBitmap(file);
                                if( temp != null ){
                                    back = temp;
                                    iv_auth_back.setImageBitmap( back );
                                }else{
                                    Toast.makeText(SampleApplicationLike.getContext(),"位图转码失败",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Toast.makeText(SampleApplicationLike.getContext(),"图片解析失败",Toast.LENGTH_SHORT).show();
                            }
                        }).launch();
            }
        }else if( requestCode == GET_HAND_REQUEST ){
            if( resultCode == RESULT_OK ){
                ArrayList<String> images = Album.parseResult(data);
                File file = new File(images.get(0));
                Luban.with(this)
                        .load(file)                     //传人要压缩的图片
                        .ignoreBy(100)                  //忽略不压缩图片的大小
                        .setFocusAlpha(false)
                        .setCompressListener(new OnCompressListener() { //设置回调
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                Bitmap temp = ImageUtils.FileToBitmap(file);
                                if( temp != null ){
                                    hand = temp;
                                    iv_auth_hand.setImageBitmap( hand );
                                }else{
                                    Toast.makeText(SampleApplicationLike.getContext(),"位图转码失败",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Toast.makeText(SampleApplicationLike.getContext(),"图片解析失败",Toast.LENGTH_SHORT).show();
                            }
                        }).launch();
            }
        }
    }

    /**
     * Handles the reply to the add or update post. Both outcomes dismiss loadingDialog that
     * confirm left showing.
     */
    private class AuthCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            String result = new String(bytes);
            // Success needs HTTP 200 and also status 200 inside the JSON body. Any other JSON
            // status shows the server's own message.
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    // 提交成功
                    tipDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the lookup started in initView and sets up the form according to the record's
     * authState.
     */
    private class AuthInfoCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            String result = new String(bytes);
            if (i == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    // Null data means no record exists. iCard stays null and the form remains open
                    // for a first submission with all photos.
                    if( jsonResult.getData() != null ){
                        // The generic data is serialized back to JSON and parsed as ICard, which
                        // converts it into the typed model.
                        iCard = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), ICard.class);
                        // Any state other than 0, 1 or 2 leaves the form editable. iCard is still
                        // set in that case, so a submit takes the update path.
                        switch ( iCard.getAuthState() ){
                            case 1:

                                //需要重新提交
                                tv_auth_commit.setText("重新提交");
                                et_auth_real_name.setText( iCard.getRealName() );
                                et_auth_code.setText( iCard.getIcardCode() );
                                // The photo areas are disabled, so the visible update links are
                                // the only way to pick replacement photos. A slot left untouched
                                // keeps its stored image.
                                rl_auth_front.setClickable( false );
                                rl_auth_back.setClickable( false );
                                rl_auth_hand.setClickable( false );
                                ll_auth_update_front.setVisibility(View.VISIBLE);
                                ll_auth_update_back.setVisibility(View.VISIBLE);
                                ll_auth_update_hand.setVisibility(View.VISIBLE);
                                // The stored images are shown from their stored names, but front,
                                // back and hand stay null. Unchanged slots are therefore sent as
                                // empty names by updateAuth.
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardFront(), iv_auth_front );
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardBack(), iv_auth_back );
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardHand(), iv_auth_hand );
                                break;
                            case 2:
                                //认证成功
                                tv_auth_commit.setText("认证完成√");
                                // Commit and all inputs are disabled, and both text fields are
                                // locked with the cursor hidden, so a completed check cannot be
                                // resubmitted from this page.
                                rl_auth_commit.setClickable( false );
                                rl_auth_front.setClickable( false );
                                rl_auth_back.setClickable( false );
                                rl_auth_hand.setClickable( false );
                                et_auth_real_name.setText( iCard.getRealName() );
                                et_auth_real_name.setCursorVisible( false );
                                EditTextUtils.lock( et_auth_real_name );
                                et_auth_code.setText( iCard.getIcardCode() );
                                et_auth_code.setCursorVisible( false );
                                EditTextUtils.lock( et_auth_code );
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardFront(), iv_auth_front );
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardBack(), iv_auth_back );
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardHand(), iv_auth_hand );
                                break;
                            case 0:
                                //审核中
                                rl_auth_commit.setClickable( false );
                                tv_auth_commit.setText("审核中");
                                et_auth_real_name.setText( iCard.getRealName() );
                                et_auth_real_name.setCursorVisible( false );
                                EditTextUtils.lock(et_auth_real_name);
                                et_auth_code.setText( iCard.getIcardCode() );
                                et_auth_code.setCursorVisible( false );
                                EditTextUtils.lock(et_auth_code);
                                rl_auth_front.setClickable( false );
                                rl_auth_back.setClickable( false );
                                rl_auth_hand.setClickable( false );
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardFront(), iv_auth_front );
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardBack(), iv_auth_back );
                                OSSImageUtil.getInstance().bindCacheImage( AuthActivity.this, null, iCard.getIcardHand(), iv_auth_hand );
                                break;
                            default:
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
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            // A failed lookup closes the page. The form is therefore never shown without knowing
            // whether a record exists, which decides between add and update.
            finish();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts this activity from any Context with a plain Intent carrying no extras.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, AuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
