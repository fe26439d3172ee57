/*
 * Reads and writes string values in the private preferences file named "sp", using one preferences
 * object and one editor shared by all methods. Every write method commits before returning, and
 * clearUserData blanks a fixed set of user keys.
 */
package com.garvodor.myhome.utils.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.garvodor.myhome.utils.app.SampleApplicationLike;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreference 帮助类
 */
public class SharedPreferencesUtil {

    private static final SharedPreferences sharedPreferences = SampleApplicationLike.getContext().getSharedPreferences("sp", Context.MODE_PRIVATE);
    /**
     * Every write goes through this single editor, so pending edits from different callers are
     * saved together by whichever commit runs next.
     */
    private static final SharedPreferences.Editor editor = sharedPreferences.edit();

    /**
     * 更新数据（一般用于批量）
     */
    public static void putData(Map<String, String> datas) {
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * 更新数据
     */
    public static void putData(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 读取数据（一般用于批量）
     */
    public static Map<String, String> getData(Map<String, String> datas) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : datas.entrySet()) {
            // Each value in the argument map serves as the default for its key, so keys missing
            // from the file come back with the caller's value.
            result.put(entry.getKey(), sharedPreferences.getString(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * 读取数据
     */
    public static String getData(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * 重置
     */
    public static void clearData() {
        // Clears every key in the "sp" file, not only the user keys.
        editor.clear();
        editor.commit();
    }

    /**
     * 清除用户相关数据
     */
    public static void clearUserData() {
        // Keys are set to an empty string rather than removed, so later reads return "" instead of
        // the caller's default; each call commits separately.
        putData("user", "");
        putData("isFirstSetting", "");
        putData("userSetting", "");
        putData("houseVo", "");
        putData("pubSearchRes", "");
        putData("publish_step", "");
        putData("tokenName", "");
        putData("tokenValue", "");
    }

}
