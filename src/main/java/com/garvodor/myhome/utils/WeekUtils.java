/*
 * Maps a Chinese weekday label to its day number, counting Monday as 1 through Sunday as 7; for
 * example "周三" gives 3.
 */
package com.garvodor.myhome.utils;

public class WeekUtils {
    public static Integer getWeekNum(String key){
        Integer value=0;
        // A switch on a String throws NullPointerException for a null key, so callers must pass a
        // non-null label.
        switch (key){
            case "周一":
                value=1;
                break;
            case "周二":
                value=2;
                break;
            case "周三":
                value=3;
                break;
            case "周四":
                value=4;
                break;
            case "周五":
                value=5;
                break;
            case "周六":
                value=6;
                break;
            case "周日":
                value=7;
                break;
            // Any unrecognised label yields 0, which falls outside the 1–7 day range.
            default:
                value=0;
        }
        return value;
    }
}
