/*
 * Resolves avatar images for a file path, first from local storage and otherwise through
 * AvatarDownloader, and hands the File or decoded Bitmap to caller callbacks via
 * CallbackDispatcher. getAvatarFile and findExistingAvatar are the synchronous lookups that the
 * asynchronous entry points build on, and every download path checks SdkConfig.isNetworkAllowed
 * first. getAvatarBitmap puts the shared AvatarBitmapCache singleton in front of downloadAvatar,
 * while decodeAvatarAsync skips that cache and chains into fetchAvatarFile. Each public callback
 * method first runs CallbackDispatcher.checkBasicPreconditions and stops if it fails.
 */
package cn.jpush.im.android.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.api.callback.DownloadAvatarCallback;
import cn.jpush.im.android.api.callback.GetAvatarBitmapCallback;
import cn.jpush.im.android.helpers.AvatarBitmapCache;
import cn.jpush.im.android.message.download.AvatarDownloader;
import cn.jpush.im.android.tasks.AsyncExecutor;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * {@link AvatarLoader} 提供了一组简便的下载获取头像的方法.
 */
public class AvatarLoader {

    /**
     * Labels for checkBasicPreconditions and result descriptions, indexed per method; unmasked
     * once during class initialization.
     */
    private static final String[] STRINGS = unmask(new String[] {
            "", "", "", "", "", "", ""
    }, 68, 95, 74, 111, 11);

    private static final String TAG = AvatarLoader.class.getSimpleName();

    /** Strings used by the background task of {@link #downloadAvatar(String, DownloadAvatarCallback)}. */
    private static final String[] DOWNLOAD_STRINGS = unmask(new String[] {
            "", "", ""
    }, 68, 66, 9, 61, 123);

    /** Strings used by the background task of {@link #decodeAvatarAsync(String, GetAvatarBitmapCallback)}. */
    private static final String[] DECODE_STRINGS = unmask(new String[] {
            "", "", ""
    }, 20, 120, 68, 34, 80);

    /** Reverses the XOR masking of a string table, cycling through the key per character. */
    private static String[] unmask(String[] masked, int... key) {
        String[] result = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // The key is reused cyclically, so with a 5-entry key character 7 is XORed with
                // key[2]; XOR undoes itself, so applying the same key restores the text.
                chars[k] ^= key[k % key.length];
            }
            // Interning makes equal decoded strings share one instance.
            result[n] = new String(chars).intern();
        }
        return result;
    }

    /**
     * 获取对应filePath本地缓存的头像目标文件(如果已存在), 否则此方法会返回新的指向缓存位置的文件对象. <br>
     */
    public static File getAvatarFile(String filePath) {
        // Stays null for an invalid path; for a valid one a File at the avatar cache path is
        // returned whether or not it exists, so callers must check exists().
        File ret = null;
        if (InputValidatorUtils.isValidFilePath(filePath)) {
            String gotPath = FileUtil.getAvatarPath(filePath);
            ret = new File(gotPath);
            if (!ret.exists()) {
                // A missing cache file is rebuilt from an existing local copy: it is passed to
                // ImageUtil.compress with 75 and written to the cache path, and the saved file
                // replaces ret.
                File img = findExistingAvatar(filePath);
                if (img != null) {
                    ret = FileUtil.saveToFile(ImageUtil.compress(img.getAbsolutePath(), null, 75),
                            FileUtil.getAvatarPath(filePath));
                }
            }
        }
        return ret;
    }

    /**
     * 获取头像文件, 本地不存在时<b>通过联网</b>下载.
     * 
     * @param callback {@link cn.jpush.im.android.api.callback.DownloadAvatarCallback}
     */
    public static void downloadAvatar(final String filePath, final DownloadAvatarCallback callback) {
        if (!CallbackDispatcher.checkBasicPreconditions(STRINGS[3], callback)) return;

        // Runs in the background because getAvatarFile may compress and write an image.
        AsyncExecutor.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                File avatarFile = getAvatarFile(filePath);
                // The null check covers invalid paths, for which getAvatarFile returns null.
                if (avatarFile != null && avatarFile.exists()) {
                    CallbackDispatcher.postResult(callback, 0,
                            DOWNLOAD_STRINGS[2], avatarFile);
                } else {
                    Logger.debug(TAG, DOWNLOAD_STRINGS[0]);
                    // With network use disallowed, code 871310 is posted without a file and no
                    // download starts.
                    if (!SdkConfig.isNetworkAllowed()) {
                        CallbackDispatcher.postResult(callback, 871310,
                                DOWNLOAD_STRINGS[1]);
                        return null;
                    }
                    // The caller's callback goes straight to the downloader, which then reports
                    // the final result.
                    new AvatarDownloader().downloadAvatar(filePath, callback);
                }

                return null;
            }
        });
    }

    /**
     * 获取头像Bitmap<br>
     * 优先使用 {@link AvatarBitmapCache} 中的缓存, 否则获取头像文件后解析并缓存.
     * 
     * @param callback {@link cn.jpush.im.android.api.callback.GetAvatarBitmapCallback}
     */
    public static void getAvatarBitmap(final String filePath, final GetAvatarBitmapCallback callback) {
        if (!CallbackDispatcher.checkBasicPreconditions(STRINGS[1], callback)) return;

        // Cache lookup runs on the calling thread; a hit answers with status 0 without starting
        // any task.
        Bitmap bitmap = AvatarBitmapCache.getInstance().get(filePath);
        if (bitmap == null) {
            downloadAvatar(filePath, new DownloadAvatarCallback() {
                @Override
                public void gotResult(int status, String desc, File avatarFile) {
                    Bitmap bitmap = null;
                    // Status and description from the download pass through unchanged, so a
                    // failure arrives with a null bitmap.
                    if (avatarFile != null) {
                        bitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                        // Stored under the original filePath so a later call for the same path
                        // hits the cache.
                        AvatarBitmapCache.getInstance().put(filePath, bitmap);
                    }
                    CallbackDispatcher.postResult(callback, status, desc, bitmap);
                }
            });
        } else {
            CallbackDispatcher.dispatchResult(true, callback, 0,
                    STRINGS[2], bitmap);
        }
    }

    /**
     * 尝试获取对应filePath的本地缓存的头像文件(如果已存在), 否则返回null. <br>
     * 不同于{@link #getAvatarFile(String)}, 此方法 用于确认本地是否存在对应文件, 如果存在则得到此文件的引用<br>
     * 但并不创建新的不存在的文件.
     * 
     * @see #getAvatarFile(String)
     */
    public static File findExistingAvatar(String filePath) {
        String realPath = filePath;
        // Valid paths are mapped to their local location; other values are used as given.
        if (InputValidatorUtils.isValidFilePath(filePath)) {
            realPath = FileUtil.getLocalPath(filePath);
        }
        Logger.debug(TAG, STRINGS[4] + realPath);
        // Null or empty paths yield null; unlike getAvatarFile, nothing is created or written
        // here.
        if (!TextUtils.isEmpty(realPath)) {
            File cachedFile = new File(realPath);
            if (cachedFile.exists()) {
                return cachedFile;
            }
        }
        return null;
    }

    /**
     * 获取头像文件, 本地不存在时在后台访问网络下载.<br>
     * 
     * @see #getAvatarBitmap(String, GetAvatarBitmapCallback)
     */
    public static void fetchAvatarFile(final String filePath, final DownloadAvatarCallback callback) {
        if (!CallbackDispatcher.checkBasicPreconditions(STRINGS[5], callback)) return;

        // The local lookup happens on the caller's thread; only a download moves to a background
        // task.
        File avatarFile = findExistingAvatar(filePath);
        if (avatarFile == null || !avatarFile.exists()) {
            // Without network permission, code 871310 is posted and nothing is queued.
            if (!SdkConfig.isNetworkAllowed()) {
                CallbackDispatcher.postResult(callback, 871310,
                        STRINGS[6]);
                return;
            }
            AsyncExecutor.execute(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    new AvatarDownloader().fetchAvatar(filePath, callback);
                    return null;
                }
            });
        } else {
            // A local hit is reported with status 0 and that file.
            CallbackDispatcher.postResult(callback, 0,
                    STRINGS[2], avatarFile);
        }
    }

    /**
     * 异步解析图片. <br>
     * 本地不存在时先获取头像文件, 数据并不来自 {@link AvatarBitmapCache}
     */
    public static void decodeAvatarAsync(final String filePath, final GetAvatarBitmapCallback callback) {
        if (!CallbackDispatcher.checkBasicPreconditions(STRINGS[0], callback)) return;

        AsyncExecutor.execute(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Uses findExistingAvatar rather than getAvatarFile, so no compressed cache copy
                // is made.
                File avatarFile = findExistingAvatar(filePath);
                Bitmap bitmap = null;
                if (avatarFile != null) {
                    bitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                }
                // No avatar in local storage. Start to download it.
                if (bitmap == null) {
                    Logger.debug(TAG, DECODE_STRINGS[1]);
                    if (!SdkConfig.isNetworkAllowed()) {
                        CallbackDispatcher.postResult(callback, 871310,
                                DECODE_STRINGS[2]);
                    } else {
                        // fetchAvatarFile repeats the precondition check and the local lookup
                        // before downloading in its own task.
                        fetchAvatarFile(filePath, new DownloadAvatarCallback() {
                            @Override
                            public void gotResult(int status, String desc, File avatarFile) {
                                Bitmap bitmap = null;
                                if (avatarFile != null) {
                                    bitmap = BitmapFactory.decodeFile(avatarFile.getAbsolutePath());
                                }
                                // Download status and description are forwarded as is, with a null
                                // bitmap when no file arrived.
                                CallbackDispatcher.postResult(callback, status, desc, bitmap);
                            }
                        });
                    }
                } else {
                    CallbackDispatcher.postResult(callback, 0,
                            DECODE_STRINGS[0], bitmap);
                }
                return null;
            }
        });
    }
}
