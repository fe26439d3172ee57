// Stand-in for SmartRefreshLayout 1.x (not served by any registry): what a header or footer view receives from its layout.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {

    @NonNull
    View getView();

    /** The state of the layout changed (pulling, release, refreshing, finish, none). */
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /**
     * The content moved: offset is how far it is pulled (px), height the view's own height,
     * percent = offset / height.
     */
    void onMoving(boolean isDragging, float percent, int offset, int height);

    /** The refresh or load ended; returns how long (ms) the view wants to stay shown before it moves back. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
