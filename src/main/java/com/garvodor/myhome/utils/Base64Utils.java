package com.garvodor.myhome.utils;

import android.util.Base64;

/**
 * Base64 text of binary data, on one line without line breaks (as the OCR and chat uploads take
 * it).
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
