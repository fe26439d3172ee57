/*
 * Derives a birth date, age and sex from a 15- or 18-character ID number. It returns them in a map
 * under the keys birthday, age and sexCode. Sex is "M" for an odd sequence number and "F" for an
 * even one.
 */
package com.garvodor.myhome.utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class CertUtils {

    /**
     * 根据身份证获取出生日，年龄，性别
     */
    public static Map<String, String> getBirAgeSex(String CardCode) {
        //获取当前系统时间Calendar
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);//年

        String birthday;//出生年月日
        String age;//年龄
        String sexCode;//性别

        // All 15 characters, or the first 17 of 18, must be digits. A non-digit ends the scan with
        // an empty map, unless it is the last character checked; then the flag stays false and all
        // three keys hold empty strings. Any other length also yields empty strings.
        boolean bo_checkNum = true;
        char[] cs = CardCode.toCharArray();//将身份证号转换成字符数组
        if (cs.length == 15) {
            for (int i = 0; i < cs.length; i++) {
                if (bo_checkNum) {
                    bo_checkNum = Character.isDigit(cs[i]);
                } else {
                    return new HashMap<>();
                }
            }
        } else if (cs.length == 18) {
            for (int i = 0; i < cs.length - 1; i++) {
                if (bo_checkNum) {
                    bo_checkNum = Character.isDigit(cs[i]);
                } else {
                    return new HashMap<>();
                }
            }
        }

        if (bo_checkNum && CardCode.length() == 15) {//15位身份证号
            birthday = "19" + CardCode.substring(6, 8) + "-" + CardCode.substring(8, 10) + "-" + CardCode.substring(10,
                    12);
            // 通过身份证顺序码判断性别  奇数:男，偶数:女
            sexCode = Integer.parseInt(CardCode.substring(CardCode.length() - 3, CardCode.length())) % 2 == 0 ? "F" : "M";
            // Age is the current year minus the birth year only, ignoring month and day.
            age = "" + (yearNow - Integer.parseInt("19" + CardCode.substring(6, 8)));
        } else if (bo_checkNum && CardCode.length() == 18) {//18位身份证号
            birthday = CardCode.substring(6, 10) + "-" + CardCode.substring(10, 12) + "-" + CardCode.substring(12, 14);
            // Characters 14–16 are parsed as one number, and its parity is that of the 17th digit;
            // for example, "123" is odd and gives "M".
            sexCode = Integer.parseInt(CardCode.substring(CardCode.length() - 4, CardCode.length() - 1)) % 2 == 0 ? "F" : "M";
            age = "" + (yearNow - Integer.parseInt(CardCode.substring(6, 10)));
        } else {
            birthday = "";
            age = "";
            sexCode = ""; // 证件无效
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("birthday", birthday);
        map.put("age", age);
        map.put("sexCode", sexCode);
        return map;

    }
}
