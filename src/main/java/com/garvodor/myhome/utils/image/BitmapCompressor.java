/*
 * Shrinks images either by JPEG re-encoding until the bytes fit a size limit, or by decoding with
 * a sample size. Each decode helper runs the same two passes. A bounds-only decode fills outWidth
 * and outHeight without allocating pixels, calculateInSampleSize turns those into a step, and a
 * second decode with the same options yields the reduced bitmap.
 */
package com.garvodor.myhome.utils.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapCompressor {


    /**
     * maxSize is in kilobytes. The first encode uses quality 50, and while the result is larger,
     * each pass clears the buffer and re-encodes at 90, 80, 70 and so on.
     */
    public static Bitmap compressBitmap(Bitmap bimage, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bimage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > maxSize) {
            baos.reset();
            options -= 10;
            bimage.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Decoding the final JPEG bytes returns a new bitmap; the input bitmap itself is not
        // changed.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // In this bounds-only decode, the call fills the width and height into options and returns
        // no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This flag must be reset before the second call, or that call too would return only
        // dimensions.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] res, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(res, 0, res.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(res, 0, res.length, options);
    }

    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    public static Bitmap decodeSampledBitmapFromBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value. The bitmap is encoded only so the
        // byte-array two-pass decode can be applied to it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
        byte[] res = baos.toByteArray();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(res, 0, res.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(res, 0, res.length, options);
    }

    /**
     * The sample size grows by one, not by powers of two, until either dimension divided by it
     * drops below the request. For example, 1000 by 800 with a 300 by 300 request gives 500 by 400
     * at 2 and 333 by 266 at 3, so 3 is returned. An image already within both limits keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height;
            int halfWidth = width;

            while (halfHeight >= reqHeight && halfWidth >= reqWidth) {
                inSampleSize++;
                halfHeight = height / inSampleSize;
                halfWidth = width / inSampleSize;
            }
        }
        return inSampleSize;
    }


}
