/*
 * Shows a paged list of rental-wanted posts under a four-tab drop-down filter (district, nearby
 * subway or company, budget, rent way), with pull-to-refresh and load-more. Every filter pick
 * writes into the shared hireFilter, resets the shared page counter to 1 and calls getHire.
 * HireCallBack then replaces or appends hireCommonDtos. On first visibility, three map-service
 * requests fill the district, subway and company option lists, and picking a district reloads the
 * subway and company lists around that district. A broadcast with REFRESH_HIRE_ACTION also reloads
 * page 1. The response handlers write into lists and adapters that initView creates, so they rely
 * on the view having been built first.
 */
package com.garvodor.myhome.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.activity.hire.PublishHireActivity;
import com.garvodor.myhome.activity.user.LoginAndRegisterActivity;
import com.garvodor.myhome.adapter.hire.common.HireCommonRVAdapter;
import com.garvodor.myhome.adapter.hire.show.DistrictDropRVAdapter;
import com.garvodor.myhome.adapter.hire.show.LocalDropLeftAdapter;
import com.garvodor.myhome.adapter.hire.show.LocalDropRightAdapter;
import com.garvodor.myhome.adapter.hire.show.RentWayDropRVAdapter;
import com.garvodor.myhome.adapter.hire.show.RentalDropRVAdapter;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireCommonDto;
import com.garvodor.myhome.model.hiremodel.vo.HireFilter;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.menu.DropDownMenu;
import com.garvodor.myhome.widget.menu.TabBean;
import com.garvodor.myhome.widget.refresh.smart.MRefreshFooter;
import com.garvodor.myhome.widget.refresh.smart.MRefreshHeader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_hire)
public class HireFragment extends SimpleImmersionFragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    /**
     * Root view kept across view re-creation, so injection and initView run only once per fragment
     * instance.
     */
    private View view;
    private View hireView;
    /**
     * Shared instance handed out by getInstance until recycleInstance clears it.
     */
    private static HireFragment fragment;
    private RefreshReceiver receiver;
    /**
     * Action handled by RefreshReceiver; any broadcast carrying it reloads the list from page 1.
     */
    public static final String REFRESH_HIRE_ACTION = "com.garvodor.myhome.REFRESH_HIRE";
    private HireCommonRVAdapter hireCommonRVAdapter;
    private DistrictDropRVAdapter districtDropRVAdapter;
    private LocalDropLeftAdapter leftAdapter;
    /**
     * Both right-hand adapters take turns on the same rv_second list; LocalDropLeftItemListener
     * swaps which one is attached.
     */
    private LocalDropRightAdapter subwayAdapter;
    private LocalDropRightAdapter companyAdapter;
    @ViewInject(R.id.ddm_hire)
    private DropDownMenu ddm_hire;
    private RecyclerView rv_hire;
    private RecyclerView rv_second;
    @ViewInject(R.id.sf_hire)
    private SmartRefreshLayout sf_hire;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    /**
     * Index i here is the popup for tab i of headers, so the add order in initView must match the
     * headers order.
     */
    private List<View> popupViews = new ArrayList<>();
    /**
     * Tab labels: district, location, budget, rent way. The item listeners write these same texts
     * back when a tab's "no limit" row is picked.
     */
    private String[] headers = {"区域", "位置", "预算", "方式"};
    private List<HireCommonDto> hireCommonDtos;
    /**
     * Left column of the location popup. Index 0 (subway) and 1 (company) are the values
     * LocalDropRightItemListener switches on through leftAdapter.getIndex().
     */
    private String[] poiArray = {"地铁", "公司"};
    private List<PoiResult> districts;
    private List<PoiResult>subways;
    private List<PoiResult> companies;
    /**
     * Budget options. Position 0 means no budget filter; any other position sends its value as the
     * rental filter and shows it as "N yuan or below", e.g. position 2 gives 1000.
     */
    private Integer[] rentalArray = {0,500, 1000, 1500, 2000, 2500};
    /**
     * Rent-way options. 0 means no filter, 1 shows as whole rent and 2 as shared rent, which
     * matches onItemClick opening AllRentHireActivity only when getRentWay() is 1.
     */
    private Integer[] rentWayArray = {0,1, 2};
    private List<Integer> rentals;
    private List<Integer> rentWays;
    /**
     * One-based page number shared by every list request. Load-more raises it before the request,
     * refresh and filter picks reset it to 1, and HireCallBack lowers it again when a later page
     * brings nothing.
     */
    private int page = 1;
    public static final int ROWS = 20;
    /**
     * Guards the first-visibility loads in setUserVisibleHint so they run only once.
     */
    private boolean isInitData = false;
    /**
     * Current filter selections, serialized to JSON in getHire. A field set to null by the
     * listeners means that filter is off.
     */
    private HireFilter hireFilter;

    /**
     * Lazily creates the shared instance and returns the same object on every later call until
     * recycleInstance sets it back to null.
     */
    public static HireFragment getInstance() {
        if (fragment == null) {
            fragment = new HireFragment();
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
        // Registers the refresh receiver on the host activity. onDestroy unregisters it with the
        // same activity, so the two calls stay paired.
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(REFRESH_HIRE_ACTION);
        intentFilter.addCategory("com.garvodor.myhome");
        receiver=new RefreshReceiver();
        getActivity().registerReceiver(receiver,intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls the cached view is returned as is. onDestroyView has already removed it
        // from its old parent, so the container can add it again.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    @Override
    public void initImmersionBar() {
        // Lets ImmersionBar pad the title bar so the title is not drawn under the status bar.
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        // Builds the four popup views, the content list and the tab beans, then binds them all to
        // the drop-down menu in one call at the end. The option lists start empty and are filled
        // later by the map-service callbacks.
        tv_tb_title.setText("求租信息");
        districts = new ArrayList<>();
        subways = new ArrayList<>();
        companies = new ArrayList<>();
        hireCommonDtos = new ArrayList<>();
        hireCommonRVAdapter = new HireCommonRVAdapter(getActivity(), hireCommonDtos);
        hireCommonRVAdapter.setOnItemClickListener(this);
        hireFilter=new HireFilter();
        sf_hire.setRefreshHeader(new MRefreshHeader(getActivity()));
        sf_hire.setRefreshFooter(new MRefreshFooter(getActivity()));
        sf_hire.setOnRefreshListener(this);
        sf_hire.setOnLoadMoreListener(this);
        //计算选项
        rentals=Arrays.asList(rentalArray);
        rentWays=Arrays.asList(rentWayArray);
        //添加第一层的区域
        View districtView = getLayoutInflater().inflate(R.layout.v_district, null);
        RecyclerView districtRV = districtView.findViewById(R.id.rv_district);
        districtRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        districtDropRVAdapter = new DistrictDropRVAdapter(getActivity(), districts);
        districtDropRVAdapter.setOnItemClickListener(new DistrictDropItemListener());
        districtRV.setAdapter(districtDropRVAdapter);
        //添加第二层级的位置
        View localDropView = getLayoutInflater().inflate(R.layout.v_second_level_menu, null);
        RecyclerView rv_poi = localDropView.findViewById(R.id.rv_first);
        rv_second = localDropView.findViewById(R.id.rv_second);
        //第二层级左侧布局管理器
        rv_poi.setLayoutManager(new LinearLayoutManager(getActivity()));
        //第二层级左侧适配器
        leftAdapter = new LocalDropLeftAdapter(getActivity(), Arrays.asList(poiArray));
        leftAdapter.setOnItemClickListener(new LocalDropLeftItemListener());
        rv_poi.setAdapter(leftAdapter);
        //第二层级地铁的适配器
        subwayAdapter = new LocalDropRightAdapter(getActivity(), subways);
        subwayAdapter.setOnItemClickListener(new LocalDropRightItemListener());
        //第二层级公司的适配器
        companyAdapter = new LocalDropRightAdapter(getActivity(), companies);
        companyAdapter.setOnItemClickListener(new LocalDropRightItemListener());
        //第二层级右侧布局管理器
        rv_second.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The subway list is attached first, matching the left column's first entry.
        rv_second.setAdapter(subwayAdapter);
        //添加第三层的租金列表
        RecyclerView rentalRV = new RecyclerView(getActivity());
        rentalRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        RentalDropRVAdapter rentalDropRV = new RentalDropRVAdapter(getActivity(), rentals);
        rentalDropRV.setOnItemClickListener(new RentalDropItemListener());
        rentalRV.setAdapter(rentalDropRV);
        //添加第四层级方式出租
        RecyclerView rentWayRv = new RecyclerView(getActivity());
        rentWayRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        RentWayDropRVAdapter rentWayDropRV = new RentWayDropRVAdapter(getActivity(), rentWays);
        rentWayDropRV.setOnItemClickListener(new RentWayDropItemListener());
        rentWayRv.setAdapter(rentWayDropRV);
        //装入筛选菜单栏
        popupViews.add(districtView);
        popupViews.add(localDropView);
        popupViews.add(rentalRV);
        popupViews.add(rentWayRv);
         //初始化下面contentView
        hireView = getLayoutInflater().inflate(R.layout.v_hire, null);
        rv_hire = hireView.findViewById(R.id.rv_hire);
        rv_hire.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_hire.setFocusable(false);
        rv_hire.setAdapter(hireCommonRVAdapter);
        //创建标题菜单栏选项
        List<TabBean> tabBeans = new ArrayList<>();
        TabBean tabBean1 = new TabBean();
        tabBean1.name = headers[0];
        tabBean1.menuSelectedIcon = R.drawable.ic_menu_select;
        tabBean1.menuUnselectedIcon = R.drawable.ic_menu_select;
        tabBean1.type = 0;
        TabBean tabBean2 = new TabBean();
        tabBean2.name = headers[1];
        tabBean2.menuSelectedIcon = R.drawable.ic_menu_select;
        tabBean2.menuUnselectedIcon = R.drawable.ic_menu_select;
        tabBean2.type = 0;
        TabBean tabBean3 = new TabBean();
        tabBean3.name = headers[2];
        tabBean3.menuSelectedIcon = R.drawable.ic_menu_select;
        tabBean3.menuUnselectedIcon = R.drawable.ic_menu_select;
        tabBean3.type = 0;
        TabBean tabBean4 = new TabBean();
        tabBean4.name = headers[3];
        tabBean4.menuSelectedIcon = R.drawable.ic_menu_select;
        tabBean4.menuUnselectedIcon = R.drawable.ic_menu_select;
        tabBean4.type = 0;
        tabBeans.add(tabBean1);
        tabBeans.add(tabBean2);
        tabBeans.add(tabBean3);
        tabBeans.add(tabBean4);
        RecyclerView customRv = new RecyclerView(getActivity());
        //最后将这些绑定
        ddm_hire.setDropDownMenu(tabBeans, customRv, popupViews, hireView);
    }

    @Event(value = {R.id.bt_hire_publish})
    private void getEvent(View view) {
        // Publishing requires a logged-in user; with no user the login screen opens instead.
        if (view.getId() == R.id.bt_hire_publish) {
            if(UserModel.getUser()!=null) {
                PublishHireActivity.actionStart(getActivity());
            }else {
                LoginAndRegisterActivity.actionStart(getActivity());
            }
        }
    }

    //获取求租信息
    private void getHire() {
        // Sends the whole filter as one JSON string together with the stored city, the current
        // page and ROWS (20 per page). A new HireCallBack is created per request, so it records
        // the page in force at this moment.
        RequestParams params=new RequestParams();
        params.put("hireFilterS", JsonUtils.objectToJson(hireFilter));
        params.put("city",SharedPreferencesUtil.getData("city",""));
        params.put("page",page);
        params.put("rows",ROWS);
        AsyncHttpClientUtils.getInstance().get("/hire/common/list",params,new HireCallBack());
    }

    //获取区域
    private void loadDistrict(){
        RequestParams requestParams=new RequestParams();
        requestParams.put("keywords",SharedPreferencesUtil.getData("city",""));
        requestParams.put("subdistrict",2);
        requestParams.put("extensions","base");
        requestParams.put("key", "YOUR_AMAP_API_KEY");
        AsyncHttpClientUtils.getInstance().getAnother("https://restapi.amap.com/v3"
                +"/config/district",requestParams,new DistrictPoiCallBack());
    }

    //获取地铁
    private void loadSubway(Double longitude,Double latitude){
        // The location parameter is longitude first, then latitude, e.g. 121.47 and 31.23 become
        // "121.47,31.23". Only page 1 is requested, with a radius of 50000 and an offset of 50.
        RequestParams requestParams=new RequestParams();
        requestParams.put("location",longitude+","+latitude);
        requestParams.put("key","YOUR_AMAP_API_KEY");
        requestParams.put("types","150501");
        requestParams.put("radius",50000);
        requestParams.put("offset",50);
        requestParams.put("page",1);
        requestParams.put("extensions","base");
        AsyncHttpClientUtils.getInstance().getAnother("https://restapi.amap.com/v3"
                +"/place/around",requestParams,new SubWayPoiCallBack());
    }

    //获取公司
    private void loadCompany(Double longitude,Double latitude){
        // Same request as loadSubway except for the types value, with the results routed to
        // CompanyPoiCallBack.
        RequestParams params=new RequestParams();
        params.put("location",longitude+","+latitude);
        params.put("key", "YOUR_AMAP_API_KEY");
        params.put("types","170200");
        params.put("radius",50000);
        params.put("offset",50);
        params.put("page",1);
        params.put("extensions","base");
        AsyncHttpClientUtils.getInstance().getAnother("https://restapi.amap.com/v3"
                +"/place/around",params,new CompanyPoiCallBack());
    }

    /**
     * Initial loading runs only when the page first becomes visible. Nearby subways and companies
     * are loaded only when a longitude and latitude have been stored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser&&!isInitData){
            loadDistrict();
            String longitude= SharedPreferencesUtil.getData("longitude","");
            String latitude= SharedPreferencesUtil.getData("latitude","");
            // Nearby subways and companies are loaded only once a location has been stored.
            if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
                loadSubway(Double.valueOf(longitude),Double.valueOf(latitude));
                loadCompany(Double.valueOf(longitude),Double.valueOf(latitude));
            }
            getHire();
            // Set only after the requests are issued, so an exception above leaves the flag
            // false and the loads run again on the next visibility change.
            isInitData=true;
        }
    }

    /**
     * The position indexes hireCommonDtos directly, so the list must stay the one backing
     * hireCommonRVAdapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HireCommonDto hireCommonDto=hireCommonDtos.get(position);
        if(hireCommonDto.getRentWay()==1){
            AllRentHireActivity.actionStart(getActivity(),hireCommonDto.getHireId());
        }else{
            PartRentHireActivity.actionStart(getActivity(),hireCommonDto.getHireId());
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advances the page before requesting it. If that page turns out empty or fails,
        // HireCallBack lowers page again, e.g. from 3 back to 2, so the next load-more retries
        // page 3.
        page++;
        getHire();
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts from page 1, which makes HireCallBack replace the list instead
        // of appending to it.
        page=1;
        getHire();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root view so the next onCreateView can return it into a new
        // container without a second parent.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes an open drop-down before the receiver registered in onCreate is removed from the
        // activity.
        if (ddm_hire.isShowing()) {
            ddm_hire.closeMenu();
        }
        getActivity().unregisterReceiver(receiver);
    }

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only REFRESH_HIRE_ACTION triggers a reload, always from page 1 with the current
            // filter kept.
            String action=intent.getAction();
            if(action.equals(REFRESH_HIRE_ACTION)){
                page=1;
                getHire();
            }

        }
    }

    /**
     * Handles one list request. The page captured at construction lets it tell whether a newer
     * request has changed page since this one was sent.
     */
    private class HireCallBack extends AsyncHttpResponseHandler{
        // The page this request was issued for.
        private final int requestPage = page;

        private void rollbackPage(){
            // Lowers page only for pages past the first, and only if no newer request has moved
            // page meanwhile. With requestPage 3 and page still 3, page becomes 2; page 1 is never
            // lowered.
            if(requestPage>1&&requestPage==page){
                page--;
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String responseString = new String(responseBody);
            // Both indicators are finished before the stale check, so a dropped response still
            // stops the spinners.
            sf_hire.finishRefresh();
            sf_hire.finishLoadMore();
            // A response for an outdated page is ignored. For example, a load-more answer for page
            // 3 that arrives after a filter pick reset page to 1 must not be appended.
            if(requestPage!=page){
                return;
            }
            if(statusCode==200){
                JsonResult jsonResult=JsonResult.format(responseString);
                if(jsonResult.getStatus()==200){
                    List<HireCommonDto> hireCommonDtoList=JsonUtils.jsonToList
                            (JsonUtils.objectToJson(jsonResult.getData()),HireCommonDto.class);
                    // Page 1 replaces the whole list. The "new batch" toast appears only when
                    // there were entries before, not on the first load.
                    if(page==1){
                        if(!hireCommonDtos.isEmpty()){
                            Toast.makeText(SampleApplicationLike.getContext(),"已更换新一批求租信息",Toast.LENGTH_SHORT).show();
                        }
                        ListUtil.reconvertList(hireCommonDtos,hireCommonDtoList);
                        hireCommonRVAdapter.notifyDataSetChanged();
                    }else{
                        // An empty later page means the end was reached: nothing is appended and
                        // the page number is rolled back.
                        if(!hireCommonDtoList.isEmpty()){
                            ListUtil.addconvertList(hireCommonDtos,hireCommonDtoList);
                            hireCommonRVAdapter.notifyDataSetChanged();
                        }else{
                            rollbackPage();
                            Toast.makeText(SampleApplicationLike.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // A server-reported failure shows the server's message and rolls the page back
                    // like an empty result.
                    rollbackPage();
                    Toast.makeText(SampleApplicationLike.getContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else{
                rollbackPage();
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Transport failures roll back the page as well, then finish both indicators just as
            // onSuccess does.
            rollbackPage();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
            sf_hire.finishRefresh();
            sf_hire.finishLoadMore();
        }
    }

    /**
     * Refills the company options from a place-around response. A "no limit" entry is placed
     * first, so position 0 in the list always means no location filter.
     */
    private class CompanyPoiCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String reponseString = new String(responseBody);
            // Clearing happens before the status check, so on a non-200 status the list is left
            // empty.
            companies.clear();
            if (statusCode == 200) {
                PoiResult poi = new PoiResult();
                poi.setName("不限");
                companies.add(poi);
                try {
                    JSONObject pois = new JSONObject(reponseString);
                    JSONArray jsonArray = pois.getJSONArray("pois");
                    int length = jsonArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            String location = jsonArray.getJSONObject(i).getString("location");
                            // Entries whose location is the literal "[]" have no coordinates and
                            // are skipped. Others are split on the comma into longitude then
                            // latitude, e.g. "121.47,31.23".
                            if (!location.equals("[]")) {
                                String name = jsonArray.getJSONObject(i).getString("name");
                                PoiResult temp = new PoiResult();
                                temp.setName(name);
                                String[] poiLatLong = location.split(",");
                                temp.setLongitude(Double.valueOf(poiLatLong[0]));
                                temp.setLatitude(Double.valueOf(poiLatLong[1]));
                                companies.add(temp);
                            }
                        }
                        companyAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "未搜索到地点信息", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // On malformed JSON the list still holds the "no limit" entry and any entries
                    // parsed before the error, and the adapter is refreshed to show them.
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
     * Same parsing as CompanyPoiCallBack, filling the subway options instead.
     */
    private class SubWayPoiCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String reponseString = new String(responseBody);
            subways.clear();
            if (statusCode == 200) {
                PoiResult poi = new PoiResult();
                poi.setName("不限");
                subways.add(poi);
                try {
                    JSONObject pois = new JSONObject(reponseString);
                    JSONArray jsonArray = pois.getJSONArray("pois");
                    int length = jsonArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            String location = jsonArray.getJSONObject(i).getString("location");
                            if (!location.equals("[]")) {
                                String name = jsonArray.getJSONObject(i).getString("name");
                                PoiResult temp = new PoiResult();
                                temp.setName(name);
                                String[] poiLatLong = location.split(",");
                                temp.setLongitude(Double.valueOf(poiLatLong[0]));
                                temp.setLatitude(Double.valueOf(poiLatLong[1]));
                                subways.add(temp);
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
     * Parses the district response. Each entry's "center" gives its longitude and latitude, which
     * DistrictDropItemListener later uses to reload nearby subways and companies.
     */
    private class DistrictPoiCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String reponseString = new String(responseBody);
            districts.clear();
            if (statusCode == 200) {
                PoiResult poi = new PoiResult();
                poi.setName("不限");
                districts.add(poi);
                try {
                    JSONObject pois = new JSONObject(reponseString);
                    // Walks down two levels through the first element each time; a missing level
                    // throws JSONException and ends in the catch below.
                    JSONArray jsonArray = pois.getJSONArray("districts").getJSONObject(0)
                            .getJSONArray("districts").getJSONObject(0).getJSONArray("districts");
                    int length = jsonArray.length();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            String location = jsonArray.getJSONObject(i).getString("center");
                            if (!location.equals("[]")) {
                                String name = jsonArray.getJSONObject(i).getString("name");
                                PoiResult temp = new PoiResult();
                                temp.setName(name);
                                String[] poiLatLong = location.split(",");
                                temp.setLongitude(Double.valueOf(poiLatLong[0]));
                                temp.setLatitude(Double.valueOf(poiLatLong[1]));
                                districts.add(temp);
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
     * Sets the tab label from the chosen rent-way value, then stores it in the filter (or null for
     * position 0) and reloads page 1.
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
                default:
                    break;
            }
            // Position 0 holds the value 0, which is sent as null so the server applies no
            // rent-way filter.
            if(position==0){
                hireFilter.setRentWay(null);
            }else{
                hireFilter.setRentWay(rentWays.get(position));
            }
            ddm_hire.closeMenu();
            page=1;
            getHire();
        }
    }

    /**
     * Position 0 clears the budget filter; any other position sends that upper bound, e.g.
     * position 3 sends 1500 and shows "1500 yuan or below".
     */
    private class RentalDropItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(position==0){
                hireFilter.setRental(null);
                ddm_hire.setTabText("预算");
            }else{
                hireFilter.setRental(rentals.get(position));
                ddm_hire.setTabText(rentals.get(position)+"元以下");
            }
            ddm_hire.closeMenu();
            page=1;
            getHire();
        }
    }

    /**
     * The same position means a subway or a company depending on the left column's current index.
     * Either way, position 0 (the "no limit" entry) clears both coordinates.
     */
    private class LocalDropRightItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Index values follow poiArray: 0 reads from subways, 1 from companies. Any other
            // index does nothing and leaves the menu open.
            switch (leftAdapter.getIndex()) {
                case 0:
                    if (position == 0) {
                        hireFilter.setLongitude(null);
                        hireFilter.setLatitude(null);
                        ddm_hire.setTabText("位置");
                    } else {
                        hireFilter.setLongitude(subways.get(position).getLongitude());
                        hireFilter.setLatitude(subways.get(position).getLatitude());
                        ddm_hire.setTabText("地铁站");
                    }
                    ddm_hire.closeMenu();
                    page=1;
                    getHire();
                    break;
                case 1:
                    if (position == 0) {
                        hireFilter.setLongitude(null);
                        hireFilter.setLatitude(null);
                        ddm_hire.setTabText("位置");
                    } else {
                        hireFilter.setLongitude(companies.get(position).getLongitude());
                        hireFilter.setLatitude(companies.get(position).getLatitude());
                        ddm_hire.setTabText("公司");
                    }
                    ddm_hire.closeMenu();
                    page=1;
                    getHire();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only marks the left entry and swaps the right list's adapter; no filter changes and no
     * request is made here.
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
                default:
                    break;
            }
        }
    }

    /**
     * Position 0 clears the district and reloads the subway and company options around the stored
     * location. Another district sets the filter to its name and reloads those options around its
     * center. Any coordinates already in hireFilter stay unchanged either way.
     */
    private class DistrictDropItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == 0) {
                hireFilter.setDistrict(null);
                ddm_hire.setTabText("区域");
                String longitude= SharedPreferencesUtil.getData("longitude","");
                String latitude= SharedPreferencesUtil.getData("latitude","");
                // Nearby subways and companies are loaded only once a location has been stored.
                if (!StringUtils.isEmpty(longitude) && !StringUtils.isEmpty(latitude)) {
                    loadSubway(Double.valueOf(longitude),Double.valueOf(latitude));
                    loadCompany(Double.valueOf(longitude),Double.valueOf(latitude));
                }
            } else {
                hireFilter.setDistrict(districts.get(position).getName());
                ddm_hire.setTabText(districts.get(position).getName());
                loadSubway(districts.get(position).getLongitude(),districts.get(position).getLatitude());
                loadCompany(districts.get(position).getLongitude(),districts.get(position).getLatitude());
            }
            // Closing the menu and reloading page 1 happen for every district pick, including "no
            // limit".
            ddm_hire.closeMenu();
            page=1;
            getHire();
        }
    }

}
