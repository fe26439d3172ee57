/*
 * Shows the list of communities near the stored location, with pull-to-refresh, scroll-driven
 * loading of more pages, and search and customer-service buttons. A refresh can come from the pull
 * gesture or from an INIT_HOME broadcast in this app's package category, and both reset page to 1.
 * Each network call runs on one single-thread executor, so requests execute one after another in
 * the order they were queued. Results are posted back to the UI thread, where the shared
 * communities list is replaced or extended and the adapter is notified. The page field changes on
 * the UI thread, while the coordinates are read and written on the executor thread.
 */
package com.garvodor.myhome.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.home.SearchCommunityActivity;
import com.garvodor.myhome.activity.house.CommunityHouseActivity;
import com.garvodor.myhome.adapter.find.FindCommunityRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityListDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.SyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.recyclerview.RealNestedScrollView;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_find)
public class FindFragment extends SimpleImmersionFragment {

    /**
     * ROWS is the row count requested for every page after the first, and also the RecyclerView
     * item cache size. FIRST_ROWS is the larger count used for page 1.
     */
    public static final int ROWS = 7;
    public static final int FIRST_ROWS = 14;

    /**
     * A single shared instance is handed out by getInstance. recycleInstance clears it so that the
     * next call creates a new fragment.
     */
    private static FindFragment fragment;

    /**
     * The root view is inflated once and reused, so the loaded list survives when the fragment's
     * view is recreated.
     */
    private View view;
    @ViewInject(R.id.rsv_find_community)
    private RealNestedScrollView rsv_find_community;
    @ViewInject(R.id.v_find_title)
    private View v_find_title;

    @ViewInject(R.id.sf_find_community)
    private SmartRefreshLayout sf_find_community;

    @ViewInject(R.id.rv_find_community)
    private RecyclerView rv_find_community;

    /**
     * This same list instance is given to the adapter. Results are copied into it through ListUtil
     * instead of replacing the field, so the adapter sees the new rows once it is notified.
     */
    private List<CommunityListDto> communities;
    private FindCommunityRVAdapter communityRVAdapter;
    private RefreshReceiver receiver;

    /**
     * This holds the highest page asked for by scrolling; refresh sets it back to 1.
     * FindScrollListener compares it with the scroll depth.
     */
    private int page = 1;
    /**
     * The coordinates start at 0 and are sent as "0.0" until refresh finds both of them in
     * preferences.
     */
    private Double longitude = 0d;
    private Double latitude = 0d;

    private ExecutorService executorService;
    /**
     * The screen height in pixels is used to turn the scroll offset into a page count.
     */
    private int screenHeight;



    public static FindFragment getInstance() {
        if (fragment == null) {
            fragment = new FindFragment();
        }
        return fragment;
    }

    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered here and unregistered in onDestroy. It therefore stays active
        // while the view is destroyed and recreated, and a broadcast triggers refresh.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.INIT_HOME);
        filter.addCategory(AppManager.getPackageName());
        receiver = new RefreshReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {

        sf_find_community.setRefreshHeader(new MRefreshHeader(getActivity()));
        sf_find_community.setOnRefreshListener(new CommunityRefreshListener());
        rsv_find_community.setOnScrollChangeListener(new FindScrollListener());

        communities = new ArrayList<CommunityListDto>();
        communityRVAdapter = new FindCommunityRVAdapter(getActivity(), communities);
        communityRVAdapter.setOnItemClickListener(new CommunityClickListener());
        rv_find_community.setHasFixedSize(true);
        rv_find_community.setItemViewCacheSize(ROWS);
        rv_find_community.setDrawingCacheEnabled(true);
        rv_find_community.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_find_community.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_find_community.setAdapter(communityRVAdapter);

        // A single worker thread makes each refresh and load-more request run in order, never in
        // parallel.
        executorService = Executors.newSingleThreadExecutor();
        screenHeight = UIUtils.getScreenHeight();

    }

    @Override
    public void initImmersionBar() {

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(v_find_title)
                .init();
    }

    @Event({R.id.rl_tb_search, R.id.rl_find_cus_service})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_search:
                SearchCommunityActivity.actionStart(getActivity());
                break;
            case R.id.rl_find_cus_service:
                // A logged-in user opens a chat with their butler's id. Otherwise the quick-login
                // popup is shown.
                if (UserModel.getUser() != null) {
                    ChatActivity.actionStart(getActivity(), String.valueOf(UserModel.getUser().getButlerId()));
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
                break;
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    private class CommunityClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes communities, which is the list the adapter displays, so the
            // clicked row maps to the matching community.
            CommunityHouseActivity.actionStart(getActivity(), communities.get(position).getCommunity().getId());
        }
    }

    private class CommunityRefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    }

    private void refresh() {
        // The counter is reset on the UI thread, where load-more also changes it.
        page = 1;
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // Loads the first page and reloads coordinates from preferences when both are
                // stored; otherwise the previous coordinates are kept.
                String lng = SharedPreferencesUtil.getData("lng", "");
                String lat = SharedPreferencesUtil.getData("lat", "");
                if (!lng.isEmpty() && !lat.isEmpty()) {
                    longitude = Double.valueOf(lng);
                    latitude = Double.valueOf(lat);
                }
                getCommunity(1);
            }
        });
    }

    private class FindScrollListener implements NestedScrollView.OnScrollChangeListener {

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // For example, with screenHeight 2000 and page 1, a scrollY of 1999 gives 0+1 = 1, so
            // nothing loads. A scrollY of 2100 gives 2, which exceeds 1, so page 2 is loaded.
            // Because page becomes 2 at once, later events at that depth do not fire again until
            // scrollY reaches 4000.
            if ((scrollY / screenHeight + 1) > page) {
                loadMore();
            }
        }
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // page is incremented on the UI thread and its value is captured when the task is
        // queued, so each task requests its own page.
        page++;
        final int requestPage = page;
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                getCommunity(requestPage);
            }
        });
    }


    /**
     * This overload requests whatever page the field currently holds, on the calling thread.
     */
    private void getCommunity() {
        getCommunity(page);
    }

    /**
     * Posts are dropped when the fragment has no activity, so late responses do nothing after it
     * is detached.
     */
    private void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * The HTTP call blocks, so this method runs on the executor thread. The page parameter shadows
     * the field, so the posted runnables see the page this request was made for.
     */
    private void getCommunity(final int page) {

        String url = ResourceManagerUtil.getString(R.string.base_url) + "/community/home";

        Map<String, String> params = new HashMap<>();
        params.put("longitude", String.valueOf(longitude));
        params.put("latitude", String.valueOf(latitude));
        params.put("city", SharedPreferencesUtil.getData("cityName", ""));
        if (page == 1) {
            params.put("page", String.valueOf(page));
        } else {
            params.put("page", String.valueOf(page + 1));
        }

        // The first page asks for 14 rows; every later page asks for 7.
        if (page == 1) {
            params.put("rows", String.valueOf(FIRST_ROWS));
        } else {
            params.put("rows", String.valueOf(ROWS));
        }

        // This is a blocking GET against the base_url resource plus the community path. It returns
        // the raw response, which JsonResult.format parses below.
        String response = SyncHttpClientUtils.get(url, params, true);

        // For page 1, the refresh indicator is stopped before the response is parsed, so it stops
        // whether the load succeeds or fails.
        if (page == 1) {
            runOnUi(new Runnable() {

                @Override
                public void run() {
                    sf_find_community.finishRefresh();
                }
            });
        }
        final JsonResult result = JsonResult.format(response);
        // A null parse result shows a generic load-failure toast. A status other than 200 shows
        // the server's message and leaves the list unchanged.
        if (result != null) {

            if (result.getStatus() == 200) {

                // 在主线程中执行
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // The data object is re-serialized to JSON and parsed into
                        // CommunityListDto items on the UI thread before the list is touched.
                        final List<CommunityListDto> communityList = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), CommunityListDto.class);
                        // Page 1 replaces the list contents; later pages append only when
                        // non-empty. The posted runnable uses the page this request was made
                        // for.
                        if (page == 1) {
                            ListUtil.reconvertList(communities, communityList);
                            communityRVAdapter.notifyDataSetChanged();
                        } else if (!communityList.isEmpty()) {
                            ListUtil.addconvertList(communities, communityList);
                            communityRVAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {

                // 在主线程中执行
                runOnUi(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        } else {

            // 在主线程中执行
            runOnUi(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(SampleApplicationLike.getContext(), "社区信息加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is detached from its old parent so that it can be returned again from
        // onCreateView.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate.
        getActivity().unregisterReceiver(receiver);
    }

}
