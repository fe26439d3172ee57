package com.garvodor.myhome.widget.edittext.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji (and the joiners and selectors that build them) from what is
 * typed or pasted; all other characters, Chinese included, pass unchanged.
 */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.appendCodePoint(codePoint);
            }
            i += length;
        }
        // null keeps the source as it is.
        return kept;
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint > 0xFFFF && (codePoint < 0x20000 || codePoint > 0x3FFFF)) // emoji planes, not ideographic planes 2-3
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)     // misc symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)     // arrows and stars
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)     // arrows
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)     // technical (watch, hourglass)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)     // variation selectors
                || codePoint == 0x200D                              // zero width joiner
                || codePoint == 0x20E3                              // keycap
                || codePoint == 0x00A9 || codePoint == 0x00AE       // (c) (r)
                || codePoint == 0x2122 || codePoint == 0x3030 || codePoint == 0x303D
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF);    // lone surrogate
    }
}
