/*
 * Shows a prompt explaining why the app needs a permission or face verification, then reports the
 * user's choice through a CallBack. Each method first checks whether the prompt can be skipped,
 * either because the permission is already held or because a stored preference flag is set, and if
 * so calls confirm or cancel at once. Otherwise it builds a mode-2 PromptDialog with a title, a
 * message and two buttons. Each button listener dismisses the dialog and then calls back. Nothing
 * here requests the permission itself. The preference keys "isAllowReal" and "isRejectLocal" keep
 * the user's answer across launches.
 */
package com.garvodor.myhome.utils;

import android.content.Context;
import android.view.View;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.PromptDialog;

/**
 * 权限弹窗工具类
 */
public class DialogUtils {

    private static final String CANCEL = "取消";
    private static final String CONFIRM = "授权";

    private static final String PERMISSION_TITLE = "授权说明";

    private static final String LOCAL_AUTH_CONTENT = "为了精准匹配周边的房源信息，保证您正常浏览与筛选房源，请您允许青禾安居获取您的位置权限。";
    private static final String MICRO_PHONE_AUTH_CONTENT = "为了发送语音信息，请您允许青禾安居访问麦克风设备。";
    private static final String CAMERA_AUTH_CONTENT = "为了上传照片，请您允许青禾安居访问相机。";
    private static final String STORAGE_AUTH_CONTENT = "为了上传照片或存储图片，请您允许青禾安居访问存储设备上的信息。";
    private static final String PIC_AUTH_CONTENT = "为了上传照片，请您允许青禾安居访问相机与存储设备上的信息。";
    private static final String REAL_AUTH_CONTENT = "使用人脸认证的用户仅需要提供姓名、身份证号、人像照片等信息，即可核实认证人的身份真实性。";
    private static final String REAL_TITLE = "人脸认证";

    /**
     * Every method reports through this interface. confirm runs on the confirm button or when the
     * prompt is skipped because access is already granted or was accepted before. cancel runs on
     * the cancel button or, for location, when an earlier refusal is stored.
     */
    public interface CallBack{

        void confirm();

        void cancel();

    }

    /**
     * 实名认证申请权限
     * @param context
     */
    public static void showRealAuthDialog(Context context,final CallBack callBack) {

        // Any non-empty stored value means the face-verification notice was accepted once, so it
        // is not shown again and confirm is called directly.
        String isAllowReal= SharedPreferencesUtil.getData("isAllowReal","");

        if(!StringUtils.isEmpty(isAllowReal)){

            callBack.confirm();
            return;

        }

        // This dialog calls setCancelable(false), as the location dialog does, unlike the
        // microphone, camera, storage and combined picture dialogs.
        final PromptDialog dialog = new PromptDialog(context);
        dialog.setMode(2);
        dialog.setTitleText(REAL_TITLE);
        dialog.setContentText(REAL_AUTH_CONTENT);
        dialog.setConfirmText(CONFIRM);
        dialog.setCancelText(CANCEL);
        dialog.setCancelable(false);
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                callBack.cancel();

            }

        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.confirm();

                // The flag is written only from the confirm button, so later calls find it
                // non-empty and skip straight to confirm. Cancelling stores nothing, so the notice
                // appears again on the next call.
                SharedPreferencesUtil.putData("isAllowReal","yes");
            }
        });

        dialog.show();

    }

    /**
     * 发语音申请权限
     * @param context
     */
    public static void showMicroPhoneAuthDialog(Context context,final CallBack callBack) {

        // When the microphone group is already granted, no prompt is shown. Otherwise confirm only
        // means the user accepted the explanation.
        if(AndPermission.hasPermissions(context, Permission.Group.MICROPHONE)){

            callBack.confirm();
            return;

        }

        final PromptDialog dialog = new PromptDialog(context);
        dialog.setMode(2);
        dialog.setTitleText(PERMISSION_TITLE);
        dialog.setContentText(MICRO_PHONE_AUTH_CONTENT);
        dialog.setConfirmText(CONFIRM);
        dialog.setCancelText(CANCEL);
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                callBack.cancel();

            }

        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.confirm();
            }
        });

        dialog.show();
    }

    /**
     * 拍照申请权限
     * @param context
     */
    public static void showCameraAuthDialog(Context context,final CallBack callBack) {

        // Only the single camera permission is checked here, not a group.
        if(AndPermission.hasPermissions(context, Permission.CAMERA)){

            callBack.confirm();
            return;

        }

        final PromptDialog dialog = new PromptDialog(context);
        dialog.setMode(2);
        dialog.setTitleText(PERMISSION_TITLE);
        dialog.setContentText(CAMERA_AUTH_CONTENT);
        dialog.setConfirmText(CONFIRM);
        dialog.setCancelText(CANCEL);
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                callBack.cancel();

            }

        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.confirm();
            }
        });

        dialog.show();

    }

    /**
     * 访问存储申请权限
     * @param context
     */
    public static void showStorageAuthDialog(Context context,final CallBack callBack) {

        // Any missing storage permission brings up the explanation. When the group is granted, the
        // call goes straight to confirm.
        if(AndPermission.hasPermissions(context, Permission.Group.STORAGE)){

            callBack.confirm();
            return;

        }

        final PromptDialog dialog = new PromptDialog(context);
        dialog.setMode(2);
        dialog.setTitleText(PERMISSION_TITLE);
        dialog.setContentText(STORAGE_AUTH_CONTENT);
        dialog.setConfirmText(CONFIRM);
        dialog.setCancelText(CANCEL);
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                callBack.cancel();

            }

        });

        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.confirm();
            }
        });

        dialog.show();


    }

    /**
     * 拍照申请权限
     * @param context
     */
    public static void showPicAuthDialog(Context context,final CallBack callBack) {

        // The four branches cover every combination of the storage and camera checks, and each one
        // returns. With both granted, confirm runs at once. With one missing, the call goes to the
        // single-permission dialog for that one, so its narrower text is shown. Only when both are
        // missing is the combined PIC_AUTH_CONTENT dialog built.
        if(AndPermission.hasPermissions(context, Permission.Group.STORAGE)&&AndPermission.hasPermissions(context, Permission.CAMERA)){

            callBack.confirm();
            return;

        }

        // Storage is held but the camera is not, so the camera dialog runs with the same callback.
        // It re-checks the camera permission itself.
        if(AndPermission.hasPermissions(context, Permission.Group.STORAGE)&&!AndPermission.hasPermissions(context, Permission.CAMERA)){

            showCameraAuthDialog(context,callBack);
            return;

        }

        if(!AndPermission.hasPermissions(context, Permission.Group.STORAGE)&&AndPermission.hasPermissions(context, Permission.CAMERA)){

            showStorageAuthDialog(context,callBack);
            return;

        }

        // After the three returns above this is the only case left, so the block runs whenever the
        // method reaches it.
        if(!AndPermission.hasPermissions(context, Permission.Group.STORAGE)&&!AndPermission.hasPermissions(context, Permission.CAMERA)){

            final PromptDialog dialog = new PromptDialog(context);
            dialog.setMode(2);
            dialog.setTitleText(PERMISSION_TITLE);
            dialog.setContentText(PIC_AUTH_CONTENT);
            dialog.setConfirmText(CONFIRM);
            dialog.setCancelText(CANCEL);
            dialog.setCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    callBack.cancel();

                }

            });

            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBack.confirm();
                }
            });

            dialog.show();

        }

    }

    /**
     * 定位申请权限
     * @param context
     */
    public static void showLocalAuthDialog(Context context,final CallBack callBack) {

        // This value is read before the permission check but used only when location is not
        // granted. Any non-empty value means the user tapped cancel on this dialog earlier.
        String isReject= SharedPreferencesUtil.getData("isRejectLocal","");

        // This check runs before the stored refusal is consulted, so a location permission granted
        // later still leads to confirm.
        if(AndPermission.hasPermissions(context, Permission.Group.LOCATION)){

            callBack.confirm();
            return;

        }else {

            // Once a refusal is stored, every later call goes to cancel without showing the
            // dialog, until the "isRejectLocal" key is cleared.
            if(!StringUtils.isEmpty(isReject)){

                callBack.cancel();
                return;

            }

            final PromptDialog dialog = new PromptDialog(context);
            dialog.setMode(2);
            dialog.setTitleText(PERMISSION_TITLE);
            dialog.setContentText(LOCAL_AUTH_CONTENT);
            dialog.setConfirmText(CONFIRM);
            dialog.setCancelText(CANCEL);
            dialog.setCancelable(false);
            dialog.setCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    callBack.cancel();

                    // The flag is written only on cancel. Confirming stores nothing, so if
                    // location is still not granted on the next call, the dialog shows again.
                    SharedPreferencesUtil.putData("isRejectLocal","yes");//拒绝授权

                }

            });

            dialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callBack.confirm();
                }
            });

            dialog.show();

        }

    }

}
