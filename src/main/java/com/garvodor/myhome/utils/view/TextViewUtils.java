package com.garvodor.myhome.utils.view;

import android.widget.TextView;

/**
 * Text view helpers.
 */
public class TextViewUtils {

    /**
     * Whether the text of a one-line text view is wider than the room the view has for it (so
     * part of it is cut off or ellipsized).
     */
    public static boolean isOverFlowed(TextView textView) {
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        float textWidth = textView.getPaint().measureText(textView.getText().toString());
        return textWidth > available;
    }
}
