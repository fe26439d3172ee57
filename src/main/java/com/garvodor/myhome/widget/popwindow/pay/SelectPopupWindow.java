package com.garvodor.myhome.widget.popwindow.pay;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvodor.myhome.R;
import com.garvodor.myhome.widget.edittext.PwdEditText;

/**
 * Bottom window taking a six-digit pay password. A full entry closes the window and is handed to
 * the listener together with true.
 */
public class SelectPopupWindow extends PopupWindow {

    public interface OnPopWindowClickListener {
        void onPopWindowClickListener(String psw, boolean complete);
    }

    private TextView tv_dialog_pay_word_tip;
    private PwdEditText et_dialog_pay_word;

    public SelectPopupWindow(Context context, final OnPopWindowClickListener listener) {
        super(View.inflate(context, R.layout.dialog_pay_word, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View rootView = getContentView();
        tv_dialog_pay_word_tip = rootView.findViewById(R.id.tv_dialog_pay_word_tip);
        et_dialog_pay_word = rootView.findViewById(R.id.et_dialog_pay_word);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        et_dialog_pay_word.setOnTextChangeListener(new PwdEditText.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                if (text.length() == PwdEditText.PWD_LENGTH) {
                    dismiss();
                    listener.onPopWindowClickListener(text, true);
                }
            }
        });
    }

    public void setTitle(String title) {
        tv_dialog_pay_word_tip.setText(title);
    }
}
