/*
 * Edits an existing rental listing: it loads the listing's current details from the server by
 * house id, fills the form, lets the user change them, checks the input, uploads newly picked
 * local photos to Aliyun OSS and then posts the whole listing as one JSON object. onCreate injects
 * the views and runs initView, which builds the pickers, the fixed choice lists and the album
 * list, then requests the details. initEditHouse reads houseEditDto, so that field must be set
 * before it runs. The album list always ends with a placeholder entry for the add tile, and every
 * loop over it stops before that last slot. Room and configuration changes arrive through
 * onActivityResult, get stored in shared lists, and are read by the validation in isComplete and by
 * editHouse.
 */
package com.garvodor.myhome.activity.house.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.BigImageActivity;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.adapter.house.common.step2.SpaceWheelAdapter;
import com.garvodor.myhome.adapter.house.common.step2.PayWayWheelAdapter;
import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.house.edit.DayTagEditAdapter;
import com.garvodor.myhome.adapter.house.edit.HouseAlbumEditRVAdapter;
import com.garvodor.myhome.adapter.house.edit.LabelTagEditAdapter;
import com.garvodor.myhome.adapter.house.edit.MonthTagEditAdapter;
import com.garvodor.myhome.adapter.house.edit.WeekTagEditAdapter;
import com.garvodor.myhome.adapter.house.common.step2.HouseTypeWheelRVAdapter;
import com.garvodor.myhome.adapter.house.config.AllRentConfigShowRVAdapter;
import com.garvodor.myhome.adapter.house.config.PartRentConfigShowRVAdapter;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.HouseLabel;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.HouseTime;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumDto;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.edit.HouseEditDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseAlbumVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseConfigVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseLabelVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseRoomVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseTimeVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewTimeVo;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.interfaces.callback.AliMultiFileCallBack;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.ImageUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
import com.garvodor.myhome.widget.dialog.NormalDialog;
import com.garvodor.myhome.widget.edittext.filter.DoubleValueFilter;
import com.garvodor.myhome.widget.picker.DoubleTextPicker;
import com.garvodor.myhome.widget.picker.NamePicker;
import com.garvodor.myhome.widget.popmenu.UploadImageParams;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Besides being the screen, the class is the click and long-click listener of the album
 * RecyclerView adapter; the position those callbacks receive indexes newHouseAlbumVos directly,
 * placeholder included.
 */
@ContentView(R.layout.activity_house_edit)
public class HouseEditActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Spacer view above the content; initView sets its height to the status bar height because
     * UIUtils.fullScreen draws the layout under the status bar.
     */
    @ViewInject(R.id.view_status)
    private View v_status;
    @ViewInject(R.id.tv_community)
    private TextView tv_community;
    @ViewInject(R.id.tv_address_detail)
    private TextView tv_address_detail;
    @ViewInject(R.id.et_room_num)
    private EditText et_room_num;
    @ViewInject(R.id.et_building_num)
    private EditText et_building_num;
    @ViewInject(R.id.et_unit_num)
    private EditText et_unit_num;
    @ViewInject(R.id.et_floor)
    private EditText et_floor;
    @ViewInject(R.id.et_floor_all)
    private EditText et_floor_all;
    @ViewInject(R.id.tv_house_type)
    private TextView tv_house_type;
    @ViewInject(R.id.et_area)
    private EditText et_area;
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.iv_rent_all)
    private ImageView iv_rent_all;
    @ViewInject(R.id.iv_rent_part)
    private ImageView iv_rent_part;
    @ViewInject(R.id.tv_orientation)
    private TextView tv_orientation;
    @ViewInject(R.id.tv_fixture)
    private TextView tv_fixture;
    @ViewInject(R.id.ll_rental)
    private LinearLayout ll_rental;
    @ViewInject(R.id.et_rental)
    private EditText et_rental;
    @ViewInject(R.id.fl_month)
    private TagFlowLayout fl_month;
    @ViewInject(R.id.fl_week)
    private TagFlowLayout fl_week;
    @ViewInject(R.id.fl_day)
    private TagFlowLayout fl_day;
    @ViewInject(R.id.et_house_describe)
    private EditText et_house_describe;
    @ViewInject(R.id.fl_label)
    private TagFlowLayout fl_label;
    @ViewInject(R.id.rv_house_album)
    private RecyclerView rv_house_album;
    @ViewInject(R.id.rv_config)
    private RecyclerView rv_config;

    //需要上传
    private Double latitude = 0.0;
    /**
     * Coordinates come from the loaded house and are replaced only when the location search
     * returns in onActivityResult case 201; editHouse sends them unchanged otherwise.
     */
    private Double longitude = 0.0; //经度
    /**
     * community and addressDetail start empty, so isComplete blocks submission until the loaded house
     * or a location search fills them.
     */
    private String community = "";
    private String addressDetail = "";
    /**
     * Holds the chosen orientation text; isAllRentComplete and isComplete both reject a blank value, and
     * it is copied into the whole-rent room entry built after a config screen returns.
     */
    private String orientation = "";//朝向
    /**
     * Fixture text, either as loaded or in the form "type(years)" built by the fixture picker.
     */
    private String fixture = "";//装修标准
    /**
     * Layout as {rooms, halls, toilets}; it stays null until initEditHouse fills it from the
     * loaded house, and the config buttons and isComplete refuse to go on while it is null.
     */
    private Integer[] houseType = null;//户型
    /**
     * Pay value (months) of the chosen pay way; 0 means nothing chosen and isComplete rejects it. It is also
     * compared against the minimum lease months, so pay 3 with a one-month minimum fails.
     */
    private Integer pay = 0;//支付方式
    /**
     * 1 selects whole rental (rent field shown, AllRent config screen) and 2 selects per-room
     * rental (rent field hidden, PartRent config screen).
     */
    private int rentWay = 1;
    /**
     * Album type picked in showAlbumTypePicker, held until the chosen image comes back in
     * onActivityResult case 2, then reset after a successful compression.
     */
    private String currentTypeName = "";
    private Long currentTypeId = null;
    /**
     * Configuration and room entries returned by the config screens; both are cleared whenever the
     * rent mode is switched, so they are empty unless a config screen returned during this
     * session.
     */
    private List<NewHouseConfigVo> newHouseConfigVos;
    private List<NewHouseRoomVo> newHouseRoomVos;//新房源房间
    private List<NewHouseLabelVo> newHouseLabelVos;
    /**
     * Album entries for the RecyclerView: server photos (with id), local photos (null id, file
     * path in url) and, always last, one empty placeholder for the add tile.
     */
    private List<NewHouseAlbumVo> newHouseAlbumVos;
    /**
     * Sent as the province field; filled from the loaded house's province or, after a location
     * search, from the stored "city" preference.
     */
    private String city;

    //用于的切换选择
    private List<Integer> pays;
    private List<String> orientations;
    private List<String> days;
    private List<String> weeks;
    /**
     * Minimum lease choices in months, passed to MonthTagEditAdapter together with the house's
     * current minimum duration.
     */
    private List<Integer> months;
    /**
     * Album type dictionary; starts empty and is fetched the first time the add-image tile is
     * tapped.
     */
    private List<Dictionary> albumTypes;

    //热门标签
    private LabelTagEditAdapter labelTagEditAdapter;
    private AVLoadingDialog loadingDialog;
    private NormalDialog successDialog;
    //房源图片上传的适配器
    private HouseAlbumEditRVAdapter houseAlbumEditRVAdapter;
    //周、天、月
    private WeekTagEditAdapter weekTagEditAdapter;
    private DayTagEditAdapter dayTagEditAdapter;
    private MonthTagEditAdapter monthTagEditAdapter;
    //配置显示的适配器
    private PartRentConfigShowRVAdapter partRentConfigShowRVAdapter;
    private AllRentConfigShowRVAdapter allRentConfigShowRVAdapter;
    /**
     * Sections returned by the whole-rent or part-rent config screen; isHouseTypeValid checks
     * whichever is non-empty, and both stay empty when no config was changed.
     */
    private List<ConfigSectionDto> sectionDtos;
    private List<PartConfigSectionDto> partSectionDtos;

    //选择户型
    public static final Integer[][] houseTypeArray = {{1, 1, 1}, {2, 1, 1}, {2, 2, 1}, {2, 2, 2}, {3, 2, 1}, {3, 2, 2}, {4, 2, 2}};
    /**
     * Layout triples for the house-type picker; the layout itself cannot be changed on this
     * screen, since tapping the field only shows a toast.
     */
    private List<Integer[]> houseTypes;
    //装修方式
    public static final String[] types = {"简装", "精装", "无装修"};
    /**
     * Second wheel of the fixture picker; the first wheel uses types.
     */
    public static final String[] years = {"1-3年", "4-6年", "7-10年", "10年以上"};
    private DoubleTextPicker<String, String> fixturePicker;
    private NamePicker<Integer> payPicker;
    private NamePicker<String> orientationPicker;
    private NamePicker<Integer[]> houseTypePicker;
    /**
     * Intent action broadcast after a successful edit so that other screens listening for it can
     * react.
     */
    public static final String EDIT_ACTION = "com.garvodor.repart.HOUSE_EDIT";
    /**
     * Server copy of the listing; null until the detail request completes, and initEditHouse, the
     * config buttons, editHouse and onActivityResult all dereference it.
     */
    private HouseEditDto houseEditDto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields from the @ContentView layout; it must run before initView,
        // which uses those views.
        x.view().inject(this);
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        // The spacer's parent is a LinearLayout, so its layout params can be cast to
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) v_status.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = UIUtils.getStatusBarHeight(this);// 控件的高设成状态栏高度
        v_status.setLayoutParams(linearParams);
        sectionDtos = new ArrayList<>();
        partSectionDtos = new ArrayList<>();
        // The config list stays hidden until a config screen returns a result in onActivityResult.
        rv_config.setVisibility(View.GONE);
        rv_config.setLayoutManager(new LinearLayoutManager(this));
        // Shows whole rental as the default choice until the loaded house sets the real mode in
        // initEditHouse.
        resetRentWay();
        rentWay = 1;
        iv_rent_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
        ll_rental.setVisibility(View.VISIBLE);
        albumTypes = new ArrayList<>();
        String[] orientationS = {"南北", "东西", "东南", "西南", "南", "东", "东北", "西北", "西", "北"};
        orientations = Arrays.asList(orientationS);
        orientationPicker = new NamePicker<>(this, new StringWheelAdapter(this, orientations));
        orientationPicker.setData(orientations);
        //初始化装修方式的选择
        List<String> fixtureTypes = Arrays.asList(types);
        List<String> fixtureYears = Arrays.asList(years);
        fixturePicker = new DoubleTextPicker<>(this, new StringWheelAdapter(this, fixtureTypes), new StringWheelAdapter(this, fixtureYears));
        fixturePicker.setData(fixtureTypes, fixtureYears);
        pays = new ArrayList<>();
        // Pay values 1, 2, 3 and 6 are the numbers compared against the minimum lease months in
        // isComplete; the display text is made from them.
        pays.add(1);
        pays.add(2);
        pays.add(3);
        pays.add(6);
        payPicker = new NamePicker<>(this, new PayWayWheelAdapter(this, pays));
        payPicker.setData(pays);
        houseTypes = Arrays.asList(houseTypeArray);
        houseTypePicker = new NamePicker<>(this, new HouseTypeWheelRVAdapter(this, houseTypes));
        houseTypePicker.setData(houseTypes);
        newHouseLabelVos = new ArrayList<>();
        String[] weekS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        weeks = Arrays.asList(weekS);
        String[] dayS = {"08:00 - 10:00", "10:00 - 12:00", "12:00 - 14:00", "14:00 - 16:00", "16:00 - 18:00", "18:00 - 20:00"};
        days = Arrays.asList(dayS);
        // Month choices passed to the month tag adapter; getMonth on that adapter gives the value
        // checked against pay and sent as the minimum duration.
        Integer[] monthS = {1, 3, 6, 12, 0};
        months = Arrays.asList(monthS);
        newHouseRoomVos = new ArrayList<>();
        newHouseConfigVos = new ArrayList<>();
        newHouseAlbumVos = new ArrayList<>();
        // Seeds the placeholder so the add tile shows before any data arrives; initEditHouse
        // clears it and adds it back after the server photos.
        newHouseAlbumVos.add(new NewHouseAlbumVo());//添加一个占位符
        houseAlbumEditRVAdapter = new HouseAlbumEditRVAdapter(this, newHouseAlbumVos);
        houseAlbumEditRVAdapter.setOnItemClickListener(this);
        houseAlbumEditRVAdapter.setOnItemLongClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_house_album.setLayoutManager(layoutManager);
        rv_house_album.setAdapter(houseAlbumEditRVAdapter);
        loadingDialog = new AVLoadingDialog(this);
        successDialog = new NormalDialog(this);
        successDialog.setTitleText("修改成功");
        successDialog.setContentText("成功修改房源信息");
        // Confirming the success dialog closes the screen, so the user returns to the previous
        // screen after an edit.
        successDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                successDialog.dismiss();
                HouseEditActivity.this.finish();
            }
        });
        // The loading dialog stays up while the detail request runs; its handling after the
        // response is done by the detail callback.
        loadingDialog.setTipText("加载中");
        loadingDialog.show();
        getHouseDto();
    }

    /**
     * Requests the listing's edit details; a missing "houseId" extra is sent as 0.
     */
    private void getHouseDto() {
        RequestParams params = new RequestParams();
        params.put("houseId", getIntent().getLongExtra("houseId", 0));
        AsyncHttpClientUtils.getInstance().get("/house/edit/detail", params, new HouseEditInfoCallBack());
    }

    /**
     * Copies houseEditDto into the form and the upload fields; it relies on initView having built
     * pays, months, weeks, days and the album list first.
     */
    public void initEditHouse() {
        latitude = houseEditDto.getHouse().getLatitude();
        longitude = houseEditDto.getHouse().getLongitude(); //经度
        city = houseEditDto.getHouse().getProvince();
        community = houseEditDto.getHouse().getCommunity();
        addressDetail = houseEditDto.getHouse().getAddressDetail();
        tv_community.setText(community);
        tv_address_detail.setText(addressDetail);
        et_building_num.setText(String.valueOf(houseEditDto.getHouse().getBuildingNum()));
        et_unit_num.setText(String.valueOf(houseEditDto.getHouse().getUnitNum()));
        et_room_num.setText(String.valueOf(houseEditDto.getHouse().getRoomNum()));
        Integer roomCount = houseEditDto.getHouse().getRoomCount();
        Integer hallCount = houseEditDto.getHouse().getHallCount();
        Integer toiletCount = houseEditDto.getHouse().getToiletCount();
        // Builds the layout label from the three counts, e.g. 3, 2 and 1 give "3室2厅1卫".
        String houseTypeS = roomCount + "室" + hallCount + "厅" + toiletCount + "卫";
        tv_house_type.setText(houseTypeS);
        // Setting houseType here is what lets the config buttons and isComplete pass their null
        // checks for this house.
        houseType = new Integer[]{roomCount, hallCount, toiletCount};
        et_area.setText(String.valueOf(houseEditDto.getHouse().getArea()));
        // The area field is restricted by DoubleValueFilter and takes digits from the number
        // keyboard.
        et_area.setFilters(new InputFilter[]{new DoubleValueFilter()});
        et_area.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Finds the label for the stored pay value; if none of the four options matches, the label
        // text is left unchanged while pay still takes the stored value.
        for (Integer payWay : pays) {
            if (payWay.equals(houseEditDto.getHouse().getPay())) {
                tv_pay_way.setText("押一付" + StringUtils.toChinese(String.valueOf(payWay)));
                break;
            }
        }
        pay = houseEditDto.getHouse().getPay();
        et_floor.setText(String.valueOf(houseEditDto.getHouse().getFloor()));
        et_floor_all.setText(String.valueOf(houseEditDto.getHouse().getFloorAll()));
        tv_orientation.setText(houseEditDto.getHouse().getOrientation());
        orientation = houseEditDto.getHouse().getOrientation();
        tv_fixture.setText(houseEditDto.getHouse().getFixture());
        fixture = houseEditDto.getHouse().getFixture();
        // Whole-rent houses show their rent from the first room, cut to an integer by intValue,
        // e.g. 2500.75 is shown as 2500; this needs at least one room in the details.
        if (houseEditDto.getHouse().getRentWay() == 1) {
            resetRentWay();
            rentWay = 1;
            iv_rent_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
            ll_rental.setVisibility(View.VISIBLE);
            et_rental.setText(String.valueOf(houseEditDto.getHouseRooms().get(0).getRental().intValue()));
        } else {
            resetRentWay();
            rentWay = 2;
            iv_rent_part.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
            ll_rental.setVisibility(View.GONE);
        }
        // Labels load asynchronously; the label adapter is set only when LabelCallBack succeeds.
        getLabel();
        // Drops the placeholder, adds one entry per server photo, then puts the placeholder back
        // at the end.
        newHouseAlbumVos.clear();
        for (HouseAlbumDto houseAlbumDto : houseEditDto.getHouseAlbumDtos()) {
            NewHouseAlbumVo newHouseAlbumVo = new NewHouseAlbumVo();
            newHouseAlbumVo.setId(houseAlbumDto.getHouseAlbum().getId());
            // Server photos keep their stored URL as key and an empty url, which marks them as
            // already uploaded: the submit loop uploads only entries with a non-empty url.
            newHouseAlbumVo.setKey(houseAlbumDto.getHouseAlbum().getUrl());
            newHouseAlbumVo.setType(houseAlbumDto.getTypeName());//设置类别
            newHouseAlbumVo.setUrl("");
            newHouseAlbumVos.add(newHouseAlbumVo);
        }
        newHouseAlbumVos.add(new NewHouseAlbumVo());//添加占位符
        houseAlbumEditRVAdapter.notifyDataSetChanged();
        monthTagEditAdapter = new MonthTagEditAdapter(months, houseEditDto.getHouse().getMiniDuration(), fl_month);
        fl_month.setAdapter(monthTagEditAdapter);
        List<NewHouseTimeVo> newHouseTimeVos = new ArrayList<>();
        // Each stored viewing day becomes a week entry with its id and isDel 0; its time starts
        // empty and editHouse fills it when submitting.
        for (HouseTime houseTime : houseEditDto.getHouseTimes()) {
            NewHouseTimeVo newHouseTimeVo = new NewHouseTimeVo();
            newHouseTimeVo.setId(houseTime.getId());
            newHouseTimeVo.setDay(houseTime.getDay());
            newHouseTimeVo.setIsDel((byte) 0);
            newHouseTimeVo.setTime("");
            newHouseTimeVos.add(newHouseTimeVo);
        }
        weekTagEditAdapter = new WeekTagEditAdapter(weeks, newHouseTimeVos, fl_week);
        fl_week.setAdapter(weekTagEditAdapter);
        List<NewTimeVo> newTimeVos = new ArrayList<>();
        // All days share one time string, read from the first HouseTime, so the details must
        // contain at least one; e.g. "08:00 - 10:00,14:00 - 16:00" splits into two existing slots
        // with isNew 0 and isDel 0.
        String time = houseEditDto.getHouseTimes().get(0).getTime();
        String[] selectDays = time.split(",");
        for (int i = 0; i < selectDays.length; i++) {
            NewTimeVo newTimeVo = new NewTimeVo();
            newTimeVo.setIsNew(0);
            newTimeVo.setTime(selectDays[i]);
            newTimeVo.setIsDel(0);
            newTimeVos.add(newTimeVo);
        }
        dayTagEditAdapter = new DayTagEditAdapter(days, newTimeVos, fl_day);
        fl_day.setAdapter(dayTagEditAdapter);
        et_house_describe.setText(houseEditDto.getHouse().getDescription());
    }

    /**
     * Handles every click on the form: pickers, location search, config screens, the rent mode
     * switch, adding images and submitting.
     */
    @Event({R.id.rl_back, R.id.ll_community, R.id.bt_edit, R.id.ll_pay_way, R.id.rl_config, R.id.rl_img_add, R.id.ll_fixture, R.id.ll_orientation, R.id.ll_house_type, R.id.rl_rent_all, R.id.rl_rent_part, 2131296725})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            case R.id.ll_community:
                // Request code 201 is the one onActivityResult handles to update the community,
                // address and coordinates.
                SearchPoiActivity.actionStart(this, ResourceManagerUtil.getString(R.string.house_poi_hint), ResourceManagerUtil.getString(R.string.gd_ad_community_type), 201);
                break;
            case R.id.ll_fixture:
                fixturePicker.showDialog();
                // OK and cancel listeners are set again on every open, replacing the previous
                // ones; OK builds the fixture as type plus years in brackets, e.g. "精装(4-6年)".
                fixturePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixturePicker.cancelDialog();
                        fixture = fixturePicker.getData1() + "(" + fixturePicker.getData2() + ")";
                        tv_fixture.setText(fixture);
                    }
                });
                fixturePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixturePicker.cancelDialog();
                    }
                });
                break;
            case R.id.ll_house_type:
                // The layout cannot be edited here, so this field only shows a toast.
                Toast.makeText(SampleApplicationLike.getContext(), "户型不可以修改", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_orientation:
                orientationPicker.showDialog();
                orientationPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orientationPicker.cancelDialog();
                        tv_orientation.setText(orientationPicker.getData());
                        orientation = orientationPicker.getData();
                    }
                });
                orientationPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orientationPicker.cancelDialog();
                    }
                });
                break;
            case R.id.ll_pay_way:
                payPicker.showDialog();
                payPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payPicker.cancelDialog();
                        tv_pay_way.setText("押一付" + StringUtils.toChinese(String.valueOf(payPicker.getData())));
                        pay = payPicker.getData();
                    }
                });
                payPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payPicker.cancelDialog();
                    }
                });
                break;
            // The album type list is fetched on the first tap only; AlbumTypeCallBack opens the
            // picker once it arrives, and later taps go straight to the picker.
            case R.id.rl_img_add:
                if (albumTypes.isEmpty()) {
                    loadingDialog.setTipText("请稍候");
                    loadingDialog.show();
                    getAlbumTypes();
                } else {
                    showAlbumTypePicker();
                }
                break;
            case R.id.rl_config:
                // For whole rental the config screen opens only when orientation, area and rent
                // are all filled, because the room entry built on return uses those three values.
                if (rentWay == 1) {
                    if (isAllRentComplete()) {
                        if (houseType != null) {
                            AllRentConfigEditActivity.actionStart(this, houseEditDto.getHouseConfigs(), houseType);
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "请先选择户型", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (houseType != null) {
                        // Per-room rental needs more than one room, so a layout with one room
                        // shows a toast instead of opening the per-room config screen.
                        if (houseType[0] != 1) {
                            PartRentConfigEditActivity.actionStart(this, houseEditDto.getHouseConfigs(), houseEditDto.getHouseRooms(), houseType);
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "该户型无法选择合租", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "请先选择户型", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.bt_edit:
                // isComplete returns true only when every check passes.
                if (isComplete()) {
                    loadingDialog.setTipText("提交中");
                    loadingDialog.show();
                    loadingDialog.show();
                    List<String> keys = new ArrayList<>();
                    List<String> paths = new ArrayList<>();
                    // Collects key and path only for local photos (non-empty url) and stops before
                    // the last slot, the placeholder.
                    int length = newHouseAlbumVos.size();
                    for (int i = 0; i < length - 1; i++) {
                        if (!StringUtils.isEmpty(newHouseAlbumVos.get(i).getUrl())) {
                            keys.add(newHouseAlbumVos.get(i).getKey());
                            paths.add(newHouseAlbumVos.get(i).getUrl());
                        }
                    }
                    //上传图片到阿里云OSS
                    OSSImageUtil.getInstance().uploadMultiImage(keys, paths, new AliMultiFileCallBack() {
                        @Override
                        public void multiFileCompleteCallBack(final boolean isSuccess, ClientException clientException, ServiceException serviceException) {
                            // The upload callback may come off the main thread, so the result is
                            // handled through runOnUiThread before touching dialogs or building
                            // the request.
                            HouseEditActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isSuccess) {
                                        // The listing is posted only after all new images are
                                        // uploaded, so the album keys sent by editHouse already
                                        // exist in storage.
                                        editHouse();
                                    } else {
                                        loadingDialog.dismiss();
                                        Toast.makeText(SampleApplicationLike.getContext(), "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
            // Switching rent mode throws away any config and room data chosen for the other mode,
            // and hides the list, so nothing chosen for one mode is submitted with the other.
            case R.id.rl_rent_all:
                //切换
                resetRentWay();
                rentWay = 1;
                iv_rent_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                ll_rental.setVisibility(View.VISIBLE);
                //对数据重置
                rv_config.setVisibility(View.GONE);
                sectionDtos.clear();
                partSectionDtos.clear();
                newHouseRoomVos.clear();
                newHouseConfigVos.clear();
                // The adapter is null until a config screen has returned once, so it is only
                // notified when present.
                if (rv_config.getAdapter() != null) {
                    rv_config.getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.rl_rent_part:
                //切换
                resetRentWay();
                rentWay = 2;
                iv_rent_part.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                ll_rental.setVisibility(View.GONE);
                //对数据重置
                rv_config.setVisibility(View.GONE);
                sectionDtos.clear();
                partSectionDtos.clear();
                newHouseRoomVos.clear();
                newHouseConfigVos.clear();
                if (rv_config.getAdapter() != null) {
                    rv_config.getAdapter().notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Returns true when orientation, area and rent are all filled; otherwise it shows a toast for
     * the first one missing and returns false.
     */
    private boolean isAllRentComplete() {
        if (StringUtils.isBlank(orientation)) {
            Toast.makeText(getApplicationContext(), "请您先选择整体朝向", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(et_area.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您先填写总面积", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(et_rental.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写租金", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast; each blank check
     * comes before the Integer.valueOf of the same field, so empty text is never parsed.
     */
    private boolean isComplete() {
        if (StringUtils.isBlank(community)) {
            Toast.makeText(getApplicationContext(), "请您填写小区名称", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(addressDetail)) {
            Toast.makeText(getApplicationContext(), "请先获取详细地址", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(et_room_num.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写房间号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(et_building_num.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写楼号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(et_unit_num.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写单元号", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(et_floor.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写所在楼层", Toast.LENGTH_SHORT).show();
            return false;
        } else if (Integer.valueOf(et_floor.getText().toString()) > 50) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源所在楼层不能高于50层", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(et_floor_all.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写总楼层", Toast.LENGTH_SHORT).show();
            return false;
        } else if (Integer.valueOf(et_floor_all.getText().toString()) > 50) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源所在楼层不能高于50层", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(et_area.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写总面积", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(orientation)) {
            Toast.makeText(getApplicationContext(), "请您选择整体朝向", Toast.LENGTH_SHORT).show();
            return false;
        } else if (houseType == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择户型", Toast.LENGTH_SHORT).show();
            return false;
        } else if (StringUtils.isBlank(fixture)) {
            Toast.makeText(getApplicationContext(), "请您填写装修类型", Toast.LENGTH_SHORT).show();
            return false;
        } else if (pay == 0) {
            Toast.makeText(getApplicationContext(), "请您填好支付方式", Toast.LENGTH_SHORT).show();
            return false;
        } else if (rentWay == 1 && StringUtils.isBlank(et_rental.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写租金", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // Counts entries with a null id (local photos and also the trailing placeholder) plus
            // server photos whose type is not empty, since a long-click delete clears the type.
            // Needing 4 means 3 photos plus the placeholder, e.g. two kept server photos, one
            // deleted, one local photo and the placeholder give 2 + 1 + 1 = 4 and pass.
            int realAlbumNum = 0;
            for (NewHouseAlbumVo newHouseAlbumVo : newHouseAlbumVos) {
                if (newHouseAlbumVo.getId() == null) {
                    realAlbumNum++;
                } else if (!StringUtils.isEmpty(newHouseAlbumVo.getType())) {
                    realAlbumNum++;
                }
            }
            if (realAlbumNum < 4) {
                Toast.makeText(getApplicationContext(), "请至少添加3张图片", Toast.LENGTH_SHORT).show();
                return false;
            } else if (weekTagEditAdapter.getMySelectedList().isEmpty()) {
                Toast.makeText(getApplicationContext(), "请选择可以看房的日期", Toast.LENGTH_SHORT).show();
                return false;
            } else if (dayTagEditAdapter.getMySelectedList().isEmpty()) {
                Toast.makeText(getApplicationContext(), "请选择可以看房的时间", Toast.LENGTH_SHORT).show();
                return false;
            } else if (StringUtils.isBlank(et_house_describe.getText().toString())) {
                Toast.makeText(getApplicationContext(), "请您填写房屋描述", Toast.LENGTH_SHORT).show();
                return false;
            } else if (monthTagEditAdapter.getMonth() < pay) {
                Toast.makeText(getApplicationContext(), "最短签约时长不能小于初次支付租金的周期", Toast.LENGTH_LONG).show();
                return false;
            } else {
                // Room areas are checked only when a config screen returned rooms; the sum of
                // the areas of entries not deleted must not exceed the total, e.g. total 90 with
                // rooms 40 and 55 fails.
                if (!newHouseRoomVos.isEmpty()) {
                    //计算有没超面积
                    BigDecimal allArea = new BigDecimal(Double.valueOf(et_area.getText().toString()));
                    BigDecimal area = new BigDecimal(0);
                    for (NewHouseRoomVo newHouseRoomVo : newHouseRoomVos) {
                        if (newHouseRoomVo.getArea() == null || (newHouseRoomVo.getIsDel() != null && newHouseRoomVo.getIsDel() == 1)) {
                            continue;
                        }
                        area = area.add(new BigDecimal(newHouseRoomVo.getArea()));
                    }
                    if (allArea.compareTo(area) < 0) {
                        Toast.makeText(SampleApplicationLike.getContext(), "卧室面积总和不应超过总面积", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                //判断配置信息和户型的组合是否有问题
                if (!isHouseTypeValid()) {
                    Toast.makeText(SampleApplicationLike.getContext(), "配置不符合房型", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * Counts sections by attribute, 1 as room, 2 as hall and 3 as toilet (other values are
     * ignored), and requires the counts to equal houseType. E.g. layout {2, 1, 1} needs two
     * attribute-1 sections and one each of 2 and 3. With no sections it returns true.
     */
    private boolean isHouseTypeValid() {
        boolean isValid = true;
        if (!sectionDtos.isEmpty()) {//判断是整租的
            int roomCount = 0;
            int hallCount = 0;
            int toiletCount = 0;
            for (ConfigSectionDto sectionDto : sectionDtos) {
                switch (sectionDto.getAttribute()) {
                    case 1:
                        roomCount++;
                        break;
                    case 2:
                        hallCount++;
                        break;
                    case 3:
                        toiletCount++;
                        break;
                }
            }
            // houseType holds Integer values compared with int counters, so each element is
            // unboxed and compared by value.
            if (houseType[0] != roomCount || houseType[1] != hallCount || houseType[2] != toiletCount) {
                isValid = false;
            }
        } else if (!partSectionDtos.isEmpty()) {//判断是合租的
            int roomCount = 0;
            int hallCount = 0;
            int toiletCount = 0;
            for (PartConfigSectionDto sectionDto : partSectionDtos) {
                switch (sectionDto.getAttribute()) {
                    case 1:
                        roomCount++;
                        break;
                    case 2:
                        hallCount++;
                        break;
                    case 3:
                        toiletCount++;
                        break;
                }
            }
            if (houseType[0] != roomCount || houseType[1] != hallCount || houseType[2] != toiletCount) {
                isValid = false;
            }
        }
        return isValid;
    }

    //修改房源信息
    private void editHouse() {
        // Builds the submission from the form fields and the shared lists; it runs only after
        // isComplete passed and the uploads succeeded, so the number fields parse.
        NewHouseVo newHouseVo = new NewHouseVo();
        // The id of the loaded house tells the server which listing to update.
        newHouseVo.setId(houseEditDto.getHouse().getId());//设置房源的id
        newHouseVo.setCommunity(community);
        newHouseVo.setAddressDetail(addressDetail);
        newHouseVo.setRoomNum(Integer.valueOf(et_room_num.getText().toString()));
        newHouseVo.setBuildingNum(Integer.valueOf(et_building_num.getText().toString()));
        newHouseVo.setUnitNum(Integer.valueOf(et_unit_num.getText().toString()));
        newHouseVo.setFloor(Integer.valueOf(et_floor.getText().toString()));
        newHouseVo.setFloorAll(Integer.valueOf(et_floor_all.getText().toString()));
        newHouseVo.setRoomCount(houseType[0]);
        newHouseVo.setHallCount(houseType[1]);
        newHouseVo.setToiletCount(houseType[2]);
        newHouseVo.setArea(Double.valueOf(et_area.getText().toString()));
        newHouseVo.setFixture(fixture);
        newHouseVo.setPay(pay);
        newHouseVo.setRentWay(rentWay);
        newHouseVo.setOrientation(orientation);
        newHouseVo.setMiniDuration(monthTagEditAdapter.getMonth());
        newHouseVo.setProvince(city);
        newHouseVo.setLatitude(latitude);
        newHouseVo.setLongitude(longitude);
        newHouseVo.setDescription(et_house_describe.getText().toString());
        // Labels come from the label adapter, which tracks the original labels (isDel 0) together
        // with the user's changes.
        newHouseVo.setNewLabelVos(labelTagEditAdapter != null ? labelTagEditAdapter.getNewHouseLabelVos() : new ArrayList<NewHouseLabelVo>());
        // Copies every album entry except the placeholder, without its url: server photos keep
        // their id and type (empty if deleted), and local photos send their new key and typeId.
        List<NewHouseAlbumVo> newAlbumVos = new ArrayList<>();
        for (int i = 0; i < newHouseAlbumVos.size() - 1; i++) {
            NewHouseAlbumVo newAlbumVo = new NewHouseAlbumVo();
            NewHouseAlbumVo newHouseAlbumVo = newHouseAlbumVos.get(i);
            newAlbumVo.setId(newHouseAlbumVo.getId());
            newAlbumVo.setType(newHouseAlbumVo.getType());
            newAlbumVo.setTypeId(newHouseAlbumVo.getTypeId());
            newAlbumVo.setKey(newHouseAlbumVo.getKey());
            newAlbumVos.add(newAlbumVo);
        }
        newHouseVo.setNewHouseAlbumVos(newAlbumVos);
        // Both lists are empty unless a config screen returned during this session; a house kept
        // as whole rental always sends its one room with the form's area, rent and orientation.
        if (rentWay == 1 && houseEditDto.getHouse().getRentWay() == 1) {
            if (newHouseRoomVos.isEmpty()) {
                NewHouseRoomVo newHouseRoomVo = new NewHouseRoomVo();
                newHouseRoomVo.setId(houseEditDto.getHouseRooms().get(0).getId());
                newHouseRoomVo.setSpaceId(1L);
                newHouseRoomVo.setIsDel((byte) 0);
                newHouseRoomVos.add(newHouseRoomVo);
            }
            newHouseRoomVos.get(0).setArea(Double.valueOf(et_area.getText().toString()));
            newHouseRoomVos.get(0).setRental(BigDecimal.valueOf(Integer.valueOf(et_rental.getText().toString())));
            newHouseRoomVos.get(0).setOrientation(orientation);
        }
        newHouseVo.setNewConfigVos(newHouseConfigVos);
        newHouseVo.setNewHouseRoomVos(newHouseRoomVos);
        // Rebuilds the viewing time string from slots that are new or still kept and notes whether
        // any slot was added or removed. E.g. [A kept, B deleted, C new] gives "A,C" with isUpdate
        // true: A adds "A", B is skipped, C adds ",C".
        boolean isUpdate = false;
        StringBuilder timeS = new StringBuilder();
        for (int i = 0; i < dayTagEditAdapter.getNewTimeVos().size(); i++) {
            if (dayTagEditAdapter.getNewTimeVos().get(i).getIsNew() == 1) {
                isUpdate = true;
            }
            // isDel can be null for a slot, so it is null-checked before the unboxing comparison.
            if (dayTagEditAdapter.getNewTimeVos().get(i).getIsDel() != null && dayTagEditAdapter.getNewTimeVos().get(i).getIsDel() == 1) {
                isUpdate = true;
            }
            if (dayTagEditAdapter.getNewTimeVos().get(i).getIsNew() == 1 || (dayTagEditAdapter.getNewTimeVos().get(i).getIsDel() != null && dayTagEditAdapter.getNewTimeVos().get(i).getIsDel() == 0)) {
                if (timeS.length() > 0) {
                    timeS.append(",");
                }
                timeS.append(dayTagEditAdapter.getNewTimeVos().get(i).getTime());
            }
        }
        // The new list holds the same NewHouseTimeVo objects as the week adapter, so setTime below
        // changes the adapter's entries too.
        List<NewHouseTimeVo> newHouseTimeVos = new ArrayList<>(weekTagEditAdapter.getNewHouseTimeVos());
        // If any slot changed, every day gets the new time string; otherwise only newly added days
        // (null id) get it and existing days keep the time they had.
        if (isUpdate) {
            for (NewHouseTimeVo newHouseTimeVo : newHouseTimeVos) {
                newHouseTimeVo.setTime(timeS.toString());
            }
        } else {
            for (NewHouseTimeVo newHouseTimeVo : newHouseTimeVos) {
                if (newHouseTimeVo.getId() == null) {
                    newHouseTimeVo.setTime(timeS.toString());
                }
            }
        }
        newHouseVo.setNewHouseTimeVos(newHouseTimeVos);
        // The whole object goes as one JSON string in the form field newHouseVoS.
        String newHouseVoS = JsonUtils.objectToJson(newHouseVo);
        RequestParams params = new RequestParams();
        params.put("newHouseVoS", newHouseVoS);
        AsyncHttpClientUtils.getInstance().post("/house/edit", params, new EditCallBack());
    }

    /**
     * Success needs both HTTP 200 and a JSON status of 200; then it broadcasts EDIT_ACTION and
     * shows the success dialog, whose confirm button closes the screen. Any other outcome shows a
     * toast and leaves the form as it is.
     */
    private class EditCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The dialog shown during submission is dismissed on every response path, so the form
            // becomes usable again after a failure.
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    HouseEditActivity.this.sendBroadcast(new Intent(EDIT_ACTION));//发送广播
                    successDialog.show();
                } else {
                    Toast.makeText(HouseEditActivity.this.getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HouseEditActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(HouseEditActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success it stores the listing as houseEditDto and fills the form; any other outcome shows
     * a toast. The loading dialog is dismissed on every path.
     */
    private class HouseEditInfoCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    houseEditDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), HouseEditDto.class);
                    initEditHouse();
                } else {
                    Toast.makeText(HouseEditActivity.this.getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HouseEditActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(HouseEditActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the photo category dictionary with no parameters.
     */
    private void getAlbumTypes() {
        AsyncHttpClientUtils.getInstance().get("/dictionary/album/types", null, new AlbumTypeCallBack());
    }

    /**
     * On success it passes albumTypes and the parsed list to ListUtil.reconvertList and then opens
     * the type picker, so the first tap on the add tile goes on without a second tap.
     */
    private class AlbumTypeCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    List<Dictionary> dictionaries = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), Dictionary.class);
                    ListUtil.reconvertList(albumTypes, dictionaries);
                    showAlbumTypePicker();
                } else {
                    Toast.makeText(HouseEditActivity.this.getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HouseEditActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(HouseEditActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Makes a new picker over albumTypes each time; OK stores the chosen type name and id in
     * currentTypeName and currentTypeId, then opens the photo picker, and onActivityResult case 2
     * reads those fields.
     */
    private void showAlbumTypePicker() {
        final NamePicker<Dictionary> picker = new NamePicker<>(HouseEditActivity.this, new SpaceWheelAdapter(this, albumTypes));
        picker.setData(albumTypes);
        picker.showDialog();
        picker.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.cancelDialog();
                currentTypeName = picker.getData().getDicValue();
                currentTypeId = picker.getData().getId();
                new UploadImageParams(HouseEditActivity.this).getPicFromPhoto();
            }
        });
        picker.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.cancelDialog();
            }
        });
    }

    /**
     * Fetches the full label dictionary; the callback merges it with the house's current labels.
     */
    private void getLabel() {
        AsyncHttpClientUtils.getInstance().get("/dictionary/labels", null, new LabelCallBack());
    }

    /**
     * On success it adds one entry with isDel 0 per existing house label to newHouseLabelVos and
     * builds the label adapter from the dictionary and those entries; on failure only a toast is
     * shown and labelTagEditAdapter stays unset.
     */
    private class LabelCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    List<Dictionary> dictionaries = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), Dictionary.class);
                    //选中的
                    for (HouseLabel houseLabel : houseEditDto.getHouseLabels()) {
                        NewHouseLabelVo newHouseLabelVo = new NewHouseLabelVo();
                        newHouseLabelVo.setId(houseLabel.getId());
                        newHouseLabelVo.setIsDel((byte) 0);
                        newHouseLabelVo.setLabelId(houseLabel.getLabelId());
                        newHouseLabelVos.add(newHouseLabelVo);
                    }
                    labelTagEditAdapter = new LabelTagEditAdapter(dictionaries, newHouseLabelVos, fl_label);
                    fl_label.setAdapter(labelTagEditAdapter);
                } else {
                    Toast.makeText(HouseEditActivity.this.getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(HouseEditActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(HouseEditActivity.this.getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The last position is the add tile, not a photo, so clicks on it are ignored here.
        if (i != newHouseAlbumVos.size() - 1) {//不是最后一个
            // Local photos open the image viewer in mode 2 with their file path; server photos
            // open it in mode 1.
            if (newHouseAlbumVos.get(i).getId() == null) {//本地的
                List<String> names = new ArrayList<>();
                names.add(newHouseAlbumVos.get(i).getUrl());
                BigImageActivity.actionStart(this, names, BigImageActivity.FILE_NAME_TYPE);
            } else {
                List<String> names = new ArrayList<>();
                names.add(newHouseAlbumVos.get(i).getKey());
                BigImageActivity.actionStart(this, names, BigImageActivity.NAME_TYPE);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
        // Long-pressing the add tile does nothing; any other photo asks for confirmation before
        // deletion.
        if (i != newHouseAlbumVos.size() - 1) {//不是最后一个
            final NormalCrossDialog dialog = new NormalCrossDialog(this);
            dialog.setTitleText("删除图片");
            dialog.setContentText("确认要删除该图片吗？");
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // A local photo is simply dropped from the list, while a server photo stays
                    // and gets an empty type, which isComplete does not count and editHouse sends to
                    // the server as a deleted photo.
                    if (newHouseAlbumVos.get(i).getId() == null) {//本地的
                        newHouseAlbumVos.remove(i);
                    } else {
                        newHouseAlbumVos.get(i).setType("");
                    }
                    houseAlbumEditRVAdapter.notifyDataSetChanged();
                }
            });
            dialog.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    /**
     * The config and location screens report success with result code 200, and only then is the
     * state updated; case 2 only needs non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AllRentConfigEditActivity.ALL_RENT_CONFIG_REQUEST://整租配置选择
                if (resultCode == 200) {
                    rv_config.setVisibility(View.VISIBLE);
                    // Replaces the section list that isHouseTypeValid checks and shows it in the
                    // config list.
                    sectionDtos = (List<ConfigSectionDto>) data.getExtras().getSerializable("selects");
                    allRentConfigShowRVAdapter = new AllRentConfigShowRVAdapter(this, sectionDtos);
                    rv_config.setAdapter(allRentConfigShowRVAdapter);
                    //有了配置，需要添加配置到Vo里
                    ListUtil.reconvertList(newHouseConfigVos, (List<NewHouseConfigVo>) data.getExtras().getSerializable("NewConfigVos"));
                    //设置一个添加配置到Vo对象里
                    newHouseRoomVos.clear();
                    // The branch follows the house's stored rent mode, not the current rentWay: a
                    // house stored as whole rental updates its existing room by id, while one
                    // stored as per-room gets one new room and all its old rooms marked isDel 1.
                    if (houseEditDto.getHouse().getRentWay() == 1) {
                        NewHouseRoomVo newHouseRoomVo = new NewHouseRoomVo();
                        newHouseRoomVo.setId(houseEditDto.getHouseRooms().get(0).getId());
                        newHouseRoomVo.setSpaceId(1L);
                        newHouseRoomVo.setArea(Double.valueOf(et_area.getText().toString()));
                        newHouseRoomVo.setRental(BigDecimal.valueOf(Integer.valueOf(et_rental.getText().toString())));
                        newHouseRoomVo.setOrientation(orientation);
                        newHouseRoomVo.setIsDel((byte) 0);
                        newHouseRoomVos.add(newHouseRoomVo);
                    } else {
                        NewHouseRoomVo newHouseRoomVo = new NewHouseRoomVo();
                        newHouseRoomVo.setSpaceId(1L);
                        newHouseRoomVo.setArea(Double.valueOf(et_area.getText().toString()));
                        newHouseRoomVo.setRental(BigDecimal.valueOf(Integer.valueOf(et_rental.getText().toString())));
                        newHouseRoomVo.setOrientation(orientation);
                        newHouseRoomVos.add(newHouseRoomVo);
                        for (HouseRoom houseRoom : houseEditDto.getHouseRooms()) {
                            NewHouseRoomVo partRoomVo = new NewHouseRoomVo();
                            partRoomVo.setId(houseRoom.getId());
                            partRoomVo.setIsDel((byte) 1);
                            newHouseRoomVos.add(partRoomVo);
                        }
                    }

                }
                break;
            case PartRentConfigEditActivity.PART_RENT_CONFIG_REQUEST://合租配置选择
                if (resultCode == 200) {
                    rv_config.setVisibility(View.VISIBLE);
                    // Stores the returned per-room sections for isHouseTypeValid and shows them in
                    // the config list.
                    partSectionDtos = (List<PartConfigSectionDto>) data.getExtras().getSerializable("selects");
                    partRentConfigShowRVAdapter = new PartRentConfigShowRVAdapter(this, partSectionDtos);
                    rv_config.setAdapter(partRentConfigShowRVAdapter);
                    //有了配置，需要添加配置到Vo里
                    ListUtil.reconvertList(newHouseConfigVos, (List<NewHouseConfigVo>) data.getExtras().getSerializable("NewConfigVos"));
                    //设置一个添加配置到Vo对象里
                    newHouseRoomVos.clear();
                    // Each returned room is copied field by field into a new entry, keeping id,
                    // area, isDel, orientation, rent and spaceId as returned.
                    List<NewHouseRoomVo> partRooms = (List<NewHouseRoomVo>) data.getExtras().getSerializable("NewRoomVos");
                    for (NewHouseRoomVo houseRoomVo : partRooms) {
                        NewHouseRoomVo newHouseRoomVo = new NewHouseRoomVo();
                        newHouseRoomVo.setId(houseRoomVo.getId());
                        newHouseRoomVo.setArea(houseRoomVo.getArea());
                        newHouseRoomVo.setIsDel(houseRoomVo.getIsDel());
                        newHouseRoomVo.setOrientation(houseRoomVo.getOrientation());
                        newHouseRoomVo.setRental(houseRoomVo.getRental());
                        newHouseRoomVo.setSpaceId(houseRoomVo.getSpaceId());
                        newHouseRoomVos.add(newHouseRoomVo);
                    }
                }
                break;
            case 201://房源位置的确定
                if (resultCode == 200) {
                    // Takes name, address and coordinates from the chosen place; the city comes
                    // from the stored "city" preference, or an empty string if none is stored.
                    PoiResult poiResult = (PoiResult) data.getSerializableExtra("poiResult");
                    longitude = poiResult.getLongitude();
                    latitude = poiResult.getLatitude();
                    city = SharedPreferencesUtil.getData("city", "");
                    community = poiResult.getName();
                    addressDetail = poiResult.getAddressDetail();
                    tv_address_detail.setText(addressDetail);
                    tv_community.setText(community);
                }
                break;
            case 2://从相册选择图片
                // Data is null when the photo picker is cancelled, and nothing is added then.
                if (data != null) {
                    final NewHouseAlbumVo newHouseAlbumVo = new NewHouseAlbumVo();
                    newHouseAlbumVo.setType(currentTypeName);//设置类别
                    newHouseAlbumVo.setTypeId(currentTypeId);//设置类别
                    // The image is compressed with Luban before use; files under the 100 threshold
                    // given to ignoreBy are left as they are, and the compressed file arrives in
                    // onSuccess.
                    File file = ImageUtils.uriToFile(data.getData());
                    //压缩图片
                    Luban.with(this)
                            .load(file)
                            .ignoreBy(100)
                            .setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    Bitmap bitmap = ImageUtils.FileToBitmap(file);
                                    // The photo is added only if the compressed file decodes to a
                                    // bitmap, so an unreadable file never gets into the album
                                    // list.
                                    if (bitmap != null) {
                                        newHouseAlbumVo.setUrl(file.getPath());
                                        // A random UUID with ".png" becomes the storage key used
                                        // at upload time and sent to the server as the photo's
                                        // key.
                                        newHouseAlbumVo.setKey(UUID.randomUUID().toString() + ".png");
                                        // Inserting at index 0 keeps the placeholder at the end of
                                        // the list.
                                        newHouseAlbumVos.add(0, newHouseAlbumVo);
                                        // Clears the chosen type so the next photo needs a new
                                        // type from the picker.
                                        currentTypeName = "";
                                        currentTypeId = null;
                                        houseAlbumEditRVAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(SampleApplicationLike.getContext(), "位图转码失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败", Toast.LENGTH_SHORT).show();
                                }
                            }).launch();

                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears both rent mode ticks; callers then tick the chosen one and set rentWay.
     */
    private void resetRentWay() {
        iv_rent_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
        iv_rent_part.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
    }

    /**
     * Starts the screen with the house id; getHouseDto reads it with a default of 0.
     */
    public static void actionStart(Context context, Long houseId) {
        Intent intent = new Intent(context, HouseEditActivity.class);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
