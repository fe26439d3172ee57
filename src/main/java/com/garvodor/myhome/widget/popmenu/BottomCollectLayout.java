/*
 * Builds a bottom pop-up with a title and two buttons. generateCustomView inflates the layout and
 * keeps the title view and both buttons in fields. The public setters and getters then change
 * their text or click handlers. None of them can be used before that inflation has run, because
 * they dereference those fields.
 */
package com.garvodor.myhome.widget.popmenu;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvodor.myhome.R;

public class BottomCollectLayout extends BottomPushPopLayout {

    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelLisntener;
    private TextView tv_title;
    private Button bt_sure;
    private Button bt_cancel;
    private String title;

    public BottomCollectLayout(Context mContext, Object data) {
        super(mContext, data);
    }

    @Override
    protected View generateCustomView(Context mContext, Object data) {
        // Inflated with no parent root, so the caller attaches the returned view.
        View view = View.inflate(mContext, R.layout.item_base_bottom_pop_up, null);
        tv_title = view.findViewById(R.id.tv_title);
        bt_sure = view.findViewById(R.id.bt_sure);
        bt_cancel = view.findViewById(R.id.bt_cancel);
        return view;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        // Set straight on the button and not kept in a field, so a later call replaces the earlier
        // handler.
        bt_sure.setOnClickListener(confirmListener);
    }

    public void setCancelLisntener(View.OnClickListener cancelLisntener) {
        bt_cancel.setOnClickListener(cancelLisntener);
    }

    public void setTv_title(String title) {
        this.title = title;
        tv_title.setText(title);
    }

    public Button getBt_cancel() {
        return bt_cancel;
    }

    public void setBt_cancel_text(String text) {
        bt_cancel.setText(text);
    }

    public Button getBt_sure() {
        return bt_sure;
    }

    public void setBt_sure_text(String text) {
        bt_sure.setText(text);
    }

}
