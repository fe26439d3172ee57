package com.garvodor.myhome.widget.popmenu;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Opens the system gallery for one image. The pick comes back to the given activity's
 * onActivityResult with request code 2, whose data uri the callers turn into a file.
 */
public class UploadImageParams {

    private Activity activity;

    public UploadImageParams(Activity activity) {
        this.activity = activity;
    }

    /**
     * 从相册选取图片
     */
    public void getPicFromPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 2);
    }
}
