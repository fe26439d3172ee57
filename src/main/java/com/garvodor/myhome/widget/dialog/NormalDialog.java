/*
 * Builds a single-button dialog with no title bar from a fixed layout. Callers can set the title,
 * content and confirm text and the confirm click handler. The constructor looks up the views once,
 * and the setters reuse them.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class NormalDialog extends Dialog {
    private TextView tv_content,tv_title,tv_confirm;
    private LinearLayout ll_confirm;
    public NormalDialog(Context context) {
        super(context,R.style.my_dialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(context, R.layout.dialog_normal,null);
        tv_content = view.findViewById(R.id.tv_content);
        tv_title = view.findViewById(R.id.tv_title);
        ll_confirm = view.findViewById(R.id.ll_confirm);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        setContentView(view);
    }

    public void setTitleText(String title) {
        tv_title.setText(title);
    }

    public void setContentText(String content) {
        tv_content.setText(content);
    }
    public void setConfirmText(String confirm) {
        tv_confirm.setText(confirm);
    }

    /**
     * The listener goes on the confirm container rather than its text view, so the whole area
     * responds to clicks. Dismissing the dialog is left to the listener.
     */
    public void setConfirmClickListener(View.OnClickListener listener) {
        ll_confirm.setOnClickListener(listener);
    }
}
