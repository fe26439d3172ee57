/*
 * Shows one rental house, loaded from the server by the "houseId" intent extra, and lets the user
 * collect, share, chat about, book a viewing of or sign for it. onCreate registers a refresh
 * receiver and calls initView. initView wires adapters over empty list fields, builds the dialogs,
 * shows the loading dialog and calls getHouse. HouseCallBack stores houseDto, fills the page
 * through initHousePage, creates the share window and, for a logged-in user, fetches real-name
 * data into iCard. The click handler checks houseDto, the house auth state, login, the house
 * credential and iCard in that order before acting. Listeners on the scroll view, banner and room
 * pager keep the title bar, album caption and room tabs in step with what is on screen.
 */
package com.garvodor.myhome.activity.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.GalleryActivity;
import com.garvodor.myhome.activity.mine.ICardBackCameraActivity;
import com.garvodor.myhome.adapter.house.detail.HouseConfigRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseConfigSectionNameRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseDayRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseLabelRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HousePagerAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseRoomNameRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseTimeRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.impl.house.ShareHouseCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumSection;
import com.garvodor.myhome.model.housemodel.dto.HouseDto;
import com.garvodor.myhome.model.housemodel.dto.HouseRoomDto;
import com.garvodor.myhome.model.icardmodel.ICard;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateStringUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.popmenu.BottomAppointLayout;
import com.garvodor.myhome.widget.popmenu.BottomContactLayout;
import com.garvodor.myhome.widget.popmenu.BottomSignLayout;
import com.garvodor.myhome.widget.popwindow.ShareMenuPopWindow;
import com.garvodor.myhome.widget.recyclerview.RealNestedScrollView;
import com.garvodor.myhome.widget.viewpager.AutoHeightViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 房源详情
 */
@ContentView(R.layout.activity_part_rent_house)
public class PartRentHouseActivity extends BaseActivity implements OnBannerListener, NestedScrollView.OnScrollChangeListener {

    /**
     * 高德基础url
     */
    public static final String GD_BASE = "https://restapi.amap.com/v3/staticmap";

    /**
     * Collect icon and label are set from houseDto.getIsCollect() in initHousePage, then flipped
     * by AddCollectCallBack and DeleteCollectCallBack without reloading the house.
     */
    @ViewInject(R.id.iv_house_collect)
    private ImageView iv_house_collect;

    @ViewInject(R.id.tv_house_collect)
    private TextView tv_house_collect;

    /**
     * Title bar whose background alpha follows the scroll position in onScrollChange; it is also
     * the anchor view for the share window.
     */
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    /**
     * Back-button background swaps to shape_house_back_end once the scroll passes height, and back
     * to shape_house_back above it.
     */
    @ViewInject(R.id.rl_tb_back_content)
    private RelativeLayout rl_tb_back_content;

    /**
     * Its scroll changes go to onScrollChange, which this activity registers in initView.
     */
    @ViewInject(R.id.rsv_house)
    private RealNestedScrollView rsv_house;

    /**
     * 高度
     */
    private int height = 0;

    /**
     * seek，滑动偏移量
     */
    private int overallXScroll = 0;

    /**
     * Holds one flat list of album picture URLs built from all sections in order, so a banner
     * position counts across section boundaries.
     */
    @ViewInject(R.id.banner_house_album)
    private Banner banner_house_album;

    /**
     * Caption in the form "sectionName(index/count)", set first in initHousePage and then by
     * BannerPageChangeListener on every page change.
     */
    @ViewInject(R.id.tv_house_album_note)
    private TextView tv_house_album_note;


    @ViewInject(R.id.rv_house_info_header)
    private RecyclerView rv_house_info_header;

    /**
     * Room tab adapter whose current position is kept equal to the pager's current item, both when
     * a tab is clicked and when the pager is swiped.
     */
    private HouseRoomNameRVAdapter houseRoomNameRVAdapter;


    /**
     * One page per entry in houseRooms; its current item picks the room sent to the appointment
     * and signing sheets.
     */
    @ViewInject(R.id.pager_house_info)
    private AutoHeightViewPager pager_house_info;


    @ViewInject(R.id.tv_house_community_name)
    private TextView tv_house_community_name;


    @ViewInject(R.id.rl_house_credential)
    private RelativeLayout rl_house_credential;

    @ViewInject(R.id.iv_house_credential)
    private ImageView iv_house_credential;

    @ViewInject(R.id.tv_house_credential)
    private TextView tv_house_credential;


    @ViewInject(R.id.rv_house_config_header)
    private RecyclerView rv_house_config_header;

    /**
     * Section tab adapter; selecting a tab replaces the adapter of rv_house_config_content with
     * that section's configs.
     */
    private HouseConfigSectionNameRVAdapter configSectionNameRVAdapter;


    /**
     * Has no adapter until initHousePage, which shows the first section's configs.
     */
    @ViewInject(R.id.rv_house_config_content)
    private RecyclerView rv_house_config_content;


    @ViewInject(R.id.rv_house_label)
    private RecyclerView rv_house_label;

    private HouseLabelRVAdapter houseLabelRVAdapter;

    @ViewInject(R.id.rv_house_day)
    private RecyclerView rv_house_day;

    private HouseDayRVAdapter houseDayRVAdapter;

    @ViewInject(R.id.rv_house_time)
    private RecyclerView rv_house_time;

    private HouseTimeRVAdapter houseTimeRVAdapter;

    @ViewInject(R.id.tv_house_address)
    private TextView tv_house_address;

    @ViewInject(R.id.iv_house_address)
    private ImageView iv_house_address;

    @ViewInject(R.id.v_house_bottom)
    private View v_house_bottom;


    @ViewInject(R.id.rl_house_bottom)
    private RelativeLayout rl_house_bottom;

    /**
     * 房源无凭证弹框
     */
    private PromptDialog credentialDialog;


    /**
     * 认证弹框
     */
    private PromptDialog authDialog;

    /**
     * Shown before the first getHouse and before each collect request; the matching callbacks
     * dismiss it on success and on failure.
     */
    private AVLoadingDialog loadingDialog;

    /**
     * 房源详情
     */
    private HouseDto houseDto;

    /**
     * 房源相册分类
     */
    private List<HouseAlbumSection> houseAlbumSections;

    /**
     * 房源房间列表
     */
    private List<HouseRoomDto> houseRooms;

    /**
     * 房源标签列表
     */
    private List<String> labels;

    /**
     * 房源信息配置项
     */
    private List<ConfigSectionDto> configSections;


    /**
     * 房源时间日期列表
     */
    private List<Integer> days;

    /**
     * 房源时间时间列表
     */
    private List<String> times;

    /**
     * 预约看房POP数据
     */
    private Map<String, Object> popAppointDataMap;

    /**
     * 房源签约POP数据
     */
    private Map<String, Object> popSignDataMap;

    /**
     * 用户当前认证数据
     */
    private ICard iCard;

    /**
     * 分享窗口
     */
    private ShareMenuPopWindow sharePop;

    /**
     * 房源详情刷新广播
     */
    private HouseReGetReceiver houseReGetReceiver;

    /**
     * Views are injected before anything else, because the receiver setup, ImmersionBar and
     * initView all use the injected fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        // Either action makes HouseReGetReceiver call getHouse again, which also refreshes iCard
        // for a logged-in user; the receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.USER_ACTION);
        filter.addAction(ActionConst.COMPLETE_AUTH);
        filter.addCategory(AppManager.getPackageName());
        houseReGetReceiver = new HouseReGetReceiver();
        registerReceiver(houseReGetReceiver, filter);

        // ImmersionBar is set up with rl_tb_title as the title bar view.
        ImmersionBar.with(this).titleBar(rl_tb_title).init();

        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {

        // The scroll distance over which the title bar fades in; 248 dp is also the height
        // MyLoader asks for banner pictures.
        height = DisplayUtils.dpToPx(248.0F);
        rsv_house.setOnScrollChangeListener(this);

        // Created before initBanner because BannerPageChangeListener and OnBannerClick read this
        // list.
        houseAlbumSections = new ArrayList<>();

        initBanner();

        // Six separate managers are needed because a RecyclerView LayoutManager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager manager3 = new LinearLayoutManager(this);
        manager3.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager manager4 = new LinearLayoutManager(this);
        manager4.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager manager5 = new LinearLayoutManager(this);
        manager5.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager manager6 = new LinearLayoutManager(this);
        manager6.setOrientation(LinearLayoutManager.HORIZONTAL);

        // The adapters keep these same list objects, so later loads refill them through ListUtil
        // instead of reassigning the fields.
        houseRooms = new ArrayList<>();
        houseRoomNameRVAdapter = new HouseRoomNameRVAdapter(this, houseRooms);
        houseRoomNameRVAdapter.setOnItemClickListener(new HouseInfoHeaderItemClickListener());
        rv_house_info_header.setFocusable(false);
        rv_house_info_header.setLayoutManager(manager1);
        rv_house_info_header.setAdapter(houseRoomNameRVAdapter);

        pager_house_info.addOnPageChangeListener(new HouseInfoPagerChangeListener());

        labels = new ArrayList<>();
        houseLabelRVAdapter = new HouseLabelRVAdapter(this, labels);
        rv_house_label.setFocusable(false);
        rv_house_label.setLayoutManager(manager2);
        rv_house_label.setAdapter(houseLabelRVAdapter);

        configSections = new ArrayList<>();
        configSectionNameRVAdapter = new HouseConfigSectionNameRVAdapter(this, configSections);
        configSectionNameRVAdapter.setOnItemClickListener(new HouseConfigHeaderItemClickListener());
        rv_house_config_header.setFocusable(false);
        rv_house_config_header.setLayoutManager(manager3);
        rv_house_config_header.setAdapter(configSectionNameRVAdapter);
        rv_house_config_content.setFocusable(false);
        // Only the layout manager is set here; the adapter depends on the selected config section.
        rv_house_config_content.setLayoutManager(manager4);

        days = new ArrayList<>();
        houseDayRVAdapter = new HouseDayRVAdapter(this, days);
        rv_house_day.setLayoutManager(manager5);
        rv_house_day.setAdapter(houseDayRVAdapter);

        times = new ArrayList<>();
        houseTimeRVAdapter = new HouseTimeRVAdapter(this, times);
        rv_house_time.setLayoutManager(manager6);
        rv_house_time.setAdapter(houseTimeRVAdapter);

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        // Shown when an action needs real-name data and iCard is null or its auth state is not 2;
        // confirming opens ICardBackCameraActivity.
        authDialog = new PromptDialog(this);
        authDialog.setMode(2);
        authDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_house_auth_title));
        authDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_house_auth));
        authDialog.setConfirmText("认证");
        authDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
                ICardBackCameraActivity.actionStart(PartRentHouseActivity.this);
            }
        });
        authDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authDialog.dismiss();
            }
        });

        // Shown when appointment or signing is tapped for a house whose credential is not 1;
        // confirming posts an interest record through interestHouse.
        credentialDialog = new PromptDialog(this);
        credentialDialog.setMode(1);
        credentialDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_house_no_credential_title));
        credentialDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_house_no_credential));
        credentialDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                credentialDialog.dismiss();
                interestHouse();
            }
        });


        // Created before getHouse so that initHousePage and the room pager listener can write the
        // default room into them.
        popAppointDataMap = new HashMap<>();
        popSignDataMap = new HashMap<>();

        // The dialog is dismissed by HouseCallBack whether the request succeeds or fails.
        loadingDialog.show();
        getHouse();
    }

    /**
     * 初始化相册Banner
     */
    private void initBanner() {
        // The banner starts with empty lists; initHousePage hands it the real pictures through
        // update.
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        banner_house_album.setBannerStyle(1);
        banner_house_album.setImageLoader(new MyLoader());
        banner_house_album.setImages(images);
        banner_house_album.setBannerAnimation(Transformer.Default);
        banner_house_album.setBannerTitles(titles);
        // Delay between automatic slides, in milliseconds.
        banner_house_album.setDelayTime(5600);
        banner_house_album.isAutoPlay(true);
        banner_house_album.setOnPageChangeListener(new BannerPageChangeListener());
        banner_house_album.setIndicatorGravity(6).setOnBannerListener(this).start();
    }


    /**
     * 填充房源数据
     */
    private void initHousePage() {
        // Sections are copied first, because both the banner captions and the gallery read
        // houseAlbumSections in this order.
        ListUtil.reconvertList(houseAlbumSections, houseDto.getHouseAlbumSections());
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (HouseAlbumSection section : houseAlbumSections) {
            List<HouseAlbum> houseAlbums = section.getHouseAlbums();
            for (HouseAlbum album : houseAlbums) {
                images.add(album.getUrl());
                // A blank title is added for each picture so that the titles list stays the same
                // length as images.
                titles.add("");
            }
        }
        // With no pictures at all, the banner keeps the empty lists it was started with.
        if (images.size() > 0) {
            banner_house_album.update(images, titles);
        }
        // Initial caption for the first picture, for example "<first section name>(1/4)" when that
        // section holds 4 pictures; skipped when the house has no album sections.
        if (!houseDto.getHouseAlbumSections().isEmpty()) {
            StringBuilder houseAlbumNote = new StringBuilder();
            HouseAlbumSection houseAlbumSection = houseDto.getHouseAlbumSections().get(0);
            houseAlbumNote.append(houseAlbumSection.getTypeName()).append("(").append("1").append("/").append(
                    houseAlbumSection.getHouseAlbums().size()).append(")");
            tv_house_album_note.setText(houseAlbumNote.toString());
        }
        // Only a credential value of 1 switches the badge to the verified look; any other value
        // keeps the layout's default badge.
        if (houseDto.getHouse().getCredential() == 1) {
            rl_house_credential.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_credential_get));
            iv_house_credential.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_credential));
            tv_house_credential.setText("已认证");
            tv_house_credential.setTextColor(Color.parseColor("#1890ff"));
        }

        tv_house_community_name.setText(houseDto.getHouse().getCommunity());

        // A new pager adapter is built on each load, so a reload from the receiver replaces the
        // pages instead of appending to them.
        ListUtil.reconvertList(houseRooms, houseDto.getHouseRoomDtos());
        houseRoomNameRVAdapter.notifyDataSetChanged();
        HousePagerAdapter housePagerAdapter = new HousePagerAdapter(this, houseRooms);
        housePagerAdapter.setHouseDto(houseDto);
        pager_house_info.setAdapter(housePagerAdapter);

        ListUtil.reconvertList(labels, houseDto.getLabels());
        houseLabelRVAdapter.notifyDataSetChanged();

        ListUtil.reconvertList(configSections, houseDto.getSectionDtos());
        configSectionNameRVAdapter.notifyDataSetChanged();
        // The content list opens on the first config section, so a loaded house needs at least one
        // section.
        HouseConfigRVAdapter configContentRVAdapter = new HouseConfigRVAdapter(this, configSections.get(0).getConfigs());
        rv_house_config_content.setAdapter(configContentRVAdapter);

        // The time slots come only from the first house-time entry: its comma-separated string is
        // split and passed through DateStringUtils.sortDateStrings.
        List<String> timesList = Arrays.asList(houseDto.getHouseTimes().get(0).getTime().split(","));
        timesList = DateStringUtils.sortDateStrings(timesList);
        ListUtil.reconvertList(times, timesList);
        houseTimeRVAdapter.notifyDataSetChanged();

        // Days are collected from every house-time entry and sorted ascending, so days 5, 1, 3
        // display as 1, 3, 5.
        Integer[] daysArray = new Integer[houseDto.getHouseTimes().size()];
        for (int i = 0; i < houseDto.getHouseTimes().size(); i++) {
            daysArray[i] = houseDto.getHouseTimes().get(i).getDay();
        }
        Arrays.sort(daysArray);
        List<Integer> daysList = Arrays.asList(daysArray);
        ListUtil.reconvertList(days, daysList);
        houseDayRVAdapter.notifyDataSetChanged();


        tv_house_address.setText(houseDto.getHouse().getAddressDetail());

        // A collect value of 1 means already collected; any other value shows the plain collect
        // state.
        if (houseDto.getIsCollect() == 1) {
            tv_house_collect.setText("已收藏");
            iv_house_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_collect_1));
        } else {
            tv_house_collect.setText("收藏");
            iv_house_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_collect_0));
        }

        // When the viewer owns the house, the bottom action bar and its divider are hidden.
        if (UserModel.getUser() != null && UserModel.getUser().getId().equals(houseDto.getHouse().getUserId())) {
            v_house_bottom.setVisibility(View.GONE);
            rl_house_bottom.setVisibility(View.GONE);
        }

        // The first room is the default for both sheets until the pager moves or an action button
        // is tapped.
        popAppointDataMap.put("houseRoom", houseDto.getHouseRoomDtos().get(0).getHouseRoom());
        popSignDataMap.put("houseRoom", houseDto.getHouseRoomDtos().get(0).getHouseRoom());
    }

    /**
     * Each action except back waits for houseDto. Collect, chat, appointment and signing then need
     * auth state 2 on the house and a logged-in user. Appointment and signing also need credential
     * 1. Chat, appointment and signing need an iCard with auth state 2, and show the matching
     * dialog when a check fails.
     */
    @Event({R.id.rl_tb_back, R.id.iv_house_address, R.id.ll_house_collect, R.id.ll_house_share, R.id.ll_house_chat, R.id.ll_house_sign, R.id.ll_house_appoint})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.iv_house_address:
                break;
            case R.id.ll_house_collect:
                // houseDto stays null until HouseCallBack succeeds, so taps before that do
                // nothing.
                if (houseDto != null) {
                    if (houseDto.getHouse().getAuthState() == 2) {
                        if (UserModel.getUser() != null) {
                            // The local collect flag picks the endpoint, and the callbacks update
                            // the flag, so repeated taps alternate between add and remove.
                            if (houseDto.getIsCollect() == 0) {
                                loadingDialog.show();
                                RequestParams params = new RequestParams();
                                params.put("houseId", houseDto.getHouse().getId());
                                AsyncHttpClientUtils.getInstance().post("/house/collect/add", params, new AddCollectCallBack());
                            } else {
                                loadingDialog.show();
                                RequestParams params = new RequestParams();
                                params.put("houseId", houseDto.getHouse().getId());
                                AsyncHttpClientUtils.getInstance().post("/house/collect/remove", params, new DeleteCollectCallBack());
                            }
                        } else {
                            LoginUtils.toFastLoginPop(this);
                        }
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "当前房源已被锁定，无法操作", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_house_share:
                if (houseDto != null) {
                    if (UserModel.getUser() != null) {
                        // sharePop is created in HouseCallBack right after houseDto is set, which
                        // is why the houseDto check comes first.
                        sharePop.showAtLocation(rl_tb_title, Gravity.BOTTOM, 0, 0);
                    } else {
                        LoginUtils.toFastLoginPop(this);
                    }
                }
                break;
            case R.id.ll_house_chat:
                if (houseDto != null) {
                    if (houseDto.getHouse().getAuthState() == 2) {
                        if (UserModel.getUser() != null) {
                            if (iCard != null && iCard.getAuthState() == 2) {
                                // With no owner phone the chat opens directly and a chat record is
                                // posted; otherwise a contact sheet gets the owner id, nickname,
                                // house id and phone.
                                if (StringUtils.isEmpty(houseDto.getOwnerPhone())) {
                                    ChatActivity.actionStart(this, String.valueOf(houseDto.getHouse().getUserId()),
                                            houseDto.getNickName(), houseDto.getHouse().getId());
                                    recordChat(houseDto.getHouse().getId());
                                } else {
                                    Map<String, String> data = new HashMap<>();
                                    data.put("username", String.valueOf(houseDto.getHouse().getUserId()));
                                    data.put("nickName", houseDto.getNickName());
                                    data.put("houseId", String.valueOf(houseDto.getHouse().getId()));
                                    data.put("phone", houseDto.getOwnerPhone());
                                    BottomContactLayout contactLayout = new BottomContactLayout(this, data);
                                    contactLayout.show(PartRentHouseActivity.this);
                                }
                            } else {
                                authDialog.show();
                            }
                        } else {
                            LoginUtils.toFastLoginPop(this);
                        }
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "当前房源已被锁定，无法操作", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_house_appoint:
                if (houseDto != null) {
                    if (houseDto.getHouse().getAuthState() == 2) {
                        if (UserModel.getUser() != null) {
                            if (houseDto.getHouse().getCredential() == 1) {
                                if (iCard != null && iCard.getAuthState() == 2) {
                                    // The room is read from the pager's current page here, so the
                                    // sheet gets the room on screen even if the map held another
                                    // one.
                                    popAppointDataMap.put("house", houseDto.getHouse());
                                    popAppointDataMap.put("houseRoom", houseRooms.get(pager_house_info.getCurrentItem()).getHouseRoom());
                                    // Every house-time entry is passed on, not just the first one
                                    // used for the time list on this page.
                                    popAppointDataMap.put("houseTimes", houseDto.getHouseTimes());
                                    popAppointDataMap.put("iCard", iCard);
                                    BottomAppointLayout appointLayout = new BottomAppointLayout(this, popAppointDataMap);
                                    appointLayout.show(PartRentHouseActivity.this);
                                } else {
                                    authDialog.show();
                                }
                            } else {
                                credentialDialog.show();
                            }
                        } else {
                            LoginUtils.toFastLoginPop(this);
                        }
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "当前房源已被锁定，无法操作", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_house_sign:
                if (houseDto != null) {
                    if (houseDto.getHouse().getAuthState() == 2) {
                        if (UserModel.getUser() != null) {
                            if (houseDto.getHouse().getCredential() == 1) {
                                if (iCard != null && iCard.getAuthState() == 2) {
                                    // Signing gets the house, the current pager room and iCard,
                                    // but no house times.
                                    popSignDataMap.put("house", houseDto.getHouse());
                                    popSignDataMap.put("houseRoom", houseRooms.get(pager_house_info.getCurrentItem()).getHouseRoom());
                                    popSignDataMap.put("iCard", iCard);
                                    BottomSignLayout signLayout = new BottomSignLayout(this, popSignDataMap);
                                    signLayout.show(PartRentHouseActivity.this);
                                } else {
                                    authDialog.show();
                                }
                            } else {
                                credentialDialog.show();
                            }
                        } else {
                            LoginUtils.toFastLoginPop(this);
                        }
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "当前房源已被锁定，无法操作", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * 记录用户沟通房源
     */
    private void recordChat(Long houseId) {
        // The request has no response handler, so its result and any failure are ignored.
        RequestParams params = new RequestParams();
        params.put("houseId", houseId);
        params.put("way", 1);
        AsyncHttpClientUtils.getInstance().post("/call/record", params, null);
    }

    /**
     * 获取用户当前实名认证数据
     */
    private void getAuth() {
        // Called only after a successful house load with a logged-in user; the result lands in
        // iCard through AuthInfoCallBack.
        AsyncHttpClientUtils.getInstance().get("/user/icard", null, new AuthInfoCallBack());
    }


    /**
     * 获取房源信息
     */
    private void getHouse() {
        // The id comes from the intent extra written by actionStart; when the extra is missing, 0
        // is sent.
        RequestParams params = new RequestParams();
        params.put("houseId", getIntent().getLongExtra("houseId", 0L));
        AsyncHttpClientUtils.getInstance().get("/house/detail", params, new HouseCallBack());
    }

    /**
     * 感兴趣房源
     */
    private void interestHouse() {
        // Uses the intent's house id rather than houseDto, with no response handler.
        RequestParams params = new RequestParams();
        params.put("houseId", getIntent().getLongExtra("houseId", 0L));
        AsyncHttpClientUtils.getInstance().post("/house/interest", params, null);
    }

    /**
     * 获取高德静态地图参数
     */
    private String getGDParam(String title, Double lat, Double lng) {
        // Builds a query string that puts longitude before latitude in the location, label and
        // marker coordinates: latitude 30.5 and longitude 120.1 give location=120.1,30.5.
        StringBuilder param = new StringBuilder();
        StringBuilder location = new StringBuilder();
        location.append("location=").append(lng).append(",").append(lat);
        StringBuilder labels = new StringBuilder();
        labels.append("&labels=").append(title).append(",2,0,16,0xFFFFFF,0x008000:").append(lng).append(",").append(lat);
        StringBuilder markers = new StringBuilder();
        markers.append("&markers=-1,https://assets.example/ic_house_map_location.png,0:").append(lng).append(",").append(lat);
        param.append("?").append(location).append("&zoom=10&size=400*300&scale=2").append(labels)
                .append("&key=YOUR_AMAP_KEY").append(markers);
        return param.toString();
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The sum of vertical scroll deltas is kept in overallXScroll: scrolling from 0 to 100 and
        // then back to 40 adds 100 and then -60, so it stands at 40.
        int scrollYCount = scrollY - oldScrollY;
        overallXScroll = overallXScroll + scrollYCount;
        if (overallXScroll <= 0) {   //设置标题的背景颜色
            rl_tb_title.setBackgroundColor(Color.argb(0, 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb(0, 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back));
        } else if (overallXScroll > 0 && overallXScroll <= height) {    //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            // Alpha grows linearly over the first height pixels: with height 600 and 150 pixels
            // scrolled, scale is 0.25 and alpha is 63.75, which becomes 63.
            float scale = (float) overallXScroll / height;
            float alpha = (255 * scale);
            rl_tb_title.setBackgroundColor(Color.argb((int) alpha, 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb((int) alpha, 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back));
        } else {    //滑动到banner下面设置普通颜色
            rl_tb_title.setBackgroundColor(Color.argb(255, 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb(255, 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back_end));
        }
    }

    @Override
    public void OnBannerClick(int position) {
        // The flat banner position is passed together with the section list, which lets the
        // gallery locate the section that holds the picture.
        GalleryActivity.actionStart(this, houseAlbumSections, position);
    }

    /**
     * Each picture is requested through OSSImageUtil with a resize spec of screen width by 248 dp
     * in pixels and m_fill, so banner pictures share one fixed size.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            int w = UIUtils.getScreenWidth();
            int h = DisplayUtils.dpToPx(248.0F);
            StringBuilder image = new StringBuilder();
            image.append("image/").append("resize,w_").append(w).append(",h_").append(h).append(",m_fill");
            OSSImageUtil.getInstance().bindCacheImage(PartRentHouseActivity.this, image.toString(), (String) path, imageView);
        }
    }

    private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Turns the flat banner position into a position within its section. With sections of 3
         * and 4 pictures, position 5 passes the first section (5-3=2), then stops in the second
         * since 2-4 is negative, and shows "second name(3/4)".
         */
        @Override
        public void onPageSelected(int position) {
            StringBuilder houseAlbumNote;
            for (int i = 0; i < houseAlbumSections.size(); i++) {
                String typeName = houseAlbumSections.get(i).getTypeName();
                int l = houseAlbumSections.get(i).getHouseAlbums().size();
                int temp = position - l;
                if (temp >= 0) {
                    position = temp;
                } else {
                    houseAlbumNote = new StringBuilder();
                    houseAlbumNote.append(typeName).append("(").append(position + 1).append("/").append(l).append(")");
                    tv_house_album_note.setText(houseAlbumNote.toString());
                    break;
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class HouseInfoHeaderItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clicking a tab moves the pager, which fires HouseInfoPagerChangeListener and updates
            // the sheet maps too.
            houseRoomNameRVAdapter.setCurrentPosition(position);
            houseRoomNameRVAdapter.notifyDataSetChanged();
            pager_house_info.setCurrentItem(position);
        }
    }

    private class HouseInfoPagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab highlight and the default room for both sheets in step with a swipe;
            // it reads houseDto, so it relies on a loaded house.
            houseRoomNameRVAdapter.setCurrentPosition(position);
            houseRoomNameRVAdapter.notifyDataSetChanged();

            popAppointDataMap.put("houseRoom", houseDto.getHouseRoomDtos().get(position).getHouseRoom());
            popSignDataMap.put("houseRoom", houseDto.getHouseRoomDtos().get(position).getHouseRoom());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private class HouseConfigHeaderItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Highlights the clicked section and builds a new content adapter for that section's
            // configs.
            configSectionNameRVAdapter.setCurrentPosition(position);
            configSectionNameRVAdapter.notifyDataSetChanged();
            HouseConfigRVAdapter configContentRVAdapter = new HouseConfigRVAdapter(PartRentHouseActivity.this, configSections.get(position).getConfigs());
            rv_house_config_content.setAdapter(configContentRVAdapter);
        }
    }

    /**
     * Handles the house detail response, which is loaded once at start and again for each refresh
     * broadcast.
     */
    private class HouseCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String responseBodyStr = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jr = JsonResult.format(responseBodyStr);
                if (jr.getStatus() == 200) {
                    // The generic data object is written back to JSON and read as a HouseDto,
                    // which turns the parsed result into the typed model.
                    houseDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jr.getData()), HouseDto.class);
                    initHousePage();
                    // The share window is built only after houseDto exists, because its callback
                    // is given that house.
                    sharePop = new ShareMenuPopWindow(PartRentHouseActivity.this, new ShareHouseCallBack(
                            PartRentHouseActivity.this, houseDto));
                    // Auth data is fetched only for a logged-in user; without one, iCard stays as
                    // it was, and the actions that need it first ask for login.
                    if (UserModel.getUser() != null) {
                        getAuth();
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), jr.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-200 HTTP status that still reaches onSuccess only shows the network error
                // text.
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Marks the house collected once the server confirms, without reloading the house.
     */
    private class AddCollectCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String responseBodyStr = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jr = JsonResult.format(responseBodyStr);
                if (jr.getStatus() == 200) {
                    // Updating the flag makes the next tap on collect call the remove endpoint.
                    houseDto.setIsCollect(1);
                    tv_house_collect.setText("已收藏");
                    iv_house_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_collect_1));
                    Toast.makeText(SampleApplicationLike.getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    // COLLECT_HOUSE is broadcast after a change so that other receivers can react
                    // to the new collect state.
                    sendBroadcast(new Intent(ActionConst.COLLECT_HOUSE));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jr.getMsg(), Toast.LENGTH_SHORT).show();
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

    /**
     * Mirror of AddCollectCallBack: on a confirmed removal it resets the flag, the label and the
     * icon.
     */
    private class DeleteCollectCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String responseBodyStr = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jr = JsonResult.format(responseBodyStr);
                if (jr.getStatus() == 200) {
                    houseDto.setIsCollect(0);
                    tv_house_collect.setText("收藏");
                    iv_house_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_collect_0));
                    Toast.makeText(SampleApplicationLike.getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.COLLECT_HOUSE));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jr.getMsg(), Toast.LENGTH_SHORT).show();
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

    /**
     * Stores the current user's real-name data, which the chat, appointment and signing checks
     * read through iCard.
     */
    private class AuthInfoCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String responseBodyStr = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jr = JsonResult.format(responseBodyStr);
                if (jr.getStatus() == 200) {
                    // A successful response with no data clears iCard, and the actions that
                    // need it show the auth dialog instead.
                    if (jr.getData() != null) {
                        iCard = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jr.getData()), ICard.class);
                    } else {
                        iCard = null;
                    }
                }
            }
        }

        /**
         * Failure leaves iCard unchanged, so the checks keep using whatever the last successful
         * response stored.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

        }
    }

    /**
     * Puts the house id into the "houseId" extra that getHouse and interestHouse read back.
     */
    public static void actionStart(Context context, Long houseId) {
        Intent intent = new Intent(context, PartRentHouseActivity.class);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }

    /**
     * Reloads the house for each matching broadcast registered in onCreate; it does not show the
     * loading dialog.
     */
    private class HouseReGetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getHouse();
        }
    }

    /**
     * Unregisters the receiver registered in onCreate, so that it does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(houseReGetReceiver);
    }
}
