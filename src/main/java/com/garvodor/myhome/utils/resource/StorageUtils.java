/*
 * Returns the app's internal cache and files directories, the external cache directory, and a
 * "myhome" directory at the root of external storage, creating that last directory if it is
 * absent.
 */
package com.garvodor.myhome.utils.resource;

import android.content.Context;
import android.os.Environment;

import com.garvodor.myhome.utils.app.SampleApplicationLike;

import java.io.File;

/**
 * 存储空间管理
 */
public class StorageUtils {

    // app存储目录
    private static final String APP_DIR_NAME = "myhome";

    // 获取缓存目录
    public static File getCacheDir() {
        Context context = SampleApplicationLike.getContext();
        return context.getCacheDir();
    }

    // 获取文件目录
    public static File getFileDir() {
        Context context = SampleApplicationLike.getContext();
        return context.getFilesDir();
    }

    // 获取外部缓存目录
    public static File getExternalCacheDir() {
        Context context = SampleApplicationLike.getContext();
        // Android returns null here when shared external storage is not available.
        return context.getExternalCacheDir();
    }

    // 获取app存储目录
    public static File getAppDir() {
        File externalFilesDir = new File(Environment.getExternalStorageDirectory(), APP_DIR_NAME);
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs();
        }
        return externalFilesDir;
    }

}
