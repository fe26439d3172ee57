// Stand-in for ImmersionBar (not served by any registry): a fragment that sets up its own status bar when it becomes visible.
package com.gyf.immersionbar.components;

public interface SimpleImmersionOwner {

    /** Applies this screen's status-bar settings (usually ImmersionBar.with(this)...init()). */
    void initImmersionBar();

    /** Whether initImmersionBar is called at all. */
    boolean immersionBarEnabled();
}
