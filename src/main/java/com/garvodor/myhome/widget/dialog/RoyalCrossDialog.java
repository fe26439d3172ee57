/*
 * Centered dialog of fixed width with a title, a content text, a confirm button and a cancel area.
 * Callers fill the texts and attach both click listeners. Nothing here dismisses the dialog on a
 * click, so each listener decides whether to close it. The cancel control is a LinearLayout, not a
 * button, and its look comes entirely from the layout.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.DisplayUtils;

public class RoyalCrossDialog extends Dialog{
    private TextView tv_title;
    private TextView tv_content;
    private LinearLayout ll_cancel;
    private Button bt_sure;

    public RoyalCrossDialog(Context context) {
        super(context, R.style.my_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        View rootView=View.inflate(context, R.layout.dialog_royal_cross,null);
        tv_content=rootView.findViewById(R.id.tv_content);
        tv_title=rootView.findViewById(R.id.tv_title);
        bt_sure=rootView.findViewById(R.id.bt_sure);
        ll_cancel=rootView.findViewById(R.id.ll_cancel);

        setContentView(rootView);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity= Gravity.CENTER;
        // The width is fixed from 240 dp converted by DisplayUtils, and WRAP_CONTENT lets the
        // height follow the content length.
        params.width= DisplayUtils.dpToPx(240.0F);
        params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void setTitleText(String content){
        tv_title.setText(content);
    }
    public void setContentText(String content){
        tv_content.setText(content);
    }
    public void setConfirmText(String content){
        bt_sure.setText(content);
    }

    public void setConfirmClickListener(View.OnClickListener listener){
        bt_sure.setOnClickListener(listener);
    }

    /**
     * The listener goes on the whole cancel LinearLayout, so a tap anywhere inside that area
     * triggers it.
     */
    public void setCancelClickListener(View.OnClickListener listener){
        ll_cancel.setOnClickListener(listener);
    }
}
