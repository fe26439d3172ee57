/*
 * Converts images between Bitmap, File, content Uri, raw byte arrays and NV21 camera frames, and
 * rotates or rescales bitmaps. File outputs go to the cache directories from StorageUtils.
 * Generated names and Uri copies use the internal cache, while caller-named files use the external
 * cache. Most methods catch and print exceptions instead of throwing, returning null or the File
 * built so far.
 */
package com.garvodor.myhome.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;

import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.resource.StorageUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.common.util.MD5;

public class ImageUtils {

    /**
     * Recycles the given bitmap after the streams close, so the caller must not draw or read that
     * bitmap after this returns.
     */
    public static File BitmapToPNGFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = null;
        FileOutputStream out = null;
        File file = null;
        byte[] buffer;
        try {
            baos = new ByteArrayOutputStream();
            // The file name is the MD5 hex of the current time in milliseconds narrowed to an int.
            String imageName = String.valueOf((int) System.currentTimeMillis());
            imageName = MD5.md5(imageName);

            file = new File(StorageUtils.getCacheDir(), imageName);
            // createNewFile does nothing when the file already exists; the FileOutputStream below
            // truncates it either way.
            file.createNewFile();
            // PNG is lossless and ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            buffer = baos.toByteArray();
            out = new FileOutputStream(file);
            out.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null || out != null) {
                try {
                    baos.close();
                    out.close();
                    bitmap.recycle();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Unlike the one-argument form, this writes to the external cache under the caller's name,
     * replaces any file with that name, and leaves the bitmap usable.
     */
    public static File BitmapToPNGFile(Bitmap bitmap, String imageName) {
        ByteArrayOutputStream baos = null;
        FileOutputStream out = null;
        File file = null;
        byte[] buffer;
        try {
            baos = new ByteArrayOutputStream();

            file = new File(StorageUtils.getExternalCacheDir(), imageName);
            file.createNewFile();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            buffer = baos.toByteArray();
            out = new FileOutputStream(file);
            out.write(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (baos != null || out != null) {
                try {
                    baos.close();
                    out.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Copies what the uri points at (a gallery pick) into the cache directory, in a file named by
     * the MD5 of the uri. Returns null if the content cannot be read.
     */
    public static File uriToFile(Uri uri) {
        // The same uri always maps to the same name, so copying it again overwrites the earlier
        // copy.
        File file = new File(StorageUtils.getCacheDir(), MD5.md5(uri.toString()));
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = SampleApplicationLike.getContext().getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            // Each close is guarded separately, since a failure may happen before either stream is
            // opened.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Returns null when the file cannot be opened or when BitmapFactory cannot decode its
     * contents.
     */
    public static Bitmap FileToBitmap(File file) {
        Bitmap bm = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            bm = BitmapFactory.decodeFileDescriptor(fis.getFD());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return bm;
    }

    /**
     * Writes b under outputFile in the external cache, replacing any existing content, by copying
     * through a 1024-byte buffer.
     */
    public static File getFileFromBytes(byte[] b, String outputFile) {
        InputStream is = null;
        FileOutputStream os = null;
        File file = new File(StorageUtils.getExternalCacheDir(), outputFile);
        try {

            is = new ByteArrayInputStream(b);
            os = new FileOutputStream(file);

            int buffersize = 1024;
            int len;
            byte[] buffer = new byte[buffersize];

            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }

            is.close();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * bytes must be an NV21 frame of width by height, which takes width*height*3/2 bytes. It is
     * encoded to a JPEG at quality 100 and decoded back, and the result is null if the encode
     * fails.
     */
    public static Bitmap getBitmapFromYuvBytes(byte[] bytes, int width, int height) {
        Bitmap bitmap = null;
        YuvImage image = new YuvImage(bytes, ImageFormat.NV21, width, height, null);
        // bytes.length is only the starting capacity; the stream grows as needed.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(bytes.length);
        if (image.compressToJpeg(new Rect(0, 0, width, height), 100, stream)) {
            byte[] jpegData = stream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
        }
        return bitmap;
    }


    /**
     * Returns a new bitmap, and the source is left unrecycled. For angles that are not multiples
     * of 90, the result grows to hold the rotated corners, and the true flag turns on filtering.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
        return bitmap;
    }


    public static Bitmap resizeBitmap(Bitmap source, int width, int height) {
        // Scales to exactly width by height without keeping the aspect ratio; false turns off
        // filtering, giving nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(source, width, height, false);
    }


    /**
     * Cuts width and height together by 10 percent per step until the height is below
     * targetHeight. Example: height 1000 with target 600 goes 900, 810, 729, 656, then stops at
     * 590, and the width is cut the same five times. A source already shorter than the target
     * keeps its size.
     */
    public static Bitmap resizeBitmapByHeight(Bitmap source, int targetHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int targetWidth = sourceWidth;

        while (sourceHeight >= targetHeight) {
            sourceHeight = (int) (sourceHeight * 0.9);
            targetWidth = (int) (targetWidth * 0.9);
        }

        return Bitmap.createScaledBitmap(source, targetWidth, sourceHeight, false);
    }
}
