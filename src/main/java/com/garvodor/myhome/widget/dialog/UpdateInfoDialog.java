/*
 * Shows a dialog with no title bar that holds a title, one text input, and confirm and cancel
 * areas. Callers attach the two click handlers and read the entry through getText, which turns
 * empty input into null. getEdit gives direct access to the input field.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.StringUtils;

public class UpdateInfoDialog extends Dialog {
    private EditText et_updateInfo;
    private TextView tv_title;
    private LinearLayout ll_confirm,ll_cancel;
    public UpdateInfoDialog(Context context) {
        super(context,R.style.my_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(context, R.layout.dialog_update_info,null);
        et_updateInfo = view.findViewById(R.id.et_updateInfo);
        tv_title = view.findViewById(R.id.tv_title);
        ll_confirm = view.findViewById(R.id.ll_confirm);
        ll_cancel = view.findViewById(R.id.ll_cancel);
        setContentView(view);
    }

    public void setTitleText(String title) {
        tv_title.setText(title);
    }
    /**
     * Reads the field text twice and returns null when StringUtils.isEmpty reports it empty. An
     * untouched field yields null, while typing abc yields "abc", so callers must check for null.
     */
    public  String getText(){
        return StringUtils.isEmpty(et_updateInfo.getText().toString())?null:et_updateInfo.getText().toString();
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        ll_confirm.setOnClickListener(listener);
    }
    public void setCancelClickListener(View.OnClickListener listener) {
        ll_cancel.setOnClickListener(listener);
    }
    public EditText getEdit() {
        return et_updateInfo;
    }
}
