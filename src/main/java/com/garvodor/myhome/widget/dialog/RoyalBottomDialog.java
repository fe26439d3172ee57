/*
 * Bottom-anchored dialog that spans the window width, with a title and a confirm and a cancel
 * button. Callers supply the title, the confirm label and both click listeners. Nothing here
 * dismisses the dialog, so a listener must call dismiss itself if the dialog should close.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class RoyalBottomDialog extends Dialog{
    private TextView tv_title;
    private Button bt_cancel;
    private Button bt_sure;

    public RoyalBottomDialog(Context context) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView=View.inflate(context, R.layout.dialog_royal_bottom,null);
        tv_title=rootView.findViewById(R.id.tv_title);
        bt_sure=rootView.findViewById(R.id.bt_sure);
        bt_cancel=rootView.findViewById(R.id.bt_cancel);

        setContentView(rootView);

        // Window attributes are changed after setContentView: MATCH_PARENT width with BOTTOM
        // gravity makes the dialog span the screen width at the bottom, and WRAP_CONTENT height
        // sizes it to the layout.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity= Gravity.BOTTOM;
        params.width= ViewGroup.LayoutParams.MATCH_PARENT;
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void setTitleText(String content){
        tv_title.setText(content);
    }
    public void setConfirmText(String content){
        bt_sure.setText(content);
    }

    public void setConfirmClickListener(View.OnClickListener listener){
        bt_sure.setOnClickListener(listener);
    }

    /**
     * There is no setter for the cancel label, so it keeps whatever the layout defines.
     */
    public void setCancelClickListener(View.OnClickListener listener){
        bt_cancel.setOnClickListener(listener);
    }
}
