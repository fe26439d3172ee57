/*
 * Shows the detail page of one rental listing whose id arrives as the "houseId" intent extra.
 * onCreate registers a reload receiver and calls initView, which puts empty lists into the banner
 * and the horizontal lists and then requests the detail. HouseCallBack stores houseDto, fills the
 * page through initHousePage and builds the share menu. For a logged-in user it then fetches the
 * identity card into iCard. The click handler reads houseDto and iCard to choose between the chat,
 * sign and appointment sheets, toggling the collection, or showing login and auth prompts, while
 * scrolling fades the title bar in.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_all_rent_house)
public class AllRentHouseActivity extends BaseActivity implements OnBannerListener, ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener, NestedScrollView.OnScrollChangeListener {
    public static final String GD_BASE = "https://restapi.amap.com/v3/staticmap";
    @ViewInject(R.id.rl_tb_back_content)
    private RelativeLayout rl_tb_back_content;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.rsv_house)
    private RealNestedScrollView rsv_house;
    @ViewInject(R.id.banner_house_album)
    private Banner banner_house_album;
    @ViewInject(R.id.rv_house_label)
    private RecyclerView rv_house_label;
    @ViewInject(R.id.rv_house_config_header)
    private RecyclerView rv_house_config_header;
    @ViewInject(R.id.rv_house_config_content)
    private RecyclerView rv_house_config_content;
    @ViewInject(R.id.rv_house_day)
    private RecyclerView rv_house_day;
    @ViewInject(R.id.rv_house_time)
    private RecyclerView rv_house_time;
    @ViewInject(R.id.iv_house_credential)
    private ImageView iv_house_credential;
    @ViewInject(R.id.rl_house_credential)
    private RelativeLayout rl_house_credential;
    @ViewInject(R.id.civ_house_owner_head)
    private CircleImageView civ_house_owner_head;
    @ViewInject(R.id.v_house_bottom)
    private View v_house_bottom;
    @ViewInject(R.id.rl_house_bottom)
    private RelativeLayout rl_house_bottom;
    @ViewInject(R.id.tv_house_credential)
    private TextView tv_house_credential;
    @ViewInject(R.id.tv_house_community_name)
    private TextView tv_house_community_name;
    @ViewInject(R.id.tv_house_rental_month)
    private TextView tv_house_rental_month;
    @ViewInject(R.id.tv_house_door_type)
    private TextView tv_house_door_type;
    @ViewInject(R.id.tv_house_area)
    private TextView tv_house_area;
    @ViewInject(R.id.tv_house_pay_way)
    private TextView tv_house_pay_way;
    @ViewInject(R.id.tv_house_description)
    private TextView tv_house_description;
    @ViewInject(R.id.tv_house_floor)
    private TextView tv_house_floor;
    @ViewInject(R.id.tv_house_orientation)
    private TextView tv_house_orientation;
    @ViewInject(R.id.tv_house_fixture)
    private TextView tv_house_fixture;
    @ViewInject(R.id.tv_house_rent_way)
    private TextView tv_house_rent_way;
    @ViewInject(R.id.tv_house_duration)
    private TextView tv_house_duration;
    @ViewInject(R.id.tv_house_album_note)
    private TextView tv_house_album_note;
    @ViewInject(R.id.tv_house_address)
    private TextView tv_house_address;
    @ViewInject(R.id.iv_house_address)
    private ImageView iv_house_address;
    @ViewInject(R.id.iv_house_collect)
    private ImageView iv_house_collect;
    @ViewInject(R.id.tv_house_collect)
    private TextView tv_house_collect;
    /**
     * Running total of the vertical scroll deltas passed to onScrollChange; it starts at 0 with
     * the page at the top.
     */
    private int overallXScroll = 0;
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to opaque. It is
     * set to 248dp in initView, the same height MyLoader uses when it asks for resized banner
     * images.
     */
    private int height = 0;
    /**
     * Null until HouseCallBack succeeds, and replaced on each reload; every action branch in
     * getEvent checks it before reading it.
     */
    private HouseDto houseDto;
    /**
     * Identity card of the logged-in user, filled by AuthInfoCallBack. While it is null, the chat,
     * sign and appointment branches show authDialog instead of acting.
     */
    private ICard iCard;
    /**
     * Album sections in banner order; onPageSelected maps the banner's flat page index back to a
     * section and a photo number within it.
     */
    private List<HouseAlbumSection> houseAlbumSections;
    private HouseLabelRVAdapter houseLabelRVAdapter;
    private HouseConfigSectionNameRVAdapter configSectionNameRVAdapter;
    /**
     * labels, configSections, days and times are owned by their adapters from initView on, so they
     * are refilled in place rather than replaced, each time followed by notifyDataSetChanged.
     */
    private List<String> labels;
    private List<ConfigSectionDto> configSections;
    private HouseDayRVAdapter houseDayRVAdapter;
    private List<Integer> days;
    private HouseTimeRVAdapter houseTimeRVAdapter;
    private List<String> times;
    private PromptDialog authDialog;
    private PromptDialog credentialDialog;
    /**
     * Created in HouseCallBack right after houseDto, because its share callback is built from that
     * house.
     */
    private ShareMenuPopWindow sharePop;
    private HouseReGetReceiver houseReGetReceiver;
    private AVLoadingDialog loadingDialog;
    /**
     * Both maps are reused across clicks; the sign and appointment branches overwrite the same
     * keys before each sheet is shown.
     */
    private Map<String, Object> popAppointDataMap;
    private Map<String, Object> popSignDataMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated view fields, so it must run before initView touches any of them.
        x.view().inject(this);

        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        // A user broadcast and a completed-auth broadcast both reach HouseReGetReceiver, which
        // refetches the whole detail so the page reflects a new login or a finished identity
        // check.
        intentFilter.addAction(ActionConst.USER_ACTION);
        intentFilter.addAction(ActionConst.COMPLETE_AUTH);
        intentFilter.addCategory(AppManager.getPackageName());
        houseReGetReceiver = new HouseReGetReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(houseReGetReceiver, intentFilter);

        ImmersionBar.with(this).titleBar(rl_tb_title).init();

        initView();
    }

    private void initView() {
        // onScrollChange divides by this value, so it has to be set before any scroll event
        // arrives.
        height = DisplayUtils.dpToPx(248);
        rsv_house.setOnScrollChangeListener(this);

        // Created before the banner is started, so onPageSelected and OnBannerClick find an empty
        // list rather than null before the detail arrives.
        houseAlbumSections = new ArrayList<>();

        initBanner();

        // Every list on the page scrolls horizontally, and each gets its own layout manager
        // because a RecyclerView cannot share one with another.
        LinearLayoutManager labelLayoutManager = new LinearLayoutManager(this);
        labelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager configHeaderLayoutManager = new LinearLayoutManager(this);
        configHeaderLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager configLayoutManager = new LinearLayoutManager(this);
        configLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager dayLayoutManager = new LinearLayoutManager(this);
        dayLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        LinearLayoutManager timeLayoutManager = new LinearLayoutManager(this);
        timeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        labels = new ArrayList<>();
        houseLabelRVAdapter = new HouseLabelRVAdapter(this, labels);
        // Keeping the nested lists unfocusable stops them from taking focus, which would otherwise
        // make the scroll view jump to them.
        rv_house_label.setFocusable(false);
        rv_house_label.setLayoutManager(labelLayoutManager);
        rv_house_label.setAdapter(houseLabelRVAdapter);

        configSections = new ArrayList<>();
        configSectionNameRVAdapter = new HouseConfigSectionNameRVAdapter(this, configSections);
        // The section-name adapter reports taps through AdapterView.OnItemClickListener, which
        // onItemClick handles.
        configSectionNameRVAdapter.setOnItemClickListener(this);
        rv_house_config_header.setFocusable(false);
        rv_house_config_header.setLayoutManager(configHeaderLayoutManager);
        rv_house_config_header.setAdapter(configSectionNameRVAdapter);
        rv_house_config_content.setFocusable(false);
        // No adapter is set here: the content list gets a new HouseConfigRVAdapter for the chosen
        // section, first in initHousePage and then in onItemClick.
        rv_house_config_content.setLayoutManager(configLayoutManager);

        days = new ArrayList<>();
        houseDayRVAdapter = new HouseDayRVAdapter(this, days);
        rv_house_day.setLayoutManager(dayLayoutManager);
        rv_house_day.setAdapter(houseDayRVAdapter);

        times = new ArrayList<>();
        houseTimeRVAdapter = new HouseTimeRVAdapter(this, times);
        rv_house_time.setLayoutManager(timeLayoutManager);
        rv_house_time.setAdapter(houseTimeRVAdapter);

        // Shown at the end of initView and dismissed by whichever callback ends the load chain.
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        authDialog = new PromptDialog(this);
        authDialog.setMode(2);
        authDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_house_auth_title));
        authDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_house_auth));
        authDialog.setConfirmText("认证");
        // Confirming closes the prompt and starts ICardBackCameraActivity so the user can submit
        // an identity card.
        authDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
                ICardBackCameraActivity.actionStart(AllRentHouseActivity.this);
            }
        });
        authDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });
        credentialDialog = new PromptDialog(this);
        credentialDialog.setMode(1);
        credentialDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_house_no_credential_title));
        credentialDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_house_no_credential));
        // Shown when the listing lacks a credential. Confirming posts an interest record for this
        // house id with no response handler, so the result never reaches the page.
        credentialDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                credentialDialog.dismiss();
                interestHouse();
            }
        });

        popAppointDataMap = new HashMap<>();
        popSignDataMap = new HashMap<>();

        // Stays up until HouseCallBack and, for a logged-in user, AuthInfoCallBack have finished.
        loadingDialog.show();

        getHouse();
    }

    /**
     * Starts the banner with empty image and title lists; initHousePage supplies the photo URLs
     * later through update. Pages advance on their own every 5600 ms, and this activity receives
     * both page changes and clicks.
     */
    private void initBanner() {
        List<Integer> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        banner_house_album.setBannerStyle(1);
        banner_house_album.setImageLoader(new MyLoader());
        banner_house_album.setImages(images);
        banner_house_album.setBannerAnimation(Transformer.Default);
        banner_house_album.setBannerTitles(titles);
        banner_house_album.setDelayTime(5600);
        banner_house_album.isAutoPlay(true);
        banner_house_album.setOnPageChangeListener(this);
        banner_house_album.setIndicatorGravity(6)
                .setOnBannerListener(this)
                .start();
    }

    /**
     * Fills every section of the page from houseDto, so it runs only after HouseCallBack has set
     * it, and again on each reload. It reads element 0 of the room list, the config sections and
     * the house times, which must each be non-empty.
     */
    private void initHousePage() {
        // Only credential value 1 switches the badge to its verified look; for any other value the
        // layout's default badge stays.
        if (houseDto.getHouse().getCredential() == 1) {
            rl_house_credential.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_credential_get));
            iv_house_credential.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_credential));
            tv_house_credential.setText("已认证");
            tv_house_credential.setTextColor(Color.parseColor("#1890ff"));
        }

        tv_house_community_name.setText(houseDto.getHouse().getCommunity());

        // An empty logo URL falls back to the default head drawable.
        if (StringUtils.isEmpty(houseDto.getLogoUrl())) {
            civ_house_owner_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
        } else {
            OSSImageUtil.getInstance().bindCacheImage(this, null, houseDto.getLogoUrl(), civ_house_owner_head);
        }

        List<HouseRoomDto> houseRoomDtos = houseDto.getHouseRoomDtos();
        // The price comes from the first room only, and intValue drops any fraction, so a rental
        // of 2500.8 shows as 2500元/月.
        tv_house_rental_month.setText(String.valueOf(houseRoomDtos.get(0).getHouseRoom().getRental().intValue()) + "元/月");
        // For example 3 rooms, 1 hall and 2 toilets gives 3室1厅2卫.
        tv_house_door_type.setText(houseDto.getHouse().getRoomCount() + "室" + houseDto.getHouse().getHallCount() + "厅" + houseDto.getHouse().getToiletCount() + "卫");
        tv_house_area.setText(houseDto.getHouse().getArea() + "M²");
        // The pay count is turned into text, passed through StringUtils.toChinese and appended to
        // the fixed deposit prefix.
        tv_house_pay_way.setText("押一付" + StringUtils.toChinese(String.valueOf(houseDto.getHouse().getPay())));
        String description = houseDto.getNickName() + ":" + houseDto.getHouse().getDescription();
        SpannableStringBuilder builder = new SpannableStringBuilder(description);
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(ResourceManagerUtil.getColor(R.color.gray_16));
        // Colors the nickname plus the colon after it. For nickname "ab" the span covers indices 0
        // to 3 exclusive, which is "ab:", and the description keeps the default color.
        builder.setSpan(greenSpan, 0, houseDto.getNickName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_house_description.setText(builder);
        tv_house_floor.setText(houseDto.getHouse().getFloor() + "/" + houseDto.getHouse().getFloorAll());
        tv_house_orientation.setText(houseDto.getHouse().getOrientation());
        tv_house_fixture.setText(houseDto.getHouse().getFixture());
        // Rent way 1 shows a whole rental; any other value shows a shared rental.
        if (houseDto.getHouse().getRentWay() == 1) {
            tv_house_rent_way.setText("整租");
        } else {
            tv_house_rent_way.setText("合租");
        }
        // A minimum duration of 0 shows the monthly-pay label; otherwise the minimum number of
        // months is shown.
        if (houseDto.getHouse().getMiniDuration() != 0) {
            tv_house_duration.setText(houseDto.getHouse().getMiniDuration() + "个月起");
        } else {
            tv_house_duration.setText("可月付");
        }

        // Flattens every section into one photo list in section order, adding one empty title per
        // photo so both lists stay the same length. As a result, the banner's page index counts
        // across section boundaries.
        ListUtil.reconvertList(houseAlbumSections, houseDto.getHouseAlbumSections());
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (HouseAlbumSection houseAlbumSection : houseAlbumSections) {
            for (HouseAlbum houseAlbum : houseAlbumSection.getHouseAlbums()) {
                images.add(houseAlbum.getUrl());
                titles.add("");
            }
        }
        // With no photos, the banner keeps the empty list it started with.
        if (images.size() > 0) {
            banner_house_album.update(images, titles);
        }

        // Reads the first album section, skipped when the house has no album sections;
        // the note starts at photo 1 to match the banner's first page.
        if (!houseAlbumSections.isEmpty()) {
            HouseAlbumSection houseAlbumSection = houseAlbumSections.get(0);
            String albumNote = houseAlbumSection.getTypeName() + "(1/" + String.valueOf(houseAlbumSection.getHouseAlbums().size()) + ")";
            tv_house_album_note.setText(albumNote);
        }

        // The same lists the adapters were given in initView are refilled here, so a reload needs
        // only a notify and no new adapters.
        ListUtil.reconvertList(labels, houseDto.getLabels());
        houseLabelRVAdapter.notifyDataSetChanged();

        ListUtil.reconvertList(configSections, houseDto.getSectionDtos());
        configSectionNameRVAdapter.notifyDataSetChanged();
        // Shows the configs of the first section; later taps swap this adapter in onItemClick.
        rv_house_config_content.setAdapter(new HouseConfigRVAdapter(this, configSections.get(0).getConfigs()));

        // Only the first house-time entry's comma-separated times are shown. For example,
        // "14:00,09:00" splits into two entries, and sortDateStrings then orders them.
        List<String> timeStrings = Arrays.asList(houseDto.getHouseTimes().get(0).getTime().split(","));
        ListUtil.reconvertList(times, DateStringUtils.sortDateStrings(timeStrings));
        houseTimeRVAdapter.notifyDataSetChanged();

        // Collects the day of each house-time entry and sorts them in ascending order, so days 5,
        // 1 and 3 become 1, 3, 5.
        Integer[] ds = new Integer[houseDto.getHouseTimes().size()];
        for (int i = 0; i < houseDto.getHouseTimes().size(); i++) {
            ds[i] = houseDto.getHouseTimes().get(i).getDay();
        }
        Arrays.sort(ds);
        List<Integer> ls = Arrays.asList(ds);
        ListUtil.reconvertList(days, ls);
        houseDayRVAdapter.notifyDataSetChanged();

        tv_house_address.setText(houseDto.getHouse().getAddressDetail());

        // isCollect 1 shows the collected text and icon; any other value shows the uncollected
        // ones.
        if (houseDto.getIsCollect() == 1) {
            tv_house_collect.setText("已收藏");
            iv_house_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_collect_1));
        } else {
            tv_house_collect.setText("收藏");
            iv_house_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_collect_0));
        }

        // An owner viewing their own listing gets no bottom action bar; the ids are compared with
        // equals.
        if (UserModel.getUser() != null) {
            if (UserModel.getUser().getId().equals(houseDto.getHouse().getUserId())) {
                v_house_bottom.setVisibility(View.GONE);
                rl_house_bottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds each scrollY delta to a running sum instead of reading scrollY directly. The sum
     * matches the scroll position only because it starts at 0 with the page at the top.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        overallXScroll += scrollY - oldScrollY;
        // At or above the top, both the bar and the title are fully transparent.
        if (overallXScroll <= 0) {
            rl_tb_title.setBackgroundColor(Color.argb(0, 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb(0, 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back));
        } else if (overallXScroll > 0 && overallXScroll <= height) {
            // Alpha grows linearly with scroll: with height 744 and 372 px scrolled, 372 / 744 *
            // 255 = 127.5, which the cast truncates to 127.
            int alpha = (int) ((float) overallXScroll / height * 255);
            rl_tb_title.setBackgroundColor(Color.argb(alpha, 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb(alpha, 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back));
        } else {
            // Past the fade distance the bar is opaque, and the back button switches to its
            // end-state drawable.
            rl_tb_title.setBackgroundColor(Color.argb(255, 255, 202, 0));
            tv_tb_title.setTextColor(Color.argb(255, 255, 255, 255));
            rl_tb_back_content.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_house_back_end));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Maps the flat page index to a section by subtracting each section's photo count until the
     * remainder goes negative. With section sizes 3 and 2, position 4 gives 4 - 3 = 1 and then 1 -
     * 2 = -1, so the note shows the second section's name with (2/2), since -1 + 2 + 1 = 2.
     */
    @Override
    public void onPageSelected(int position) {
        int dsize = position;
        for (int i = 0; i < houseAlbumSections.size(); i++) {
            String typeName = houseAlbumSections.get(i).getTypeName();
            int size = houseAlbumSections.get(i).getHouseAlbums().size();
            dsize = dsize - size;
            if (dsize < 0) {
                String albumNote = typeName + "(" + String.valueOf(dsize + size + 1) + "/" + String.valueOf(size) + ")";
                tv_house_album_note.setText(albumNote);
                break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * position is the flat page index across all sections, the same numbering that onPageSelected
     * decodes.
     */
    @Override
    public void OnBannerClick(int position) {
        GalleryActivity.actionStart(this, houseAlbumSections, position);
    }

    /**
     * Marks the tapped section as current, redraws the names so the highlight moves, and replaces
     * the content adapter with that section's configs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        configSectionNameRVAdapter.setCurrentPosition(position);
        configSectionNameRVAdapter.notifyDataSetChanged();
        rv_house_config_content.setAdapter(new HouseConfigRVAdapter(this, configSections.get(position).getConfigs()));
    }

    /**
     * xUtils routes clicks on these ids to this private method. The action branches check in this
     * order: detail loaded, listing auth state 2 (otherwise a locked-listing toast), user logged
     * in (otherwise the quick-login pop), and, for sign and appointment, credential 1 (otherwise
     * credentialDialog) before the identity card check.
     */
    @Event(value = {R.id.rl_tb_back, R.id.ll_house_share, R.id.ll_house_chat, R.id.ll_house_sign, R.id.ll_house_appoint, R.id.ll_house_collect, R.id.iv_house_address})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.ll_house_share:
                if (houseDto != null) {
                    if (UserModel.getUser() != null) {
                        // sharePop is created in HouseCallBack right after houseDto is assigned.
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
                            // Chat skips the credential check but still requires a card with auth
                            // state 2; a null card counts as unauthenticated and opens authDialog.
                            if (iCard != null && iCard.getAuthState() == 2) {
                                // Without an owner phone, the chat opens at once and a chat record
                                // is posted. With a phone, a BottomContactLayout is shown instead,
                                // given the owner id, nickname, house id and phone as strings.
                                if (StringUtils.isEmpty(houseDto.getOwnerPhone())) {
                                    ChatActivity.actionStart(AllRentHouseActivity.this, String.valueOf(houseDto.getHouse().getUserId()), houseDto.getNickName(), houseDto.getHouse().getId());
                                    recordChat(houseDto.getHouse().getId());
                                } else {
                                    Map<String, String> dataMap = new HashMap<>();
                                    dataMap.put("username", String.valueOf(houseDto.getHouse().getUserId()));
                                    dataMap.put("nickName", houseDto.getNickName());
                                    dataMap.put("houseId", String.valueOf(houseDto.getHouse().getId()));
                                    dataMap.put("phone", houseDto.getOwnerPhone());
                                    new BottomContactLayout(this, dataMap).show(this);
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
            case R.id.ll_house_sign:
                if (houseDto != null) {
                    if (houseDto.getHouse().getAuthState() == 2) {
                        if (UserModel.getUser() != null) {
                            if (houseDto.getHouse().getCredential() == 1) {
                                if (iCard != null && iCard.getAuthState() == 2) {
                                    // Sign and appointment both receive the first room's
                                    // HouseRoom, the same room whose price the page shows.
                                    popSignDataMap.put("house", houseDto.getHouse());
                                    popSignDataMap.put("houseRoom", houseDto.getHouseRoomDtos().get(0).getHouseRoom());
                                    popSignDataMap.put("iCard", iCard);
                                    new BottomSignLayout(this, popSignDataMap).show(this);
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
            case R.id.ll_house_appoint:
                if (houseDto != null) {
                    if (houseDto.getHouse().getAuthState() == 2) {
                        if (UserModel.getUser() != null) {
                            if (houseDto.getHouse().getCredential() == 1) {
                                if (iCard != null && iCard.getAuthState() == 2) {
                                    popAppointDataMap.put("house", houseDto.getHouse());
                                    popAppointDataMap.put("houseRoom", houseDto.getHouseRoomDtos().get(0).getHouseRoom());
                                    // The appointment sheet gets every house-time entry, not only
                                    // the first entry's times listed on the page.
                                    popAppointDataMap.put("houseTimes", houseDto.getHouseTimes());
                                    popAppointDataMap.put("iCard", iCard);
                                    new BottomAppointLayout(this, popAppointDataMap).show(this);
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
            case R.id.ll_house_collect:
                if (houseDto != null) {
                    if (houseDto.getHouse().getAuthState() == 2) {
                        if (UserModel.getUser() != null) {
                            // isCollect 0 adds the house to the collection and any other value
                            // removes it. The callbacks change isCollect and the icon only when
                            // the server reports status 200.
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
            case R.id.iv_house_address:
                break;
        }
    }

    /**
     * Posts a chat record with way 1 and no handler, so the response is never read.
     */
    private void recordChat(Long houseId) {
        RequestParams params = new RequestParams();
        params.put("houseId", houseId);
        params.put("way", 1);
        AsyncHttpClientUtils.getInstance().post("/call/record", params, null);
    }

    /**
     * Runs only after the detail has loaded and only for a logged-in user; the answer is handled
     * by AuthInfoCallBack.
     */
    private void getAuth() {
        AsyncHttpClientUtils.getInstance().get("/user/icard", null, new AuthInfoCallBack());
    }

    /**
     * A missing extra sends houseId 0. Called from initView and again from every
     * HouseReGetReceiver broadcast.
     */
    private void getHouse() {
        RequestParams params = new RequestParams();
        params.put("houseId", getIntent().getLongExtra("houseId", 0));
        AsyncHttpClientUtils.getInstance().get("/house/detail", params, new HouseCallBack());
    }

    /**
     * Takes the id from the intent extra rather than from houseDto.
     */
    private void interestHouse() {
        RequestParams params = new RequestParams();
        params.put("houseId", getIntent().getLongExtra("houseId", 0));
        AsyncHttpClientUtils.getInstance().post("/house/interest", params, null);
    }

    private String getGDParam(String labels, Double latitude, Double longitude){
        String location = "location=" + longitude + "," + latitude;
        String le = "&labels=" + labels + ",2,0,16,0xFFFFFF,0x008000:" + longitude + "," + latitude;
        String ma = "&markers=-1,https://assets.example/ic_house_map_location.png,0:" + longitude + "," + latitude;
        return "?" + location + "&zoom=10&size=400*300&scale=2" + le + "&key=YOUR_AMAP_KEY" + ma;
    }

    /**
     * Entry point for other screens; the id is stored as the houseId extra that getHouse and
     * interestHouse read.
     */
    public static void actionStart(Context context, Long houseId) {
        Intent intent = new Intent(context, AllRentHouseActivity.class);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate; a receiver left registered after destroy
        // keeps the activity reachable.
        unregisterReceiver(houseReGetReceiver);
    }

    /**
     * Used as the banner's image loader: each page's path is treated as an image URL string, with
     * a resize spec built from the screen width and 248dp.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            int w = UIUtils.getScreenWidth();
            int h = DisplayUtils.dpToPx(248);
            // For example, width 1080 and height 744 produce the spec
            // image/resize,w_1080,h_744,m_fill, which is handed to bindCacheImage along with the
            // URL.
            OSSImageUtil.getInstance().bindCacheImage(AllRentHouseActivity.this, "image/resize," + "w_" + w + ",h_" + h + ",m_fill", (String) path, imageView);
        }
    }

    /**
     * Checks the HTTP code first and then the status inside the JSON body; the page is filled only
     * when both are 200, and a JSON error shows the server's message.
     */
    private class HouseCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String resultString = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(resultString);
                if (jsonResult.getStatus() == 200) {
                    // The generic data object is serialized back to JSON and parsed into HouseDto
                    // to give it the typed model.
                    houseDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), HouseDto.class);
                    initHousePage();
                    sharePop = new ShareMenuPopWindow(AllRentHouseActivity.this, new ShareHouseCallBack(AllRentHouseActivity.this, houseDto));
                    // For a logged-in user the loading dialog stays up until AuthInfoCallBack
                    // dismisses it; otherwise the load ends here.
                    if (UserModel.getUser() != null) {
                        getAuth();
                    } else {
                        loadingDialog.dismiss();
                    }
                } else {
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * A transport failure leaves houseDto as it was, so a failed reload keeps the previous
         * page contents.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * iCard is replaced on every successful response and cleared when no card data is present.
     */
    private class AuthInfoCallBack extends AsyncHttpResponseHandler {
        /**
         * A response whose HTTP code or JSON status is not 200 leaves iCard unchanged. The loading
         * dialog is dismissed first on every path, which ends the load chain started in initView.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String resultString = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(resultString);
                if (jsonResult.getStatus() == 200) {
                    if (jsonResult.getData() != null) {
                        iCard = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), ICard.class);
                    } else {
                        iCard = null;
                    }
                }
            }
        }

        /**
         * A failed card request keeps any earlier iCard and shows a toast.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "认证信息获取失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On status 200 it sets isCollect to 0, restores the uncollected text and icon, and sends a
     * COLLECT_HOUSE broadcast; otherwise houseDto keeps its state and a message is shown.
     */
    private class DeleteCollectCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();

            String resultString = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(resultString);
                if (jsonResult.getStatus() == 200) {
                    houseDto.setIsCollect(0);
                    tv_house_collect.setText("收藏");
                    iv_house_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_collect_0));
                    Toast.makeText(SampleApplicationLike.getContext(), "已取消收藏", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.COLLECT_HOUSE));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Mirror of DeleteCollectCallBack: on status 200 it sets isCollect to 1, shows the collected
     * text and icon, and sends the same COLLECT_HOUSE broadcast.
     */
    private class AddCollectCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();

            String resultString = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(resultString);
                if (jsonResult.getStatus() == 200) {
                    houseDto.setIsCollect(1);
                    tv_house_collect.setText("已收藏");
                    iv_house_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_house_collect_1));
                    Toast.makeText(SampleApplicationLike.getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.COLLECT_HOUSE));
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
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
     * Any broadcast that matches the filter built in onCreate refetches the whole detail. That
     * also re-runs getAuth for a logged-in user, so iCard picks up a new login or a newly approved
     * card.
     */
    private class HouseReGetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getHouse();
        }
    }
}
