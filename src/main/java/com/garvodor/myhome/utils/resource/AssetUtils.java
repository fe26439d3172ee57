package com.garvodor.myhome.utils.resource;

import android.content.Context;
import android.widget.Toast;

import com.garvodor.myhome.utils.app.SampleApplicationLike;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 应用assets资源操作
 */
public class AssetUtils {

    // 把assests中的文件写入/data/data中,读出的时候用film.getPath()就ok了
    public static File writeBytesToFile(Context context, InputStream is, String fileName) throws IOException {

        File dir = new File(context.getCacheDir() + "/assetTemp");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);

        if (file.exists()) {
            return file;
        }

        FileOutputStream fos = null;
        try {
            byte[] buffer = new byte[2048];
            int byteCount = 0;
            try {
                fos = new FileOutputStream(file);
                // read returns -1 at end of stream, so only the bytes read in each pass are
                // written.
                while ((byteCount = is.read(buffer)) > -1) {
                    fos.write(buffer, 0, byteCount);
                }
            } catch (Exception e) {
                // On failure the error is shown as a toast and null is returned, possibly leaving
                // a partly written file that later calls will return as if complete.
                Toast.makeText(SampleApplicationLike.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                return null;
            }
        } finally {
            // Both streams are closed only when the output stream was opened; if opening it
            // failed, the input stream stays open.
            if (fos != null) {
                is.close();
                fos.close();
            }
        }
        return file;
    }

}
