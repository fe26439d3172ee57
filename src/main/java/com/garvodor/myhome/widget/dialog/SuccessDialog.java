/*
 * Shows a dialog with no title bar that holds only a content message and a confirm area, and it
 * offers no title setter. The constructor inflates the layout once and keeps the views that the
 * setters write to.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class SuccessDialog extends Dialog {
    private TextView tv_content,tv_confirm;
    private LinearLayout ll_confirm;
    public SuccessDialog(Context context) {
        super(context,R.style.my_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(context, R.layout.dialog_success,null);
        tv_content = view.findViewById(R.id.tv_content);
        ll_confirm = view.findViewById(R.id.ll_confirm);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        setContentView(view);
    }


    public void setContentText(String content) {
        tv_content.setText(content);
    }
    public void setConfirmText(String confirm) {
        tv_confirm.setText(confirm);
    }

    /**
     * A click runs only this listener, and the dialog stays open unless the listener calls
     * dismiss.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        ll_confirm.setOnClickListener(listener);
    }
}
