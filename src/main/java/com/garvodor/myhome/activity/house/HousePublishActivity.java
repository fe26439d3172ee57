/*
 * Collects a rental listing from one form and publishes it. The landlord picks an address through
 * a POI search, fills in numbers and text, chooses values from wheel pickers and tag layouts,
 * selects per-space configuration in a separate screen and attaches photos. Picker dialogs,
 * child-activity results and three lookup requests (identity status, labels, album types) all
 * write into shared fields such as houseType, rentWay, the config section lists, houseRoomVos and
 * houseAlbumVos. Submission runs in a fixed order: isComplete validates every field, the photos go to
 * OSS, and only after that upload succeeds does publishHouse build a HouseVo and post it as JSON.
 * A successful post opens the property proof screen and clears part of the form.
 */
package com.garvodor.myhome.activity.house;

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
import com.garvodor.myhome.activity.mine.AuthActivity;
import com.garvodor.myhome.adapter.house.common.step2.SpaceWheelAdapter;
import com.garvodor.myhome.adapter.home.LabelTagAdapter;
import com.garvodor.myhome.adapter.home.MonthTagAdapter;
import com.garvodor.myhome.adapter.house.common.step2.PayWayWheelAdapter;
import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.house.DayTagAdapter;
import com.garvodor.myhome.adapter.house.HouseAlbumPublishRVAdapter;
import com.garvodor.myhome.adapter.house.common.step2.HouseTypeWheelRVAdapter;
import com.garvodor.myhome.adapter.house.WeekTagAdapter;
import com.garvodor.myhome.adapter.house.config.AllRentConfigShowRVAdapter;
import com.garvodor.myhome.adapter.house.config.PartRentConfigShowRVAdapter;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.PartConfigSectionDto;
import com.garvodor.myhome.model.housemodel.vo.HouseAlbumVo;
import com.garvodor.myhome.model.housemodel.vo.HouseRoomVo;
import com.garvodor.myhome.model.housemodel.vo.HouseTimeVo;
import com.garvodor.myhome.model.housemodel.vo.HouseVo;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.model.icardmodel.ICard;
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
import com.garvodor.myhome.utils.WeekUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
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
import java.util.Set;
import java.util.UUID;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_house_publish)
public class HousePublishActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Request code passed to SearchPoiActivity; onActivityResult reads a PoiResult under this
     * code, and the literal 201 used in getEvent has the same value.
     */
    public static final int HOUSE_ADDRESS_REQUEST = 201;
    /**
     * Fixture types and years feed the two wheels of fixturePicker; a choice is stored as the type
     * followed by the year range in parentheses.
     */
    public static final String[] types = {"简装", "精装", "无装修"};
    public static final String[] years = {"1-3年", "4-6年", "7-10年", "10年以上"};
    /**
     * Each row is {rooms, halls, toilets}: publishHouse copies indices 0, 1 and 2 into room, hall
     * and toilet counts, and part-rent configuration is refused when index 0 is 1. houseTypePicker
     * shows the rows in this order.
     */
    public static final Integer[][] houseTypeArray = {{1, 1, 1}, {2, 1, 1}, {2, 2, 1}, {2, 2, 2}, {3, 2, 1}, {3, 2, 2}, {4, 2, 2}};
    @ViewInject(R.id.view_status)
    private View v_status;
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
    @ViewInject(R.id.et_rental)
    private EditText et_rental;
    @ViewInject(R.id.tv_tip_scroll)
    private TextView tv_tip_scroll;
    @ViewInject(R.id.et_area)
    private EditText et_area;
    @ViewInject(R.id.tv_fixture)
    private TextView tv_fixture;
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.iv_rent_all)
    private ImageView iv_rent_all;
    @ViewInject(R.id.iv_rent_part)
    private ImageView iv_rent_part;
    @ViewInject(R.id.ll_rental)
    private LinearLayout ll_rental;
    @ViewInject(R.id.et_house_describe)
    private EditText et_house_describe;
    @ViewInject(R.id.tv_orientation)
    private TextView tv_orientation;
    @ViewInject(R.id.rv_house_album)
    private RecyclerView rv_house_album;
    @ViewInject(R.id.tv_community)
    private TextView tv_community;
    @ViewInject(R.id.tv_address_detail)
    private TextView tv_address_detail;
    @ViewInject(R.id.rv_config)
    private RecyclerView rv_config;
    @ViewInject(R.id.tv_house_type)
    private TextView tv_house_type;
    @ViewInject(R.id.fl_week)
    private TagFlowLayout fl_week;
    @ViewInject(R.id.fl_day)
    private TagFlowLayout fl_day;
    @ViewInject(R.id.fl_month)
    private TagFlowLayout fl_month;
    @ViewInject(R.id.fl_label)
    private TagFlowLayout fl_label;
    /**
     * Shared by the album-type fetch and by submission; the response handlers on those paths
     * dismiss it.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Assigned only from the PoiResult returned by the address search, so both stay 0 until an
     * address is chosen.
     */
    private Double latitude = 0d;
    private Double longitude = 0d;
    private NamePicker<String> orientationPicker;
    private List<String> orientations;
    private NamePicker<Integer[]> houseTypePicker;
    private List<Integer[]> houseTypes;
    private NamePicker<Integer> payPicker;
    private DoubleTextPicker<String, String> fixturePicker;
    /**
     * Empty strings, null houseType and pay 0 mean "not chosen yet"; isComplete tests exactly these
     * values with StringUtils.isBlank, a null check and pay == 0.
     */
    private String community = "";
    private String city = "";
    private String addressDetail = "";
    private String orientation = "";
    private String fixture = "";
    /**
     * Null until the house type picker confirms. It gates both config screens and is indexed
     * without checks in publishHouse, which only runs after isComplete has rejected null.
     */
    private Integer[] houseType = null;
    private Integer pay = 0;
    private NormalCrossDialog authDialog;
    /**
     * 1 selects whole rent (sectionDtos, AllRentConfigActivity) and 2 selects part rent
     * (partSectionDtos, PartRentConfigActivity); validation, the config button and publishHouse
     * all branch on it.
     */
    private int rentWay = 1;
    /**
     * Switching rent way clears both lists. onActivityResult replaces the list object instead of
     * editing it, which is why the config adapter is rebuilt there each time.
     */
    private List<ConfigSectionDto> sectionDtos;
    private List<PartConfigSectionDto> partSectionDtos;
    private AllRentConfigShowRVAdapter allRentConfigShowRVAdapter;
    private PartRentConfigShowRVAdapter partRentConfigShowRVAdapter;
    private HouseAlbumPublishRVAdapter houseAlbumPublishRVAdapter;
    /**
     * Always ends with one empty placeholder entry that the adapter shows as the add-image cell.
     * Real photos are inserted at index 0, so every loop over real images stops before the last
     * element.
     */
    private List<HouseAlbumVo> houseAlbumVos;
    /**
     * Room records sent with the listing; rebuilt from the config result each time a config screen
     * returns, and summed by isComplete to check that room areas fit in the total area.
     */
    private List<HouseRoomVo> houseRoomVos;
    private LabelTagAdapter labelTagAdapter;
    /**
     * Filled asynchronously by LabelCallBack; publishHouse maps fl_label selection indices back
     * through this list, so its order must match what the tag adapter displays.
     */
    private List<Dictionary> labels;
    private List<String> weeks;
    private List<String> days;
    private List<Integer> months;
    /**
     * Empty until the first add-image click triggers getAlbumTypes; once filled it is reused
     * without another request, and isAlbumValid looks up type names here.
     */
    private List<Dictionary> albumTypes;
    /**
     * Type chosen in the album picker, held across the photo picker round trip until
     * onActivityResult attaches it to the new image and resets it.
     */
    private String currentTypeName = "";
    private Long currentTypeId = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView reads the injected views.
        x.view().inject(this);
        initView();
    }

    private void initView() {
        // Stretches the placeholder status view to the status bar height so the content sits below
        // the bar once fullScreen is applied.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) v_status.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        UIUtils.fullScreen(this);

        // The value typed here later goes through Double.valueOf in isComplete and publishHouse, so
        // the filter limits what can be entered.
        et_area.setFilters(new InputFilter[]{new DoubleValueFilter()});
        et_area.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        // Built once and reused; confirming opens AuthActivity and cancelling only closes it, so
        // the form stays usable either way.
        authDialog = new NormalCrossDialog(this);
        authDialog.setTitleText("未实名认证");
        authDialog.setContentText("实名认证通过后您的房源才可以通过审核，是否现在去认证？");
        authDialog.setConfirmText("去认证");
        authDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
                AuthActivity.actionStart(HousePublishActivity.this);
            }
        });
        authDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });
        // Checked once on open; AuthInfoCallBack shows authDialog when the user has no identity
        // record or its auth state is 1.
        getAuth();

        sectionDtos = new ArrayList<>();
        partSectionDtos = new ArrayList<>();
        // Starts in whole-rent mode with no configuration, matching rentWay 1; the same steps
        // repeat in the rl_rent_all branch and in refreshPageInfo.
        rv_config.setVisibility(View.GONE);
        rv_config.setLayoutManager(new LinearLayoutManager(this));
        resetRentWay();
        rentWay = 1;
        iv_rent_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
        ll_rental.setVisibility(View.VISIBLE);


        albumTypes = new ArrayList<>();
        String[] orientationS = {"南北", "东西", "东南", "西南", "南", "东", "东北", "西北", "西", "北"};
        orientations = Arrays.asList(orientationS);
        // Each picker is built once here and reused on every open; only its listeners are set
        // again per click.
        orientationPicker = new NamePicker<>(this, new StringWheelAdapter(this,
                orientations));
        orientationPicker.setData(orientations);

        List<String> fixtureTypes = Arrays.asList(types);
        List<String> fixtureYears = Arrays.asList(years);
        fixturePicker = new DoubleTextPicker<>(this, new StringWheelAdapter(this,
                fixtureTypes), new StringWheelAdapter(this, fixtureYears));
        fixturePicker.setData(fixtureTypes, fixtureYears);

        // Each pay is a months value, shown as 押一付 and its Chinese numeral. The picked value goes
        // into pay and may not exceed the chosen minimum contract months: pay 6 with a 3-month
        // minimum is refused.
        List<Integer> pays = new ArrayList<>();
        pays.add(1);
        pays.add(2);
        pays.add(3);
        pays.add(6);
        payPicker = new NamePicker<>(this, new PayWayWheelAdapter(this, pays));
        payPicker.setData(pays);

        houseTypes = Arrays.asList(houseTypeArray);
        houseTypePicker = new NamePicker<>(this, new HouseTypeWheelRVAdapter(this,
                houseTypes));
        houseTypePicker.setData(houseTypes);

        labels = new ArrayList<>();
        labelTagAdapter = new LabelTagAdapter(labels, fl_label);
        fl_label.setAdapter(labelTagAdapter);
        // Labels arrive later; until LabelCallBack runs, fl_label shows no tags.
        getLabel();

        // Weekday labels are turned into numbers only at publish time, through
        // WeekUtils.getWeekNum.
        String[] weekS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        weeks = Arrays.asList(weekS);
        fl_week.setAdapter(new WeekTagAdapter(weeks, fl_week));

        // Slot labels; publishHouse removes their spaces before sending.
        String[] dayS = {"08:00 - 10:00", "10:00 - 12:00", "12:00 - 14:00",
                "14:00 - 16:00", "16:00 - 18:00", "18:00 - 20:00"};
        days = Arrays.asList(dayS);
        fl_day.setAdapter(new DayTagAdapter(days, fl_day));

        // Minimum contract lengths in months. isComplete and publishHouse take the first selected
        // index from fl_month and map it through this list, so index 2 gives 6.
        Integer[] monthS = {1, 3, 6, 12};
        months = Arrays.asList(monthS);
        fl_month.setAdapter(new MonthTagAdapter(months, fl_month));

        houseRoomVos = new ArrayList<>();

        houseAlbumVos = new ArrayList<>();
        // The placeholder is added before the adapter is created so the add cell shows from the
        // start.
        houseAlbumVos.add(new HouseAlbumVo());
        houseAlbumPublishRVAdapter = new HouseAlbumPublishRVAdapter(this, houseAlbumVos);
        houseAlbumPublishRVAdapter.setOnItemClickListener(this);
        houseAlbumPublishRVAdapter.setOnItemLongClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_house_album.setLayoutManager(layoutManager);
        rv_house_album.setAdapter(houseAlbumPublishRVAdapter);

        loadingDialog = new AVLoadingDialog(this);
    }

    /**
     * Only clicks on views whose ids appear in this annotation are delivered to getEvent, so a new
     * case in the switch also needs its id listed here.
     */
    @Event({R.id.rl_back, R.id.rl_rent_all, R.id.rl_rent_part, R.id.bt_next, 2131296723,
            R.id.ll_house_type, R.id.ll_community, 2131296725, 2131296724, R.id.rl_config,
            R.id.ll_fixture, R.id.rl_img_add})
    private void getEvent(View view) {
        switch (view.getId()) {
            // Switching rent way discards any configuration and room records, because both were
            // built for the previous mode; this is also the only way to unlock the house type
            // picker once a configuration exists.
            case R.id.rl_rent_all:
                resetRentWay();
                rentWay = 1;
                iv_rent_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                ll_rental.setVisibility(View.VISIBLE);
                rv_config.setVisibility(View.GONE);
                sectionDtos.clear();
                partSectionDtos.clear();
                houseRoomVos.clear();
                if (rv_config.getAdapter() != null) {
                    rv_config.getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.rl_rent_part:
                resetRentWay();
                rentWay = 2;
                iv_rent_part.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                ll_rental.setVisibility(View.GONE);
                rv_config.setVisibility(View.GONE);
                sectionDtos.clear();
                partSectionDtos.clear();
                houseRoomVos.clear();
                if (rv_config.getAdapter() != null) {
                    rv_config.getAdapter().notifyDataSetChanged();
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            // Listeners are set again after showDialog on every open, replacing the previous ones;
            // the OK handler copies the picked months into pay.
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
            case R.id.ll_fixture:
                fixturePicker.showDialog();
                fixturePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixturePicker.cancelDialog();
                        // Picking 精装 and 4-6年 stores and shows "精装(4-6年)".
                        fixture = fixturePicker.getData1() + "(" +
                                fixturePicker.getData2() + ")";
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
            case R.id.ll_community:
                // The chosen place comes back through the HOUSE_ADDRESS_REQUEST branch of onActivityResult.
                SearchPoiActivity.actionStart(this, ResourceManagerUtil
                                .getString(R.string.house_poi_hint),
                        ResourceManagerUtil.getString(R.string.gd_ad_community_type), HOUSE_ADDRESS_REQUEST);
                break;
            case R.id.ll_house_type:
                // The house type is locked while either configuration list has content, since
                // those lists were built for the current houseType.
                if (sectionDtos.isEmpty() && partSectionDtos.isEmpty()) {
                    houseTypePicker.showDialog();
                    houseTypePicker.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            houseTypePicker.cancelDialog();
                            // A picked row {3, 2, 1} is shown as "3室2厅1卫".
                            houseType = houseTypePicker.getData();
                            String houseTypeS = String.valueOf(houseType[0]) + "室"
                                    + String.valueOf(houseType[1]) + "厅"
                                    + String.valueOf(houseType[2]) + "卫";
                            tv_house_type.setText(houseTypeS);
                        }
                    });
                    houseTypePicker.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            houseTypePicker.cancelDialog();
                        }
                    });
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(),
                            "重新选择户型需要再次点击整租或合租清空配置", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_config:
                // isAllRentComplete returns true when orientation, area and rental are all filled.
                // The whole-rent result handler reads those three fields to build its single room
                // record, so they must exist before the screen opens.
                if (rentWay == 1) {
                    if (isAllRentComplete()) {
                        if (houseType != null) {
                            AllRentConfigActivity.actionStart(this, houseType);
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "请您先选择户型",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (houseType != null) {
                        // A one-room layout cannot be split, so part-rent configuration requires
                        // at least two rooms.
                        if (houseType[0] != 1) {
                            PartRentConfigActivity.actionStart(this, houseType);
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "该户型无法选择合租",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), "请您先选择户型",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_img_add:
                // The first click fetches album types, and AlbumTypeCallBack opens the picker once
                // they arrive; later clicks open it directly.
                if (albumTypes.isEmpty()) {
                    loadingDialog.setTipText("请稍候");
                    loadingDialog.show();
                    getAlbumTypes();
                } else {
                    showAlbumTypePicker();
                }
                break;
            case R.id.bt_next:
                // isComplete returns true only when every check passes; otherwise it shows the
                // message for the first failing field.
                if (isComplete()) {
                    loadingDialog.setTipText("提交中");
                    loadingDialog.show();
                    loadingDialog.show();
                    List<String> keys = new ArrayList<>();
                    List<String> paths = new ArrayList<>();
                    // Stops at length - 1 to skip the trailing placeholder. keys and paths stay
                    // index-aligned, and each key is the random name given to that file when it
                    // was added.
                    int length = houseAlbumVos.size();
                    for (int i = 0; i < length - 1; i++) {
                        keys.add(houseAlbumVos.get(i).getKey());
                        paths.add(houseAlbumVos.get(i).getUrl());
                    }
                    // The callback is handed to runOnUiThread before it touches dialogs or starts
                    // publishHouse, so it may safely arrive off the main thread.
                    OSSImageUtil.getInstance().uploadMultiImage(keys, paths, new AliMultiFileCallBack() {
                        @Override
                        public void multiFileCompleteCallBack(final boolean isSuccess,
                                                              ClientException e1, ServiceException e2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure nothing is posted and the form stays filled, so
                                    // pressing the button again uploads every photo again.
                                    if (isSuccess) {
                                        publishHouse();
                                    } else {
                                        loadingDialog.dismiss();
                                        Toast.makeText(SampleApplicationLike.getContext(),
                                                "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    /**
     * Returns true only when orientation, area and rental are all present. It checks them in that
     * order and shows a toast for the first one missing.
     */
    private boolean isAllRentComplete() {
        boolean complete = false;
        if (StringUtils.isBlank(orientation)) {
            Toast.makeText(getApplicationContext(), "请您先选择整体朝向", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(et_area.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您先填写总面积", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(et_rental.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写租金", Toast.LENGTH_SHORT)
                    .show();
        } else {
            complete = true;
        }
        return complete;
    }

    /**
     * Returns true only when the whole form is ready to submit. Checks run in a fixed order and
     * stop at the first failure, so at most one toast appears per click. Later numeric checks rely
     * on the earlier blank checks; for example, the floor is parsed only after it is known to be
     * non-blank.
     */
    private boolean isComplete() {
        boolean complete = false;
        if (StringUtils.isBlank(community)) {
            Toast.makeText(getApplicationContext(), "请您先选择小区", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(addressDetail)) {
            Toast.makeText(getApplicationContext(), "请先获取详细地址", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(et_room_num.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写房间号", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(et_building_num.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写楼号", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(et_unit_num.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写单元号", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(et_floor.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写所在楼层", Toast.LENGTH_SHORT)
                    .show();
        } else if (Integer.valueOf(et_floor.getText().toString()) > 50) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源所在楼层不能高于50层", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(et_floor_all.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写总楼层", Toast.LENGTH_SHORT)
                    .show();
        } else if (Integer.valueOf(et_floor_all.getText().toString()) > 50) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源所在楼层不能高于50层", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(et_area.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写总面积", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(orientation)) {
            Toast.makeText(getApplicationContext(), "请您选择整体朝向", Toast.LENGTH_SHORT)
                    .show();
        } else if (houseType == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择户型", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(fixture)) {
            Toast.makeText(getApplicationContext(), "请您选择装修类型", Toast.LENGTH_SHORT)
                    .show();
        } else if (pay == 0) {
            Toast.makeText(getApplicationContext(), "请您选择支付方式", Toast.LENGTH_SHORT)
                    .show();
        } else if (rentWay == 1 && StringUtils.isBlank(et_rental.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写租金", Toast.LENGTH_SHORT)
                    .show();
        } else if (rentWay == 1 && sectionDtos.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请您选择配置", Toast.LENGTH_SHORT)
                    .show();
        } else if (rentWay == 2 && partSectionDtos.isEmpty()) {
            Toast.makeText(getApplicationContext(), "请您选择配置", Toast.LENGTH_SHORT)
                    .show();
        } else if (houseAlbumVos.size() < 4) {
            Toast.makeText(getApplicationContext(), "请至少添加3张图片", Toast.LENGTH_SHORT)
                    .show();
        } else if (fl_week.getSelectedList().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请选择可以看房的日期", Toast.LENGTH_SHORT)
                    .show();
        } else if (fl_day.getSelectedList().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请选择可以看房的时间", Toast.LENGTH_SHORT)
                    .show();
        } else if (fl_month.getSelectedList().isEmpty()) {
            Toast.makeText(getApplicationContext(), "请选择最短签约时长", Toast.LENGTH_SHORT)
                    .show();
        } else if (StringUtils.isBlank(et_house_describe.getText().toString())) {
            Toast.makeText(getApplicationContext(), "请您填写房屋描述", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Sums the room areas with BigDecimal. A total of 80 with rooms of 30 and 25 (55)
            // passes, while rooms of 30 and 60 (90) are refused. For whole rent, the single room
            // holds the total area as it was when the config screen returned.
            BigDecimal allArea = new BigDecimal(Double.valueOf(et_area.getText().toString()));
            BigDecimal area = new BigDecimal(0);
            for (HouseRoomVo houseRoomVo : houseRoomVos) {
                area = area.add(new BigDecimal(houseRoomVo.getArea()));
            }
            if (allArea.compareTo(area) < 0) {
                Toast.makeText(SampleApplicationLike.getContext(), "卧室面积总和不应超过总面积", Toast.LENGTH_SHORT).show();
            } else if (!isAlbumValid()) {
                Toast.makeText(SampleApplicationLike.getContext(), "合租房图片类型不符合户型", Toast.LENGTH_SHORT).show();
            } else if (months.get(fl_month.getSelectedList().iterator().next()) < pay) {
                Toast.makeText(getApplicationContext(), "最短签约时长不能小于初次支付租金的周期", Toast.LENGTH_LONG)
                        .show();
            } else {
                complete = true;
            }
        }
        return complete;
    }

    /**
     * Applies only to part rent. It finds the first section with attribute 1 and requires at least
     * one photo whose album type name equals that section's name. With whole rent, or with no
     * attribute-1 section, it returns true. A photo whose typeId matches no entry in albumTypes
     * gets an empty name and never matches.
     */
    private boolean isAlbumValid() {
        boolean isHave = true;
        if (rentWay == 2) {
            PartConfigSectionDto partConfigSectionDto_main = null;
            for (PartConfigSectionDto partConfigSectionDto : partSectionDtos) {
                if (partConfigSectionDto.getAttribute() == 1) {
                    partConfigSectionDto_main = partConfigSectionDto;
                    isHave = false;
                    break;
                }
            }
            // isHave was set to false above, so from here it becomes true only when a matching
            // photo is found.
            if (partConfigSectionDto_main != null) {
                for (HouseAlbumVo houseAlbumVo : houseAlbumVos) {
                    String typeName = "";
                    for (Dictionary dictionary : albumTypes) {
                        if (dictionary.getId().equals(houseAlbumVo.getTypeId())) {
                            typeName = dictionary.getDicValue();
                            break;
                        }
                    }
                    if (typeName.equals(partConfigSectionDto_main.getName())) {
                        isHave = true;
                        break;
                    }
                }
            }
        }
        return isHave;
    }

    /**
     * Runs after a successful publish. It clears room number, house type, area, orientation,
     * description, photos and configuration, and returns to whole-rent mode. Building, unit,
     * floors, rental, fixture, pay, address and tag selections keep their values.
     */
    private void refreshPageInfo() {
        et_room_num.setText("");
        tv_house_type.setText("点击选择户型");
        houseType = null;
        et_area.setText("");
        tv_orientation.setText("点击获取(整体朝向)");
        orientation = "";
        et_house_describe.setText("");
        houseAlbumVos.clear();
        // Restores the placeholder so the add cell remains after the list is cleared.
        houseAlbumVos.add(new HouseAlbumVo());
        houseAlbumPublishRVAdapter.notifyDataSetChanged();
        resetRentWay();
        rentWay = 1;
        iv_rent_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
        ll_rental.setVisibility(View.VISIBLE);
        rv_config.setVisibility(View.GONE);
        sectionDtos.clear();
        partSectionDtos.clear();
        houseRoomVos.clear();
        if (rv_config.getAdapter() != null) {
            rv_config.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Called only after isComplete has passed and the photo upload has succeeded, so every parse and
     * houseType access here relies on that validation. It copies the form into a HouseVo,
     * serialises it with JsonUtils and posts it as the single form field houseVoS.
     */
    private void publishHouse() {
        final HouseVo houseVo = new HouseVo();
        houseVo.setCommunity(community);
        houseVo.setAddressDetail(addressDetail);
        houseVo.setRoomNum(Integer.valueOf(et_room_num.getText().toString()));
        houseVo.setBuildingNum(Integer.valueOf(et_building_num.getText().toString()));
        houseVo.setUnitNum(Integer.valueOf(et_unit_num.getText().toString()));
        houseVo.setFloor(Integer.valueOf(et_floor.getText().toString()));
        houseVo.setFloorAll(Integer.valueOf(et_floor_all.getText().toString()));
        houseVo.setRoomCount(houseType[0]);
        houseVo.setHallCount(houseType[1]);
        houseVo.setToiletCount(houseType[2]);
        houseVo.setArea(Double.valueOf(et_area.getText().toString()));
        houseVo.setFixture(fixture);
        houseVo.setPay(pay);
        houseVo.setRentWay(rentWay);
        houseVo.setOrientation(orientation);
        // Only the first selected month index is sent, mapped through months to a month count.
        int monthIndex = fl_month.getSelectedList().iterator().next();
        houseVo.setMiniDuration(months.get(monthIndex));
        // The city saved in preferences when the address was picked is sent as the province.
        houseVo.setProvince(city);
        houseVo.setLatitude(latitude);
        houseVo.setLongitude(longitude);
        houseVo.setDescription(et_house_describe.getText().toString());

        List<HouseAlbumVo> albumVos = new ArrayList<>();
        // The placeholder has no key, so the empty-key test drops it. Only key, type and typeId
        // are sent, never the local file path.
        for (HouseAlbumVo houseAlbumVo : houseAlbumVos) {
            if (!StringUtils.isEmpty(houseAlbumVo.getKey())) {
                HouseAlbumVo albumVo = new HouseAlbumVo();
                albumVo.setKey(houseAlbumVo.getKey());
                albumVo.setType(houseAlbumVo.getType());
                albumVo.setTypeId(houseAlbumVo.getTypeId());
                albumVos.add(albumVo);
            }
        }
        houseVo.setHouseAlbumVos(albumVos);
        houseVo.setHouseRoomVos(houseRoomVos);

        // Selection indices map back to label ids through labels, so labels must still be in the
        // order fl_label displays.
        Set<Integer> selectLabels = fl_label.getSelectedList();
        List<Long> selectLabelsList = new ArrayList<>();
        for (Integer integer : selectLabels) {
            selectLabelsList.add(labels.get(integer).getId());
        }
        houseVo.setLabelIds(selectLabelsList);

        // Only the configuration list matching the current rent way is read.
        List<Long> selectConfigs = new ArrayList<>();
        if (rentWay == 1) {
            for (ConfigSectionDto sectionDto : sectionDtos) {
                for (Config config : sectionDto.getConfigs()) {
                    selectConfigs.add(config.getId());
                }
            }
        } else {
            for (PartConfigSectionDto partSectionDto : partSectionDtos) {
                for (Config config : partSectionDto.getConfigs()) {
                    selectConfigs.add(config.getId());
                }
            }
        }
        houseVo.setConfigIds(selectConfigs);

        // Builds one HouseTimeVo per selected weekday, each carrying the same selected time slots
        // with spaces removed and joined by commas. Monday with the first two slots gives the time
        // "08:00-10:00,10:00-12:00".
        List<HouseTimeVo> houseTimeVos = new ArrayList<>();
        Set<Integer> selectWeeks = fl_week.getSelectedList();
        Set<Integer> selectDays = fl_day.getSelectedList();
        for (Integer weekI : selectWeeks) {
            HouseTimeVo houseTimeVo = new HouseTimeVo();
            houseTimeVo.setDay(WeekUtils.getWeekNum(weeks.get(weekI)));
            StringBuilder time = new StringBuilder();
            for (Integer dayI : selectDays) {
                time.append(days.get(dayI).replaceAll(" ", ""));
                time.append(",");
            }
            // Drops the trailing comma; isComplete guarantees at least one slot, so the builder is
            // never empty here.
            time.deleteCharAt(time.length() - 1);
            houseTimeVo.setTime(time.toString());
            houseTimeVos.add(houseTimeVo);
        }
        houseVo.setHouseTimeVos(houseTimeVos);

        String houseVoS = JsonUtils.objectToJson(houseVo);
        RequestParams params = new RequestParams();
        params.put("houseVoS", houseVoS);
        // PublishCallBack handles the reply and dismisses the loading dialog that submission
        // opened.
        AsyncHttpClientUtils.getInstance().post("/house/publish", params, new PublishCallBack());
    }

    private void getAuth() {
        AsyncHttpClientUtils.getInstance().get("/icard/user", null, new AuthInfoCallBack());
    }

    private void getAlbumTypes() {
        AsyncHttpClientUtils.getInstance().get("/dictionary/album/types", null,
                new AlbumTypeCallBack());
    }

    /**
     * Builds a new picker on each call from the current albumTypes. On OK, the chosen type is kept
     * in currentTypeName and currentTypeId and the photo picker opens; the picked image is read in
     * the case 2 branch of onActivityResult, which attaches these fields.
     */
    private void showAlbumTypePicker() {
        final NamePicker<Dictionary> picker = new NamePicker<>(this,
                new SpaceWheelAdapter(this, albumTypes));
        picker.setData(albumTypes);
        picker.showDialog();
        picker.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.cancelDialog();
                currentTypeName = picker.getData().getDicValue();
                currentTypeId = picker.getData().getId();
                UploadImageParams uploadImageParams = new UploadImageParams(
                        HousePublishActivity.this);
                uploadImageParams.getPicFromPhoto();
            }
        });
        picker.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.cancelDialog();
            }
        });
    }

    private void getLabel() {
        AsyncHttpClientUtils.getInstance().get("/dictionary/labels", null,
                new LabelCallBack());
    }

    /**
     * The last position is the add cell, so it opens no preview; any other position opens
     * BigImageActivity with that photo's local path.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position != houseAlbumVos.size() - 1) {
            List<String> names = new ArrayList<>();
            names.add(houseAlbumVos.get(position).getUrl());
            BigImageActivity.actionStart(this, names, BigImageActivity.FILE_NAME_TYPE);
        }
    }

    /**
     * A long press on a real photo asks for confirmation and then removes it; the placeholder at
     * the end cannot be deleted. position is captured when the dialog is built. Returning false
     * leaves the event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                   long id) {
        if (position != houseAlbumVos.size() - 1) {
            final NormalCrossDialog dialog = new NormalCrossDialog(this);
            dialog.setTitleText("删除图片");
            dialog.setContentText("确认要删除该图片吗？");
            dialog.setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    houseAlbumVos.remove(position);
                    houseAlbumPublishRVAdapter.notifyDataSetChanged();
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
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Photo picker result: the picked file is compressed with Luban and, on success, put
            // at the front of the album so the placeholder stays last.
            case 2:
                if (data != null) {
                    final HouseAlbumVo houseAlbumVo = new HouseAlbumVo();
                    houseAlbumVo.setType(currentTypeName);
                    houseAlbumVo.setTypeId(currentTypeId);
                    File file = ImageUtils.uriToFile(data.getData());
                    // ignoreBy(100) leaves files under 100 KB uncompressed.
                    Luban.with(this).load(file).ignoreBy(100).setFocusAlpha(false)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {

                                    // The bitmap is decoded only to confirm the compressed file is
                                    // a readable image. The entry stores the file path and a fresh
                                    // random key ending in .png, which later becomes the OSS
                                    // object key.
                                    final Bitmap bitmap = ImageUtils.FileToBitmap(file);
                                    if (bitmap != null) {
                                        houseAlbumVo.setUrl(file.getPath());
                                        houseAlbumVo.setKey(UUID.randomUUID().toString() + ".png");
                                        houseAlbumVos.add(0, houseAlbumVo);
                                        // The type selection is cleared after use, so the next
                                        // photo needs a new pick.
                                        currentTypeName = "";
                                        currentTypeId = null;
                                        houseAlbumPublishRVAdapter.notifyDataSetChanged();
                                        tv_tip_scroll.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(SampleApplicationLike.getContext(), "位图转码失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(SampleApplicationLike.getContext(), "图片解析失败", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }).launch();
                }
                break;
            case AllRentConfigActivity.ALL_RENT_CONFIG_REQUEST:
                // Whole-rent config result. It replaces sectionDtos with the returned selection,
                // rebuilds the adapter, and creates one room covering the whole house with space
                // id 1 and the form's area, rental and orientation. Area 80 and rental 3000 give a
                // single room of 80 at 3000. The rental is parsed with Integer.valueOf.
                if (resultCode == 200) {
                    rv_config.setVisibility(View.VISIBLE);
                    sectionDtos = (List<ConfigSectionDto>)
                            data.getSerializableExtra("selects");
                    allRentConfigShowRVAdapter = new AllRentConfigShowRVAdapter(this,
                            sectionDtos);
                    rv_config.setAdapter(allRentConfigShowRVAdapter);
                    houseRoomVos.clear();
                    HouseRoomVo houseRoomVo = new HouseRoomVo();
                    houseRoomVo.setSpaceId(1L);
                    houseRoomVo.setArea(Double.valueOf(et_area.getText().toString()));
                    houseRoomVo.setRental(BigDecimal.valueOf(Integer.valueOf(
                            et_rental.getText().toString())));
                    houseRoomVo.setOrientation(orientation);
                    houseRoomVos.add(houseRoomVo);
                }
                break;
            case PartRentConfigActivity.PART_RENT_CONFIG_REQUEST:
                // Part-rent config result. Every section with attribute 1 becomes a room record,
                // taking its space id from the section's first config and its area, rental and
                // orientation from the section itself.
                if (resultCode == 200) {
                    rv_config.setVisibility(View.VISIBLE);
                    partSectionDtos = (List<PartConfigSectionDto>)
                            data.getSerializableExtra("selects");
                    partRentConfigShowRVAdapter = new PartRentConfigShowRVAdapter(this,
                            partSectionDtos);
                    rv_config.setAdapter(partRentConfigShowRVAdapter);
                    houseRoomVos.clear();
                    for (PartConfigSectionDto configSectionDto : partSectionDtos) {
                        if (configSectionDto.getAttribute() == 1) {
                            HouseRoomVo houseRoomVo = new HouseRoomVo();
                            houseRoomVo.setSpaceId(configSectionDto.getConfigs().get(0)
                                    .getSpaceId());
                            houseRoomVo.setArea(configSectionDto.getArea());
                            houseRoomVo.setRental(configSectionDto.getRental());
                            houseRoomVo.setOrientation(configSectionDto.getOrientation());
                            houseRoomVos.add(houseRoomVo);
                        }
                    }
                }
                break;
            case HOUSE_ADDRESS_REQUEST:
                if (resultCode == 200) {
                    // Stores coordinates, community name and detail address from the search
                    // result; city comes from the preference value under "city", not from the
                    // PoiResult.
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
        }
    }

    /**
     * Clears both tick marks; callers then tick the one matching the new rentWay.
     */
    private void resetRentWay() {
        iv_rent_all.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
        iv_rent_part.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_0));
    }

    /**
     * Entry point; the screen reads no extras from the intent.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HousePublishActivity.class);
        context.startActivity(intent);
    }

    /**
     * Handles the identity lookup started in initView. The body is parsed as a JsonResult, its
     * data is re-serialised and read as ICard, and a missing card or auth state 1 opens
     * authDialog. An HTTP or JsonResult status other than 200 shows a toast instead.
     */
    private class AuthInfoCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    String s = JsonUtils.objectToJson(jsonResult.getData());
                    ICard iCard = JsonUtils.jsonToPojo(s, ICard.class);
                    if (iCard == null || iCard.getAuthState() == 1) {
                        authDialog.show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT)
                            .show();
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
     * After a successful fetch, it passes albumTypes and the parsed list to
     * ListUtil.reconvertList, then opens the album picker, which reads albumTypes.
     */
    private class AlbumTypeCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    String s = JsonUtils.objectToJson(jsonResult.getData());
                    List<Dictionary> dictionaries = JsonUtils.jsonToList(s, Dictionary.class);
                    ListUtil.reconvertList(albumTypes, dictionaries);
                    showAlbumTypePicker();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success, the data is cast to Long as the new house id, PropertyCommitActivity opens with
     * that id and a second argument of 1, and the form is partly cleared. On any failure, the form
     * keeps all its values so the user can submit again.
     */
    private class PublishCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    long houseId = (Long) jsonResult.getData();
                    Toast.makeText(SampleApplicationLike.getContext(), "提交成功，请您补全房产证明文件",
                            Toast.LENGTH_SHORT).show();
                    PropertyCommitActivity.actionStart(HousePublishActivity.this, houseId,
                            PropertyCommitActivity.FLAG_PUBLISH);
                    refreshPageInfo();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills labels from the response and tells labelTagAdapter to redraw fl_label; it leaves
     * loadingDialog alone because the label request never shows it.
     */
    private class LabelCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    String s = JsonUtils.objectToJson(jsonResult.getData());
                    List<Dictionary> dictionaries = JsonUtils.jsonToList(s, Dictionary.class);
                    ListUtil.reconvertList(labels, dictionaries);
                    labelTagAdapter.notifyDataChanged();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                              Throwable error) {
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
