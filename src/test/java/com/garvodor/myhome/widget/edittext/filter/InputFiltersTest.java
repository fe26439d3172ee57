package com.garvodor.myhome.widget.edittext.filter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import com.garvodor.myhome.AppTestRunner;

import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The amount fields keep a parseable number; free-text fields drop emoji. */
@RunWith(AppTestRunner.class)
public class InputFiltersTest {

    private EditText field(InputFilter filter) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(new InputFilter[]{filter});
        return editText;
    }

    @Test
    public void amountTakesTwoDecimalsAndOnePoint() {
        EditText amount = field(new DoubleValueFilter());
        amount.append("12.3");
        amount.append("4");
        assertEquals("12.34", amount.getText().toString());
        amount.append("5");
        amount.append(".");
        assertEquals("12.34", amount.getText().toString());
        Double.valueOf(amount.getText().toString());
    }

    @Test
    public void amountRejectsLettersAndCompletesALeadingPoint() {
        EditText amount = field(new DoubleValueFilter());
        amount.append("1a");
        assertEquals("", amount.getText().toString());
        amount.append(".");
        assertEquals("0.", amount.getText().toString());
    }

    @Test
    public void emojiAreDroppedAndChineseKept() {
        EditText text = field(new EmojiFilter());
        text.append("好房\uD83D\uDE00子\u2764\uFE0F!");
        assertEquals("好房子!", text.getText().toString());
    }
}
