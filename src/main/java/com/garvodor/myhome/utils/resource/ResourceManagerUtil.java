/*
 * Resolves strings, string arrays, drawables, colours, layouts, asset streams and raw-resource
 * URIs through the application context held by SampleApplicationLike, so callers need no Context
 * of their own.
 */
package com.garvodor.myhome.utils.resource;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;

import java.io.IOException;
import java.io.InputStream;

/**
 * 资源管理
 */
public class ResourceManagerUtil {

    /**
     * Read once when the class is first loaded, so SampleApplicationLike must already hold its
     * context by then.
     */
    private final static Context context = SampleApplicationLike.getContext();

    public static String getString(int id) {
        return context.getResources().getString(id);
    }

    public static String[] getStringArray(int id) {
        return context.getResources().getStringArray(id);
    }

    public static Drawable getDrawable(int id) {
        return context.getResources().getDrawable(id);
    }

    public static int getColor(int id) {
        return context.getResources().getColor(id);
    }

    public static View inflate(int id) {
        return View.inflate(context, id, null);
    }

    /**
     * Returns null instead of throwing when the asset cannot be opened, so callers must check for
     * null and close the stream themselves.
     */
    public static InputStream openAsset(String name) {
        InputStream open = null;
        try {
            open = context.getAssets().open(name);
        } catch (IOException e) {
            open = null;
        }
        return open;
    }

    /**
     * Same contract as openAsset: an IOException gives null rather than an exception.
     */
    public static AssetFileDescriptor openAssetFD(String name) {
        AssetFileDescriptor afd = null;
        try {
            afd = context.getAssets().openFd(name);
        } catch (IOException e) {
            afd = null;
        }
        return afd;
    }

    public static Uri getRawURI(int resId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + AppManager.getPackageName() + "/" + resId);
    }

}
