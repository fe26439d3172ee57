/*
 * Shows a centered confirmation dialog, 260dp wide, with a message and a single confirm area, all
 * supplied by the caller through the setters. A layout listener on the message aligns text that
 * wraps over more than one line to the start and centers single-line text. The confirm listener is
 * attached to the whole option container, and the dialog does not dismiss itself, so the caller's
 * listener decides what happens next.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.DisplayUtils;

public class TipDialog extends Dialog {

    /**
     * The setters fill these after construction; nothing is shown until the caller sets the texts.
     */
    private TextView tv_dialog_content,tv_dialog_confirm;
    private RelativeLayout rl_dialog_option;

    public TipDialog(@NonNull Context context) {
        super(context,R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view=View.inflate(context, R.layout.dialog_tip,null);
        tv_dialog_content=view.findViewById(R.id.tv_dialog_content);
        tv_dialog_confirm=view.findViewById(R.id.tv_dialog_confirm);
        rl_dialog_option=view.findViewById(R.id.rl_dialog_option);
        setContentView(view);

        // multi-line content is start-aligned, single-line content is centered
        tv_dialog_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered, so the check runs again on later layout passes,
                // for example after setContentText() changes the message.
                if (tv_dialog_content.getLayout().getLineCount() > 1) {
                    tv_dialog_content.setGravity(Gravity.START);
                } else {
                    tv_dialog_content.setGravity(Gravity.CENTER);
                }
            }
        });

        Window window=getWindow();
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        layoutParams.gravity= Gravity.CENTER;
        // The width is fixed at 260dp, converted to pixels for the screen density, and the height
        // wraps the content.
        layoutParams.width= DisplayUtils.dpToPx(260f);
        layoutParams.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public void setContentText(String content){
        tv_dialog_content.setText(content);
    }

    public void setConfirmText(String confirmText){
        tv_dialog_confirm.setText(confirmText);
    }

    /**
     * The listener goes on the option container rather than the confirm text, so a tap anywhere in
     * that area triggers it.
     */
    public void setConfirmClickListener(View.OnClickListener clickListener){
        rl_dialog_option.setOnClickListener(clickListener);
    }

}
