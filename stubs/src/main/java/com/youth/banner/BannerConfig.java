// Stand-in for youth Banner 1.4 (not served by any registry): indicator style and gravity constants.
package com.youth.banner;

public class BannerConfig {
    /** A row of dots, the current page's dot highlighted. */
    public static final int CIRCLE_INDICATOR = 1;

    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}
