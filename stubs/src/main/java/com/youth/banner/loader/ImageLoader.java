// Stand-in for youth Banner 1.4 (not served by any registry): the app's hook that makes and fills each page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows the image given by path (whatever the app passed to setImages) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
