/*
 * Shows a centered 260dp dialog with one editable text field and two buttons. The caller supplies
 * both button labels and click handlers. The dialog attaches no handlers of its own, so a caller's
 * listener has to dismiss it if needed. Callers read the typed text through getContentText, or
 * take the EditText itself from getEt.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.DisplayUtils;

public class InfoDialog extends Dialog {
    private TextView tv_dialog_confirm;
    private TextView tv_dialog_cancel;
    private EditText et_dialog_content;

    private RelativeLayout rl_dialog_left;
    private RelativeLayout rl_dialog_right;

    public InfoDialog(Context context) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(context, R.layout.dialog_info, null);

        et_dialog_content = view.findViewById(R.id.et_dialog_content);

        tv_dialog_cancel = view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = view.findViewById(R.id.tv_dialog_confirm);

        rl_dialog_left = view.findViewById(R.id.rl_dialog_left);
        rl_dialog_right = view.findViewById(R.id.rl_dialog_right);

        setContentView(view);


        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DisplayUtils.dpToPx(260f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    public void setConfirmText(String text) {
        tv_dialog_confirm.setText(text);
    }

    public void setCancelText(String text) {
        tv_dialog_cancel.setText(text);
    }

    /**
     * 设置确认按钮的点击监听事件
     *
     * @param listener
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        // The listener goes on the surrounding layout, not the label, so the whole right-hand area
        // is tappable.
        rl_dialog_right.setOnClickListener(listener);
    }

    /**
     * 设置取消按钮的点击监听事件
     *
     * @param listener
     */
    public void setCancelClickListener(View.OnClickListener listener) {
        // Same as confirm: the left-hand layout area receives the cancel click.
        rl_dialog_left.setOnClickListener(listener);
    }

    /**
     * Trims spaces at both ends, so input of only spaces returns an empty string.
     */
    public String getContentText(){
        return et_dialog_content.getText().toString().trim();
    }

    /**
     * Exposes the field itself, so callers can set hints, input types or initial text.
     */
    public EditText getEt(){
        return et_dialog_content;
    }
}
