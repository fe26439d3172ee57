/*
 * Shows a two-button confirmation dialog. Callers set its bold tip text and attach their own click
 * handlers to the yes and no buttons; the dialog closes on neither button by itself, so those
 * handlers decide whether to dismiss it.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class AgreeDialog extends Dialog {

    private TextView tv_dialog_agree_tip;
    private Button bt_dialog_agree_yes, bt_dialog_agree_no;

    public AgreeDialog(Context context) {
        super(context, R.style.my_dialog);
        //去标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_agree, null);
        setContentView(view);
        tv_dialog_agree_tip = view.findViewById(R.id.tv_dialog_agree_tip);
        bt_dialog_agree_yes = view.findViewById(R.id.bt_dialog_agree_yes);
        bt_dialog_agree_no = view.findViewById(R.id.bt_dialog_agree_no);
        // The tip is drawn with simulated bold through its Paint, so no bold typeface is needed.
        tv_dialog_agree_tip.getPaint().setFakeBoldText(true);
    }

    public void setText(CharSequence text) {
        tv_dialog_agree_tip.setText(text);
    }

    public void setYesListener(View.OnClickListener listener) {
        bt_dialog_agree_yes.setOnClickListener(listener);
    }

    public void setNoListener(View.OnClickListener listener) {
        bt_dialog_agree_no.setOnClickListener(listener);
    }
}
