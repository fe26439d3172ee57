/*
 * Builds a dialog with no title bar from a fixed layout that has title, content, confirm and
 * cancel areas. Setters change the texts and attach click handlers to the two areas. The
 * constructor inflates the layout and keeps the child views, so any setter works once construction
 * finishes. A click runs only the supplied listener, and nothing here dismisses the dialog.
 */
package com.garvodor.myhome.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class NormalCrossDialog extends Dialog {
    private TextView tv_content,tv_title,tv_confirm;
    private LinearLayout ll_confirm,ll_cancel;
    public NormalCrossDialog(Context context) {
        super(context,R.style.my_dialog);
        // This must run before setContentView, because Android rejects window features once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = View.inflate(context, R.layout.dialog_normal_cross,null);
        tv_content = view.findViewById(R.id.tv_content);
        tv_title = view.findViewById(R.id.tv_title);
        tv_confirm = view.findViewById(R.id.tv_confirm);
        ll_confirm = view.findViewById(R.id.ll_confirm);
        ll_cancel = view.findViewById(R.id.ll_cancel);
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

    public void setConfirmClickListener(View.OnClickListener listener) {
        ll_confirm.setOnClickListener(listener);
    }
    public void setCancelClickListener(View.OnClickListener listener) {
        ll_cancel.setOnClickListener(listener);
    }

}
