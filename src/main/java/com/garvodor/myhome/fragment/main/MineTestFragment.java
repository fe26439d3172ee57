package com.garvodor.myhome.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvodor.myhome.utils.app.SampleApplicationLike;

/**
 * The test version of the mine tab, as MineAppointActivity uses it: a single instance holding the
 * dot that marks unread appointments (hidden once they are seen). The page shows the dot; it exists
 * before the page is shown, so screens can hide it at any time.
 */
public class MineTestFragment extends Fragment {

    private static MineTestFragment fragment;

    private ImageView iv_point_appoint;

    public static MineTestFragment getInstance() {
        if (fragment == null) {
            fragment = new MineTestFragment();
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView point = getIv_point_appoint();
        if (point.getParent() != null) {
            ((ViewGroup) point.getParent()).removeView(point);
        }
        FrameLayout layout = new FrameLayout(getActivity());
        layout.addView(point);
        return layout;
    }

    public ImageView getIv_point_appoint() {
        if (iv_point_appoint == null) {
            iv_point_appoint = new ImageView(SampleApplicationLike.getContext());
        }
        return iv_point_appoint;
    }
}
