// Stand-in for JMessage's ImageContent: an image message body kept as the local file (also its thumbnail).
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.model.Message;
import stub.im.ImStore;

public class ImageContent extends MessageContent {

    private final File file;

    public ImageContent(File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("no image file: " + file);
        }
        this.file = file;
    }

    public String getLocalThumbnailPath() {
        return file.getPath();
    }

    /** The image is stored in this process, so "downloading" hands over the kept file. */
    public void downloadOriginImage(Message message, final DownloadCompletionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (file.isFile()) {
                    callback.onComplete(ImStore.OK, ImStore.OK_MESSAGE, file);
                } else {
                    callback.onComplete(ImStore.ERR_FILE_MISSING, "图片文件已不存在", null);
                }
            }
        });
    }

    @Override
    public ContentType getContentType() {
        return ContentType.image;
    }
}
