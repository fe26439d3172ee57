// Stand-in for SmartRefreshLayout 1.x (not served by any registry): a view shown below the content while pulling up.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
}
