/*
 * Shows the details of one whole-rent listing the user owns, and lets them open its map,
 * credential, edit and appointment views. onCreate injects the views and registers a receiver for
 * house-edit broadcasts. It then calls initView, which binds empty lists to adapters, shows a
 * loading dialog and calls getHouse. HouseCallBack parses the response into houseDto, and
 * initHousePage copies its fields into the text views and refills those same lists. Every click
 * handler reads houseDto, so actions before the first successful load only show a toast, and an
 * edit broadcast repeats the fetch to redraw the page.
 */
package com.garvodor.myhome.Activity.Mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.Activity.BaseActivity;
import com.garvodor.myhome.Activity.BigImageActivity;
import com.garvodor.myhome.Activity.House.PropertyCommitActivity;
import com.garvodor.myhome.Activity.House.edit.HouseEditActivity;
import com.garvodor.myhome.Activity.MapActivity;
import com.garvodor.myhome.Adapter.Home.DayShowRVAdapter;
import com.garvodor.myhome.Adapter.Home.LabelTagShowAdapter;
import com.garvodor.myhome.Adapter.Home.WeekShowRVAdapter;
import com.garvodor.myhome.Adapter.House.HouseAlbumRVAdapter;
import com.garvodor.myhome.Adapter.House.config.AllRentConfigShowRVAdapter;
import com.garvodor.myhome.Entity.AppModel.Dictionary;
import com.garvodor.myhome.Entity.HouseModel.HouseAlbum;
import com.garvodor.myhome.Entity.HouseModel.HouseTime;
import com.garvodor.myhome.Entity.HouseModel.dto.ConfigSectionDto;
import com.garvodor.myhome.Entity.HouseModel.dto.HouseAlbumSection;
import com.garvodor.myhome.Entity.HouseModel.dto.HouseDto;
import com.garvodor.myhome.Entity.HouseModel.dto.HouseRoomDto;
import com.garvodor.myhome.Entity.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Utils.APP.Application;
import com.garvodor.myhome.Utils.DateStringUtils;
import com.garvodor.myhome.Utils.Http.AsyncHttpClientUtils;
import com.garvodor.myhome.Utils.JSON.JsonUtils;
import com.garvodor.myhome.Utils.ListUtil;
import com.garvodor.myhome.Utils.Resource.ResourceManagerUtil;
import com.garvodor.myhome.Utils.StringUtils;
import com.garvodor.myhome.Utils.UIUtils;
import com.garvodor.myhome.Widget.Dialog.AVLoadingDialog;
import com.garvodor.myhome.Widget.Dialog.NormalDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_all_rent_house)
public class MineAllRentHouseActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Tag cloud for the listing labels; its adapter wraps the labels list created in initView.
     */
    @ViewInject(R.id.fl_label)
    private TagFlowLayout fl_label;
    //房源地址
    @ViewInject(R.id.iv_address)
    private ImageView iv_address;
    //认证
    @ViewInject(R.id.iv_auth)
    private ImageView iv_auth;
    @ViewInject(R.id.view_status)
    private View v_status;

    @ViewInject(R.id.tv_auth)
    private TextView tv_auth;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;

    @ViewInject(R.id.tv_community)
    private TextView tv_community;
    @ViewInject(R.id.tv_house_local)
    private TextView tv_house_local;
    @ViewInject(R.id.tv_rental_month)
    private TextView tv_rental;

    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.tv_floor)
    private TextView tv_floor;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;

    @ViewInject(R.id.tv_house_type)
    private TextView tv_house_type;
    @ViewInject(R.id.tv_orientation)
    private TextView tv_orientation;
    @ViewInject(R.id.tv_fixture)
    private TextView tv_fixture;

    @ViewInject(R.id.tv_rent_way)
    private TextView tv_rent_way;
    @ViewInject(R.id.tv_month)
    private TextView tv_month;
    @ViewInject(R.id.rv_config_all)
    private RecyclerView rv_config_all;

    //描述
    @ViewInject(R.id.tv_brief)
    private TextView tv_brief;

    //日期
    @ViewInject(R.id.rv_day)
    private RecyclerView rv_day;
    //周
    @ViewInject(R.id.rv_week)
    private RecyclerView rv_week;
    //房间相册
    @ViewInject(R.id.rv_house_album)
    private RecyclerView rv_house_album;
    //日期适配器
    private DayShowRVAdapter dayShowRVAdapter;
    //周适配器
    private WeekShowRVAdapter weekShowRVAdapter;
    /**
     * Adapter over configSections, shown in a vertical list.
     */
    private AllRentConfigShowRVAdapter allRentConfigShowRVAdapter;
    /**
     * Adapter over houseAlbums; its item clicks are delivered to onItemClick on this activity.
     */
    private HouseAlbumRVAdapter houseAlbumRVAdapter;
    //标签列表
    private List<Dictionary> labels;
    /**
     * Refreshed with notifyDataChanged rather than the RecyclerView notify calls, because it backs
     * a TagFlowLayout.
     */
    private LabelTagShowAdapter labelTagShowAdapter;
    //配置列表
    private List<ConfigSectionDto> configSections;
    //天列表,周列表
    private List<String> days;
    /**
     * Sorted weekday values taken from each HouseTime; kept as the same list instance the week
     * adapter was built with.
     */
    private List<Integer> weeks;
    //房间相册列表
    private List<HouseAlbumSection> houseAlbums;
    //加载对话框
    private AVLoadingDialog  loadingDialog ;
    //消息对话框
    private NormalDialog dialog;
    //房源详细数据
    private HouseDto houseDto;
    //房源修改广播
    private BroadcastReceiver houseEditReceiver;

    /**
     * Base of the static map image request; getGDParam supplies the query string appended to it.
     */
    public static final String GD_BASE = "https://restapi.amap.com/v3/staticmap";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView, because initView reads the injected view fields.
        x.view().inject(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garvodor.repart.HOUSE_EDIT");
        intentFilter.addCategory("com.garvodor.myhome");
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired or the registration outlives the activity.
        houseEditReceiver=new HouseEditReceiver();
        registerReceiver(houseEditReceiver,intentFilter);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        // Sizes the placeholder view to the status bar height so content sits below the bar in
        // full-screen mode; the cast requires its parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);

        // These lists are handed to the adapters once, and later loads refill them through
        // ListUtil.reconvertList. The fields must never be reassigned, or the adapters would keep
        // showing the old lists.
        labels = new ArrayList<>();
        labelTagShowAdapter = new LabelTagShowAdapter(labels, fl_label);
        fl_label.setAdapter(labelTagShowAdapter);

        configSections = new ArrayList<>();
        allRentConfigShowRVAdapter = new AllRentConfigShowRVAdapter(this, configSections);
        rv_config_all.setFocusable(false);
        rv_config_all.setLayoutManager(new LinearLayoutManager(this));
        rv_config_all.setAdapter(allRentConfigShowRVAdapter);

        weeks = new ArrayList<>();
        weekShowRVAdapter = new WeekShowRVAdapter(this, weeks);
        // Seven columns for the weekday cells; the day grid below uses three.
        rv_week.setLayoutManager(new GridLayoutManager(this, 7));
        rv_week.setAdapter(weekShowRVAdapter);

        days = new ArrayList<>();
        dayShowRVAdapter = new DayShowRVAdapter(this, days);
        rv_day.setLayoutManager(new GridLayoutManager(this, 3));
        rv_day.setAdapter(dayShowRVAdapter);

        houseAlbums = new ArrayList<>();
        houseAlbumRVAdapter = new HouseAlbumRVAdapter(this, houseAlbums);
        houseAlbumRVAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_house_album.setLayoutManager(linearLayoutManager);
        rv_house_album.setAdapter(houseAlbumRVAdapter);

        // Shared message dialog whose confirm button only dismisses it; getEvent sets the title
        // and text before each show.
        dialog=new NormalDialog(this);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        // Shown before the request starts; both HouseCallBack paths dismiss it.
        loadingDialog.show();

        getHouse();
    }

    /**
     * Builds the query string for the static map, where the location, label and marker all put
     * longitude before latitude. For name A, latitude 30.5 and longitude 120.1, it starts
     * ?location=120.1,30.5&zoom=10&size=400*300 and then appends the label and marker parts with
     * the same pair. A null coordinate is concatenated as the text null.
     */
    private  String getGDParam(String name,Double lantitude,Double longitude){
        String  param="location="+longitude+","+lantitude+"&zoom=10&size=400*300";
        String  param2="&labels="+name+",2,0,16,0xFFFFFF,0x008000:"+longitude+","+lantitude;
        String  param3="&key=YOUR_AMAP_KEY&markers=mid,0xFF0000,V:"+longitude+","+lantitude;
        return "?"+param+param2+param3;
    }

    /**
     * Copies houseDto into the page and runs only after a successful parse. It requires at least
     * one room and at least one HouseTime, since both are read by index 0.
     */
    private void initHousePage() {
        tv_community.setText(houseDto.getHouse().getCommunity());

        String houseLocal=houseDto.getHouse().getBuildingNum()+"号楼"+houseDto.getHouse().getUnitNum()+
                "单元"+houseDto.getHouse().getRoomNum()+"房间";
        tv_house_local.setText(houseLocal);

        // Rent comes from the first room and is truncated by intValue, so 2500.8 shows as 2500元/月.
        String rental=String.valueOf(houseDto.getHouseRoomDtos().get(0).getHouseRoom().getRental().intValue())+"元/月";
        tv_rental.setText(rental);

        String houseType=houseDto.getHouse().getRoomCount()+"室"+
                houseDto.getHouse().getHallCount()+"厅"+
                houseDto.getHouse().getToiletCount()+"卫";
        tv_house_type.setText(houseType);

        String area=houseDto.getHouse().getArea()+"㎡";
        tv_area.setText(area);

        // The pay count is turned into Chinese text by StringUtils.toChinese and appended after
        // the fixed deposit prefix.
        String payWay="押一付"+ StringUtils.toChinese(String.valueOf(houseDto.getHouse().getPay()));
        tv_pay_way.setText(payWay);

        String building=houseDto.getHouse().getFloor()+"/"+houseDto.getHouse().getFloorAll();
        tv_floor.setText(building);

        tv_orientation.setText(houseDto.getHouse().getOrientation());
        tv_fixture.setText(houseDto.getHouse().getFixture());

        // Only 1 means whole rent; every other value falls through to shared rent.
        if(houseDto.getHouse().getRentWay()==1){
            tv_rent_way.setText("整租");
        }else{
            tv_rent_way.setText("合租");
        }

        String month;
        // 0 means no minimum, so a value of 6 shows 6个月 while 0 shows 任意时长.
        if(houseDto.getHouse().getMiniDuration()!=0){
            month=houseDto.getHouse().getMiniDuration()+"个月";
        }else{
            month="任意时长";
        }
        tv_month.setText(month);
        tv_address.setText(houseDto.getHouse().getAddressDetail());

        // Only 1 counts as certified; any other value shows the not-certified text.
        if(houseDto.getHouse().getCredential()==1){
            tv_auth.setText(ResourceManagerUtil.getString(R.string.house_auth));
        }else{
            tv_auth.setText(ResourceManagerUtil.getString(R.string.house_not_auth));
        }

        //地图
        String mapUrl= getGDParam(houseDto.getHouse().getCommunity(),
                houseDto.getHouse().getLatitude(),
                houseDto.getHouse().getLongitude());
        // xUtils loads the map image into the address view. Tapping that view opens MapActivity
        // through getEvent.
        x.image().bind(iv_address,GD_BASE+mapUrl);

        //标签
        ListUtil.reconvertList(labels, houseDto.getLabels());
        labelTagShowAdapter.notifyDataChanged();

        //房间相册
        ListUtil.reconvertList(houseAlbums, houseDto.getHouseAlbumSections());
        houseAlbumRVAdapter.notifyDataSetChanged();

        rv_house_album.setFocusable(true);

        //配置
        ListUtil.reconvertList(configSections, houseDto.getSectionDtos());
        allRentConfigShowRVAdapter.notifyDataSetChanged();

        // Dates come only from the first HouseTime, as one comma-separated string. Each piece
        // becomes an item, and DateStringUtils orders them before display.
        String timeStrings=houseDto.getHouseTimes().get(0).getTime();
        List<String> dates = Arrays.asList(timeStrings.split(","));
        ListUtil.reconvertList(days, DateStringUtils.sortDateStrings(dates));
        dayShowRVAdapter.notifyDataSetChanged();

       // Collects the weekday of every HouseTime and sorts them ascending, so days 5, 1, 3 are
       // shown as 1, 3, 5.
       Integer[] weekI=new Integer[houseDto.getHouseTimes().size()];
        for (int i = 0; i < houseDto.getHouseTimes().size(); i++) {
            weekI[i]=houseDto.getHouseTimes().get(i).getDay();
        }
        Arrays.sort(weekI);
        List<Integer> week=Arrays.asList(weekI);

        ListUtil.reconvertList(weeks,week);
        weekShowRVAdapter.notifyDataSetChanged();

        // Two tabs indent the first line of the description.
        String brief="\t\t"+houseDto.getHouse().getDescription();
        tv_brief.setText(brief);

    }


    /**
     * Parses the detail response. The HTTP status and the JsonResult status must both be 200
     * before houseDto is replaced and the page redrawn; otherwise the old data stays and a toast
     * explains why.
     */
    private class HouseCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            // Decoded with the platform default charset.
            String content= new String(responseBody);
            if (statusCode==200){
                JsonResult jsonResult= JsonResult.format(content);
                if(jsonResult.getStatus()==200){
                    // The generic data object is serialised back to JSON and parsed again, to turn
                    // it into a typed HouseDto.
                    houseDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), HouseDto.class);
                    //数据绑定
                    initHousePage();
                }else{
                    //提示失败消息
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }else{
                //提示网络异常
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Transport failures also dismiss the loading dialog, so it never stays open after the
            // request ends.
            loadingDialog.dismiss();
            //提示网络异常
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the listing whose id came from actionStart; a missing extra sends 0. It is called
     * from initView and again from the edit receiver, each time with a new HouseCallBack.
     */
    private void getHouse() {
        RequestParams requestParams=new RequestParams();
        requestParams.put("houseId",getIntent().getLongExtra("houseId",0));
        AsyncHttpClientUtils.getInstance().get("/house/detail", requestParams, new HouseCallBack());

    }

    /**
     * All listed views share this handler. Every branch except back needs houseDto and otherwise
     * shows a not-loaded toast.
     */
    @Event({R.id.rl_back,R.id.rl_edit,R.id.rl_credential,R.id.iv_address, R.id.rl_appoint})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_address:
                if(houseDto!=null){
                    MapActivity.actionStart(this,houseDto.getHouse().getCommunity(),houseDto.getHouse().getAddressDetail(),houseDto.getHouse().getLongitude(),houseDto.getHouse().getLatitude());
                }else{
                    Toast.makeText(Application.getContext(), "房源信息未获取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_credential:
                if(houseDto!=null){
                    // Passes the house id together with the fixed value 2.
                    PropertyCommitActivity.actionStart(this,houseDto.getHouse().getId(),2);
                }else{
                    Toast.makeText(Application.getContext(), "房源信息未获取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_edit:
                if(houseDto!=null){
                    // authState 0 blocks editing with an under-review toast; any other state goes
                    // on to isEditAble, which shows its own toast when it refuses.
                    if(houseDto.getHouse().getAuthState()!=0){
                        if(isEditAble()){
                            HouseEditActivity.actionStart(this,houseDto.getHouse().getId());
                        }
                    }else{
                        Toast.makeText(getApplicationContext(), "房源正在审核中", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(Application.getContext(), "房源信息未获取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_appoint:
                if(houseDto!=null){
                    dialog.setTitleText("预约数");
                    // Shows the current appointment count in the shared dialog.
                    dialog.setContentText("该房源当前正在进行的预约数："+houseDto.getAppointNum());
                    dialog.show();
                }else{
                    Toast.makeText(Application.getContext(), "房源信息未获取", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //是否可编辑
    private  boolean isEditAble(){
        //不存在预约
        if(houseDto.getAppointNum()<=0){
            //不存在正在签约中
            for (HouseRoomDto houseRoomDto: houseDto.getHouseRoomDtos()) {
                // One room with sign 1 is enough to refuse editing; the loop returns at the first
                // such room. Only when no appointment exists and no room matches does the method
                // return true.
                if(houseRoomDto.getHouseRoom().getSign()==1){
                    Toast.makeText(Application.getContext(), "房源当前正在签约中，无法编辑", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }else{
            // Any positive appointment count refuses editing before the rooms are checked.
            Toast.makeText(Application.getContext(), "房源当前有正在进行的预约，无法编辑", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the section list, not a single image.
        HouseAlbumSection houseAlbumSection = houseAlbums.get(position);
        int currPosition = 0;
        List<String> houseAlbumImages=new ArrayList<>();
        // Flattens every section's image URLs in order, so the viewer can page through all albums,
        // and opens at the clicked section's first image, found by comparing type names.
        for (HouseAlbumSection s: houseAlbums){
            if(houseAlbumSection.getTypeName().equals(s.getTypeName()))
                currPosition=houseAlbumImages.size();
            for (HouseAlbum h: s.getHouseAlbums()){
                houseAlbumImages.add(h.getUrl());
            }
        }

        BigImageActivity.actionStart(this,houseAlbumImages,currPosition,1);
    }

    private class HouseEditReceiver  extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-fetches the listing after an edit. The redrawn page reuses the same lists, so no
            // adapter needs rebuilding.
            if(intent.getAction().equals("com.garvodor.repart.HOUSE_EDIT")){
                getHouse();
            }
        }
    }

    /**
     * Entry point for callers; the extra key must match the one getHouse reads.
     */
    public static void actionStart(Context context,Long houseId){
        Intent intent=new Intent(context, MineAllRentHouseActivity.class);
        intent.putExtra("houseId",houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so edit broadcasts stop triggering
        // fetches after destruction.
        unregisterReceiver(houseEditReceiver);
    }
}
