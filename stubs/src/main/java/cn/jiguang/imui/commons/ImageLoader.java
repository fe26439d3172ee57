// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): the app's hook that loads avatars and message images into ImageViews.
package cn.jiguang.imui.commons;

import android.widget.ImageView;

public interface ImageLoader {

    void loadAvatarImage(ImageView avatarImageView, String string);

    void loadImage(ImageView imageView, String string);

    void loadVideo(ImageView imageCover, String uri);
}
