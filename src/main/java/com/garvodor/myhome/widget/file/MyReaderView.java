package com.garvodor.myhome.widget.file;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

/**
 * Shows an office document (doc, docx, xls, pdf, ...) inside the screen with Tencent's TBS
 * reader: displayFile chooses the file, show opens it, onStopDisplay closes the reader. When the
 * reader cannot open the file (its plugin is missing, or the TBS SDK has no in-app reader), a
 * line saying so is shown instead.
 */
public class MyReaderView extends FrameLayout implements TbsReaderView.ReaderCallback {

    private TbsReaderView readerView;
    private File file;

    public MyReaderView(Context context) {
        super(context);
    }

    public MyReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void displayFile(File file) {
        this.file = file;
    }

    public void show() {
        if (file == null || !file.exists()) {
            showMessage("文件不存在");
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
        try {
            if (readerView == null) {
                readerView = new TbsReaderView(getContext(), this);
                addView(readerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (readerView.preOpen(extension, false)) {
                Bundle bundle = new Bundle();
                bundle.putString(TbsReaderView.KEY_FILE_PATH, file.getPath());
                bundle.putString(TbsReaderView.KEY_TEMP_PATH, getContext().getCacheDir().getPath());
                readerView.openFile(bundle);
            } else {
                showMessage("无法打开该文件：" + name);
            }
        } catch (RuntimeException | LinkageError e) {
            // TBS SDKs without the in-app reader (44286 among them) refuse to build the view.
            readerView = null;
            showMessage("无法打开该文件：" + name);
        }
    }

    private void showMessage(String message) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(message);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onStopDisplay() {
        if (readerView != null) {
            readerView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
    }
}
