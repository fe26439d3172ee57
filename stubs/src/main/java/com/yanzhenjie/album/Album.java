// Stand-in for the Album 1.x image picker (com.yanzhenjie:album): entry points and the result reader.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class Album {

    /** Extra of the result Intent: the chosen image paths. */
    public static final String KEY_OUTPUT_IMAGE_LIST = "KEY_OUTPUT_IMAGE_LIST";

    public static AlbumWrapper album(Activity activity) {
        return new AlbumWrapper(activity, null);
    }

    public static AlbumWrapper album(Fragment fragment) {
        return new AlbumWrapper(null, fragment);
    }

    public static ArrayList<String> parseResult(Intent data) {
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra(KEY_OUTPUT_IMAGE_LIST);
        return paths == null ? new ArrayList<String>() : paths;
    }
}
