// Stand-in for SmartRefreshLayout 1.x (not served by any registry): how a header/footer moves while the content is pulled.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** Moves together with the content. */
    Translate,
    /** Stays in place behind the content, which uncovers it. */
    FixedBehind
}
