// Stand-in for Album 1.x's AlbumWrapper: the picker's settings, started with start().
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class AlbumWrapper {

    private final Activity activity;
    private final Fragment fragment;
    private int requestCode;
    private int toolBarColor;
    private int statusBarColor;
    private int navigationBarColor;
    private String title;
    private int selectCount = 1;
    private int columnCount = 3;
    private boolean camera;

    AlbumWrapper(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public AlbumWrapper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AlbumWrapper toolBarColor(int color) {
        this.toolBarColor = color;
        return this;
    }

    public AlbumWrapper statusBarColor(int color) {
        this.statusBarColor = color;
        return this;
    }

    public AlbumWrapper navigationBarColor(int color) {
        this.navigationBarColor = color;
        return this;
    }

    public AlbumWrapper title(String title) {
        this.title = title;
        return this;
    }

    public AlbumWrapper selectCount(int count) {
        this.selectCount = count;
        return this;
    }

    public AlbumWrapper columnCount(int count) {
        this.columnCount = count;
        return this;
    }

    public AlbumWrapper camera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public void start() {
        Activity host = activity != null ? activity : fragment.getActivity();
        Intent intent = new Intent(host, AlbumActivity.class);
        intent.putExtra(AlbumActivity.KEY_TOOLBAR_COLOR, toolBarColor);
        intent.putExtra(AlbumActivity.KEY_STATUS_COLOR, statusBarColor);
        intent.putExtra(AlbumActivity.KEY_NAVIGATION_COLOR, navigationBarColor);
        intent.putExtra(AlbumActivity.KEY_TITLE, title);
        intent.putExtra(AlbumActivity.KEY_SELECT_COUNT, selectCount);
        intent.putExtra(AlbumActivity.KEY_COLUMN_COUNT, columnCount);
        intent.putExtra(AlbumActivity.KEY_CAMERA, camera);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
