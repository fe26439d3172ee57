package com.garvodor.myhome.widget.edittext.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for amounts and areas: the field keeps only digits with at most one decimal point
 * and at most two decimals, so its text always parses as a number. A point typed into the empty
 * field becomes "0.".
 */
public class DoubleValueFilter implements InputFilter {

    /** Digits allowed after the decimal point. */
    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String inserted = source.subSequence(start, end).toString();
        String result = dest.subSequence(0, dstart) + inserted + dest.subSequence(dend, dest.length());
        if (isValid(result)) {
            return null;
        }
        if (".".equals(result) && ".".equals(inserted)) {
            return "0.";
        }
        // Keeps the original text when the change would break the number.
        return dest.subSequence(dstart, dend);
    }

    private static boolean isValid(String text) {
        if (text.isEmpty()) {
            return true;
        }
        if (".".equals(text)) {
            return false;
        }
        int point = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.') {
                if (point >= 0) {
                    return false;
                }
                point = i;
            } else if (c < '0' || c > '9') {
                return false;
            }
        }
        return point < 0 || text.length() - point - 1 <= DECIMAL_DIGITS;
    }
}
