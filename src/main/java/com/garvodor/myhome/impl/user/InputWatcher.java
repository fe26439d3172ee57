package com.garvodor.myhome.impl.user;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.List;

/**
 * Watches the fields of a form: its button can be tapped only while every field holds some
 * text, and looks faded while it cannot.
 */
public class InputWatcher implements TextWatcher {

    private static final float DISABLED_ALPHA = 0.5f;

    private final List<EditText> editTexts;
    private final View button;

    public InputWatcher(List<EditText> editTexts, View button) {
        this.editTexts = editTexts;
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean filled = true;
        for (EditText editText : editTexts) {
            if (editText.getText().toString().trim().isEmpty()) {
                filled = false;
                break;
            }
        }
        button.setClickable(filled);
        button.setAlpha(filled ? 1f : DISABLED_ALPHA);
    }
}
