// Stand-in for ImmersionBar (not served by any registry): a support Fragment that calls initImmersionBar() each time it becomes visible.
package com.gyf.immersionbar.components;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Calls initImmersionBar once its activity is created while it is visible, and again whenever it
 * is shown (setUserVisibleHint(true) in a pager, or onHiddenChanged(false) with show/hide).
 */
public abstract class SimpleImmersionFragment extends Fragment implements SimpleImmersionOwner {

    private boolean activityCreated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        if (getUserVisibleHint() && !isHidden()) {
            applyImmersionBar();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activityCreated && !isHidden()) {
            applyImmersionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && activityCreated && getUserVisibleHint()) {
            applyImmersionBar();
        }
    }

    @Override
    public void onDestroyView() {
        activityCreated = false;
        super.onDestroyView();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    private void applyImmersionBar() {
        if (immersionBarEnabled() && getActivity() != null) {
            initImmersionBar();
        }
    }
}
