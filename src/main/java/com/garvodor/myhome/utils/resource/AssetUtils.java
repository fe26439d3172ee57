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
            is.close();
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
                // On failure the error is shown as a toast, the partly written file is deleted
                // and null is returned.
                file.delete();
                Toast.makeText(SampleApplicationLike.getContext(), e.toString(), Toast.LENGTH_LONG).show();
                return null;
            }
        } finally {
            // The input stream is always closed; the output stream only when it was opened.
            try {
                is.close();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }
        return file;
    }

}
