package com.garvodor.myhome.interfaces.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 碎片切换操作
 */
public interface Switchable {

    /**
     * 切换Fragment
     */
    void switchFragment(Fragment fragment,Fragment parentFragment,Bundle bundle);

}
