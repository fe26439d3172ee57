package com.garvodor.myhome.utils;

/**
 * String checks and conversions used across the app.
 */
public class StringUtils {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    /**
     * True for null and for the empty string; a string of spaces is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True for null, the empty string and a string of whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String subString(String str, int beginIndex) {
        return str.substring(beginIndex);
    }

    public static String subString(String str, int beginIndex, int endIndex) {
        return str.substring(beginIndex, endIndex);
    }

    /**
     * Writes a number given in digits in Chinese numerals: "3" gives "三", "10" gives "十",
     * "12" gives "十二", "105" gives "一百零五". Anything that is not a number from 0 to 99999999
     * (null, "null", "1.5", "-2") is returned unchanged.
     */
    public static String toChinese(String num) {
        if (isEmpty(num) || num.length() > 8 || !num.matches("[0-9]+")) {
            return num;
        }
        int value = Integer.parseInt(num);
        if (value == 0) {
            return DIGITS[0];
        }
        int high = value / 10000;
        int low = value % 10000;
        StringBuilder sb = new StringBuilder();
        if (high > 0) {
            sb.append(fourDigits(high)).append("万");
            if (low > 0 && low < 1000) {
                sb.append(DIGITS[0]);
            }
        }
        if (low > 0) {
            sb.append(fourDigits(low));
        }
        String res = sb.toString();
        // 10 to 19 are read 十, 十一 ... not 一十, 一十一
        if (value >= 10 && value < 20) {
            res = res.substring(1);
        }
        return res;
    }

    private static String fourDigits(int value) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 3; i >= 0; i--) {
            int d = value / (int) Math.pow(10, i) % 10;
            if (d == 0) {
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append(DIGITS[0]);
                    zero = false;
                }
                sb.append(DIGITS[d]).append(UNITS[i]);
            }
        }
        return sb.toString();
    }
}
