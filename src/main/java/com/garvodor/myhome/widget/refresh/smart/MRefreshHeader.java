package com.garvodor.myhome.widget.refresh.smart;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Pull-to-refresh header of the app's lists (pull, release, refreshing, done).
 */
public class MRefreshHeader extends MRefreshView implements RefreshHeader {

    public MRefreshHeader(Context context) {
        this(context, null);
    }

    public MRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, new RefreshState[]{RefreshState.PullDownToRefresh, RefreshState.ReleaseToRefresh, RefreshState.Refreshing, RefreshState.RefreshFinish},
                new String[]{"下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成"});
    }
}
