/*
 * Drives the home screen: it settles on a search origin, loads banners for the stored city and a
 * paged list of nearby communities, and sends taps on to other screens. On start it asks for
 * location permission. With a stored origin it reuses the saved city and coordinates; otherwise it
 * runs device location. If permission is denied or location fails, it geocodes a default city name
 * through the AMap web geocoder. Each successful origin ends the same way: show the city, fetch
 * banners, set the coordinates and origin label, then call searchCommunity. The fields page,
 * radius, longitude and latitude form the query state that refresh, load-more and the callbacks
 * all change.
 */
package com.garvodor.myhome.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.hire.PublishHireActivity;
import com.garvodor.myhome.activity.home.ProvinceSelectActivity;
import com.garvodor.myhome.activity.home.SearchCommunityActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.CommunityHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.activity.house.RecomHouseActivity;
import com.garvodor.myhome.activity.user.LoginAndRegisterActivity;
import com.garvodor.myhome.adapter.home.CommunityRVAdapter;
import com.garvodor.myhome.model.appmodel.BannerEntity;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.dto.community.CommunityListDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.LocalUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.HomeTipDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.refresh.smart.MRefreshFooter;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView annotation names the layout that x.view().inject inflates in
 * onCreateView. The class is itself the listener for list item clicks, pull-to-refresh, load-more
 * and banner clicks, and initView and initBanner register it for each of these.
 */
@ContentView(value = R.layout.fg_home)
public class HomeFragment extends SimpleImmersionFragment implements AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener, OnBannerListener {
    //每页数据
    public static final int ROWS = 20;
    //默认搜索半径
    public static final int DEFAULT_RADIUS = 66;
    /**
     * City name sent to the geocoder when location permission is denied, when device location
     * reports an error, or never if a stored origin exists.
     */
    public static final String defaultCity = "天津市";
    /**
     * Sent unchanged to the community search; refresh and a successful geocode both reset it to
     * DEFAULT_RADIUS.
     */
    private int radius = DEFAULT_RADIUS;
    /**
     * Zero until an origin is chosen; set from stored preferences, device location or geocoding
     * before searchCommunity is first called.
     */
    private Double longitude = 0.0;
    private Double latitude = 0.0;
    /**
     * One-based page of the community search; CommunityCallBack replaces the list when it is 1 and
     * appends for any higher value.
     */
    private int page = 1;
    /**
     * Label handed to the adapter with setOrigin; empty until device location, stored preferences
     * or geocoding provides one.
     */
    private String currentOrigin = "";
    /**
     * Created once in initView and given to the adapter, so the callbacks change this same list
     * and then notify the adapter instead of assigning a new list.
     */
    private List<CommunityListDto> communities;
    private CommunityRVAdapter communityRVAdapter;
    private AVLoadingDialog loadingDialog;
    private HomeTipDialog homeTipDialog;
    /**
     * Replaced wholesale by BannerCallBack and cleared before each re-fetch on refresh or
     * geocoding; OnBannerClick reads it by position.
     */
    private List<BannerEntity> bannerEntities;
    /**
     * Cached instance returned by getInstance until recycleInstance clears it.
     */
    private static HomeFragment fragment;
    /**
     * Root view kept across view destruction, so onCreateView returns the same tree and initView
     * runs only once per fragment instance.
     */
    private View view;

    /**
     * Creates the shared instance on first call and returns that same object on every later call.
     */
    public static HomeFragment getInstance() {
        if (fragment == null) {
            fragment = new HomeFragment();
        }
        return fragment;
    }

    public HomeFragment() {
    }

    /**
     * Drops the cached instance, so the next getInstance call builds a fresh fragment with fresh
     * query state.
     */
    public static void recycleInstance(){
        if (fragment!=null){
            fragment = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and initializes; later calls reuse the kept view, which
        // onDestroyView has detached from its old parent so it can be attached again.
        if (view == null) {
            view = x.view().inject(HomeFragment.this, inflater, container);
            initView();
        }
        return view;
    }

    /**
     * These fields are filled by the injection in onCreateView and are null before it runs.
     */
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_local)
    private TextView tv_tb_local;
    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.sf_home)
    private SmartRefreshLayout sf_home;
    @ViewInject(R.id.rv_community)
    private RecyclerView rv_community;

    /**
     * The adapter and refresh layout must be set up before the permission request, because both
     * permission outcomes lead to callbacks that call setOrigin and searchCommunity on them. The
     * list starts as a one-column grid; CommunityCallBack switches it to two columns once a first
     * page returns items.
     */
    private void initView() {
        initBanner();
        communities = new ArrayList<>();
        communityRVAdapter = new CommunityRVAdapter(getActivity(), communities);
        communityRVAdapter.setOnItemClickListener(HomeFragment.this);
        rv_community.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        rv_community.setAdapter(communityRVAdapter);
        rv_community.setFocusable(false);
        sf_home.setRefreshHeader(new MRefreshHeader(getActivity()));
        sf_home.setRefreshFooter(new MRefreshFooter(getActivity()));
        sf_home.setOnRefreshListener(HomeFragment.this);
        sf_home.setOnLoadMoreListener(HomeFragment.this);
        // The loading dialog is built on the MainActivity instance held by AppManager, not on
        // getActivity.
        loadingDialog = new AVLoadingDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        loadingDialog.setTipText("定位中");
        homeTipDialog = new HomeTipDialog(getActivity());
        //申请定位权限，已有保存的位置则直接使用，否则进行定位
        AndPermission.with(getActivity())
                .runtime()
                .permission(Permission.Group.LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // This local has the same name as the field it hides, so the field is
                        // assigned through HomeFragment.this further down. The "origin" key is
                        // written only by CityLocalCallBack, so an origin found by device location
                        // alone leads to locating again on the next start.
                        String currentOrigin = SharedPreferencesUtil.getData("origin", "");
                        if (StringUtils.isEmpty(currentOrigin)) {
                            // On success LocationListener dismisses the dialog; on failure it
                            // falls through to getCityLocal, whose callback dismisses it.
                            loadingDialog.show();
                            LocalUtil.getLocation(new LocationListener());
                        } else {
                            // City and coordinates were stored as strings by an earlier location
                            // or geocode; they are parsed back into the query fields here.
                            String localcity = SharedPreferencesUtil.getData("city", "");
                            Toast.makeText(SampleApplicationLike.getContext(), "当前城市：" + localcity, Toast.LENGTH_SHORT).show();
                            tv_tb_local.setText(localcity);
                            // getBanners reads the city from preferences itself, so it does not
                            // depend on the fields set after it.
                            getBanners();
                            longitude = Double.valueOf(SharedPreferencesUtil.getData("longitude", ""));
                            latitude = Double.valueOf(SharedPreferencesUtil.getData("latitude", ""));
                            HomeFragment.this.currentOrigin = currentOrigin;
                            communityRVAdapter.setOrigin(HomeFragment.this.currentOrigin);
                            searchCommunity();
                        }
                    }
                })
                .onDenied(new Action<List<String>>() {
                    // Shows the loading dialog and geocodes the default city; CityLocalCallBack
                    // dismisses the dialog on success or failure.
                    @Override
                    public void onAction(List<String> permissions) {
                        Toast.makeText(SampleApplicationLike.getContext(), "未获取到定位权限,默认当前位置为：天津市中心", Toast.LENGTH_LONG).show();
                        loadingDialog.show();
                        getCityLocal(defaultCity);
                    }
                })
                .start();

    }

    @Override
    public void initImmersionBar() {
        // Uses dark status bar icons and lets the immersion bar library pad the title bar below
        // the status bar.
        ImmersionBar.with(HomeFragment.this)
                .statusBarDarkFont(true)
                .titleBar(rl_tb_title)
                .init();
    }

    /**
     * The banner starts with empty image and title lists; real content arrives later through
     * banner.update in BannerCallBack. Auto-play turns pages every 3000 ms.
     */
    private void initBanner() {
        bannerEntities = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        banner.setBannerStyle(1);
        banner.setImageLoader(new MyLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(titles);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6).setOnBannerListener(HomeFragment.this).start();
    }

    /**
     * xUtils binds clicks on these view ids to this method. The recommended-houses and butler
     * entries first check for a logged-in user and open the login screen instead when there is
     * none.
     */
    @Event({R.id.rl_home_recom, R.id.rl_home_cus, R.id.rl_home_publish_hire, R.id.rl_home_publish_house, R.id.rl_tb_local, R.id.rl_tb_search})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_home_recom:
                if (UserModel.getUser() != null) {
                    RecomHouseActivity.actionStart(getActivity());
                } else {
                    LoginAndRegisterActivity.actionStart(getActivity());
                }
                break;
            case R.id.rl_home_cus:
                if (UserModel.getUser() == null) {
                    LoginAndRegisterActivity.actionStart(getActivity());
                } else {
                    getButler();
                }
                break;
            case R.id.rl_home_publish_hire:
                PublishHireActivity.actionStart(getActivity());
                break;
            case R.id.rl_home_publish_house:
                PublishHouseActivity.actionStart(getActivity());
                break;
            case R.id.rl_tb_local:
                // Request code 602 must match the case handled in onActivityResult. Passing this
                // fragment lets the chosen province come back to it rather than to the activity.
                ProvinceSelectActivity.actionStart(getActivity(), 602, HomeFragment.this);
                break;
            case R.id.rl_tb_search:
                SearchCommunityActivity.actionStart(getActivity());
                break;
        }
    }


    /**
     * Uses the stored city, or an empty string if none is stored yet; the response goes to
     * BannerCallBack.
     */
    private void getBanners() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("city", SharedPreferencesUtil.getData("city", ""));
        AsyncHttpClientUtils.getInstance().get("/app/banner", requestParams, new BannerCallBack());
    }

    /**
     * Sends the city name as the address to the AMap geocode endpoint with an empty city filter.
     * getAnother takes a full URL, unlike the relative paths passed to get.
     */
    private void getCityLocal(String city) {
        RequestParams params = new RequestParams();
        params.put("key", "YOUR_AMAP_KEY");
        params.put("address", city);
        params.put("city", "");
        AsyncHttpClientUtils.getInstance().getAnother("https://restapi.amap.com/v3/geocode/geo", params, new CityLocalCallBack());
    }

    /**
     * Sends the current query state as it stands when called. For example, after two load-mores
     * from a fresh refresh it asks for page 3 with rows 20. CommunityCallBack reads page again
     * when the response arrives to decide whether to replace or append.
     */
    private void searchCommunity() {
        RequestParams params = new RequestParams();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("radius", radius);
        params.put("page", page);
        params.put("rows", ROWS);
        AsyncHttpClientUtils.getInstance().get("/community/search/home", params, new CommunityCallBack());
    }

    /**
     * 获取管家在线id
     */
    private void getButler() {
        loadingDialog.show();
        // No parameters; the butler lookup depends only on the session held by the HTTP client.
        AsyncHttpClientUtils.getInstance().get("/user/info/butler", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String result = new String(responseBody);
                JsonResult jsonResult = JsonResult.format(result);
                // Success requires status 200 inside the JSON body, not just the HTTP status. The
                // data is cast to Long and turned into the chat target id.
                if (jsonResult.getStatus() == 200) {
                    if (jsonResult.getData() != null) {
                        ChatActivity.actionStart(getActivity(), String.valueOf((Long) jsonResult.getData()));
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "您的专属客服正在赶来的路上", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The banner calls this once per element of its image list. Here each element is a logo URL
     * string placed there by BannerCallBack.
     */
    private class MyLoader extends ImageLoader {
        @Override//方法参数为（上下文，图片路径，要被加载到的imageview）
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast to String holds because only strings are ever given to the banner as
            // images.
            OSSImageUtil.getInstance().bindCacheImage(getActivity(), null, (String) path, imageView);
        }
    }

    /**
     * banner点击事件
     *
     * @param position
     */
    @Override
    public void OnBannerClick(int position) {
        // Position indexes bannerEntities, which must match the images passed to the banner;
        // BannerCallBack replaces both from the same response. Clicks on images without a
        // matching entry are ignored.
        if (position < 0 || position >= bannerEntities.size()) {
            return;
        }
        String title = bannerEntities.get(position).getTitle();
        String url = bannerEntities.get(position).getBannerUrl();
        // Banners with an empty link ignore the click; the others open the link in the in-app web
        // screen with the banner title.
        if (!StringUtils.isEmpty(url)) {
            X5WebActivity.actionStart(getActivity(), title, url);
        }

    }

    /**
     * 房源列表点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes communities, the same list the adapter displays, so it matches the
        // tapped card.
        CommunityHouseActivity.actionStart(getActivity(), communities.get(position).getCommunity().getId());
    }

    /**
     * 上拉加载
     *
     * @param refreshLayout
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Page advances before the request; a network failure rolls it back in CommunityCallBack,
        // so the next load-more asks for the same page again.
        page = page + 1;
        searchCommunity();
    }

    /**
     * 下拉刷新
     *
     * @param refreshLayout
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from page 1 with the default radius and the stored coordinates;
        // the current coordinates are kept if none were stored yet.
        radius = DEFAULT_RADIUS;
        String storedLongitude = SharedPreferencesUtil.getData("longitude", "");
        String storedLatitude = SharedPreferencesUtil.getData("latitude", "");
        if (!StringUtils.isEmpty(storedLongitude) && !StringUtils.isEmpty(storedLatitude)) {
            longitude = Double.valueOf(storedLongitude);
            latitude = Double.valueOf(storedLatitude);
        }
        page = 1;
        communityRVAdapter.setOrigin(currentOrigin);
        searchCommunity();
        bannerEntities.clear();
        getBanners();
    }

    /**
     * Both the HTTP status and the body status must be 200. An empty banner list still replaces
     * bannerEntities but skips banner.update, so the old images stay on screen while the bounds
     * check in OnBannerClick ignores their clicks.
     */
    private class BannerCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String result = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    String json = JsonUtils.objectToJson(jsonResult.getData());
                    bannerEntities = JsonUtils.jsonToList(json, BannerEntity.class);
                    List<String> images = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    for (BannerEntity entity : bannerEntities) {
                        images.add(entity.getLogoUrl());
                        titles.add(entity.getTitle());
                    }
                    if (images.size() > 0) {
                        banner.update(images, titles);
                    }
                }
            }
        }

        /**
         * Failures are ignored; the banner keeps whatever it showed before.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    }

    /**
     * Both the refresh and load-more indicators are finished on every response, whichever gesture
     * started the request. Each successful response also shows the first-run tip once, using the
     * isShowFirst flag, before any list handling.
     */
    private class CommunityCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            sf_home.finishRefresh();
            sf_home.finishLoadMore();
            String result = new String(responseBody);
            String isShowFirst = SharedPreferencesUtil.getData("isShowFirst", "");
            if (StringUtils.isEmpty(isShowFirst)) {
                homeTipDialog.show();
                SharedPreferencesUtil.putData("isShowFirst", "OK");
            }
            String isInstallFirst = SharedPreferencesUtil.getData("isInstallFirst","");
            // The prompt is built on every response but shown only when a house id is pending.
            // Cancel does not clear the stored id, so the prompt returns on later responses until
            // the user confirms.
            final PromptDialog shareDialog = new PromptDialog(getActivity());
            shareDialog.setMode(2);
            shareDialog.setTitleText("");
            shareDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_main_recom));
            shareDialog.setConfirmText("去查看");
            if (StringUtils.isEmpty(isInstallFirst)){
                SharedPreferencesUtil.putData("isInstallFirst","OK");
            }
            final String houseId = SharedPreferencesUtil.getData("houseId", "");
            final String rentWay = SharedPreferencesUtil.getData("rentWay", "");
            // A stored houseId of "#" counts as no pending house, just like an empty one.
            if (!StringUtils.isEmpty(houseId)&&!houseId.equals("#")){
                shareDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                        // The stored id and rent way are cleared before navigating, so the prompt
                        // is not offered again.
                        SharedPreferencesUtil.putData("houseId","");
                        SharedPreferencesUtil.putData("rentWay","");
                        // A rentWay of "1" opens the whole-rent house screen; any other value,
                        // including an empty one, opens the shared-rent screen.
                        if (rentWay.equals("1")){
                            AllRentHouseActivity.actionStart(getActivity(),Long.valueOf(houseId));
                        }else {
                            PartRentHouseActivity.actionStart(getActivity(),Long.valueOf(houseId));
                        }
                    }
                });
                shareDialog.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareDialog.dismiss();
                    }
                });
                shareDialog.show();
            }

            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    String json = JsonUtils.objectToJson(jsonResult.getData());
                    List<CommunityListDto> cc = JsonUtils.jsonToList(json, CommunityListDto.class);
                    // For page 1 the results go through reconvertList and the adapter is notified.
                    // The two-column layout is set only when the first page has items, so an empty
                    // first page keeps the current layout.
                    if (page == 1) {
                        if (!cc.isEmpty()) {
                            rv_community.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        }
                        ListUtil.reconvertList(communities, cc);
                        communityRVAdapter.notifyDataSetChanged();
                    } else {
                        // For later pages an empty result shows "no more" and leaves page
                        // advanced, so the next load-more asks for the following page number.
                        if (!cc.isEmpty()) {
                            ListUtil.addconvertList(communities, cc);
                            communityRVAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            sf_home.finishRefresh();
            sf_home.finishLoadMore();
            // Rolls back the increment made by onLoadMore; a failed page-1 request leaves page at
            // 1.
            if (page > 1) {
                page = page - 1;
            }
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Error code 0 means a fix was obtained; any other code falls back to geocoding the default
     * city. The loading dialog stays up until CityLocalCallBack closes it.
     */
    private class LocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "当前城市：" + aMapLocation.getCity(), Toast.LENGTH_SHORT).show();
                tv_tb_local.setText(String.valueOf(aMapLocation.getCity()));
                // The city is stored only when non-empty, but the coordinates are always stored. A
                // fix without a city therefore keeps the previous city for banner requests.
                if (!StringUtils.isEmpty(aMapLocation.getCity())) {
                    SharedPreferencesUtil.putData("city", aMapLocation.getCity());
                }
                SharedPreferencesUtil.putData("latitude", String.valueOf(aMapLocation.getLatitude()));
                SharedPreferencesUtil.putData("longitude", String.valueOf(aMapLocation.getLongitude()));
                // getBanners reads the city just written to preferences, so the fields set below
                // do not affect it.
                getBanners();
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                // Sets the origin label for the adapter but does not store the "origin" key, so
                // the next start runs device location again.
                currentOrigin = "当前位置";
                communityRVAdapter.setOrigin(currentOrigin);
                searchCommunity();
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "定位失败，默认当前位置为：天津市中心", Toast.LENGTH_LONG).show();
                getCityLocal(defaultCity);
            }
        }
    }

    /**
     * 通过城市名称获取经纬度
     */
    private class CityLocalCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            final String result = new String(responseBody);
            if (statusCode == 200) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray geocodes = jsonObject.getJSONArray("geocodes");
                    String[] location = geocodes.getJSONObject(0).getString("location").split(",");
                    String city = geocodes.getJSONObject(0).getString("city");
                    Toast.makeText(SampleApplicationLike.getContext(), "当前：" + city, Toast.LENGTH_SHORT).show();
                    tv_tb_local.setText(city);
                    SharedPreferencesUtil.putData("city", city);
                    SharedPreferencesUtil.putData("longitude", location[0]);
                    SharedPreferencesUtil.putData("latitude", location[1]);
                    SharedPreferencesUtil.putData("origin", city + "中心");
                    // Clearing first keeps stale entries from matching banner clicks while the new
                    // banner request is in flight.
                    bannerEntities.clear();
                    getBanners();
                    radius = DEFAULT_RADIUS;
                    // The coordinates are parsed back from the strings just stored, so the fields
                    // and preferences hold the same values.
                    longitude = Double.valueOf(SharedPreferencesUtil.getData("longitude", ""));
                    latitude = Double.valueOf(SharedPreferencesUtil.getData("latitude", ""));
                    page = 1;
                    currentOrigin = city + "中心";
                    communityRVAdapter.setOrigin(currentOrigin);
                    searchCommunity();
                    //通知求租列表刷新
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_HIRE"));
                    //通知社区列表刷新
                    SampleApplicationLike.getContext().sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_FIND_COMMUNITY"));
                } catch (JSONException e) {
                    Toast.makeText(SampleApplicationLike.getContext(), "数据解析出错", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only request 602 with result code 1 is handled; it carries the chosen name in the "province"
     * extra, which is then geocoded like any city. Every other request or result code does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 602:
                switch (resultCode) {
                    case 1:
                        String province = data.getStringExtra("province");
                        // The tip text set here stays for later shows of the same dialog, such as
                        // in getButler.
                        loadingDialog.setTipText("请稍候");
                        loadingDialog.show();
                        getCityLocal(province);
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            // The kept view must be removed from its old parent before onCreateView returns it
            // again, because Android rejects adding a view that already has a parent.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
