/*
 * Converts between dp and pixels using the display density, which is read once from the
 * application context when the class loads.
 */
package com.garvodor.myhome.utils;

import com.garvodor.myhome.utils.app.SampleApplicationLike;

public class DisplayUtils {
    private static float scale = SampleApplicationLike.getContext().getResources().getDisplayMetrics().density;

    public static int dpToPx(float dp){
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28.
        return (int)(dp * scale + 0.5f);
    }

    public static float pxToDp(float px){
        return px / scale;
    }
}
