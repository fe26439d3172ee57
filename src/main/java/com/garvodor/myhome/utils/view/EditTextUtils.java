package com.garvodor.myhome.utils.view;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Edit-field helpers: lock a field that shows a value the user may not change, and colour the
 * text cursor.
 */
public class EditTextUtils {

    /**
     * The field keeps showing its text but can no longer be focused or edited.
     */
    public static void lock(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.setCursorVisible(false);
        editText.setKeyListener(null);
        editText.setLongClickable(false);
    }

    /**
     * Gives the field a 2dp cursor in the colour colorRes (Android 10 and later; older systems
     * keep their own cursor).
     */
    public static void setCursorDrawableColor(EditText editText, int colorRes) {
        if (editText == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        GradientDrawable cursor = new GradientDrawable();
        cursor.setColor(ContextCompat.getColor(editText.getContext(), colorRes));
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                editText.getResources().getDisplayMetrics());
        cursor.setSize(width, (int) editText.getTextSize());
        editText.setTextCursorDrawable(cursor);
    }
}
