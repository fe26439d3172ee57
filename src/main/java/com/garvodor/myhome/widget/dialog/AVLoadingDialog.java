/*
 * Shows a non-cancelable loading dialog with a tip line and an animated AVLoadingIndicatorView,
 * and starts or stops the indicator together with the dialog's own show and hide.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;
import com.garvodor.myhome.R;

public class AVLoadingDialog extends Dialog {

    private TextView tv_tip;
    private AVLoadingIndicatorView avi;

    public AVLoadingDialog(Context context) {
        super(context, R.style.my_dialog);
        //去标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.dialog_av_loading, null);
        avi = contentView.findViewById(R.id.avi);
        tv_tip = contentView.findViewById(R.id.tv_tip);
        setContentView(contentView);
        setCancelable(false);
    }

    public void setTipText(String tip) {
        tv_tip.setText(tip);
    }

    @Override
    public void show() {
        super.show();
        // The indicator starts only after the window is up. dismiss() is not overridden, so only
        // hide() stops the animation explicitly.
        avi.show();
    }

    @Override
    public void hide() {
        super.hide();
        avi.hide();
    }
}
