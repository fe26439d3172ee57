// Stand-in for the Luban image compressor: scales images down (inSampleSize) and re-encodes them (JPEG quality) into a target folder.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Luban {

    /** Longest side, in pixels, that a compressed image keeps at most twice over before halving. */
    private static final int TARGET_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final String DEFAULT_DIR = "luban_disk_cache";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "luban");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Random RANDOM = new Random();

    private final Context context;
    private final List<File> sources = new ArrayList<File>();
    private int ignoreKb = 100;
    private boolean focusAlpha;
    private String targetDir;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(String path) {
        sources.add(new File(path));
        return this;
    }

    public Luban load(File file) {
        sources.add(file);
        return this;
    }

    /** Paths (String) or files (File). */
    public Luban load(List<?> items) {
        for (Object item : items) {
            // Any item that is not a File becomes a File made from its String.valueOf text in this
            // stub, whereas Luban's load(List) accepts String, File and Uri items and throws
            // IllegalArgumentException for any other type.
            sources.add(item instanceof File ? (File) item : new File(String.valueOf(item)));
        }
        return this;
    }

    /** Files no bigger than this many KB are returned as they are. */
    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    /** true keeps PNG transparency (PNG output for PNG input); false writes JPEG. */
    public Luban setFocusAlpha(boolean focusAlpha) {
        this.focusAlpha = focusAlpha;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Compresses each image on a worker thread, reporting each one to the listener on the main thread. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        for (final File source : sources) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final File result = compress(source);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /** Compresses every image on the calling thread. */
    public List<File> get() throws IOException {
        List<File> results = new ArrayList<File>();
        for (File source : sources) {
            results.add(compress(source));
        }
        return results;
    }

    private File compress(File source) throws IOException {
        if (!source.isFile()) {
            throw new IOException("no image file: " + source);
        }
        if (source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // The stub doubles the sample while the halved long side stays at or above 1280, so a
        // 5000-pixel side gives sample 2 (2500 passes, 1250 stops) and a 2500-pixel long side;
        // Luban itself picks its sample size from the aspect ratio and fixed long-side thresholds
        // instead.
        while (longSide / (sample * 2) >= TARGET_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        bitmap = rotateByExif(source, bitmap);

        boolean png = focusAlpha && "image/png".equals(bounds.outMimeType);
        File dir = targetDir != null ? new File(targetDir) : new File(context.getCacheDir(), DEFAULT_DIR);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create folder " + dir);
        }
        File out = new File(dir, String.format(Locale.ROOT, "%d%04d%s", System.currentTimeMillis(),
                RANDOM.nextInt(10000), png ? ".png" : ".jpg"));
        OutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private static Bitmap rotateByExif(File source, Bitmap bitmap) {
        int degrees;
        try {
            int orientation;
            InputStream in = new FileInputStream(source);
            try {
                orientation = new ExifInterface(in)
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } finally {
                in.close();
            }
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
