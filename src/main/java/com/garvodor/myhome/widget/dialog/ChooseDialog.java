/*
 * Shows a centered 260dp two-button dialog whose content text, button labels and button actions
 * are all set by the caller. Clicks are bound to the whole left and right rows rather than to the
 * text views, and no listener is set by default, so closing on a tap is up to the caller's
 * listener. A global layout listener re-checks the content's line count on each layout pass,
 * left-aligning text that wraps and centering a single line.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.DisplayUtils;

/**
 * 中间抽屉(选择样式)
 */

public class ChooseDialog extends Dialog {
    private TextView tv_dialog_cancel, tv_dialog_confirm, tv_dialog_content;
    /**
     * The left row is the cancel target and the right row is the confirm target.
     */
    private RelativeLayout rl_dialog_left, rl_dialog_right;

    public ChooseDialog(Context context) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.dialog_choose, null);
        tv_dialog_content = contentView.findViewById(R.id.tv_dialog_content);
        tv_dialog_cancel = contentView.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = contentView.findViewById(R.id.tv_dialog_confirm);
        rl_dialog_left = contentView.findViewById(R.id.rl_dialog_left);
        rl_dialog_right = contentView.findViewById(R.id.rl_dialog_right);
        setContentView(contentView);

        /*
         * 根据内容的行数切换对齐方式：多行时左对齐，单行时居中
         */
        tv_dialog_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener is never removed, so a later setContentText that changes the line count
            // is re-aligned on the next layout pass.
            @Override
            public void onGlobalLayout() {
                //放在这里，说明到这一步时，TextView内容已经设好了
                if (tv_dialog_content.getLayout().getLineCount() > 1) {
                    //说明有换行，则左对齐
                    tv_dialog_content.setGravity(Gravity.START);
                } else {
                    //说明没有换行，居中
                    tv_dialog_content.setGravity(Gravity.CENTER);
                }
            }
        });

        //自定义对话框大小
        Window dialogWindow = getWindow();
        // The width is fixed at 260dp and the height wraps the content, so long text makes the
        // dialog taller rather than wider.
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = DisplayUtils.dpToPx(260);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }

    /**
     * 设置内容文字
     *
     * @param content
     */
    public void setContentText(String content) {
        tv_dialog_content.setText(content);
    }

    /**
     * 设置确定按钮的文字
     *
     * @param text
     */
    public void setConfirmText(String text) {
        tv_dialog_confirm.setText(text);
    }

    /**
     * 设置取消按钮的文字
     *
     * @param text
     */
    public void setCancelText(String text) {
        tv_dialog_cancel.setText(text);
    }

    /**
     * 设置确定按钮的监听器
     *
     * @param listener
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        // The listener is set on the whole right row, so a tap anywhere in it, not only on the
        // text, confirms.
        rl_dialog_right.setOnClickListener(listener);
    }

    /**
     * 设置取消按钮的监听器
     *
     * @param listener
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        // As with confirm, the whole left row takes the cancel tap.
        rl_dialog_left.setOnClickListener(listener);
    }

    /**
     * 获取内容文字
     *
     * @return
     */
    public String getContentText() {
        // Returns the text currently shown, including anything set after construction.
        return tv_dialog_content.getText().toString();
    }
}
