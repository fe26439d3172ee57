/*
 * Shows the details of one of the user's own listed houses and gates the actions that lead on from
 * it. The house id arrives as an intent extra, and getHouse requests the detail record.
 * HouseCallBack parses the reply into houseDto, and initHousePage then fills the text views, the
 * static map image and the lists behind each adapter. The adapters are built once in initView
 * around list fields that are never reassigned, so a reload refreshes those same lists and
 * notifies. A broadcast receiver, registered in onCreate and unregistered in onDestroy, triggers a
 * reload whenever an edit is announced.
 */
package com.garvodor.myhome.activity.mine.house;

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
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.BigImageActivity;
import com.garvodor.myhome.activity.MapActivity;
import com.garvodor.myhome.adapter.house.detail.HouseTimeRVAdapter;
import com.garvodor.myhome.adapter.home.LabelTagShowAdapter;
import com.garvodor.myhome.adapter.home.WeekShowRVAdapter;
import com.garvodor.myhome.adapter.house.HouseAlbumRVAdapter;
import com.garvodor.myhome.adapter.house.config.PartRentConfigShowRVAdapter;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumSection;
import com.garvodor.myhome.model.housemodel.dto.HouseDto;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateStringUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_part_rent_house)
public class MinePartRentHouseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Base endpoint of the static map image; getGDParam supplies the whole query string that is
     * appended to it.
     */
    public static final String GD_BASE = "https://restapi.amap.com/v3/staticmap";

    @ViewInject(R.id.fl_label)
    private TagFlowLayout fl_label;
    @ViewInject(R.id.rv_config_part)
    private RecyclerView rv_config_part;
    @ViewInject(R.id.rv_week)
    private RecyclerView rv_week;
    @ViewInject(R.id.rv_day)
    private RecyclerView rv_day;
    @ViewInject(R.id.rv_house_album)
    private RecyclerView rv_house_album;
    @ViewInject(R.id.tv_community)
    private TextView tv_community;
    @ViewInject(R.id.tv_house_local)
    private TextView tv_house_local;
    @ViewInject(R.id.tv_house_type)
    private TextView tv_house_type;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    @ViewInject(R.id.tv_floor)
    private TextView tv_floor;
    @ViewInject(R.id.tv_fixture)
    private TextView tv_fixture;
    @ViewInject(R.id.tv_orientation)
    private TextView tv_orientation;
    @ViewInject(R.id.tv_rent_way)
    private TextView tv_rent_way;
    @ViewInject(R.id.tv_month)
    private TextView tv_month;
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.iv_address)
    private ImageView iv_address;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.iv_auth)
    private ImageView iv_auth;
    @ViewInject(R.id.tv_auth)
    private TextView tv_auth;
    @ViewInject(R.id.tv_brief)
    private TextView tv_brief;
    @ViewInject(R.id.view_status)
    private View v_status;

    /**
     * Stays null until the first successful detail response, and every click branch checks it
     * before use; each reload replaces it.
     */
    private HouseDto houseDto;
    private List<Dictionary> labels;
    private LabelTagShowAdapter labelTagShowAdapter;
    private List<PartConfigSectionDto> configSections;
    private PartRentConfigShowRVAdapter partRentConfigShowRVAdapter;
    private HouseAlbumRVAdapter houseAlbumRVAdapter;
    private List<HouseAlbumSection> houseAlbums;
    private List<String> days;
    private HouseTimeRVAdapter dayShowRVAdapter;
    private List<Integer> weeks;
    private WeekShowRVAdapter weekShowRVAdapter;
    private NormalDialog dialog;
    private AVLoadingDialog loadingDialog;
    private BroadcastReceiver houseEditReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // The receiver lives from here until onDestroy, so every house-edit broadcast sent while
        // this screen exists re-runs getHouse.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.garvodor.repart.HOUSE_EDIT");
        intentFilter.addCategory("com.garvodor.myhome");
        houseEditReceiver = new HouseEditReceiver();
        registerReceiver(houseEditReceiver, intentFilter);
        // The spacer view sized in initView makes room for the status bar, so page content does
        // not sit under it in full-screen mode.
        UIUtils.fullScreen(this);
        initView();
    }

    private void initView() {
        // The spacer view is given exactly the status bar height; the cast assumes its parent is a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        labels = new ArrayList<>();
        // Each adapter keeps a reference to the list it is given here, so later code must refill
        // these lists in place rather than replace the fields.
        labelTagShowAdapter = new LabelTagShowAdapter(labels, fl_label);
        fl_label.setAdapter(labelTagShowAdapter);
        configSections = new ArrayList<>();
        partRentConfigShowRVAdapter = new PartRentConfigShowRVAdapter(this, configSections);
        rv_config_part.setFocusable(false);
        rv_config_part.setLayoutManager(new LinearLayoutManager(this));
        rv_config_part.setAdapter(partRentConfigShowRVAdapter);
        weeks = new ArrayList<>();
        weekShowRVAdapter = new WeekShowRVAdapter(this, weeks);
        // Weekdays are laid out four per row and time strings three per row.
        rv_week.setLayoutManager(new GridLayoutManager(this, 4));
        rv_week.setAdapter(weekShowRVAdapter);
        days = new ArrayList<>();
        dayShowRVAdapter = new HouseTimeRVAdapter(this, days);
        rv_day.setLayoutManager(new GridLayoutManager(this, 3));
        rv_day.setAdapter(dayShowRVAdapter);
        houseAlbums = new ArrayList<>();
        houseAlbumRVAdapter = new HouseAlbumRVAdapter(this, houseAlbums);
        houseAlbumRVAdapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_house_album.setLayoutManager(linearLayoutManager);
        rv_house_album.setAdapter(houseAlbumRVAdapter);
        dialog = new NormalDialog(this);
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        // The dialog is shown before the request starts, and both onSuccess and onFailure in
        // HouseCallBack dismiss it.
        loadingDialog.show();
        getHouse();
    }



    // Builds the query string for the AMap static map image of the house location.
    private String getGDParam(String name, Double lat, Double lng) {
        // Longitude comes before latitude in every coordinate pair here. For example, name X, lat
        // 30.5 and lng 114.3 produce
        // "?location=114.3,30.5&zoom=10&size=400*300&labels=X,…:114.3,30.5", followed by the key
        // and the markers part ending in ":114.3,30.5".
        String params = "location=" + lng + "," + lat;
        String labels = "&labels=" + name + ",2,0,16,0xFFFFFF,0x008000:" + lng + "," + lat;
        String markers = "&markers=mid,0xFF0000,V:" + lng + "," + lat;
        return "?" + params + "&zoom=10&size=400*300" + labels + "&key=YOUR_AMAP_KEY" + markers;
    }




    private void getHouse() {
        RequestParams requestParams = new RequestParams();
        // If the extra is missing, getLongExtra falls back to 0, which is then sent as the
        // houseId.
        requestParams.put("houseId", getIntent().getLongExtra("houseId", 0));
        AsyncHttpClientUtils.getInstance().get("/house/detail", requestParams, new HouseCallBack());
    }


    /**
     * Runs only from HouseCallBack after houseDto is set, and it can run again on every edit
     * broadcast. For that reason every list is refilled and every adapter is notified, never
     * appended to.
     */
    private void initHousePage() {
        tv_community.setText(houseDto.getHouse().getCommunity());
        String houseLocalS = houseDto.getHouse().getBuildingNum() + "号楼" + houseDto.getHouse().getUnitNum() + "单元" + houseDto.getHouse().getRoomNum() + "房间";
        tv_house_local.setText(houseLocalS);
        String houseTypeS = houseDto.getHouse().getRoomCount() + "室" + houseDto.getHouse().getHallCount() + "厅" + houseDto.getHouse().getToiletCount() + "卫";
        tv_house_type.setText(houseTypeS);
        String areaS = houseDto.getHouse().getArea() + "㎡";
        tv_area.setText(areaS);
        // The pay count is turned into text by StringUtils.toChinese and appended to the fixed
        // prefix.
        String payWayS = "押一付" + StringUtils.toChinese(String.valueOf(houseDto.getHouse().getPay()));
        tv_pay_way.setText(payWayS);
        String buildingS = houseDto.getHouse().getFloor() + "/" + houseDto.getHouse().getFloorAll();
        tv_floor.setText(buildingS);
        tv_orientation.setText(houseDto.getHouse().getOrientation());
        tv_fixture.setText(houseDto.getHouse().getFixture());
        // A rentWay of 1 shows the whole-rent label; any other value shows the shared-rent label.
        if (houseDto.getHouse().getRentWay() == 1) {
            tv_rent_way.setText("整租");
        } else {
            tv_rent_way.setText("合租");
        }
        String monthS;
        // A minimum duration of 0 means no minimum and shows the any-length text. For example, 6
        // shows "6个月".
        if (houseDto.getHouse().getMiniDuration() != 0) {
            monthS = houseDto.getHouse().getMiniDuration() + "个月";
        } else {
            monthS = "任意时长";
        }
        tv_month.setText(monthS);
        tv_address.setText(houseDto.getHouse().getAddressDetail());
        // Only a credential value of 1 counts as authenticated; every other value shows the
        // not-authenticated string.
        if (houseDto.getHouse().getCredential() == 1) {
            tv_auth.setText(ResourceManagerUtil.getString(R.string.house_auth));
        } else {
            tv_auth.setText(ResourceManagerUtil.getString(R.string.house_not_auth));
        }
        // The map image URL is the base endpoint plus a query built from the community name and
        // the house coordinates.
        String mapUrl = MinePartRentHouseActivity.this.getGDParam(houseDto.getHouse().getCommunity(),
                houseDto.getHouse().getLatitude(), houseDto.getHouse().getLongitude());
        x.image().bind(iv_address, GD_BASE + mapUrl);
        // The detail sends label names; the tag adapter shows each dictionary's value.
        labels.clear();
        for (String label : houseDto.getLabels()) {
            labels.add(new Dictionary().setDicValue(label));
        }
        labelTagShowAdapter.notifyDataChanged();
        ListUtil.reconvertList(houseAlbums, houseDto.getHouseAlbumSections());
        houseAlbumRVAdapter.notifyDataSetChanged();
        rv_house_album.setFocusable(true);
        // The section list is cleared and rebuilt from houseDto on each load, so a reload after an
        // edit cannot leave stale sections behind.
        configSections.clear();
        for (ConfigSectionDto configSectionDto : houseDto.getSectionDtos()) {
            PartConfigSectionDto partSectionDto = new PartConfigSectionDto();
            partSectionDto.setName(configSectionDto.getName());
            partSectionDto.setAttribute(configSectionDto.getAttribute());
            partSectionDto.setConfigs(configSectionDto.getConfigs());
            // Sections with attribute 1 are tied to one room. That room is found by matching its
            // spaceId against the spaceId of the section's first config, which must exist. Only
            // the first matching room supplies rental, area and orientation; if none matches,
            // those values stay unset.
            if (configSectionDto.getAttribute() == 1) {
                for (HouseRoomDto houseRoomDto : houseDto.getHouseRoomDtos()) {
                    HouseRoom houseRoom = houseRoomDto.getHouseRoom();
                    if (houseRoom.getSpaceId().equals(configSectionDto.getConfigs().get(0).getSpaceId())) {
                        partSectionDto.setRental(houseRoom.getRental());
                        partSectionDto.setArea(houseRoom.getArea());
                        partSectionDto.setOrientation(houseRoom.getOrientation());
                        break;
                    }
                }
            }
            configSections.add(partSectionDto);
        }
        partRentConfigShowRVAdapter.notifyDataSetChanged();
        // The time strings come only from the first house-time entry, so an empty houseTimes list
        // throws here. Its value is split on commas, e.g. "14:00,09:00" gives two entries, before
        // DateStringUtils orders them.
        String dayS = houseDto.getHouseTimes().get(0).getTime();
        List<String> daysTemp = Arrays.asList(dayS.split(","));
        ListUtil.reconvertList(days, DateStringUtils.sortDateStrings(daysTemp));
        dayShowRVAdapter.notifyDataSetChanged();
        // Every house-time entry contributes its day number, and the numbers are sorted ascending.
        // For example, days 5, 1, 3 become [1, 3, 5].
        Integer[] weekI = new Integer[houseDto.getHouseTimes().size()];
        for (int i = 0; i < houseDto.getHouseTimes().size(); i++) {
            weekI[i] = houseDto.getHouseTimes().get(i).getDay();
        }
        Arrays.sort(weekI);
        List<Integer> weeksTemp = Arrays.asList(weekI);
        ListUtil.reconvertList(weeks, weeksTemp);
        weekShowRVAdapter.notifyDataSetChanged();
        // The two leading tabs indent the first line of the description.
        String brief = "\t\t" + houseDto.getHouse().getDescription();
        tv_brief.setText(brief);
    }

    /**
     * Each bound view id has its own branch, and every branch except back needs houseDto to be
     * loaded; otherwise a toast reports that the house info has not been fetched.
     */
    @Event({R.id.rl_back, R.id.rl_appoint, R.id.rl_edit, R.id.iv_address, R.id.rl_credential})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_appoint:
                if (houseDto != null) {
                    dialog.setTitleText("预约数");
                    dialog.setContentText("该房源当前正在进行的预约数：" + houseDto.getAppointNum());
                    dialog.show();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "房源信息未获取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_edit:
                if (houseDto != null) {
                    // An authState of 0 means the house is still under review, so editing is
                    // refused before the appointment and signing checks are even run.
                    if (houseDto.getHouse().getAuthState() != 0) {
                        if (isEditAble()) {
                            EditHouseActivity.actionStart(this, houseDto.getHouse().getId());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "房源正在审核中", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "房源信息未获取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_address:
                if (houseDto != null) {
                    MapActivity.actionStart(this, houseDto.getHouse().getCommunity(), houseDto.getHouse().getAddressDetail(),
                            houseDto.getHouse().getLongitude(), houseDto.getHouse().getLatitude());
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "房源信息未获取", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_credential:
                if (houseDto != null) {
                    MineHousePropertyActivity.actionStart(this, houseDto.getHouse().getId());
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "房源信息未获取", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when there are no active appointments and no room has sign equal to 1.
     * Each refusal shows its own toast: active appointments are checked first, and the room scan
     * stops at the first room that is signing.
     */
    private boolean isEditAble() {
        if (houseDto.getAppointNum() > 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源当前有正在进行的预约，无法编辑", Toast.LENGTH_SHORT).show();
        } else {
            for (HouseRoomDto houseRoomDto : houseDto.getHouseRoomDtos()) {
                if (houseRoomDto.getHouseRoom().getSign() == 1) {
                    Toast.makeText(SampleApplicationLike.getContext(), "房源当前正在签约中，无法编辑", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes houseAlbums, meaning the sections shown by the album
        // adapter.
        HouseAlbumSection section = houseAlbums.get(position);
        int currentPosition = 0;
        List<String> urls = new ArrayList<>();
        // All album URLs across every section are flattened, in order, into one list for the
        // full-screen viewer. currentPosition is taken from the URL count reached once the tapped
        // section's type name is matched.
        for (HouseAlbumSection albumSection : houseAlbums) {
            for (HouseAlbum houseAlbum : albumSection.getHouseAlbums()) {
                urls.add(houseAlbum.getUrl());
            }
            if (section.getTypeName().equals(albumSection.getTypeName())) {
                currentPosition = urls.size();
            }
        }
        BigImageActivity.actionStart(this, urls, BigImageActivity.NAME_TYPE);
    }

    private class HouseCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            // The body is decoded with the platform default charset before the status checks.
            String content = new String(responseBody);
            // The HTTP status and the status inside the JSON envelope must both be 200. A non-200
            // envelope status shows the server message; a non-200 HTTP status shows the
            // network-error text.
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // The untyped data field is written back to JSON and then parsed as HouseDto
                    // to get a typed object.
                    String json = JsonUtils.objectToJson(jsonResult.getData());
                    houseDto = JsonUtils.jsonToPojo(json, HouseDto.class);
                    initHousePage();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    private class HouseEditReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads the detail only for the house-edit action; the loading dialog is not shown
            // again for this refresh.
            if (intent.getAction().equals("com.garvodor.repart.HOUSE_EDIT")) {
                getHouse();
            }
        }
    }

    /**
     * Callers pass the house id, which onCreate later reads through getHouse.
     */
    public static void actionStart(Context context, Long houseId) {
        Intent intent = new Intent(context, MinePartRentHouseActivity.class);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver does not outlive the
        // activity.
        unregisterReceiver(houseEditReceiver);
    }
}
