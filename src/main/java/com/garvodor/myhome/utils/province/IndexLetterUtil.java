package com.garvodor.myhome.utils.province;

import java.nio.charset.Charset;

/**
 * Index letter of a character for A-Z lists: a Latin letter gives itself in upper case, a Chinese
 * character the first letter of its pinyin, anything else '#'.
 * <p>
 * The pinyin letter is read from the character's GB2312 code: the 3755 common characters of
 * GB2312 (rows 16 to 55) are ordered by pinyin, so the letter follows from which range the code
 * falls in. Characters outside that block (rare ones) give '#'.
 */
public class IndexLetterUtil {

    /** First GB2312 area-position code of each letter's range; the last entry ends the block. */
    private static final int[] RANGE_STARTS = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /** No common character reads with I, U or V first. */
    private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private static IndexLetterUtil instance;
    private final Charset gb2312 = Charset.forName("GB2312");

    private IndexLetterUtil() {
    }

    public static synchronized IndexLetterUtil getInstance() {
        if (instance == null) {
            instance = new IndexLetterUtil();
        }
        return instance;
    }

    public char Char2Alpha(char ch) {
        if (ch >= 'a' && ch <= 'z') {
            return (char) (ch - 'a' + 'A');
        }
        if (ch >= 'A' && ch <= 'Z') {
            return ch;
        }
        byte[] bytes = String.valueOf(ch).getBytes(gb2312);
        if (bytes.length < 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xFF) - 160) * 100 + ((bytes[1] & 0xFF) - 160);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= RANGE_STARTS[i] && code < RANGE_STARTS[i + 1]) {
                return LETTERS[i];
            }
        }
        return '#';
    }
}
