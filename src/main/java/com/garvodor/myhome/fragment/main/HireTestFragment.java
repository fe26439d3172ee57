/*
 * Shows a paged list of rental-wanted posts under a four-tab drop-down filter bar (district,
 * location, budget, rent way) and keeps one HireFilter in step with the chosen tabs. The first
 * time the fragment is reported visible, it loads the stored city's districts from the AMap web
 * service. It also loads subway stations and companies around the stored coordinates, when there
 * are any, and then page 1 of posts from the app's /hire endpoint. A pick in any menu other than
 * the left column of the location menu writes into hireFilter, resets page to 1 and calls getHire.
 * HireCallBack then replaces or extends hireShowDtos depending on the page. Pull-to-refresh,
 * load-more and a REFRESH_HIRE broadcast all go through the same getHire path, and the page
 * counter is stepped back when a later page fails or comes back empty.
 */
package com.garvodor.myhome.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.activity.hire.HireDetailActivity;
import com.garvodor.myhome.activity.hire.HirePublishActivity;
import com.garvodor.myhome.activity.home.HouseSearchActivity;
import com.garvodor.myhome.activity.user.LoginActivity;
import com.garvodor.myhome.adapter.hire.show.DistrictDropRVAdapter;
import com.garvodor.myhome.adapter.hire.HireShowTestRVAdapter;
import com.garvodor.myhome.adapter.hire.show.LocalDropLeftAdapter;
import com.garvodor.myhome.adapter.hire.show.LocalDropRightAdapter;
import com.garvodor.myhome.adapter.hire.show.RentWayDropRVAdapter;
import com.garvodor.myhome.adapter.hire.show.RentalDropRVAdapter;
import com.garvodor.myhome.model.hiremodel.dto.HireShowDto;
import com.garvodor.myhome.model.hiremodel.vo.HireFilter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.menu.DropDownMenu;
import com.garvodor.myhome.widget.menu.TabBean;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils inflates fg_hire_test for this fragment through the annotation in onCreateView; the
 * fragment itself is the refresh, load-more and post-click listener.
 */
@ContentView(R.layout.fg_hire_test)
public class HireTestFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * Page size sent as rows with every /hire request.
     */
    public static final int ROWS = 20;

    /**
     * Cached instance handed out by getInstance; only recycleInstance drops it, so until then
     * callers get the same fragment with its cached view, lists and filter.
     */
    private static HireTestFragment fragment = null;

    @ViewInject(R.id.ddm_hire)
    private DropDownMenu ddm_hire;

    /**
     * Districts of the stored city, filled in place by DistrictPoiCallBack; after a 200 reply
     * index 0 is the catch-all placeholder, which is why listeners treat position 0 as "clear".
     */
    private List<PoiResult> districts;

    /**
     * Subway POIs shown by subwayAdapter; the list object is shared with the adapter, so it is
     * cleared and refilled rather than replaced.
     */
    private List<PoiResult> subways;

    /**
     * Company POIs shown by companyAdapter, kept the same way as subways.
     */
    private List<PoiResult> companies;

    /**
     * Drop-down bodies in tab order: district list, two-column location menu, budget list,
     * rent-way list. The order must match the four TabBeans built in initView.
     */
    private List<View> popupViews = new ArrayList<>();

    private String headers[] = {"区域", "位置", "预算", "方式"};

    private String poiArray[] = {"地铁", "公司"};

    /**
     * Budget ceilings in yuan; position 0 (value 0) means no ceiling and clears the rental filter.
     */
    private Integer[] rentalArray = {0, 500, 1000, 1500, 2000, 2500};
    /**
     * Rent-way codes; RentWayDropItemListener gives labels to 1 and 2, and position 0 clears the
     * filter.
     */
    private Integer[] rentWayArray = {0, 1, 2};

    private DistrictDropRVAdapter districtDropRVAdapter;

    /**
     * Left column of the location menu; the value its getIndex returns decides whether
     * right-column picks read subways or companies.
     */
    private LocalDropLeftAdapter leftAdapter;

    /**
     * Both right-column adapters share rv_second; only the one currently set on it is visible and
     * clickable.
     */
    private LocalDropRightAdapter subwayAdapter;

    private LocalDropRightAdapter companyAdapter;

    /**
     * Read-only list views of rentalArray and rentWayArray, made in initView.
     */
    private List<Integer> rentals;

    private List<Integer> rentWays;

    @ViewInject(R.id.sf_hire)
    private SmartRefreshLayout sf_hire;

    private View view;

    private View hireView;

    /**
     * Right column of the location menu; LocalDropLeftItemListener swaps its adapter.
     */
    private RecyclerView rv_second;

    private RecyclerView rv_hire;

    @ViewInject(R.id.tv_local)
    private TextView tv_local;

    /**
     * Current filter, serialized to JSON by getHire on each request; the catch-all choices set
     * their fields back to null.
     */
    private HireFilter hireFilter;

    /**
     * Backing list of hireShowTestRVAdapter, changed in place by HireCallBack; onItemClick indexes
     * into it by position.
     */
    private List<HireShowDto> hireShowDtos;

    private HireShowTestRVAdapter hireShowTestRVAdapter;

    /**
     * 1-based page of the latest /hire request; onLoadMore raises it before requesting, and
     * rollbackPage lowers it again when that page yields nothing.
     */
    private int page = 1;

    /**
     * Set after the first visible load so setUserVisibleHint fetches the initial data only once
     * per instance.
     */
    private boolean isInitData = false;

    /**
     * Registered on the host activity in onCreate and unregistered in onDestroy.
     */
    private RefreshReceiver receiver;

    /**
     * Creates the instance on the first call and returns that same one on later calls until
     * recycleInstance clears it.
     */
    public static HireTestFragment getInstance() {
        if (fragment == null) {
            fragment = new HireTestFragment();
        }
        return fragment;
    }

    /**
     * Drops the cached instance so the next getInstance builds a fresh fragment with fresh state.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Broadcasts with the REFRESH_HIRE action reach RefreshReceiver, which reloads page 1; the
        // registration stays until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garvodor.myhome.REFRESH_HIRE");
        filter.addCategory("com.garvodor.myhome");

        receiver = new RefreshReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so a re-attached fragment reuses
        // its views, adapters and loaded lists; initView therefore runs only when the view is
        // first built.
        if (view == null) {
            view = x.view().inject(this, inflater, container);

            initView();
        }

        return view;
    }

    /**
     * Builds the lists and adapters, then the four drop-down bodies and the post list, and hands
     * them to ddm_hire. The lists are created here once and afterwards only cleared and refilled,
     * because the adapters keep these same references.
     */
    private void initView() {
        districts = new ArrayList<>();

        subways = new ArrayList<>();

        companies = new ArrayList<>();

        hireShowDtos = new ArrayList<>();

        hireShowTestRVAdapter = new HireShowTestRVAdapter(getActivity(), hireShowDtos);

        hireShowTestRVAdapter.setOnItemClickListener(this);

        hireFilter = new HireFilter();

        // Shows the stored city name, the same value loadDistrict searches for; empty when no city
        // is stored.
        tv_local.setText(SharedPreferencesUtil.getData("city", ""));

        sf_hire.setRefreshFooter(new FalsifyFooter(getActivity()));

        sf_hire.setOnRefreshListener(this);

        sf_hire.setOnLoadMoreListener(this);

        // Arrays.asList gives fixed-size lists backed by the arrays, which is enough since they
        // are only read.
        rentals = Arrays.asList(rentalArray);

        rentWays = Arrays.asList(rentWayArray);

        View districtView = getLayoutInflater().inflate(R.layout.v_district, null);

        RecyclerView rv_district = districtView.findViewById(R.id.rv_district);

        rv_district.setLayoutManager(new LinearLayoutManager(getActivity()));

        districtDropRVAdapter = new DistrictDropRVAdapter(getActivity(), districts);

        districtDropRVAdapter.setOnItemClickListener(new DistrictDropItemListener());

        rv_district.setAdapter(districtDropRVAdapter);

        // Two-column location menu: the left side lists the two POI kinds, the right side lists
        // the POIs of the chosen kind.
        View poiView = getLayoutInflater().inflate(R.layout.v_second_level_menu, null);

        RecyclerView rv_first = poiView.findViewById(R.id.rv_first);

        rv_second = poiView.findViewById(R.id.rv_second);

        rv_first.setLayoutManager(new LinearLayoutManager(getActivity()));

        leftAdapter = new LocalDropLeftAdapter(getActivity(), Arrays.asList(poiArray));

        leftAdapter.setOnItemClickListener(new LocalDropLeftItemListener());

        rv_first.setAdapter(leftAdapter);

        subwayAdapter = new LocalDropRightAdapter(getActivity(), subways);

        subwayAdapter.setOnItemClickListener(new LocalDropRightItemListener());

        companyAdapter = new LocalDropRightAdapter(getActivity(), companies);

        companyAdapter.setOnItemClickListener(new LocalDropRightItemListener());

        rv_second.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The subway list is shown first, matching left position 0.
        rv_second.setAdapter(subwayAdapter);

        // The budget and rent-way menus are plain RecyclerViews built in code instead of inflated
        // layouts.
        RecyclerView rentalView = new RecyclerView(getActivity());

        rentalView.setLayoutManager(new LinearLayoutManager(getActivity()));

        RentalDropRVAdapter rentalDropRVAdapter = new RentalDropRVAdapter(getActivity(), rentals);

        rentalDropRVAdapter.setOnItemClickListener(new RentalDropItemListener());

        rentalView.setAdapter(rentalDropRVAdapter);

        RecyclerView rentWayView = new RecyclerView(getActivity());

        rentWayView.setLayoutManager(new LinearLayoutManager(getActivity()));

        RentWayDropRVAdapter rentWayDropRVAdapter = new RentWayDropRVAdapter(getActivity(), rentWays);

        rentWayDropRVAdapter.setOnItemClickListener(new RentWayDropItemListener());

        rentWayView.setAdapter(rentWayDropRVAdapter);

        popupViews.add(districtView);
        popupViews.add(poiView);
        popupViews.add(rentalView);
        popupViews.add(rentWayView);

        hireView = getLayoutInflater().inflate(R.layout.v_hire, null);

        rv_hire = hireView.findViewById(R.id.rv_hire);

        rv_hire.setLayoutManager(new LinearLayoutManager(getActivity()));

        rv_hire.setFocusable(false);

        rv_hire.setAdapter(hireShowTestRVAdapter);

        // The tab labels repeat the headers array; each tab uses the same triangle icon for the
        // selected and unselected states.
        List<TabBean> tabTexts = new ArrayList<>();
        TabBean tabBean1 = new TabBean();
        tabBean1.name = "区域";
        tabBean1.menuSelectedIcon = R.drawable.triangle;
        tabBean1.menuUnselectedIcon = R.drawable.triangle;
        tabBean1.type = 0;
        TabBean tabBean2 = new TabBean();
        tabBean2.name = "位置";
        tabBean2.menuSelectedIcon = R.drawable.triangle;
        tabBean2.menuUnselectedIcon = R.drawable.triangle;
        tabBean2.type = 0;
        TabBean tabBean3 = new TabBean();
        tabBean3.name = "预算";
        tabBean3.menuSelectedIcon = R.drawable.triangle;
        tabBean3.menuUnselectedIcon = R.drawable.triangle;
        tabBean3.type = 0;
        TabBean tabBean4 = new TabBean();
        tabBean4.name = "方式";
        tabBean4.menuSelectedIcon = R.drawable.triangle;
        tabBean4.menuUnselectedIcon = R.drawable.triangle;
        tabBean4.type = 0;

        tabTexts.add(tabBean1);
        tabTexts.add(tabBean2);
        tabTexts.add(tabBean3);
        tabTexts.add(tabBean4);

        RecyclerView test = new RecyclerView(getActivity());
        // Tabs and popupViews are passed in matching order; hireView, which holds the post list,
        // is passed last.
        ddm_hire.setDropDownMenu(tabTexts, test, popupViews,
                hireView);
    }

    /**
     * Searches the district service by the stored city name with subdistrict set to 2;
     * DistrictPoiCallBack reads the nested reply into districts.
     */
    private void loadDistrict() {
        String url = "https://restapi.amap.com/v3/config/district";

        RequestParams params = new RequestParams();

        params.put("keywords", SharedPreferencesUtil.getData("city", ""));

        params.put("subdistrict", 2);

        params.put("extensions", "base");

        params.put("key", "YOUR_AMAP_KEY");

        AsyncHttpClientUtils.getInstance().getAnother(url, params, new DistrictPoiCallBack());
    }

    /**
     * Searches places around a point. The location parameter is written longitude first, so 116.4
     * and 39.9 become "116.4,39.9". Only page 1 of results is requested, and SubWayPoiCallBack
     * replaces subways with the reply.
     */
    private void loadSubway(Double longitude, Double latitude) {
        String url = "https://restapi.amap.com/v3/place/around";

        RequestParams params = new RequestParams();

        params.put("location", longitude + "," + latitude);

        params.put("key", "YOUR_AMAP_KEY");

        params.put("types", "150501");

        params.put("radius", 50000);

        params.put("offset", 50);

        params.put("page", 1);

        params.put("extensions", "base");

        AsyncHttpClientUtils.getInstance().getAnother(url, params, new SubWayPoiCallBack());
    }

    /**
     * Same place search as loadSubway but with a different types code; CompanyPoiCallBack replaces
     * companies with the reply.
     */
    private void loadCompany(Double longitude, Double latitude) {
        String url = "https://restapi.amap.com/v3/place/around";

        RequestParams params = new RequestParams();

        params.put("location", longitude + "," + latitude);

        params.put("key", "YOUR_AMAP_KEY");

        params.put("types", "170200");

        params.put("radius", 50000);

        params.put("offset", 50);

        params.put("page", 1);

        params.put("extensions", "base");

        AsyncHttpClientUtils.getInstance().getAnother(url, params, new CompanyPoiCallBack());
    }

    /**
     * Runs the initial loads the first time the fragment is reported visible. Districts are always
     * requested, subways and companies only when both stored coordinates are non-empty, and then
     * page 1 of posts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInitData) {
            loadDistrict();

            // Coordinates are stored as strings. Double.valueOf parses them here, and the same
            // values seed the subway and company searches around the user, once a location has
            // been stored.
            String longitude = SharedPreferencesUtil.getData("longitude", "");
            String latitude = SharedPreferencesUtil.getData("latitude", "");
            if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
                loadSubway(Double.valueOf(longitude), Double.valueOf(latitude));

                loadCompany(Double.valueOf(longitude), Double.valueOf(latitude));
            }

            getHire();

            isInitData = true;
        }
    }

    /**
     * xUtils routes clicks on the search bar and the publish button here; publishing needs a
     * logged-in user, otherwise the login screen opens instead.
     */
    @Event(value = {R.id.iv_publish_hire, R.id.rl_search})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_search:
                HouseSearchActivity.actionStart(getActivity());
                break;

            case R.id.iv_publish_hire:
                if (UserModel.getUser() == null) {
                    LoginActivity.actionStart(getActivity());
                } else {
                    HirePublishActivity.actionStart(getActivity());
                }
                break;
        }
    }

    /**
     * Sends the current filter and page. new HireCallBack() records the page at this moment, so
     * page must be set before the call; filter listeners reset it to 1 first so results start from
     * the top.
     */
    private void getHire() {
        RequestParams params = new RequestParams();

        params.put("hireFilterS", JsonUtils.objectToJson(hireFilter));

        params.put("page", page);

        params.put("rows", ROWS);

        AsyncHttpClientUtils.getInstance().get("/hire", params, new HireCallBack());
    }

    /**
     * The position is used directly on hireShowDtos, the list the post adapter was built with.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HireDetailActivity.actionStart(getActivity(), hireShowDtos.get(position).getHireId());
    }

    /**
     * The page is raised before the request so HireCallBack records the new value. For example,
     * page 2 becomes 3; an empty reply rolls it back to 2, so the next pull asks for page 3 again.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        page++;

        getHire();
    }

    /**
     * Resetting to 1 makes HireCallBack replace the list, and a still-pending later-page reply no
     * longer matches page, so it is ignored.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        page = 1;
        getHire();
    }

    /**
     * Detaches the cached view from its old parent so the next onCreateView can return it; a view
     * that still has a parent cannot be added to another container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Closes an open menu and unregisters the receiver, pairing the registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ddm_hire.isShowing()) {
            ddm_hire.closeMenu();
        }

        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Maps the chosen rent-way code to a tab label, stores it in the filter and reloads from page
     * 1. For example, position 2 reads code 2, labels the tab 合租 and sets rentWay to 2; position 0
     * restores 方式 and clears rentWay.
     */
    private class RentWayDropItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (rentWays.get(position)) {
                case 0:
                    ddm_hire.setTabText("方式");
                    break;
                case 1:
                    ddm_hire.setTabText("整租");
                    break;
                case 2:
                    ddm_hire.setTabText("合租");
                    break;
            }

            if (position != 0) {
                hireFilter.setRentWay(rentWays.get(position));
            } else {
                hireFilter.setRentWay(null);
            }

            ddm_hire.closeMenu();

            page = 1;
            getHire();
        }
    }

    /**
     * Stores the chosen budget ceiling and reloads from page 1. For example, position 3 reads
     * 1500, sets rental to 1500 and labels the tab 1500元以下; position 0 clears rental and restores
     * 预算.
     */
    private class RentalDropItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                hireFilter.setRental(rentals.get(position));

                ddm_hire.setTabText(rentals.get(position) + "元以下");
            } else {
                hireFilter.setRental(null);

                ddm_hire.setTabText("预算");
            }

            ddm_hire.closeMenu();

            page = 1;
            getHire();
        }
    }

    /**
     * Handles a pick in whichever right list is showing; the left index chooses which list the
     * position applies to, 0 for subways and 1 for companies. Position 0 is the placeholder
     * without coordinates, so it clears the location filter instead of copying a point.
     */
    private class LocalDropRightItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (leftAdapter.getIndex()) {
                case 0:
                    if (position != 0) {
                        hireFilter.setLongitude(subways.get(position).getLongitude());
                        hireFilter.setLatitude(subways.get(position).getLatitude());

                        ddm_hire.setTabText("地铁站");
                    } else {
                        hireFilter.setLongitude(null);
                        hireFilter.setLatitude(null);

                        ddm_hire.setTabText("位置");
                    }

                    ddm_hire.closeMenu();

                    page = 1;
                    getHire();

                    break;
                case 1:
                    if (position != 0) {
                        hireFilter.setLongitude(companies.get(position).getLongitude());
                        hireFilter.setLatitude(companies.get(position).getLatitude());

                        ddm_hire.setTabText("公司");
                    } else {
                        hireFilter.setLongitude(null);
                        hireFilter.setLatitude(null);

                        ddm_hire.setTabText("位置");
                    }

                    ddm_hire.closeMenu();

                    page = 1;
                    getHire();
                    break;
            }
        }
    }

    /**
     * Marks the chosen left entry and swaps rv_second between the subway and company adapters; it
     * changes no filter and sends no request.
     */
    private class LocalDropLeftItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            leftAdapter.checkItem(position);

            switch (position) {
                case 0:
                    rv_second.setAdapter(subwayAdapter);

                    break;
                case 1:
                    rv_second.setAdapter(companyAdapter);

                    break;
            }
        }
    }

    /**
     * Rebuilds companies from a place-search reply, keeping the placeholder-at-index-0 layout that
     * LocalDropRightItemListener relies on.
     */
    private class CompanyPoiCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset.
            String content = new String(responseBody);

            // Cleared before the status check, so a non-200 reply leaves the list empty.
            companies.clear();

            if (statusCode == 200) {
                PoiResult poiResult = new PoiResult();
                poiResult.setName("不限");

                // Placeholder with a name but no coordinates; choosing it clears the location
                // filter.
                companies.add(poiResult);

                try {
                    JSONObject jsonObject = new JSONObject(content);

                    org.json.JSONArray pois = jsonObject.getJSONArray("pois");

                    int length = pois.length();

                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            String location = pois.getJSONObject(i).getString("location");
                            // Entries whose location is the literal "[]" have no usable point and
                            // are skipped.
                            if (!location.equals("[]")) {
                                String name = pois.getJSONObject(i).getString("name");

                                PoiResult subway = new PoiResult();

                                subway.setName(name);

                                // A "lng,lat" string such as "116.4,39.9" becomes longitude 116.4
                                // and latitude 39.9.
                                String[] split = location.split(",");
                                subway.setLongitude(Double.valueOf(split[0]));
                                subway.setLatitude(Double.valueOf(split[1]));

                                companies.add(subway);
                            }
                        }

                        companyAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "未搜索到地点信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A parse error still notifies the adapter, so the placeholder and any entries
                    // added before the error are shown.
                    companyAdapter.notifyDataSetChanged();
                    Toast.makeText(SampleApplicationLike.getContext(), "未搜索到地点信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same parsing as CompanyPoiCallBack, but it fills subways and notifies subwayAdapter.
     */
    private class SubWayPoiCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);

            subways.clear();

            if (statusCode == 200) {
                PoiResult poiResult = new PoiResult();
                poiResult.setName("不限");

                subways.add(poiResult);

                try {
                    JSONObject jsonObject = new JSONObject(content);

                    org.json.JSONArray pois = jsonObject.getJSONArray("pois");

                    int length = pois.length();

                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            String location = pois.getJSONObject(i).getString("location");
                            if (!location.equals("[]")) {
                                String name = pois.getJSONObject(i).getString("name");

                                PoiResult subway = new PoiResult();

                                subway.setName(name);

                                String[] split = location.split(",");
                                subway.setLongitude(Double.valueOf(split[0]));
                                subway.setLatitude(Double.valueOf(split[1]));

                                subways.add(subway);
                            }
                        }

                        subwayAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "未搜索到地点信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    subwayAdapter.notifyDataSetChanged();
                    Toast.makeText(SampleApplicationLike.getContext(), "未搜索到地点信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds districts from the district reply, with the same placeholder at index 0 and the
     * same "lng,lat" split.
     */
    private class DistrictPoiCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);

            districts.clear();

            if (statusCode == 200) {
                PoiResult poiResult = new PoiResult();
                poiResult.setName("不限");

                districts.add(poiResult);

                try {
                    JSONObject jsonObject = new JSONObject(content);

                    // The city's districts sit two levels down in the nested "districts" arrays
                    org.json.JSONArray districtArray = jsonObject.getJSONArray("districts");

                    // Only the first element is followed at each of the two upper levels.
                    org.json.JSONArray districtArray2 =
                            districtArray.getJSONObject(0).getJSONArray("districts");

                    org.json.JSONArray districtArray3 =
                            districtArray2.getJSONObject(0).getJSONArray("districts");

                    int length = districtArray3.length();

                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            // The district's center string uses the same "lng,lat" form as POI
                            // locations.
                            String location = districtArray3.getJSONObject(i).getString("center");
                            if (!location.equals("[]")) {
                                String name = districtArray3.getJSONObject(i).getString("name");

                                PoiResult district = new PoiResult();

                                district.setName(name);

                                String[] split = location.split(",");
                                district.setLongitude(Double.valueOf(split[0]));
                                district.setLatitude(Double.valueOf(split[1]));

                                districts.add(district);
                            }
                        }

                        districtDropRVAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "未搜索到地点信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    districtDropRVAdapter.notifyDataSetChanged();
                    Toast.makeText(SampleApplicationLike.getContext(), "未搜索到地点信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Choosing a district filters posts by its name and re-runs the subway and company searches
     * around its center, so the location menu then lists places near that district. Position 0
     * clears the district and searches around the stored coordinates again, if there are any.
     */
    private class DistrictDropItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (position != 0) {

                hireFilter.setDistrict(districts.get(position).getName());

                ddm_hire.setTabText(districts.get(position).getName());

                loadSubway(districts.get(position).getLongitude(), districts.get(position).getLatitude());

                loadCompany(districts.get(position).getLongitude(), districts.get(position).getLatitude());
            } else {
                hireFilter.setDistrict(null);

                ddm_hire.setTabText("区域");

                String longitude = SharedPreferencesUtil.getData("longitude", "");
                String latitude = SharedPreferencesUtil.getData("latitude", "");
                if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
                    loadSubway(Double.valueOf(longitude), Double.valueOf(latitude));

                    loadCompany(Double.valueOf(longitude), Double.valueOf(latitude));
                }
            }

            ddm_hire.closeMenu();

            page = 1;
            getHire();
        }
    }

    /**
     * Handles one /hire reply. requestPage is fixed when getHire creates the callback, which lets
     * a reply for a page that is no longer current be dropped and keeps rollbackPage from undoing
     * a newer page change.
     */
    private class HireCallBack extends AsyncHttpResponseHandler {
        // The page this request was issued for.
        private final int requestPage = page;

        /**
         * Undoes a load-more increment only when the requested page is above 1 and still current.
         * For example, requestPage 3 with page 3 drops page to 2; page 1 never rolls back, and
         * after a refresh has reset page to 1 the counter is left alone.
         */
        private void rollbackPage() {
            if (requestPage > 1 && requestPage == page) {
                page--;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);

            // The spinners are stopped as soon as any response arrives, whether it succeeded
            // or failed.
            sf_hire.finishRefresh();
            sf_hire.finishLoadMore();
            // For example, a page-3 load-more answered after a refresh reset page to 1 is dropped
            // here without touching the list.
            if (requestPage != page) {
                return;
            }

            // Two statuses must both be 200: the HTTP code and then the status inside the
            // JsonResult body.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // getData() is turned back into JSON and parsed again to get typed HireShowDto
                    // items.
                    List<HireShowDto> info = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HireShowDto.class);

                    // Page 1 replaces the whole list. Later pages append, and an empty later page
                    // leaves the list unchanged. A reply for a page other than the current one was
                    // dropped above.
                    if (page == 1) {
                        // The replacement toast shows only when a non-empty list is replaced, not
                        // on the first load.
                        if (!hireShowDtos.isEmpty()) {
                            Toast.makeText(SampleApplicationLike.getContext(), "已更换新一批求租信息", Toast.LENGTH_SHORT).show();
                        }

                        ListUtil.reconvertList(hireShowDtos, info);

                        hireShowTestRVAdapter.notifyDataSetChanged();
                    } else {
                        if (!info.isEmpty()) {
                            ListUtil.addconvertList(hireShowDtos, info);
                            hireShowTestRVAdapter.notifyDataSetChanged();
                        } else {
                            rollbackPage();
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A non-200 body status shows the server's message and steps the page back as
                    // an empty page would.
                    rollbackPage();
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                rollbackPage();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Covers network and HTTP-level failures. No requestPage check is made here, but
         * rollbackPage itself ignores pages that are no longer current; both spinners are then
         * stopped.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            rollbackPage();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            sf_hire.finishRefresh();
            sf_hire.finishLoadMore();
        }

    }

    /**
     * Reloads page 1 with the current filter when the REFRESH_HIRE broadcast arrives, checking the
     * action again before acting.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.garvodor.myhome.REFRESH_HIRE")) {
                page = 1;

                getHire();
            }
        }
    }

}
