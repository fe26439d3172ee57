/*
 * Shows one of the user's own rental listings. onCreate binds the views, registers an edit
 * receiver and sets up empty adapters and an empty banner. getHouse then requests the house
 * detail, and HouseCallBack turns the reply into houseDto and fills the page through
 * initHousePage. The lists labels, configSections, days, times and houseAlbumSections are created
 * once and refilled on each reply, so an edit broadcast just triggers another fetch and redraw.
 * Button clicks read houseDto, which stays null until the first successful reply. Banner events
 * read houseAlbumSections, and scrolling fades the title bar in across the banner's height.
 */
package com.garvodor.myhome.activity.mine.house;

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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.garvodor.myhome.adapter.house.detail.HouseConfigRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseConfigSectionNameRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseDayRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseLabelRVAdapter;
import com.garvodor.myhome.adapter.house.detail.HouseTimeRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.impl.house.ShareHouseCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.HouseTime;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumSection;
import com.garvodor.myhome.model.housemodel.dto.HouseDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.date.DateStringUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.popwindow.ShareMenuPopWindow;
import com.garvodor.myhome.widget.recyclerview.RealNestedScrollView;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mine_all_rent_house)
public class MineAllRentHouseActivity extends BaseActivity implements OnBannerListener,
        ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, NestedScrollView.OnScrollChangeListener {

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.rl_tb_back_content)
    private RelativeLayout rl_tb_back_content;

    @ViewInject(R.id.rsv_house)
    private RealNestedScrollView rsv_house;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.tv_house_area)
    private TextView tv_house_area;

    @ViewInject(R.id.tv_house_community_name)
    private TextView tv_house_community_name;

    @ViewInject(R.id.tv_house_description)
    private TextView tv_house_description;

    @ViewInject(R.id.tv_house_door_type)
    private TextView tv_house_door_type;

    @ViewInject(R.id.tv_house_duration)
    private TextView tv_house_duration;

    @ViewInject(R.id.tv_house_fixture)
    private TextView tv_house_fixture;

    @ViewInject(R.id.tv_house_floor)
    private TextView tv_house_floor;

    @ViewInject(R.id.tv_house_number)
    private TextView tv_house_number;

    @ViewInject(R.id.tv_house_orientation)
    private TextView tv_house_orientation;

    @ViewInject(R.id.tv_house_pay_way)
    private TextView tv_house_pay_way;

    @ViewInject(R.id.tv_house_rent_way)
    private TextView tv_house_rent_way;


    @ViewInject(R.id.tv_house_rental_month)
    private TextView tv_house_rental_month;

    @ViewInject(R.id.rv_house_config_header)
    private RecyclerView rv_house_config_header;

    @ViewInject(R.id.rv_house_config_content)
    private RecyclerView rv_house_config_content;


    @ViewInject(R.id.iv_house_credential)
    private ImageView iv_house_credential;

    @ViewInject(R.id.rv_house_label)
    private RecyclerView rv_house_label;

    @ViewInject(R.id.tv_house_credential)
    private TextView tv_house_credential;

    @ViewInject(R.id.rl_house_credential)
    private RelativeLayout rl_house_credential;

    @ViewInject(R.id.banner_house_album)
    private Banner banner_house_album;

    @ViewInject(R.id.tv_house_album_note)
    private TextView tv_house_album_note;

    @ViewInject(R.id.civ_house_owner_head)
    private CircleImageView civ_house_owner_head;

    @ViewInject(R.id.tv_house_pv)
    private TextView tv_house_pv;

    @ViewInject(R.id.iv_house_address)
    private ImageView iv_house_address;

    @ViewInject(R.id.tv_house_address)
    private TextView tv_house_address;

    @ViewInject(R.id.ll_house_contract)
    private LinearLayout ll_house_contract;


    @ViewInject(R.id.rv_house_day)
    private RecyclerView rv_house_day;

    @ViewInject(R.id.rv_house_time)
    private RecyclerView rv_house_time;

    /**
     * Null until the first successful detail reply; the click handlers check it before reading the
     * house id.
     */
    private HouseDto houseDto;

    private HouseLabelRVAdapter houseLabelRVAdapter;

    private HouseConfigSectionNameRVAdapter configSectionNameRVAdapter;


    private HouseDayRVAdapter houseDayRVAdapter;

    private HouseTimeRVAdapter houseTimeRVAdapter;

    /**
     * Shared with the config header adapter; index 0 is shown first, and onItemClick indexes it by
     * the tapped position.
     */
    private List<ConfigSectionDto> configSections;

    private List<String> labels;

    private List<Integer> days;

    private List<String> times;

    /**
     * Album sections in server order; flattening them gives the banner's page order, which
     * onPageSelected and OnBannerClick rely on.
     */
    private List<HouseAlbumSection> houseAlbumSections;


    private AVLoadingDialog loadingDialog;

    public static final String GD_BASE = "https://restapi.amap.com/v3/staticmap";

    /**
     * Pixel height of 248dp, the scroll distance over which the title bar fades in; set in
     * initView.
     */
    private int height = 0;

    /**
     * Running sum of vertical scroll deltas rather than a direct read of scrollY.
     */
    private int overallXScroll = 0;

    /**
     * Built only in the success branch right after houseDto is set, so the houseDto check before
     * showing it also covers this field.
     */
    private ShareMenuPopWindow sharePop;

    private MineHouseReGetReceiver mineHouseReGetReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; this must come before initView,
        // which uses those views.
        x.view().inject(this);

        // Each matching EDIT_HOUSE broadcast makes the receiver run getHouse again; the
        // registration is undone in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionConst.EDIT_HOUSE);
        intentFilter.addCategory(AppManager.getPackageName());
        mineHouseReGetReceiver = new MineHouseReGetReceiver();
        registerReceiver(mineHouseReGetReceiver, intentFilter);

        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();

    }

    private void initView() {
        // On a 3x density screen this is 744 px, the same height MyLoader requests for banner
        // pictures.
        height = DisplayUtils.dpToPx(248);
        rsv_house.setOnScrollChangeListener(this);
        houseAlbumSections = new ArrayList<>();
        // The banner starts with no pictures; initHousePage later swaps in the album images.
        initBanner();
        LinearLayoutManager labelLinearLayoutManager = new LinearLayoutManager(this);
        labelLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager configHeaderLinearLayoutManager = new LinearLayoutManager(this);
        configHeaderLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager configContentLinearLayoutManager = new LinearLayoutManager(this);
        configContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager dayLinearLayoutManager = new LinearLayoutManager(this);
        dayLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LinearLayoutManager timeLinearLayoutManager = new LinearLayoutManager(this);
        timeLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Each adapter receives the list it will display. These list fields are never reassigned
        // afterwards, only refilled, so a notify call is enough to redraw.
        labels = new ArrayList<>();
        houseLabelRVAdapter = new HouseLabelRVAdapter(this, labels);
        rv_house_label.setFocusable(false);
        rv_house_label.setLayoutManager(labelLinearLayoutManager);
        rv_house_label.setAdapter(houseLabelRVAdapter);
        configSections = new ArrayList<>();
        configSectionNameRVAdapter = new HouseConfigSectionNameRVAdapter(this, configSections);
        configSectionNameRVAdapter.setOnItemClickListener(this);
        rv_house_config_header.setFocusable(false);
        rv_house_config_header.setLayoutManager(configHeaderLinearLayoutManager);
        rv_house_config_header.setAdapter(configSectionNameRVAdapter);
        // The content list gets no adapter here; one is created for the selected section once data
        // arrives.
        rv_house_config_content.setFocusable(false);
        rv_house_config_content.setLayoutManager(configContentLinearLayoutManager);
        days = new ArrayList<>();
        houseDayRVAdapter = new HouseDayRVAdapter(this, days);
        rv_house_day.setLayoutManager(dayLinearLayoutManager);
        rv_house_day.setAdapter(houseDayRVAdapter);
        times = new ArrayList<>();
        houseTimeRVAdapter = new HouseTimeRVAdapter(this, times);
        rv_house_time.setLayoutManager(timeLinearLayoutManager);
        rv_house_time.setAdapter(houseTimeRVAdapter);
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        // HouseCallBack dismisses this dialog on both success and failure.
        loadingDialog.show();
        getHouse();
    }

    private void initBanner() {
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        banner_house_album.setBannerStyle(1);
        banner_house_album.setImageLoader(new MyLoader());
        banner_house_album.setImages(images);
        banner_house_album.setBannerAnimation(Transformer.Default);
        banner_house_album.setBannerTitles(titles);
        // Auto-play advances every 5600 ms.
        banner_house_album.setDelayTime(5600);
        banner_house_album.isAutoPlay(true);
        // Page changes update the section caption through onPageSelected.
        banner_house_album.setOnPageChangeListener(this);
        banner_house_album.setIndicatorGravity(6).setOnBannerListener(this).start();
    }

    private void initHousePage() {
        // Only the value 1 restyles the badge as verified; any other value leaves the layout's
        // default look.
        if (houseDto.getHouse().getCredential() == 1) {
            rl_house_credential.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_credential_get));
            iv_house_credential.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_credential));
            tv_house_credential.setText("已认证");
            tv_house_credential.setTextColor(Color.parseColor("#1890ff"));
        }

        tv_house_community_name.setText(houseDto.getHouse().getCommunity());

        String building = String.valueOf(houseDto.getHouse().getBuildingNum());
        String unit = String.valueOf(houseDto.getHouse().getUnitNum());
        String room = String.valueOf(houseDto.getHouse().getRoomNum());
        // Example: building 3, unit 2 and room 501 render as 3号楼2单元501.
        tv_house_number.setText(building + "号楼" + unit + "单元" + room);
        if (StringUtils.isEmpty(houseDto.getLogoUrl())) {
            civ_house_owner_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            OSSImageUtil.getInstance().bindCacheImage(this, null, houseDto.getLogoUrl(), civ_house_owner_head);
        }

        // Rent comes from the first room and is cut to whole units by intValue, so 1500.8 shows as
        // 1500. The reply must hold at least one room, or get(0) throws.
        String rentalMonth = String.valueOf(houseDto.getHouseRoomDtos().get(0).getHouseRoom().getRental().intValue()) + "元/月";
        tv_house_rental_month.setText(rentalMonth);
        String doorType = houseDto.getHouse().getRoomCount() + "室"
                + houseDto.getHouse().getHallCount() + "厅"
                + houseDto.getHouse().getToiletCount() + "卫";
        tv_house_door_type.setText(doorType);
        String area = houseDto.getHouse().getArea() + "㎡";
        tv_house_area.setText(area);

        // The pay count is converted by StringUtils.toChinese and appended to the fixed prefix.
        String payWay = "押一付" + StringUtils.toChinese(String.valueOf(houseDto.getHouse().getPay()));
        tv_house_pay_way.setText(payWay);

        String description = houseDto.getNickName() + ":" + houseDto.getHouse().getDescription();
        SpannableStringBuilder builder = new SpannableStringBuilder(description);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.gray_16));
        // The span covers the nickname plus the colon after it. For nickname Ann the text starts
        // Ann:, and the range 0 to 4 greys out Ann:.
        builder.setSpan(foregroundColorSpan, 0, houseDto.getNickName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_house_description.setText(builder);

        String floor = houseDto.getHouse().getFloor() + "/" + houseDto.getHouse().getFloorAll();
        tv_house_floor.setText(floor);

        tv_house_orientation.setText(houseDto.getHouse().getOrientation());
        tv_house_fixture.setText(houseDto.getHouse().getFixture());

        if (houseDto.getHouse().getRentWay() == 1) {
            tv_house_rent_way.setText("整租");
        } else {
            tv_house_rent_way.setText("合租");
        }

        // A minimum of 0 selects the alternative text instead of a month count; 6 yields 6个月起.
        String duration = houseDto.getHouse().getMiniDuration() != 0 ? houseDto.getHouse().getMiniDuration()
                + "个月起" : "可月付";

        tv_house_duration.setText(duration);

        // Pictures are flattened section by section. Each gets an empty title so both lists stay
        // the same length, and the banner is only updated when at least one picture exists.
        ListUtil.reconvertList(houseAlbumSections, houseDto.getHouseAlbumSections());
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        for (HouseAlbumSection houseAlbumSection : houseAlbumSections) {
            for (HouseAlbum houseAlbum : houseAlbumSection.getHouseAlbums()) {
                images.add(houseAlbum.getUrl());
                titles.add("");
            }
        }
        if (images.size() > 0) {
            banner_house_album.update(images, titles);
        }
        // The caption starts at the first section's first picture, matching banner page 0.
        if (!houseDto.getHouseAlbumSections().isEmpty()) {
            HouseAlbumSection houseAlbumSection = houseDto.getHouseAlbumSections().get(0);
            String housePage = houseAlbumSection.getTypeName() + "(1/" + houseAlbumSection.getHouseAlbums().size() + ")";
            tv_house_album_note.setText(housePage);
        }
        ListUtil.reconvertList(labels, houseDto.getLabels());
        houseLabelRVAdapter.notifyDataSetChanged();
        ListUtil.reconvertList(configSections, houseDto.getSectionDtos());
        configSectionNameRVAdapter.notifyDataSetChanged();
        // Shows the first config section's items. This needs at least one section, since get(0)
        // throws on an empty list.
        rv_house_config_content.setAdapter(new HouseConfigRVAdapter(this, configSections.get(0).getConfigs()));

        if (!houseDto.getHouseTimes().isEmpty()) {
            // Time slots come only from the first HouseTime entry. Its time string is split on
            // commas and then ordered by DateStringUtils.sortDateStrings.
            List<String> times = Arrays.asList(houseDto.getHouseTimes().get(0).getTime().split(","));
            ListUtil.reconvertList(this.times, DateStringUtils.sortDateStrings(times));
            houseTimeRVAdapter.notifyDataSetChanged();
        }
        // Days are gathered from every HouseTime entry and sorted ascending, so 5, 1, 3 becomes 1,
        // 3, 5.
        Integer[] sortDays = new Integer[houseDto.getHouseTimes().size()];
        for (int i = 0; i < houseDto.getHouseTimes().size(); i++) {
            sortDays[i] = houseDto.getHouseTimes().get(i).getDay();
        }
        Arrays.sort(sortDays);
        List<Integer> houseDays = Arrays.asList(sortDays);
        ListUtil.reconvertList(days, houseDays);
        houseDayRVAdapter.notifyDataSetChanged();
        tv_house_address.setText(houseDto.getHouse().getAddressDetail());

        // The contact row shows only when a butler phone is present; tapping it opens a chat by
        // butler id.
        if (!StringUtils.isEmpty(houseDto.getButlerPhone())) {
            ll_house_contract.setVisibility(View.VISIBLE);
        } else {
            ll_house_contract.setVisibility(View.GONE);
        }
        StringBuilder pvString = new StringBuilder();
        // A null or zero collect count leaves the text empty instead of showing 0.
        if (houseDto.getCollectNum() != null && houseDto.getCollectNum() > 0) {
            pvString.append(houseDto.getCollectNum());
            pvString.append("人收藏");
        }
        tv_house_pv.setText(pvString.toString());
    }

    @Event({R.id.bt_house_credential, R.id.ll_house_share, R.id.bt_house_edit,
            R.id.iv_house_address, R.id.ll_house_contract, R.id.rl_tb_back})
    private void getEvent(View view) {
        // Every handled branch except back and the address icon needs houseDto, which exists only
        // after a successful fetch, so those taps do nothing while loading.
        switch (view.getId()) {
            case R.id.bt_house_credential:
                if (houseDto != null) {
                    MineHousePropertyActivity.actionStart(this, houseDto.getHouse().getId());
                }
                break;
            case R.id.ll_house_share:
                if (houseDto != null) {
                    sharePop.showAtLocation(rl_tb_title, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.bt_house_edit:
                if (houseDto != null) {
                    EditHouseActivity.actionStart(this, houseDto.getHouse().getId());
                }
                break;
            case R.id.iv_house_address:
                break;
            case R.id.ll_house_contract:
                if (houseDto != null) {
                    ChatActivity.actionStart(this, String.valueOf(houseDto.getHouse().getButlerId()));
                }
                break;
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }


    private class MyLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Each picture is requested resized to the screen width by 248dp in fill mode. With a
            // 1080 px wide screen at 3x density the parameter reads
            // image/resize,w_1080,h_744,m_fill.
            int width = UIUtils.getScreenWidth();
            int height = DisplayUtils.dpToPx(248);
            String param = "image/resize,w_" + width + ",h_" + height + ",m_fill";
            OSSImageUtil.getInstance().bindCacheImage(MineAllRentHouseActivity.this, param, (String) path, imageView);
        }
    }

    private class HouseCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Dismissed before any branch, so the dialog closes whatever the reply holds.
            loadingDialog.dismiss();
            String response = new String(responseBody);
            // There are two checks: the HTTP status first, then the status field inside the JSON
            // body.
            if (statusCode == 200) {
                JsonResult result = JsonResult.format(response);
                if (result.getStatus() == 200) {
                    // The generic data object is serialized back to JSON and parsed as HouseDto to
                    // get the typed model.
                    houseDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()), HouseDto.class);
                    initHousePage();
                    // The share popup is rebuilt on every successful fetch, so it always carries
                    // the latest houseDto.
                    sharePop = new ShareMenuPopWindow(MineAllRentHouseActivity.this, new ShareHouseCallBack(MineAllRentHouseActivity.this, houseDto));
                } else {
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A transport failure shows the same network toast as a non-200 HTTP status.
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }


    private void getHouse() {
        RequestParams params = new RequestParams();
        // getLongExtra returns 0 when the starting intent carries no id.
        params.put("houseId", getIntent().getLongExtra("houseId", 0));
        AsyncHttpClientUtils.getInstance().get("/house/detail", params, new HouseCallBack());
    }

    /**
     * Builds a static-map query string. The centre and the marker both put longitude before
     * latitude, and the location name is drawn as a label at that same point with fixed zoom,
     * image size and scale.
     */
    private String getGDParam(String locationName, Double latitude, Double longitude) {
        String locationComponent = "location=" + longitude + "," + latitude;
        String zoom = "&zoom=10";
        String size = "&size=400*300";
        String scale = "&scale=2";
        String label = "&labels=" + locationName + ",2,0,16,0xFFFFFF,0x008000:" + longitude + "," + latitude;
        String key = "&key=YOUR_AMAP_KEY";
        String markers = "&markers=-1,https://assets.example/ic_house_map_" +
                "location.png,0:" + longitude + "," + latitude;
        String param = "?";
        param = param + locationComponent + zoom + size + scale + label + key + markers;
        return param;
    }

    // Fades the title bar in as the content scrolls past the album banner
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Summing deltas tracks distance from the top. With height 744, a total of 372 gives alpha
        // (int)(372/744*255) = 127, about half opaque. Past 744 the bar is fully opaque and the
        // back button switches to its end shape.
        int dy = scrollY - oldScrollY;
        overallXScroll = overallXScroll + dy;
        if (overallXScroll <= 0) {
            rl_tb_title.setBackgroundColor(Color.argb(0, 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb(0, 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back));
        } else if (overallXScroll > 0 && overallXScroll <= height) {
            rl_tb_title.setBackgroundColor(Color.argb((int) ((float) overallXScroll / height * 255), 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb((int) ((float) overallXScroll / height * 255), 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back));
        } else {
            rl_tb_title.setBackgroundColor(Color.argb(255, 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb(255, 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back_end));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Walks the sections, subtracting each size until the flat index lands inside one. With
        // sizes 3 and 5, position 4 becomes 1 after the first section, so the caption reads the
        // second section's name with (2/5).
        for (int i = 0; i < houseAlbumSections.size(); i++) {
            String typeName = houseAlbumSections.get(i).getTypeName();
            int size = houseAlbumSections.get(i).getHouseAlbums().size();
            if (position - size < 0) {
                String housePage = typeName + "(" + String.valueOf(position + 1) + "/" + String.valueOf(size) + ")";
                tv_house_album_note.setText(housePage);
                return;
            }
            position = position - size;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void OnBannerClick(int position) {
        // The position is the flat banner index across all sections, in the same order
        // initHousePage used to build the pictures.
        GalleryActivity.actionStart(this, houseAlbumSections, position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped header as current and replaces the content adapter with that section's
        // configs.
        configSectionNameRVAdapter.setCurrentPosition(position);
        configSectionNameRVAdapter.notifyDataSetChanged();
        rv_house_config_content.setAdapter(new HouseConfigRVAdapter(this, configSections.get(position).getConfigs()));
    }

    private class MineHouseReGetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-fetches and redraws after a house edit; the lists are refilled in place, so no
            // view setup is repeated.
            getHouse();
        }
    }

    /**
     * Starts the screen for one house; the id travels as the houseId extra that getHouse reads.
     */
    public static void actionStart(Context context, Long houseId) {
        Intent intent = new Intent(context, MineAllRentHouseActivity.class);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate so the receiver does not outlive the
        // activity.
        unregisterReceiver(mineHouseReGetReceiver);
    }
}
