/*
 * Drives the home screen: a city-aware banner carousel, a paged list of hire entries, and filter
 * controls for rent way, district, rental range and sex that all write into one shared
 * HireHomeFilter. Startup runs initView, which asks for location consent and ends in refreshLocal.
 * refreshLocal stores the chosen city in shared preferences and reloads districts, banners and the
 * list; every later request reads the city back from those preferences. List loads run one at a
 * time on a single-thread executor that makes blocking HTTP calls and posts results to the UI
 * thread, and the shared page counter decides between a fresh first page and an appended page.
 * Filter popups, scrolling, broadcasts and returned activity results all end in refreshHire,
 * loadMoreHire or switchToCity.
 */
package com.garvodor.myhome.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.activity.hire.PublishHireActivity;
import com.garvodor.myhome.activity.home.ProvinceSelectActivity;
import com.garvodor.myhome.activity.home.SearchCommunityActivity;
import com.garvodor.myhome.activity.house.AllRentHouseActivity;
import com.garvodor.myhome.activity.house.PartRentHouseActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.adapter.home.HireHomeRVAdapter;
import com.garvodor.myhome.adapter.home.pop.DistrictRVAdapter;
import com.garvodor.myhome.adapter.home.pop.RentalRangeRVAdapter;
import com.garvodor.myhome.adapter.home.pop.SexRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.constant.AppConst;
import com.garvodor.myhome.model.appmodel.BannerEntity;
import com.garvodor.myhome.model.city.City;
import com.garvodor.myhome.model.city.District;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireHomeDto;
import com.garvodor.myhome.model.hiremodel.vo.HireHomeFilter;
import com.garvodor.myhome.model.local.LocalR;
import com.garvodor.myhome.utils.DialogUtils;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.LocalUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.http.SyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.HomeTipDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.popwindow.DropDownSinglePopWindow;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;
import com.garvodor.myhome.widget.scroll.SmoothScrollView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_index)
public class IndexFragment extends SimpleImmersionFragment {

    /**
     * Root view cached across view re-creations; onCreateView inflates and initialises only while
     * this is null, so initView runs once per fragment instance.
     */
    private View view;

    /**
     * Title bar that initImmersionBar hands to ImmersionBar so it sits below the status bar.
     */
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.tv_home_publish_house)
    private TextView tv_home_publish_house;

    @ViewInject(R.id.tv_home_publish_hire)
    private TextView tv_home_publish_hire;

    @ViewInject(R.id.tv_home_menu_domain)
    private TextView tv_home_menu_domain;

    @ViewInject(R.id.iv_home_menu_domain_indicator)
    private ImageView iv_home_menu_domain_indicator;

    @ViewInject(R.id.tv_home_menu_rental_range)
    private TextView tv_home_menu_rental_range;

    @ViewInject(R.id.iv_home_menu_rental_range_indicator)
    private ImageView iv_home_menu_rental_range_indicator;

    @ViewInject(R.id.ll_home_menu_sex)
    private LinearLayout ll_home_menu_sex;

    @ViewInject(R.id.tv_home_menu_sex)
    private TextView tv_home_menu_sex;

    @ViewInject(R.id.tv_home_menu_sex_indicator)
    private ImageView iv_home_menu_sex_indicator;

    /**
     * Three rent-way tabs (total, all, part), each pairing a label with an icon; resetRentWay
     * greys all three and one select method then highlights the chosen pair.
     */
    @ViewInject(R.id.tv_rent_way_total)
    private TextView tv_rent_way_total;

    @ViewInject(R.id.iv_rent_way_total)
    private ImageView iv_rent_way_total;

    @ViewInject(R.id.tv_rent_way_all)
    private TextView tv_rent_way_all;

    @ViewInject(R.id.iv_rent_way_all)
    private ImageView iv_rent_way_all;

    @ViewInject(R.id.tv_rent_way_part)
    private TextView tv_rent_way_part;

    @ViewInject(R.id.iv_rent_way_part)
    private ImageView iv_rent_way_part;

    @ViewInject(R.id.rv_home)
    private RecyclerView rv_home;

    @ViewInject(R.id.sf_home)
    private SmartRefreshLayout sf_home;

    @ViewInject(R.id.ssv_home)
    private SmoothScrollView ssv_home;

    @ViewInject(R.id.banner)
    private Banner banner;

    /**
     * Copy of the filter menu pinned at the top; HomeScrollListener shows it once the in-page
     * ll_home_menu scrolls up to v_home_top_line, and every select or unselect method updates both
     * copies together.
     */
    @ViewInject(R.id.ll_home_menu_hide)
    private LinearLayout ll_home_menu_hide;

    @ViewInject(R.id.tv_home_menu_hide_domain)
    private TextView tv_home_menu_hide_domain;

    @ViewInject(R.id.iv_home_menu_hide_domain_indicator)
    private ImageView iv_home_menu_hide_domain_indicator;

    /**
     * Reference line whose screen position marks where the pinned menu sits; getEvent and
     * HomeScrollListener measure ll_home_menu against it.
     */
    @ViewInject(R.id.v_home_top_line)
    private View v_home_top_line;

    @ViewInject(R.id.ll_home_menu)
    private LinearLayout ll_home_menu;

    @ViewInject(R.id.tv_home_menu_hide_rental_range)
    private TextView tv_home_menu_hide_rental_range;

    @ViewInject(R.id.iv_home_menu_hide_rental_range_indicator)
    private ImageView iv_home_menu_hide_rental_range_indicator;

    @ViewInject(R.id.ll_home_menu_hide_sex)
    private LinearLayout ll_home_menu_hide_sex;

    @ViewInject(R.id.tv_home_menu_hide_sex)
    private TextView tv_home_menu_hide_sex;

    @ViewInject(R.id.iv_home_menu_hide_sex_indicator)
    private ImageView iv_home_menu_hide_sex_indicator;

    /**
     * Shows the current city name; set by refreshLocal.
     */
    @ViewInject(R.id.tv_tb_local)
    private TextView tv_tb_local;

    /**
     * Entries from the last non-empty banner response, kept index-aligned with the images shown so
     * BannerClickListener can look up a clicked position.
     */
    private List<BannerEntity> bannerEntities;

    /**
     * Backing list shared with hireHomeRVAdapter; it is changed only inside the runnables that
     * getHire posts to the UI thread.
     */
    private List<HireHomeDto> hireHomeDtos;

    private HireHomeRVAdapter hireHomeRVAdapter;

    /**
     * The three single-choice dropdowns each pair with an adapter whose getSelected value of -1
     * means no choice; the dismiss listeners in initView read it.
     */
    private DropDownSinglePopWindow districtPop;

    private DistrictRVAdapter districtRVAdapter;

    /**
     * Districts for the current city plus one trailing empty District appended by loadDistricts;
     * refreshDistrict clears it on each city change.
     */
    private List<District> districts;

    private DropDownSinglePopWindow rentalRangePop;

    private RentalRangeRVAdapter rentalRangeRVAdapter;

    /**
     * Rental range options as {low, high} pairs in the order the popup lists them; picking the {0,
     * 0} pair clears the range filter instead of selecting it (see RentalRangeClickListener).
     */
    private static final Integer[][] rentalRangeArray = new Integer[][]{{0, 1000}, {1000, 1500}, {1500, 2000}, {2000, 1000000}, {0, 0}};

    private DropDownSinglePopWindow sexPop;

    private SexRVAdapter sexRVAdapter;

    /**
     * Sex filter options in popup order; SexClickListener treats the value 10 as clearing the sex
     * filter and sends the others as they are.
     */
    private static final Integer[] sexArray = new Integer[]{1, 0, 10};

    /**
     * Filter serialised to JSON on every list request; the tab and popup handlers change it, and
     * resetDropDown replaces it.
     */
    private HireHomeFilter homeFilter;

    /**
     * Shared instance handed out by getInstance and cleared by recycleInstance.
     */
    private static IndexFragment fragment;

    /**
     * Cached pool used only for district loading, so district loads run independently of list
     * loads.
     */
    private ExecutorService executorService;

    /**
     * Created lazily by refreshHire; with a single thread, queued list loads run strictly in the
     * order they were submitted.
     */
    private ExecutorService singleService;

    /**
     * 1-based page counter shared by the UI thread (loadMoreHire increments it, HomeScrollListener
     * compares against it) and the list worker (refreshHire resets it to 1, getHire reads it);
     * volatile makes each thread see the latest write.
     */
    private volatile int page = 1;

    /**
     * Screen height in px, used by HomeScrollListener as the scroll distance per extra page.
     */
    private int screenHeight;

    /**
     * Handler created in initView on the main thread, used to post delayed popups.
     */
    private Handler handler;

    private AVLoadingDialog loadingDialog;

    private PromptDialog shareDialog;

    private HomeTipDialog homeTipDialog;

    private RefreshReceiver receiver;

    private PromptDialog openLocalDialog;

    /**
     * Rows requested for each page after the first; also the RecyclerView's item view cache size.
     */
    public static final int ROWS = 6;

    /**
     * Rows requested for page 1, equal to two ROWS pages (see getHire).
     */
    public static final int FIRST_ROWS = 12;

    /**
     * Duration passed to smoothScroll when an in-page menu item scrolls the page.
     */
    public static final int SCROLL_INTERVAL = 800;

    /**
     * Delay in ms before a popup opened from the in-page menu is shown.
     */
    public static final int DROP_INTERVAL = 500;

    /**
     * Most recent delayed popup task; only this one is kept, so onDestroy can cancel only the last
     * one posted.
     */
    private Runnable dropTask;

    /**
     * Lazily creates the shared instance; a new one is made only when none exists, for example
     * after recycleInstance cleared it.
     */
    public static IndexFragment getInstance() {
        if (fragment == null) {
            fragment = new IndexFragment();
        }
        return fragment;
    }

    /**
     * Drops the static reference so the next getInstance builds a fresh fragment.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    /**
     * Registers the receiver before any view exists, and onDestroy unregisters it; both the
     * list-changing actions and location provider changes arrive through RefreshReceiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.COLLECT_HIRE);
        filter.addAction(ActionConst.PUBLISH_HIRE);
        filter.addAction(ActionConst.STICK_HIRE);
        filter.addAction(ActionConst.CANCEL_HIRE);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addCategory(AppManager.getPackageName());
        receiver = new RefreshReceiver();
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Returns the cached root on later calls, so views and loaded data survive a view re-creation;
     * onDestroyView detaches the root from its old parent so it can be added again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    /**
     * Wires adapters, popups and dialogs before the first data load. requestToLocal must stay
     * last, because its callbacks reach refreshLocal, which uses the adapters, dialogs, executor
     * and homeFilter set up above.
     */
    private void initView() {
        initBanner();
        hireHomeDtos = new ArrayList<>();
        hireHomeRVAdapter = new HireHomeRVAdapter(getActivity(), hireHomeDtos);
        hireHomeRVAdapter.setOnItemClickListener(new HireClickListener());
        rv_home.setItemViewCacheSize(ROWS);
        rv_home.setDrawingCacheEnabled(true);
        rv_home.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv_home.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_home.setAdapter(hireHomeRVAdapter);
        sf_home.setRefreshHeader(new MRefreshHeader(getActivity()));
        sf_home.setOnRefreshListener(new HireRefreshListener());
        ssv_home.setOnScrollChangeListener(new HomeScrollListener());
        tv_home_publish_hire.getPaint().setFakeBoldText(true);
        tv_home_publish_house.getPaint().setFakeBoldText(true);
        // The three popups are built the same way; each dismiss listener keeps its menu
        // highlighted only while the adapter still has a selection, so opening a menu highlights
        // it and closing it without a choice reverts the highlight.
        sexPop = new DropDownSinglePopWindow(getActivity());
        sexRVAdapter = new SexRVAdapter(getActivity(), Arrays.asList(sexArray));
        sexRVAdapter.setOnItemClickListener(new SexClickListener());
        sexPop.setAdapter(sexRVAdapter);
        sexPop.setTitle("性别");
        sexPop.setWidth(DisplayUtils.dpToPx(100));
        sexPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (sexRVAdapter.getSelected() < 0) {
                    unSelectSex();
                } else {
                    selectSex();
                }
            }
        });
        rentalRangePop = new DropDownSinglePopWindow(getActivity());
        rentalRangeRVAdapter = new RentalRangeRVAdapter(getActivity(), Arrays.asList(rentalRangeArray));
        rentalRangeRVAdapter.setOnItemClickListener(new RentalRangeClickListener());
        rentalRangePop.setAdapter(rentalRangeRVAdapter);
        rentalRangePop.setTitle("租金预算");
        rentalRangePop.setWidth(DisplayUtils.dpToPx(160));
        rentalRangePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (rentalRangeRVAdapter.getSelected() < 0) {
                    unSelectRentalRange();
                } else {
                    selectRentalRange();
                }
            }
        });
        districts = new ArrayList<>();
        districtPop = new DropDownSinglePopWindow(getActivity());
        districtRVAdapter = new DistrictRVAdapter(getActivity(), districts);
        districtRVAdapter.setOnItemClickListener(new DistrictClickListener());
        districtPop.setAdapter(districtRVAdapter);
        districtPop.setTitle("区域位置");
        districtPop.setWidth(DisplayUtils.dpToPx(160));
        districtPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (districtRVAdapter.getSelected() < 0) {
                    unSelectDistrict();
                } else {
                    selectDistrict();
                }
            }
        });
        // Created before selectTotal below, which writes the rent way into it.
        homeFilter = new HireHomeFilter();
        // These three dialogs attach to MainActivity as found through AppManager, while
        // openLocalDialog uses the fragment's own activity.
        loadingDialog = new AVLoadingDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        homeTipDialog = new HomeTipDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        shareDialog = new PromptDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        shareDialog.setMode(2);
        shareDialog.setTitleText("");
        shareDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_main_recom));
        shareDialog.setConfirmText("去查看");
        // Only cancel is wired here; getHire sets the confirm listener each time it finds a
        // pending shared house, so the listener captures that house's id.
        shareDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        // Non-cancelable prompt shown when locating is rejected. Confirm opens the system location
        // settings and leaves the prompt up; the provider-change broadcast that follows reaches
        // switchToLocal, which dismisses the prompt before locating again.
        openLocalDialog = new PromptDialog(getActivity());
        openLocalDialog.setMode(2);
        openLocalDialog.setTitleText("");
        openLocalDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_no_location_service));
        openLocalDialog.setCancelable(false);
        openLocalDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(localIntent);
            }
        });
        // Giving up on location falls back to AppConst.DEFAULT_CITY.
        openLocalDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocalDialog.dismiss();
                switchToCity(AppConst.DEFAULT_CITY);
            }
        });
        selectTotal();
        screenHeight = UIUtils.getScreenHeight();
        handler = new Handler();
        // Pool for district loads; the list executor is created separately on the first
        // refreshHire.
        executorService = Executors.newCachedThreadPool();
        requestToLocal();
    }

    /**
     * Starts the carousel with empty image and title lists so getBanners can later call update on
     * it; the indicator style, zoom-out transition and 3000 ms autoplay are set only here.
     */
    private void initBanner() {
        bannerEntities = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new MyLoader());
        banner.setImages(images);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.setBannerTitles(titles);
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(BannerConfig.CENTER).setOnBannerListener(new BannerClickListener()).start();
    }

    /**
     * Dispatches every click bound by xUtils. Before the switch it measures y, the on-screen gap
     * between ll_home_menu and v_home_top_line, which is passed to smoothScroll, and y1, the
     * line's top plus the menu's height, which is where a popup hangs. For example, a menu top of
     * 900 and a line top of 200 give y = 700; with a 120 px menu, y1 = 320.
     */
    @Event(value = {R.id.ll_rent_way_total, R.id.ll_rent_way_all, R.id.ll_rent_way_part,
            R.id.ll_home_menu_domain, R.id.ll_home_menu_rental_range, R.id.ll_home_menu_sex,
            R.id.ll_home_menu_hide_domain, R.id.ll_home_menu_hide_rental_range, R.id.ll_home_menu_hide_sex,
            R.id.rl_home_publish_house, R.id.rl_home_publish_hire, R.id.rl_home_cus, R.id.rl_tb_search, R.id.rl_tb_local})
    private void getEvent(View view) {
        int[] menuLocation = new int[2];
        ll_home_menu.getLocationOnScreen(menuLocation);
        int[] lineLocation = new int[2];
        v_home_top_line.getLocationOnScreen(lineLocation);
        int y = menuLocation[1] - lineLocation[1];
        final int y1 = lineLocation[1] + ll_home_menu.getMeasuredHeight();
        final Rect rect = new Rect();
        switch (view.getId()) {
            // For a rent-way tab, resetRentWay clears all three tabs, the select method highlights
            // one and sets the rent way, then the list reloads from page 1; the explicit
            // setRentWay repeats the value the select method already wrote.
            case R.id.ll_rent_way_total:
                resetRentWay();
                selectTotal();
                homeFilter.setRentWay(null);
                refreshHire();
                break;
            case R.id.ll_rent_way_all:
                resetRentWay();
                selectAll();
                homeFilter.setRentWay(1);
                refreshHire();
                break;
            case R.id.ll_rent_way_part:
                resetRentWay();
                selectPart();
                homeFilter.setRentWay(2);
                refreshHire();
                break;
            // An in-page menu item scrolls the page, highlights the menu and shows its popup after
            // DROP_INTERVAL; the anchor x is taken from the label's visible rect now, and y1 was
            // computed before scrolling.
            case R.id.ll_home_menu_domain:
                ssv_home.smoothScroll(0, y, SCROLL_INTERVAL);
                selectDistrict();
                tv_home_menu_domain.getGlobalVisibleRect(rect);
                dropTask = new Runnable() {
                    @Override
                    public void run() {
                        districtPop.showAtLocation(ll_home_menu, Gravity.NO_GRAVITY, rect.left, y1);
                    }
                };
                handler.postDelayed(dropTask, DROP_INTERVAL);
                break;
            // The pinned menu is already at the top line, so its popup opens at once with no
            // scroll.
            case R.id.ll_home_menu_hide_domain:
                selectDistrict();
                tv_home_menu_hide_domain.getGlobalVisibleRect(rect);
                districtPop.showAtLocation(ll_home_menu_hide, Gravity.NO_GRAVITY, rect.left, y1);
                break;
            case R.id.ll_home_menu_rental_range:
                ssv_home.smoothScroll(0, y, SCROLL_INTERVAL);
                selectRentalRange();
                tv_home_menu_rental_range.getGlobalVisibleRect(rect);
                dropTask = new Runnable() {
                    @Override
                    public void run() {
                        rentalRangePop.showAtLocation(ll_home_menu, Gravity.NO_GRAVITY, rect.left, y1);
                    }
                };
                handler.postDelayed(dropTask, DROP_INTERVAL);
                break;
            case R.id.ll_home_menu_hide_rental_range:
                selectRentalRange();
                tv_home_menu_hide_rental_range.getGlobalVisibleRect(rect);
                rentalRangePop.showAtLocation(ll_home_menu_hide, Gravity.NO_GRAVITY, rect.left, y1);
                break;
            case R.id.ll_home_menu_sex:
                ssv_home.smoothScroll(0, y, SCROLL_INTERVAL);
                selectSex();
                ll_home_menu_sex.getGlobalVisibleRect(rect);
                dropTask = new Runnable() {
                    @Override
                    public void run() {
                        sexPop.showAtLocation(ll_home_menu, Gravity.NO_GRAVITY, rect.left, y1);
                    }
                };
                handler.postDelayed(dropTask, DROP_INTERVAL);
                break;
            case R.id.ll_home_menu_hide_sex:
                selectSex();
                ll_home_menu_hide_sex.getGlobalVisibleRect(rect);
                sexPop.showAtLocation(ll_home_menu_hide, Gravity.NO_GRAVITY, rect.left, y1);
                break;
            // Signed-in users go through startToPublishHire, which first checks for an ongoing
            // post; everyone else opens the publish screen directly.
            case R.id.rl_home_publish_hire:
                if (UserModel.getUser() != null) {
                    startToPublishHire();
                } else {
                    PublishHireActivity.actionStart(getActivity());
                }
                break;
            case R.id.rl_home_publish_house:
                PublishHouseActivity.actionStart(getActivity());
                break;
            // Customer chat opens with the signed-in user's butler id; without a user the
            // quick-login popup opens instead.
            case R.id.rl_home_cus:
                if (UserModel.getUser() != null) {
                    ChatActivity.actionStart(getActivity(), String.valueOf(UserModel.getUser().getButlerId()));
                } else {
                    LoginUtils.toFastLoginPop(getActivity());
                }
                break;
            case R.id.rl_tb_search:
                SearchCommunityActivity.actionStart(getActivity());
                break;
            // Request code 602 is matched in onActivityResult, which switches to the city
            // returned.
            case R.id.rl_tb_local:
                ProvinceSelectActivity.actionStart(getActivity(), 602, this);
                break;
        }
    }

    /**
     * Uses dark status-bar icons and lets ImmersionBar fit rl_tb_title below the status bar.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).titleBar(rl_tb_title).init();
    }

    /**
     * Greys all three tabs at 15sp and hides their icons; each select method highlights one tab at
     * 18sp in orange, so call this first or two tabs stay lit.
     */
    private void resetRentWay() {
        tv_rent_way_total.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        tv_rent_way_total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        iv_rent_way_total.setVisibility(View.GONE);
        tv_rent_way_all.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        tv_rent_way_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        iv_rent_way_all.setVisibility(View.GONE);
        tv_rent_way_part.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        tv_rent_way_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        iv_rent_way_part.setVisibility(View.GONE);
    }

    /**
     * Total tab: shows no rent-way filter by writing null.
     */
    private void selectTotal() {
        tv_rent_way_total.setTextColor(ResourceManagerUtil.getColor(R.color.orange_3));
        tv_rent_way_total.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        iv_rent_way_total.setVisibility(View.VISIBLE);
        homeFilter.setRentWay(null);
    }

    /**
     * All tab: writes rent way 1.
     */
    private void selectAll() {
        tv_rent_way_all.setTextColor(ResourceManagerUtil.getColor(R.color.orange_3));
        tv_rent_way_all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        iv_rent_way_all.setVisibility(View.VISIBLE);
        homeFilter.setRentWay(1);
    }

    /**
     * Part tab: writes rent way 2.
     */
    private void selectPart() {
        tv_rent_way_part.setTextColor(ResourceManagerUtil.getColor(R.color.orange_3));
        tv_rent_way_part.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        iv_rent_way_part.setVisibility(View.VISIBLE);
        homeFilter.setRentWay(2);
    }

    /**
     * Highlights both copies of the district menu (in-page and pinned) so they stay in step; the
     * range and sex methods below follow the same pattern.
     */
    private void selectDistrict() {
        tv_home_menu_domain.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        tv_home_menu_hide_domain.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        iv_home_menu_domain_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_selected));
        iv_home_menu_hide_domain_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_selected));
    }

    /**
     * Greys both copies back to the idle look; called on dismiss when nothing is selected, and by
     * resetDropDown.
     */
    private void unSelectDistrict() {
        tv_home_menu_domain.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        tv_home_menu_hide_domain.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        iv_home_menu_domain_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_unselected));
        iv_home_menu_hide_domain_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_unselected));
    }

    private void selectRentalRange() {
        tv_home_menu_rental_range.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        tv_home_menu_hide_rental_range.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        iv_home_menu_rental_range_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_selected));
        iv_home_menu_hide_rental_range_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_selected));
    }

    private void unSelectRentalRange() {
        tv_home_menu_rental_range.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        tv_home_menu_hide_rental_range.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        iv_home_menu_rental_range_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_unselected));
        iv_home_menu_hide_rental_range_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_unselected));
    }

    private void selectSex() {
        tv_home_menu_sex.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        tv_home_menu_hide_sex.setTextColor(ResourceManagerUtil.getColor(R.color.pop_drop_down_selected));
        iv_home_menu_sex_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_selected));
        iv_home_menu_hide_sex_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_selected));
    }

    private void unSelectSex() {
        tv_home_menu_sex.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        tv_home_menu_hide_sex.setTextColor(ResourceManagerUtil.getColor(R.color.gray_9));
        iv_home_menu_sex_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_unselected));
        iv_home_menu_hide_sex_indicator.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_pop_drop_down_unselected));
    }

    /**
     * Clears the highlights and sets each adapter selection to -1, which the dismiss listeners
     * read as no choice. It then replaces homeFilter with a new object, so district, range, sex
     * and rent-way values written earlier are dropped.
     */
    private void resetDropDown() {
        unSelectDistrict();
        unSelectRentalRange();
        unSelectSex();
        districtRVAdapter.setSelected(-1);
        rentalRangeRVAdapter.setSelected(-1);
        sexRVAdapter.setSelected(-1);
        homeFilter = new HireHomeFilter();
    }

    /**
     * Asks for consent through DialogUtils, then for the runtime location permission group. Every
     * branch ends in refreshLocal. Granted with no stored city runs a fresh locate. Granted or
     * declined with a stored city reuses the stored name and coordinates. Denied, or declined
     * without a stored city, uses AppConst.DEFAULT_CITY.
     */
    private void requestToLocal() {
        DialogUtils.showLocalAuthDialog(getActivity(), new DialogUtils.CallBack() {
            @Override
            public void confirm() {
                AndPermission.with(getActivity())
                        .runtime()
                        .permission(Permission.Group.LOCATION)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                String cn = SharedPreferencesUtil.getData("cityName", "");
                                if (StringUtils.isEmpty(cn)) {
                                    switchToLocal();
                                } else {
                                    // refreshLocal stores the coordinates as strings; they are
                                    // parsed back to doubles here.
                                    String lng = SharedPreferencesUtil.getData("lng", "");
                                    String lat = SharedPreferencesUtil.getData("lat", "");
                                    refreshLocal(cn, Double.valueOf(lng), Double.valueOf(lat));
                                }
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Toast.makeText(SampleApplicationLike.getContext(), "未获取到定位权限，已为您切换到" + AppConst.DEFAULT_CITY.getName(), Toast.LENGTH_SHORT).show();
                                switchToCity(AppConst.DEFAULT_CITY);
                            }
                        })
                        .start();
            }

            @Override
            public void cancel() {
                String cn = SharedPreferencesUtil.getData("cityName", "");
                if (StringUtils.isEmpty(cn)) {
                    switchToCity(AppConst.DEFAULT_CITY);
                } else {
                    String lng = SharedPreferencesUtil.getData("lng", "");
                    String lat = SharedPreferencesUtil.getData("lat", "");
                    refreshLocal(cn, Double.valueOf(lng), Double.valueOf(lat));
                }
            }
        });
    }

    /**
     * Dismisses the location-settings prompt if it is showing, shows the loading dialog and starts
     * a locate; each outcome dismisses the loading dialog first. Success refreshes with the
     * located city, an error falls back to the default city, and a rejection reopens the settings
     * prompt.
     */
    private void switchToLocal() {
        openLocalDialog.dismiss();
        loadingDialog.setTipText("定位中");
        loadingDialog.show();
        LocalUtils.startLocal(new LocalUtils.MyLocationListener() {
            @Override
            public void onLocationSuccess(LocalR localR) {
                loadingDialog.dismiss();
                refreshLocal(localR.getCity(), localR.getLng(), localR.getLat());
            }

            @Override
            public void onLocationError() {
                loadingDialog.dismiss();
                switchToCity(AppConst.DEFAULT_CITY);
            }

            @Override
            public void onLocationReject() {
                loadingDialog.dismiss();
                openLocalDialog.show();
            }
        });
    }

    /**
     * Entry point used by the settings prompt, permission denial, locate errors and the city
     * picker result.
     */
    public void switchToCity(City city) {
        refreshLocal(city.getName(), city.getLongitude(), city.getLatitude());
    }

    /**
     * Stores the city under cityName and the coordinates under lng and lat, which getBanners,
     * getHire and loadDistricts read back. It then reloads districts, banners and the list, and
     * broadcasts INIT_HOME and RE_LOCAL on the application context. An empty city and zero
     * coordinates are not written, so the previously stored values stay.
     */
    public void refreshLocal(String city, Double longitude, Double latitude) {
        if (!StringUtils.isEmpty(city)) {
            SharedPreferencesUtil.putData("cityName", city);
        }
        // A zero coordinate keeps the earlier stored value; for example, longitude 0.0 with
        // latitude 31.2 writes only lat.
        if (longitude != 0) {
            SharedPreferencesUtil.putData("lng", String.valueOf(longitude));
        }
        if (latitude != 0) {
            SharedPreferencesUtil.putData("lat", String.valueOf(latitude));
        }
        Toast.makeText(SampleApplicationLike.getContext(), "当前：" + city, Toast.LENGTH_SHORT).show();
        tv_tb_local.setText(city);
        refreshDistrict();
        refresh();
        SampleApplicationLike.getContext().sendBroadcast(new Intent(ActionConst.INIT_HOME));
        SampleApplicationLike.getContext().sendBroadcast(new Intent(ActionConst.RE_LOCAL));
    }

    /**
     * Full reset used on a city change and on pull-to-refresh: new banners, rent way back to
     * Total, all dropdown filters cleared, then page 1 of the list.
     */
    private void refresh() {
        getBanners();
        resetRentWay();
        selectTotal();
        resetDropDown();
        refreshHire();
    }

    /**
     * Fetches banners for the stored city asynchronously. On status 200 it collects logo URLs and
     * titles in response order. The carousel and bannerEntities are replaced only when at least
     * one entry came back, so an empty response or a failure leaves the current banners and their
     * click targets in place.
     */
    private void getBanners() {
        RequestParams params = new RequestParams();
        params.put("city", SharedPreferencesUtil.getData("cityName", ""));
        AsyncHttpClientUtils.getInstance().get("/app/banner", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    List<BannerEntity> entities = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), BannerEntity.class);
                    List<String> imgUrls = new ArrayList<>();
                    List<String> titles = new ArrayList<>();
                    for (BannerEntity entity : entities) {
                        imgUrls.add(entity.getLogoUrl());
                        titles.add(entity.getTitle());
                    }
                    if (imgUrls.size() > 0) {
                        bannerEntities = entities;
                        banner.update(imgUrls, titles);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Asks the server for the user's latest ongoing post. Empty data means there is none, so the
     * publish screen opens; any data means one is still open and the user is told to end it first.
     * A non-200 status shows the server message and a network failure shows a generic toast; both
     * callbacks dismiss the loading dialog.
     */
    public void startToPublishHire() {
        loadingDialog.setTipText("请稍候");
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().get("/hire/latest/renting", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    if (StringUtils.isEmpty((String) result.getData())) {
                        PublishHireActivity.actionStart(getActivity());
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "请先结束当前求租", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "数据请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A location provider change triggers a new locate; every other registered action (collect,
     * publish, stick, cancel) reloads the list from page 1 with the current filter.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                switchToLocal();
            } else {
                refreshHire();
            }
        }
    }

    /**
     * Queues a page-1 load on the single-thread executor; page is reset inside the task, just
     * before getHire reads it, in queue order with the other loads.
     */
    private void refreshHire() {
        if (singleService == null) {
            singleService = Executors.newSingleThreadExecutor();
        }
        singleService.execute(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getHire();
            }
        });
    }

    /**
     * Advances page on the calling thread, so HomeScrollListener's next comparison already sees
     * the new value and does not queue the same page twice, then queues the load. singleService is
     * created by refreshHire, so a refreshHire call must come first.
     */
    private void loadMoreHire() {
        page++;
        singleService.execute(new Runnable() {
            @Override
            public void run() {
                getHire();
            }
        });
    }

    /**
     * Runs on the list worker and blocks on SyncHttpClientUtils; results reach the UI only through
     * runOnUiThread. currentPage takes a snapshot of the shared counter so one request uses one
     * value throughout. Page 1 asks for FIRST_ROWS rows; a later counter value n asks for server
     * page n + 1 with ROWS rows, because 12 first rows span two 6-row pages. For example, counter
     * 2 sends page 3 with 6 rows, which continues at item 13 under (page - 1) × rows paging.
     */
    private void getHire() {
        String url = ResourceManagerUtil.getString(R.string.base_url) + "/hire/home";
        final int currentPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("hireHomeFilterS", JsonUtils.objectToJson(homeFilter));
        params.put("city", SharedPreferencesUtil.getData("cityName", ""));
        if (currentPage == 1) {
            params.put("page", String.valueOf(currentPage));
        } else {
            params.put("page", String.valueOf(currentPage + 1));
        }
        if (currentPage == 1) {
            params.put("rows", String.valueOf(FIRST_ROWS));
        } else {
            params.put("rows", String.valueOf(ROWS));
        }
        String result = SyncHttpClientUtils.get(url, params, true);
        // Only a page-1 load ends the pull-to-refresh animation, and it does so before parsing, so
        // the header closes even when the response fails.
        if (currentPage == 1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sf_home.finishRefresh();
                }
            });
        }
        final JsonResult jsonResult = JsonResult.format(result);
        if (jsonResult != null) {
            if (jsonResult.getStatus() == 200) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // One-time tip shown after the first successful load and remembered by the
                        // isShowFirst flag.
                        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("isShowFirst", ""))) {
                            homeTipDialog.show();
                            SharedPreferencesUtil.putData("isShowFirst", "OK");
                        }
                        if (StringUtils.isEmpty(SharedPreferencesUtil.getData("isInstallFirst", ""))) {
                            SharedPreferencesUtil.putData("isInstallFirst", "OK");
                        }
                        // A pending shared house is stored under houseId and rentWay, and "#" or
                        // empty means none. Confirm clears both keys before opening the house, so
                        // the prompt shows once per stored id; rentWay "1" opens the whole-rent
                        // screen and any other value opens the part-rent screen.
                        String houseId = SharedPreferencesUtil.getData("houseId", "");
                        String rentWay = SharedPreferencesUtil.getData("rentWay", "");
                        if (!StringUtils.isEmpty(houseId) && !houseId.equals("#")) {
                            shareDialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shareDialog.dismiss();
                                    SharedPreferencesUtil.putData("houseId", "");
                                    SharedPreferencesUtil.putData("rentWay", "");
                                    if (rentWay.equals("1")) {
                                        AllRentHouseActivity.actionStart(getActivity(), Long.valueOf(houseId));
                                    } else {
                                        PartRentHouseActivity.actionStart(getActivity(), Long.valueOf(houseId));
                                    }
                                }
                            });
                            shareDialog.show();
                        }
                        // Page 1 goes through reconvertList into the shared list and later pages
                        // through addconvertList; an empty later page notifies nothing.
                        List<HireHomeDto> list = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HireHomeDto.class);
                        if (currentPage == 1) {
                            ListUtil.reconvertList(hireHomeDtos, list);
                            hireHomeRVAdapter.notifyDataSetChanged();
                        } else {
                            if (!list.isEmpty()) {
                                ListUtil.addconvertList(hireHomeDtos, list);
                                hireHomeRVAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } else {
                // A non-200 status shows the server message; a response that can't be parsed shows
                // the generic load-failure toast below.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SampleApplicationLike.getContext(), "求租信息加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Empties the district list and notifies at once, so the previous city's districts vanish
     * before the background load fills the list again.
     */
    private void refreshDistrict() {
        districts.clear();
        districtRVAdapter.notifyDataSetChanged();
        loadDistrict();
    }

    private void loadDistrict() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                loadDistricts();
            }
        });
    }

    /**
     * Blocking fetch on executorService for the stored city. When the response parses, the list is
     * replaced on the UI thread and one empty District is appended as the last row; when it
     * doesn't, the list stays empty.
     */
    private void loadDistricts() {
        Map<String, String> params = new HashMap<>();
        params.put("city", SharedPreferencesUtil.getData("cityName", ""));
        String response = SyncHttpClientUtils.get(ResourceManagerUtil.getString(R.string.base_url) + "/city/districts", params, false);
        JsonResult result = JsonResult.format(response);
        if (result != null) {
            final List<District> districtList = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), District.class);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ListUtil.reconvertList(districts, districtList);
                    // This last, empty entry is what DistrictClickListener reads when the last row
                    // is chosen, and the filter then takes whatever name it holds.
                    districts.add(new District());
                    districtRVAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Handles the city picker started from rl_tb_local; the picked City arrives as a serializable
     * extra under "city" and replaces the current location.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 602 && resultCode == Activity.RESULT_OK) {
            City city = (City) data.getExtras().getSerializable("city");
            switchToCity(city);
        }
    }

    /**
     * Detaches the cached root from its parent so the next onCreateView can return it and have it
     * added again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    /**
     * Undoes the receiver registration made in onCreate and cancels the last delayed popup so it
     * cannot run after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
        if (dropTask != null) {
            handler.removeCallbacks(dropTask);
        }
    }

    /**
     * Looks up the clicked entry in bannerEntities by position and opens its link with its title
     * in the web activity; entries without a link do nothing.
     */
    private class BannerClickListener implements OnBannerListener {
        @Override
        public void OnBannerClick(int position) {
            String name = bannerEntities.get(position).getTitle();
            String url = bannerEntities.get(position).getBannerUrl();
            if (!StringUtils.isEmpty(url)) {
                X5WebActivity.actionStart(getActivity(), name, url);
            }
        }
    }

    /**
     * Banner image paths are the logo URL strings collected by getBanners, bound through
     * OSSImageUtil's cached loader.
     */
    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            OSSImageUtil.getInstance().bindCacheImage(getActivity(), null, (String) path, imageView);
        }
    }

    /**
     * Pull-to-refresh runs the full reset rather than a plain list reload, so the filters are
     * cleared too.
     */
    private class HireRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            refresh();
        }
    }

    /**
     * Shows the pinned menu once the in-page menu's top is at or above the line, then loads more
     * each time the scroll passes another screen height. With screenHeight 2000 and page 1,
     * scrollY 1999 gives 0 + 1 = 1 and loads nothing; scrollY 2000 gives 2 > 1 and loads page 2;
     * the next load needs scrollY 4000.
     */
    private class HomeScrollListener implements NestedScrollView.OnScrollChangeListener {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            int[] menuLocation = new int[2];
            ll_home_menu.getLocationOnScreen(menuLocation);
            int[] lineLocation = new int[2];
            v_home_top_line.getLocationOnScreen(lineLocation);
            if (menuLocation[1] <= lineLocation[1]) {
                ll_home_menu_hide.setVisibility(View.VISIBLE);
            } else {
                ll_home_menu_hide.setVisibility(View.GONE);
            }
            if (scrollY / screenHeight + 1 > page) {
                loadMoreHire();
            }
        }
    }

    /**
     * Rent way 1 opens the whole-rent detail and every other value opens the part-rent detail,
     * both by hire id.
     */
    private class HireClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HireHomeDto dto = hireHomeDtos.get(position);
            if (dto.getRentWay() == 1) {
                AllRentHireActivity.actionStart(getActivity(), dto.getHireId());
            } else {
                PartRentHireActivity.actionStart(getActivity(), dto.getHireId());
            }
        }
    }

    /**
     * The selection is set before dismiss, so the dismiss listener sees it and keeps the menu
     * highlighted; the chosen district's name becomes the filter and the list reloads from page 1.
     */
    private class DistrictClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            districtRVAdapter.setSelected(position);
            homeFilter.setDistrict(districts.get(position).getName());
            districtPop.dismiss();
            refreshHire();
        }
    }

    /**
     * The {0, 0} option clears both the selection and the range, so the dismiss listener then
     * greys the menu. Any other option stores its {low, high} pair; for example, position 1 sends
     * {1000, 1500}.
     */
    private class RentalRangeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Integer[] range = rentalRangeArray[position];
            if (range[0] == 0 && range[1] == 0) {
                rentalRangeRVAdapter.setSelected(-1);
                homeFilter.setRentalRange(null);
            } else {
                rentalRangeRVAdapter.setSelected(position);
                homeFilter.setRentalRange(rentalRangeArray[position]);
            }
            rentalRangePop.dismiss();
            refreshHire();
        }
    }

    /**
     * The position is always marked selected, which keeps the menu highlighted, but the value 10
     * sends no sex filter. For example, position 2 maps to 10 and clears the filter, while
     * position 0 sends 1.
     */
    private class SexClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            sexRVAdapter.setSelected(position);
            if (sexArray[position] != 10) {
                homeFilter.setSex(sexArray[position]);
            } else {
                homeFilter.setSex(null);
            }
            sexPop.dismiss();
            refreshHire();
        }
    }

}
