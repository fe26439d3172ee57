/*
 * Collects a rental-demand form and posts it to the server as a JSON-encoded HireVo. onCreate
 * injects the views, registers a login-related broadcast receiver and calls initView, which builds
 * the pickers and list adapters. If a user is present it asks the server whether a hire is already
 * open; otherwise it opens the fast-login prompt. It then selects whole rent by default and loads
 * the label dictionary. The click handler routes each control to a step (stepper, picker or map
 * search), and the submit button runs isValid before publishHire. onDestroy unregisters the
 * receiver that onCreate registered.
 */
package com.garvodor.myhome.activity.hire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.activity.mine.ICardBackCameraActivity;
import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.hire.publish.AllOrientationSelectRVAdapter;
import com.garvodor.myhome.adapter.hire.publish.DoorTypeWheelAdapter;
import com.garvodor.myhome.adapter.hire.publish.FloorWheelAdapter;
import com.garvodor.myhome.adapter.hire.publish.LabelSelectRVAdapter;
import com.garvodor.myhome.adapter.hire.publish.MemberNumSelectRVAdapter;
import com.garvodor.myhome.adapter.hire.publish.PartOrientationSelectRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.vo.HireVo;
import com.garvodor.myhome.model.searchmodel.SearchResDto;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.edittext.filter.EmojiFilter;
import com.garvodor.myhome.widget.picker.DoubleTextPicker;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_publish_hire)
public class PublishHireActivity extends BaseActivity {

    //整租
    @ViewInject(R.id.ll_publish_hire_all_rent)
    private LinearLayout ll_publish_hire_all_rent;
    @ViewInject(R.id.iv_publish_hire_all_rent)
    private ImageView iv_publish_hire_all_rent;
    @ViewInject(R.id.tv_publish_hire_all_rent)
    private TextView tv_publish_hire_all_rent;
    @ViewInject(R.id.tv_publish_hire_all_rent_des)
    private TextView tv_publish_hire_all_rent_des;
    //合租
    @ViewInject(R.id.ll_publish_hire_part_rent)
    private LinearLayout ll_publish_hire_part_rent;
    @ViewInject(R.id.iv_publish_hire_part_rent)
    private ImageView iv_publish_hire_part_rent;
    @ViewInject(R.id.tv_publish_hire_part_rent)
    private TextView tv_publish_hire_part_rent;
    @ViewInject(R.id.tv_publish_hire_part_rent_des)
    private TextView tv_publish_hire_part_rent_des;
    //合租人数
    @ViewInject(R.id.ll_publish_hire_member)
    private LinearLayout ll_publish_hire_member;
    @ViewInject(R.id.rv_publish_hire_num)
    private RecyclerView rv_publish_hire_num;
    /**
     * Holds the index of the chosen member count into members; selectPart, NumClickListener and
     * publishHire all read it through getCurrent.
     */
    private MemberNumSelectRVAdapter numSelectRVAdapter;
    //租金预算
    @ViewInject(R.id.tv_publish_hire_rental)
    private TextView tv_publish_hire_rental;
    @ViewInject(R.id.iv_publish_hire_rental_reduce)
    private ImageView iv_publish_hire_rental_reduce;
    @ViewInject(R.id.iv_publish_hire_rental_add)
    private ImageView iv_publish_hire_rental_add;
    //面积要求
    @ViewInject(R.id.tv_publish_hire_area)
    private TextView tv_publish_hire_area;
    @ViewInject(R.id.iv_publish_hire_area_reduce)
    private ImageView iv_publish_hire_area_reduce;
    @ViewInject(R.id.iv_publish_hire_area_add)
    private ImageView iv_publish_hire_area_add;
    //预计入住时间
    @ViewInject(R.id.tv_publish_hire_target_time)
    private TextView tv_publish_hire_target_time;
    /**
     * Built once in initView with today's date preselected; TimeListener decides whether the
     * picked day is accepted.
     */
    private DatePickerDialog dpd;
    //期望入住地点
    @ViewInject(R.id.tv_publish_hire_address)
    private TextView tv_publish_hire_address;
    //户型要求
    @ViewInject(R.id.tv_publish_hire_door)
    private TextView tv_publish_hire_door;
    /**
     * First wheel yields a {rooms, halls, baths} triple and second a floor limit; the instance is
     * replaced whenever the rent way or member count changes, so the row set always matches the
     * current mode.
     */
    private DoubleTextPicker<Integer[], Integer> doorPicker;
    //装修要求
    @ViewInject(R.id.tv_publish_hire_fixture)
    private TextView tv_publish_hire_fixture;
    /**
     * Both wheels are plain strings, taken from fixtureTypeArray and yearArray.
     */
    private DoubleTextPicker<String, String> fixturePicker;
    //朝向要求
    @ViewInject(R.id.rv_publish_hire_orientation)
    private RecyclerView rv_publish_hire_orientation;
    /**
     * Whole rent and shared rent each have their own orientation adapter; selectAll and selectPart
     * swap which one the orientation list shows, and publishHire reads the one matching rentWay.
     */
    private AllOrientationSelectRVAdapter allOrientationSelectRVAdapter;
    private PartOrientationSelectRVAdapter partOrientationSelectRVAdapter;
    //标签
    @ViewInject(R.id.rv_publish_hire_label)
    private RecyclerView rv_publish_hire_label;
    private LabelSelectRVAdapter labelSelectRVAdapter;
    //需求内容
    @ViewInject(R.id.et_publish_hire_content)
    private EditText et_publish_hire_content;
    @ViewInject(R.id.tv_publish_hire_content_tag)
    private TextView tv_publish_hire_content_tag;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;


    /**
     * Fixed-size view over memberNums, so the member choices are 2 and 3 and the adapter's current
     * index picks between them.
     */
    private List<Integer> members;
    private List<Dictionary> labels;
    private Integer[] memberNums = {2, 3};
    /**
     * Index 0 (value 0) means no rental limit; the other entries are upper bounds shown as "N元以下"
     * and sent as rentalMax.
     */
    private Integer[] rentalRangeArray = {0, 500, 1000, 1500, 2000, 2500};
    /**
     * Index 0 means no area limit and positive values are upper bounds; the final negative entry
     * means "at least 120㎡", and addArea prints it by negating it.
     */
    private Integer[] areaRangeArray = {0, 20, 40, 60, 80, 100, 120, -120};
    private List<Integer> rentalRanges;
    private List<Integer> areaRanges;
    /**
     * Positions in rentalRanges and areaRanges; the add and reduce buttons are greyed out and made
     * unclickable at either end, so the cursor stays in range.
     */
    private Integer rentalCursor;
    private Integer areaCursor;

    /**
     * 1 for whole rent (selectAll) and 2 for shared rent (selectPart); publishHire uses it to
     * choose between the orientation adapters and to decide whether to send memberNum.
     */
    private Integer rentWay;
    /**
     * Mirrors rentalRanges at rentalCursor, with 0 for no limit.
     */
    private Integer rental;
    private Integer area;
    /**
     * Set only by TimeListener when the day is far enough ahead; isValid rejects submission while
     * it is empty.
     */
    private String targetTime;
    /**
     * Place picked on the map search screen and returned through onActivityResult; publishHire
     * sends its id and type.
     */
    private SearchResDto resDto;
    /**
     * Null until the door picker is confirmed, and isValid requires it; index 0 is rooms, 1 halls,
     * 2 baths, as the summary text shows.
     */
    private Integer[] doorType;
    /**
     * 0 means any floor; other values are shown as "N层以下".
     */
    private Integer floor;
    /**
     * Combined text "type(years)", for example "精装(5年以内)", built when the fixture picker is
     * confirmed.
     */
    private String fixture;

    /**
     * Each row is {rooms, halls, baths}. Shared rent keeps only rows whose room count equals the
     * member count (see getDoorTypes), so rows starting with 2 or 3 are the shared-rent choices.
     */
    private Integer[][] doorTypeArray = {
            {0, 0, 0},
            {1, 1, 1},
            {2, 1, 1},
            {2, 2, 1},
            {2, 2, 2},
            {3, 2, 1},
            {3, 2, 2},
            {4, 2, 2}
    };
    /**
     * Floor limits for the second door wheel; 0 is shown as no floor limit.
     */
    private Integer[] floorArray = {0, 5, 10, 20};
    private List<Integer[]> doorTypes;
    private List<Integer> floors;

    private List<String> allRentOrientations;
    private List<String> partRentOrientations;
    /**
     * Orientation labels; publishHire turns the selected indices back into these strings, so each
     * array's order must match its adapter.
     */
    private String[] allRentOrientationArray = new String[]{"东", "南", "西", "北"};
    private String[] partRentOrientationArray = new String[]{"南北", "东西", "东", "南", "西", "北"};

    private AVLoadingDialog loadingDialog;
    /**
     * Non-cancellable, and its confirm button closes the activity, so a user who already has a
     * hire open cannot stay on the form.
     */
    private PromptDialog forbidDialog;
    /**
     * Shown when publishing returns status 433; confirm opens the ID card camera screen, and
     * cancel only closes the dialog.
     */
    private PromptDialog authDialog;
    private PubHireReceiver receiver;
    /**
     * Request code passed to SearchPoiActivity and checked again in onActivityResult.
     */
    public static final int GET_ADDRESS_REQUEST = 222;
    /**
     * Public and static, and they also feed the fixture picker wheels; the picker's choice is
     * stored as fixture in the form "type(year)".
     */
    public static String[] fixtureTypeArray = new String[]{"不限类型", "简装", "精装", "无装修"};
    public static String[] yearArray = new String[]{"不限年限", "5年以内", "10年以内", "10年以上"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the receiver is set up and before initView, because both use injected
        // views such as rl_tb_title.
        x.view().inject(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionConst.USER_ACTION);
        filter.addAction(ActionConst.NOT_FINISH_FAST_LOGIN);
        // With the package name as category, only broadcasts carrying that category reach this
        // receiver; the matching unregister is in onDestroy.
        filter.addCategory(AppManager.getPackageName());
        receiver = new PubHireReceiver();
        registerReceiver(receiver, filter);
        ImmersionBar.with(this).titleBar(rl_tb_title).init();
        initView();
    }


    /**
     * Several steps here depend on earlier ones: the member adapter must exist before selectAll
     * and selectPart read getCurrent, and the dialogs must exist before getLatestHire can show
     * them.
     */
    private void initView() {
        tv_tb_title.setText("发布求租");
        // Arrays.asList returns a fixed-size list backed by the array, which is enough because the
        // member choices never change.
        members = Arrays.asList(memberNums);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        numSelectRVAdapter = new MemberNumSelectRVAdapter(this, members);
        numSelectRVAdapter.setOnItemClickListener(new NumClickListener());
        rv_publish_hire_num.setLayoutManager(layoutManager);
        rv_publish_hire_num.setAdapter(numSelectRVAdapter);

        //合租人数默认隐藏，只在选中合租时显示
        ll_publish_hire_member.setVisibility(View.GONE);

        //租金预算
        rentalRanges = Arrays.asList(rentalRangeArray);
        // Sets the rental stepper to "不限" at cursor 0 and disables the reduce button; initArea
        // does the same for area.
        initRental();

        //面积要求
        areaRanges = Arrays.asList(areaRangeArray);
        initArea();

        //期望入住时间
        Calendar calendar = Calendar.getInstance();
        // Month from Calendar is 0-based, the same convention the picker hands back to
        // TimeListener.
        dpd = DatePickerDialog.newInstance(new TimeListener(), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setAccentColor(ResourceManagerUtil.getColor(R.color.main));


        //期望户型及楼层
        doorTypes = Arrays.asList(doorTypeArray);
        floors = Arrays.asList(floorArray);
        // This first instance is rebuilt by selectAll moments later; every rebuild passes the same
        // lists to both the wheel adapters and setData.
        doorPicker = new DoubleTextPicker<>(this, new DoorTypeWheelAdapter(this, doorTypes), new FloorWheelAdapter(this, floors));
        doorPicker.setData(doorTypes, floors);

        //装修要求
        List<String> fixtures = Arrays.asList(fixtureTypeArray);
        List<String> years = Arrays.asList(yearArray);
        // Both wheels use StringWheelAdapter; the OK handler in getEvent joins the two choices
        // into fixture.
        fixturePicker = new DoubleTextPicker<>(this, new StringWheelAdapter(this, fixtures), new StringWheelAdapter(this, years));
        fixturePicker.setData(fixtures, years);

        //朝向要求
        allRentOrientations = Arrays.asList(allRentOrientationArray);
        partRentOrientations = Arrays.asList(partRentOrientationArray);
        // Both orientation adapters are created up front, and the rent-way switch only reattaches
        // one of them, so selections made in each mode stay in that adapter.
        partOrientationSelectRVAdapter = new PartOrientationSelectRVAdapter(this, partRentOrientations);
        partOrientationSelectRVAdapter.setOnItemClickListener(new PartOrientationClickListener());
        allOrientationSelectRVAdapter = new AllOrientationSelectRVAdapter(this, allRentOrientations);
        allOrientationSelectRVAdapter.setOnItemClickListener(new AllOrientationClickListener());


        //标签
        labels = new ArrayList<>();
        labelSelectRVAdapter = new LabelSelectRVAdapter(this, labels);
        labelSelectRVAdapter.setOnItemClickListener(new LabelClickListener());
        // Labels are laid out four per row; the list starts empty and getHireLabels fills it after
        // the request returns.
        rv_publish_hire_label.setLayoutManager(new GridLayoutManager(this, 4));
        rv_publish_hire_label.setAdapter(labelSelectRVAdapter);

        //需求内容
        et_publish_hire_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200), new EmojiFilter()});
        et_publish_hire_content.addTextChangedListener(new ContentChangeListener());

        //加载框
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        //发布求租禁止
        forbidDialog = new PromptDialog(this);
        forbidDialog.setCancelable(false);
        // setMode is given 1 here and 2 for authDialog below, which sets a cancel listener as
        // well.
        forbidDialog.setMode(1);
        forbidDialog.setTitleText("");
        forbidDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_hire_forbid));
        forbidDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forbidDialog.dismiss();
                finish();
            }
        });

        //没有用户认证提醒
        authDialog = new PromptDialog(this);
        authDialog.setMode(2);
        authDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_publish_hire_auth_title));
        authDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_hire_auth));
        authDialog.setConfirmText("认证");
        authDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authDialog.dismiss();
                ICardBackCameraActivity.actionStart(PublishHireActivity.this);
            }
        });
        authDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authDialog.dismiss();
            }
        });

        // Without a logged-in user the open-hire check is skipped and the fast-login prompt opens;
        // PubHireReceiver runs getLatestHire on USER_ACTION or closes the page on
        // NOT_FINISH_FAST_LOGIN.
        if (UserModel.getUser() == null) {
            LoginUtils.toFastLoginPop(this);
        } else {
            getLatestHire();
        }

        // Whole rent is the default, which sets rentWay to 1 and attaches the four-column
        // orientation list.
        selectAll();

        // Runs whether or not a user is logged in.
        getHireLabels();
    }

    /**
     * xUtils sends every listed view id to this method; each case hands off to a helper or opens a
     * picker.
     */
    @Event(value = {R.id.rl_tb_back, R.id.ll_publish_hire_all_rent, R.id.ll_publish_hire_part_rent,
            R.id.iv_publish_hire_rental_reduce, R.id.iv_publish_hire_rental_add,
            R.id.iv_publish_hire_area_reduce, R.id.iv_publish_hire_area_add,
            R.id.rl_publish_hire_target_time, R.id.rl_publish_hire_address, R.id.rl_publish_hire_door,
            R.id.rl_publish_hire_fixture, R.id.bt_publish_hire})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.ll_publish_hire_all_rent:
                selectAll();
                break;
            case R.id.ll_publish_hire_part_rent:
                selectPart();
                break;
            case R.id.iv_publish_hire_rental_reduce:
                //租金预算减少
                reduceRental();
                break;
            case R.id.iv_publish_hire_rental_add:
                //租金预算增加
                addRental();
                break;
            case R.id.iv_publish_hire_area_reduce:
                //面积要求减少
                reduceArea();
                break;
            case R.id.iv_publish_hire_area_add:
                //面积要求增加
                addArea();
                break;
            case R.id.rl_publish_hire_target_time:
                //调出时间窗口
                dpd.show(getFragmentManager(), "DatePickerDialog");
                break;
            case R.id.rl_publish_hire_address:
                //调到地图搜索页面
                SearchPoiActivity.actionStart(PublishHireActivity.this, ResourceManagerUtil.getString(R.string.hire_poi_hint), "/search/hire", GET_ADDRESS_REQUEST);
                break;
            case R.id.rl_publish_hire_door:
                // The OK and cancel listeners are set each time the dialog opens, so they always
                // act on the current doorPicker, which may have been rebuilt since the last
                // opening.
                doorPicker.showDialog();
                doorPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doorPicker.cancelDialog();
                        // Only confirming stores the selection, so cancelling keeps the previous
                        // doorType and floor. Example: picking {2,1,1} and 10 gives
                        // "2室1厅1卫(10层以下)".
                        doorType = doorPicker.getData1();
                        floor = doorPicker.getData2();
                        StringBuilder data = new StringBuilder();
                        data.append(doorType[0]).append("室").append(doorType[1]).append("厅").append(doorType[2]).append("卫");
                        if (floor == 0) {
                            data.append("(不限楼层)");
                        } else {
                            data.append("(" + floor + "层以下)");
                        }
                        tv_publish_hire_door.setText(data.toString());
                    }
                });
                doorPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doorPicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_publish_hire_fixture:
                fixturePicker.showDialog();
                fixturePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixturePicker.cancelDialog();
                        // For example, the third fixture entry and the second year entry give
                        // "精装(5年以内)".
                        fixture = fixturePicker.getData1() + "(" + fixturePicker.getData2() + ")";
                        tv_publish_hire_fixture.setText(fixture);
                    }
                });
                fixturePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixturePicker.cancelDialog();
                    }
                });
                break;
            case R.id.bt_publish_hire:
                //发布
                if (isValid()) {
                    publishHire();
                }
                break;
        }
    }

    /**
     * reset clears both rent-way cards, and this method highlights whole rent, hides the member
     * row and switches orientation to the four-item adapter.
     */
    private void selectAll() {
        reset();
        tv_publish_hire_all_rent.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        tv_publish_hire_all_rent_des.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        ll_publish_hire_all_rent.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_rent_way_bg_1));
        iv_publish_hire_all_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_all_rent_1));
        ll_publish_hire_member.setVisibility(View.GONE);
        rv_publish_hire_orientation.setLayoutManager(new GridLayoutManager(this, 4));
        rv_publish_hire_orientation.setAdapter(allOrientationSelectRVAdapter);
        // Whole rent offers every door type row, including those starting with 0 or 1 rooms.
        doorPicker = new DoubleTextPicker<>(this, new DoorTypeWheelAdapter(this, doorTypes), new FloorWheelAdapter(this, floors));
        doorPicker.setData(doorTypes, floors);
        rentWay = 1;
    }

    /**
     * Same as selectAll for the shared card, but it also shows the member row, uses a three-column
     * orientation grid, and limits door types to the current member count.
     */
    private void selectPart() {
        reset();
        tv_publish_hire_part_rent.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        tv_publish_hire_part_rent_des.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        ll_publish_hire_part_rent.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_rent_way_bg_1));
        iv_publish_hire_part_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_part_rent_1));
        ll_publish_hire_member.setVisibility(View.VISIBLE);
        rv_publish_hire_orientation.setLayoutManager(new GridLayoutManager(this, 3));
        rv_publish_hire_orientation.setAdapter(partOrientationSelectRVAdapter);
        // For example, a member count of 3 keeps only {3,2,1} and {3,2,2}, so the room count
        // always equals the member count.
        doorPicker = new DoubleTextPicker<>(this, new DoorTypeWheelAdapter(this,
                getDoorTypes(members.get(numSelectRVAdapter.getCurrent()))), new FloorWheelAdapter(this, floors));
        doorPicker.setData(getDoorTypes(members.get(numSelectRVAdapter.getCurrent())), floors);
        rentWay = 2;
    }

    /**
     * Changing the member count rebuilds the door picker with the rows for the new count, so a
     * later door pick matches it; a doorType picked earlier is not cleared here.
     */
    private class NumClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            numSelectRVAdapter.setCurrent(position);
            numSelectRVAdapter.notifyDataSetChanged();
            // Rebuilt in the same way as selectPart. The listener only fires while the member row
            // is visible, which is only in shared mode.
            doorPicker = new DoubleTextPicker<>(PublishHireActivity.this, new DoorTypeWheelAdapter(PublishHireActivity.this,
                    getDoorTypes(members.get(numSelectRVAdapter.getCurrent()))), new FloorWheelAdapter(PublishHireActivity.this, floors));
            doorPicker.setData(getDoorTypes(members.get(numSelectRVAdapter.getCurrent())), floors);
        }
    }

    /**
     * Paints both rent-way cards in the unselected colours and icons, so selectAll and selectPart
     * only need to highlight their own card.
     */
    private void reset() {
        tv_publish_hire_all_rent.setTextColor(ResourceManagerUtil.getColor(R.color.all_black));
        tv_publish_hire_all_rent_des.setTextColor(ResourceManagerUtil.getColor(R.color.all_black));
        iv_publish_hire_all_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_all_rent_0));
        ll_publish_hire_all_rent.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_rent_way_bg_0));
        tv_publish_hire_part_rent.setTextColor(ResourceManagerUtil.getColor(R.color.all_black));
        tv_publish_hire_part_rent_des.setTextColor(ResourceManagerUtil.getColor(R.color.all_black));
        iv_publish_hire_part_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_part_rent_0));
        ll_publish_hire_part_rent.setBackground(ResourceManagerUtil.getDrawable(R.drawable.shape_rent_way_bg_0));
    }

    /**
     * 初始租金预算
     */
    private void initRental() {
        // Cursor 0 maps to value 0, the no-limit entry, shown as "不限" rather than "0元以下".
        rentalCursor = 0;
        rental = rentalRanges.get(rentalCursor);
        tv_publish_hire_rental.setText("不限");
        iv_publish_hire_rental_reduce.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_reduce_none));
        iv_publish_hire_rental_reduce.setClickable(false);
    }

    /**
     * 租金预算增加
     */
    private void addRental() {
        // Safe only because the add button is made unclickable on the last entry; it is never
        // re-disabled from the initial state, so that check happens here after each step.
        rentalCursor += 1;
        rental = rentalRanges.get(rentalCursor);
        tv_publish_hire_rental.setText(rental + "元以下");
        // Example: going from 2000 (cursor 4) to 2500 (cursor 5) makes cursor+1 equal the size of
        // 6, so add is greyed out and disabled.
        if (rentalCursor + 1 == rentalRanges.size()) {
            iv_publish_hire_rental_add.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_add_none));
            iv_publish_hire_rental_add.setClickable(false);
        }
        // Leaving cursor 0 is the only moment reduce becomes usable again; later steps up leave it
        // enabled.
        if (rentalCursor == 1) {
            iv_publish_hire_rental_reduce.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_reduce));
            iv_publish_hire_rental_reduce.setClickable(true);
        }
    }

    /**
     * 租金预算减少
     */
    private void reduceRental() {
        // Reduce is unclickable at cursor 0, so the cursor never goes below 0 here.
        rentalCursor -= 1;
        rental = rentalRanges.get(rentalCursor);
        // Stepping back to cursor 0 gives value 0 again, so the no-limit text returns.
        tv_publish_hire_rental.setText(rental == 0 ? "不限" : rental + "元以下");
        // Example: stepping down from 2500 (cursor 5) lands on cursor 4, which is size-2, so add
        // is re-enabled.
        if (rentalCursor == rentalRanges.size() - 2) {
            iv_publish_hire_rental_add.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_add));
            iv_publish_hire_rental_add.setClickable(true);
        }
        if (rentalCursor == 0) {
            iv_publish_hire_rental_reduce.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_reduce_none));
            iv_publish_hire_rental_reduce.setClickable(false);
        }
    }

    /**
     * Same scheme as initRental, applied to the area stepper.
     */
    private void initArea() {
        areaCursor = 0;
        area = areaRanges.get(areaCursor);
        tv_publish_hire_area.setText("不限");
        iv_publish_hire_area_reduce.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_reduce_none));
        iv_publish_hire_area_reduce.setClickable(false);
    }

    /**
     * 面积增加
     */
    private void addArea() {
        // Uses the same end checks as addRental, over the eight-entry area list.
        areaCursor += 1;
        area = areaRanges.get(areaCursor);
        // The last entry is -120, so it reads "120㎡以上" while every earlier value reads "N㎡以下".
        tv_publish_hire_area.setText(area >= 0 ? area + "㎡以下" : String.valueOf(-area) + "㎡以上");
        // The cursor reaches the last index, 7, only here, so reduceArea never has to display the
        // negative entry.
        if (areaCursor + 1 == areaRanges.size()) {
            iv_publish_hire_area_add.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_add_none));
            iv_publish_hire_area_add.setClickable(false);
        }
        if (areaCursor == 1) {
            iv_publish_hire_area_reduce.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_reduce));
            iv_publish_hire_area_reduce.setClickable(true);
        }
    }

    /**
     * 面积要求减少
     */
    private void reduceArea() {
        areaCursor -= 1;
        area = areaRanges.get(areaCursor);
        // Stepping down reaches at most index 6 (120), so only the "以下" and "不限" texts are needed.
        tv_publish_hire_area.setText(area == 0 ? "不限" : area + "㎡以下");
        // Leaving the final entry (index 7 to 6) re-enables the add button.
        if (areaCursor == areaRanges.size() - 2) {
            iv_publish_hire_area_add.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_add));
            iv_publish_hire_area_add.setClickable(true);
        }
        if (areaCursor == 0) {
            iv_publish_hire_area_reduce.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_publish_hire_reduce_none));
            iv_publish_hire_area_reduce.setClickable(false);
        }
    }

    /**
     * 获取合租户型限定
     */
    private List<Integer[]> getDoorTypes(int memberNum) {
        // Returns a new list of the rows whose room count equals memberNum, in array order; a
        // count with no matching rows yields an empty list.
        List<Integer[]> selectDoorTypes = new ArrayList<>();
        //合租户型要综合人数进行限制
        for (Integer[] doorTypes : doorTypes) {
            // The int argument is boxed, so Integer.equals compares values here, not references.
            if (doorTypes[0].equals(memberNum)) {
                selectDoorTypes.add(doorTypes);
            }
        }
        return selectDoorTypes;
    }

    /**
     * 判断需求是否填写完整
     */
    private boolean isValid() {
        // Order of checks sets which toast appears first; rental, area, orientation and labels are
        // optional and are never checked.
        if (StringUtils.isEmpty(targetTime)) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您填写预计入住时间", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (resDto == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择期望入住地点附近的地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (doorType == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择要入住的户型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(fixture)) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择装修类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(et_publish_hire_content.getText().toString().trim())) {
            Toast.makeText(SampleApplicationLike.getContext(), "需求内容描述不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Asks the server whether this user already has a hire request open; a non-empty string in
     * data means yes, and the non-cancellable forbid dialog closes the page.
     */
    private void getLatestHire() {
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().get("/hire/latest/renting", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(responseBody));
                // An empty or null data field at status 200 leaves the form usable; any other
                // status only shows the server message.
                if (result.getStatus() == 200) {
                    String status = (String) result.getData();
                    if (!StringUtils.isEmpty(status)) {
                        forbidDialog.show();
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
     * Copies the current form state into a HireVo, with multi-select fields joined into
     * comma-separated strings, and posts it as JSON. It relies on isValid having passed, because
     * resDto and doorType are used without null checks.
     */
    private void publishHire() {
        HireVo hire = new HireVo();
        hire.setRentWay(rentWay);
        // memberNum is set only for shared rent, so whole-rent requests leave it unset.
        if (rentWay == 2) {
            hire.setMemberNum(members.get(numSelectRVAdapter.getCurrent()));
        }
        hire.setRentalMax(rental);
        hire.setArea(area);
        hire.setTargetTime(targetTime);
        hire.setPlaceId(resDto.getResId());
        hire.setPlaceType(resDto.getType());
        hire.setHouseType(doorType);
        hire.setFloor(floor);
        hire.setFixture(fixture);
        if (rentWay == 1) {
            // Orientation indices are joined in the order they were tapped, without sorting.
            // Example: tapping 南 then 东 gives "南,东".
            if (allOrientationSelectRVAdapter.getSelects().isEmpty()) {
                hire.setOrientation("");
            } else {
                StringBuilder orientations = new StringBuilder();
                for (Integer i : allOrientationSelectRVAdapter.getSelects()) {
                    orientations.append(allRentOrientations.get(i) + ",");
                }
                String res = orientations.toString();
                // Drops the trailing comma added by the loop; the non-empty check above ensures at
                // least one character is there to remove.
                hire.setOrientation(res.substring(0, res.length() - 1));
            }
        } else {
            if (partOrientationSelectRVAdapter.getSelects().isEmpty()) {
                hire.setOrientation("");
            } else {
                StringBuilder orientations = new StringBuilder();
                for (Integer i : partOrientationSelectRVAdapter.getSelects()) {
                    orientations.append(partRentOrientations.get(i) + ",");
                }
                String res = orientations.toString();
                hire.setOrientation(res.substring(0, res.length() - 1));
            }
        }
        if (labelSelectRVAdapter.getSelects().isEmpty()) {
            hire.setLabels("");
        } else {
            StringBuilder labelStr = new StringBuilder();
            // Sorts the list from getSelects, so labels are sent in grid order rather than tap
            // order.
            Collections.sort(labelSelectRVAdapter.getSelects());
            for (Integer i : labelSelectRVAdapter.getSelects()) {
                // Each label is sent as "value-code", and the pairs are separated by commas.
                labelStr.append(labels.get(i).getDicValue() + "-" + labels.get(i).getDicCode() + ",");
            }
            String res = labelStr.toString();
            hire.setLabels(res.substring(0, res.length() - 1));
        }
        hire.setContent(et_publish_hire_content.getText().toString().trim());

        loadingDialog.show();
        RequestParams requestParams = new RequestParams();
        // The whole object goes out as a single JSON form field named hireVoS.
        requestParams.put("hireVoS", JsonUtils.objectToJson(hire));
        AsyncHttpClientUtils.getInstance().post("/hire/renter/publish", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult res = JsonResult.format(new String(responseBody));
                // On success it broadcasts PUBLISH_HIRE before finishing, so other screens can
                // react; 433 keeps the page open and shows the auth prompt.
                if (res.getStatus() == 200) {
                    sendBroadcast(new Intent(ActionConst.PUBLISH_HIRE));
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_publish_hire_success), Toast.LENGTH_SHORT).show();
                    finish();
                } else if (res.getStatus() == 433) {
                    authDialog.show();
                } else {
                    Toast.makeText(getApplicationContext(), res.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks both the request code and RESULT_OK, so backing out of the search screen leaves
        // any earlier resDto unchanged.
        if (requestCode == GET_ADDRESS_REQUEST && resultCode == RESULT_OK) {
            // The search screen returns its choice as a serializable extra under "searchRes".
            resDto = (SearchResDto) data.getSerializableExtra("searchRes");
            tv_publish_hire_address.setText(resDto.getName());
        }
    }

    /**
     * 获取找房标签
     */
    private void getHireLabels() {
        // Loads the selectable hire labels; the label list stays empty until this succeeds.
        AsyncHttpClientUtils.getInstance().get("/dictionary/hire/labels", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus().equals(200)) {
                    List<Dictionary> data = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), Dictionary.class);
                    // The parsed list is passed with labels, the list the label adapter was
                    // constructed with, and the adapter is then notified to redraw.
                    ListUtil.reconvertList(labels, data);
                    labelSelectRVAdapter.notifyDataSetChanged();
                    rv_publish_hire_label.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only onTextChanged does work: it keeps the character counter next to the content box up to
     * date.
     */
    private class ContentChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows "0/200" for empty text, otherwise the current length over the same 200 cap set
            // by LengthFilter.
            if (StringUtils.isEmpty(s.toString())) {
                tv_publish_hire_content_tag.setText("0/200");
            } else {
                tv_publish_hire_content_tag.setText(s.toString().length() + "/200");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Accepts a move-in day only if it is at least 10 days away; otherwise it shows a toast and
     * leaves targetTime and its text unchanged.
     */
    private class TimeListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // The picker month is 0-based, so 1 is added; parts are not zero-padded, giving
            // strings such as "Y-3-5", which are parsed with the pattern yyyy-MM-dd.
            String dateTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            Date appointTime = DateUtils.createDate(dateTime, "yyyy-MM-dd");
            // Whole days from now to the chosen date; a past date gives a value under 10 and is
            // rejected like any date within the next nine days.
            long betweenTime = DateUtils.timeBetween(DateUtils.now(), appointTime, TimeUnit.DAYS);
            if (betweenTime < 10) {
                Toast.makeText(SampleApplicationLike.getContext(), "入住日期只能在当前日期十天后", Toast.LENGTH_SHORT).show();
            } else {
                targetTime = dateTime;
                tv_publish_hire_target_time.setText(targetTime);
            }
        }
    }

    /**
     * Toggles the tapped orientation in the shared-rent selection list, then redraws.
     */
    private class PartOrientationClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<Integer> selects = partOrientationSelectRVAdapter.getSelects();
            boolean flag = false;
            for (Integer i : selects) {
                // i is unboxed for the comparison; remove(i) passes an Integer, so it removes by
                // value rather than by index, and the break stops the loop right after changing
                // the list.
                if (i == position) {
                    //遍历发现存在选项取消选择
                    selects.remove(i);
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                selects.add(position);
            }
            partOrientationSelectRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same toggle as PartOrientationClickListener, applied to the whole-rent orientation adapter.
     */
    private class AllOrientationClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<Integer> selects = allOrientationSelectRVAdapter.getSelects();
            boolean flag = false;
            for (Integer i : selects) {
                // remove(Integer) removes the matching value rather than the element at that
                // index, and breaking right after keeps the loop from continuing over the changed
                // list.
                if (i == position) {
                    //遍历发现存在选项取消选择
                    selects.remove(i);
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                selects.add(position);
            }
            allOrientationSelectRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same toggle, with a cap: a new label is added only while fewer than 8 are selected, and
     * removing a label is always allowed.
     */
    private class LabelClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            List<Integer> selects = labelSelectRVAdapter.getSelects();
            boolean flag = false;
            for (Integer i : selects) {
                if (i == position) {
                    //遍历发现存在选项取消选择
                    selects.remove(i);
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                // With 8 already selected the tap adds nothing and a toast is shown, so the
                // selection never grows past eight.
                if (selects.size() < 8) {
                    selects.add(position);
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "您最多只能选择八个标签", Toast.LENGTH_SHORT).show();
                }
            }
            labelSelectRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts this screen with no extras; all its state is built in onCreate.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PublishHireActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
    }

    /**
     * Reacts to the fast-login flow: NOT_FINISH_FAST_LOGIN closes the page, and USER_ACTION
     * re-runs the open-hire check now that a user may be present.
     */
    private class PubHireReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both checks read getAction directly and are not null-guarded; the filter from
            // onCreate admits only these two actions.
            if (intent.getAction().equals(ActionConst.NOT_FINISH_FAST_LOGIN)) {
                finish();
            }
            if (intent.getAction().equals(ActionConst.USER_ACTION)) {
                getLatestHire();
            }
        }
    }
}
