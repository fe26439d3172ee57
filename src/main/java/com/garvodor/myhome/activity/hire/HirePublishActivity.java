/*
 * Lets the user build and publish a request for a rental home. onCreate injects the views and
 * calls initView, which creates the dialogs and the pickers once. Taps reach getEvent. Each
 * picker's OK handler stores the choice in a current-value field and shows it as text. The address
 * comes back from SearchPoiActivity through onActivityResult. The publish button runs isValid and
 * then the confirm dialog, whose confirm handler copies the fields into a HireVo and calls
 * publishHire. PublishCallBack then shows a success dialog, an authentication prompt or a toast,
 * depending on the server status.
 */
package com.garvodor.myhome.activity.hire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.activity.mine.AuthActivity;
import com.garvodor.myhome.adapter.hire.publish.AreaRangeWheelAdapter;
import com.garvodor.myhome.adapter.hire.publish.FloorRangeWheelAdapter;
import com.garvodor.myhome.adapter.hire.publish.HouseTypeWheelAdapter;
import com.garvodor.myhome.adapter.hire.publish.OrientationTagAdapter;
import com.garvodor.myhome.adapter.hire.publish.RentWayWheelAdapter;
import com.garvodor.myhome.adapter.hire.publish.RentalRangeWheelAdapter;
import com.garvodor.myhome.adapter.hire.SexWheelAdapter;
import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.model.hiremodel.vo.HireVo;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.local.PoiResult;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.UIUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.NormalCrossDialog;
import com.garvodor.myhome.widget.dialog.NormalDialog;
import com.garvodor.myhome.widget.picker.DoubleTextPicker;
import com.garvodor.myhome.widget.picker.FlowPicker;
import com.garvodor.myhome.widget.picker.NamePicker;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_hire_publish)
public class HirePublishActivity extends BaseActivity {

    /**
     * Request code passed to SearchPoiActivity.actionStart and matched in onActivityResult. Both
     * places must use this same constant, or the chosen address is never stored.
     */
    public static final int HIRE_ADDRESS_REQUEST = 0x65;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;// 返回键
    @ViewInject(R.id.tv_title)
    private TextView tv_title;//标题栏
    @ViewInject(R.id.rl_title)
    private RelativeLayout rl_title;//标题栏
    @ViewInject(R.id.view_status)
    private View v_status;//状态栏（动态生成）
    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;//个人昵称
    @ViewInject(R.id.tv_address)
    private TextView tv_address;//发布地址
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;//性别
    @ViewInject(R.id.tv_rent_way)
    private TextView tv_rent_way;//租赁方式
    @ViewInject(R.id.tv_rental_month)
    private TextView tv_rental_month; //租赁金额
    @ViewInject(R.id.tv_house_type)
    private TextView tv_house_type; //户型要求
    @ViewInject(R.id.tv_area)
    private TextView tv_area; //面积范围
    @ViewInject(R.id.tv_orientation)
    private TextView tv_orientation;//朝向范围
    @ViewInject(R.id.tv_floor)
    private TextView tv_floor; //楼层范围
    /**
     * Shows the fixture choice in the form "type(years)", built by the fixture picker's OK
     * handler.
     */
    @ViewInject(R.id.tv_fixture)
    private TextView tv_fixture;
    @ViewInject(R.id.et_hire_title)
    private EditText et_hire_title; //求租标题
    @ViewInject(R.id.et_hire_content)
    private EditText et_hire_content; //求租需求描述
    @ViewInject(R.id.tv_option)
    private TextView tv_option;//求租需求可选


    /**
     * The dialogs are built once in initView and reused. The loading dialog is shown just before
     * the publish request and dismissed in both PublishCallBack paths.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Shown when the server answers with status 402. Its confirm button opens AuthActivity.
     */
    private NormalCrossDialog authDialog;
    private NormalDialog successDialog;
    private NormalCrossDialog confirmDialog;

    //选择器
    private NamePicker<Integer> sexPicker;
    private NamePicker<Integer> rentWayPicker;
    private NamePicker<Integer> rentalRangePicker;
    /**
     * The house type and floor pickers hold Integer[] items, where an empty array stands for no
     * requirement.
     */
    private NamePicker<Integer[]> houseTypePicker;
    private NamePicker<Integer> areaPicker;
    private FlowPicker<String> orientationFlowPicker;
    private NamePicker<Integer[]> floorPicker;
    private DoubleTextPicker<String, String> fixturePicker;

    //数据源
    private List<Integer> sexs;
    private List<Integer> rentWays;
    private List<Integer> rentalRanges;
    private List<Integer[]> houseTypes;
    private List<Integer> areaRanges;
    private List<String> orientations;
    private List<Integer[]> floors;

    //当前属性值
    private Integer sex;
    /**
     * Each value stays null until its picker's OK is pressed, and isValid blocks publishing while
     * any is null. So null means not chosen yet, while 0 or an empty array means the user chose no
     * limit.
     */
    private Integer rentWay;
    private Integer rentalMax;
    private Integer[] houseType;
    private Integer area;
    private String orientation;
    private Integer[] floor;
    /**
     * Starts as an empty string rather than null, so isValid tests it with StringUtils.isEmpty. It
     * becomes non-empty after the first OK in the fixture picker.
     */
    private String fixture ="";
    /**
     * Set only in onActivityResult. The confirm handler reads it without a null check and relies
     * on isValid having refused a null poi.
     */
    private PoiResult poi = null;

    //静态数据
    private Integer[] sexArray = {1, 0};
    /**
     * The rent way OK handler shows 0 as 不限, 1 as 整租 and 2 as 合租.
     */
    public Integer[] rentWayArray = {0, 1, 2};
    /**
     * 0 means no cap. Any other value is an upper bound, so 1500 is displayed as "1500元以下".
     */
    private Integer[] rentalRangeArray = {0, 500, 1000, 1500, 2000, 2500};
    /**
     * Each non-empty row is read as room, living room and bathroom counts, so {3, 2, 1} becomes
     * "3室2厅1卫". The empty first row shows 不限. Every non-empty row must have three elements,
     * because the handler reads indexes 0 to 2.
     */
    private Integer[][] houseTypeArray = {
            {},
            {1, 1, 1},
            {2, 1, 1},
            {2, 2, 1},
            {2, 2, 2},
            {3, 2, 1},
            {3, 2, 2},
            {4, 2, 2}};
    /**
     * 0 means no limit and a positive value is an upper bound ("40㎡以下"). The last entry is
     * negative and marks a lower bound, which the handler negates into "120㎡以上". That case is
     * chosen by the last index, not by the sign.
     */
    private Integer[] areas = {0, 20, 40, 60, 80, 100, 120, -120};
    /**
     * The orientation picker returns indexes into this list, and those indexes are turned back
     * into these labels.
     */
    private String[] orientationArray = {"南北", "东西", "东南", "西南", "南", "东", "东北", "西北", "西", "北"};
    /**
     * Each non-empty row is {lowest, highest}, shown as "6-10层". The last row is shown as "21层以上",
     * using only its first element, and the empty row shows 不限.
     */
    private Integer[][] floorArray = {{}, {1, 5}, {6, 10}, {11, 15}, {16, 20}, {21, 33}};
    /**
     * The two arrays feed the two wheels of the fixture picker, and their selections are joined
     * into the fixture string.
     */
    public
    static String[] fixtureTypeArray = {"不限","简装","精装","无装修",};
    public static String[] yearArray = {"不限","1-3年","4-6年","7-10年","10年以上"};





    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        UIUtils.fullScreen(this);
        //初始化控件
        initView();
    }

    /**
     * Sets up the title bar and the status bar spacer, creates the four dialogs and builds every
     * picker. Each picker gets the same list both in its wheel adapter and in setData, so the
     * picker and its adapter work from the same items.
     */
    private void initView() {
        tv_title.setText("求租发布");
        rl_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));
        // The cast assumes the parent of view_status in the layout is a RelativeLayout; any other
        // parent would throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_status.getLayoutParams();
        // Sets the spacer's height to the status bar height reported by
        // UIUtils.getStatusBarHeight.
        layoutParams.height = UIUtils.getStatusBarHeight(this);
        v_status.setLayoutParams(layoutParams);
        v_status.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("发布中");

        authDialog = new NormalCrossDialog(this);
        authDialog.setTitleText("未认证");
        authDialog.setContentText("您需要实名认证通过后才可发布求租，是否去认证？");
        authDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authDialog.dismiss();
                AuthActivity.actionStart(HirePublishActivity.this);
            }
        });
        authDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                authDialog.dismiss();
            }
        });

        successDialog = new NormalDialog(this);
        successDialog.setTitleText("发布成功");
        successDialog.setContentText("请耐心等待房东匹配您的需求，您可以在个人中心查看详细信息");
        successDialog.setConfirmText("确定");
        successDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                successDialog.dismiss();
                finish();
            }
        });

        confirmDialog = new NormalCrossDialog(this);
        confirmDialog.setTitleText("确认发布");
        confirmDialog.setContentText("确认信息没有任何问题了吗？");
        confirmDialog.setConfirmText("确定");
        confirmDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reached only after isValid passed, so poi and all the chosen values are set when
                // they are copied into the HireVo below.
                confirmDialog.dismiss();
                //发送请求，异步掉接口
                HireVo hireVo = new HireVo();
                hireVo.setAddressName(poi.getName());
                // The district is the text of the POI name before the first "·". For "A·B" it is
                // "A", and a name without "·" is used whole.
                String district = poi.getName().split("·")[0];
                hireVo.setDistrict(district);
                hireVo.setAddressDetail(poi.getAddressDetail());
                hireVo.setLongitude(poi.getLongitude());
                hireVo.setLatitude(poi.getLatitude());
                hireVo.setSex(sex);
                hireVo.setRentWay(rentWay);
                hireVo.setRentalMax(rentalMax);
                hireVo.setHouseType(houseType);
                hireVo.setArea(area);
                hireVo.setOrientation(orientation);
                // HireVo holds one floor value: the range's first bound, 0 for no limit.
                hireVo.setFloor(floor.length == 0 ? 0 : floor[0]);
                hireVo.setFixture(fixture);
                hireVo.setTitle(et_hire_title.getText().toString());
                hireVo.setContent(et_hire_content.getText().toString());

                // The loading dialog stays up until PublishCallBack dismisses it on success or on
                // failure.
                loadingDialog.show();
                publishHire(hireVo);
            }
        });
        confirmDialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        //View配置
        tv_nick_name.setText(UserModel.getUser().getNickName());
        tv_address.setText("无");

        //选择器配置
        sexs = Arrays.asList(sexArray);
        sexPicker = new NamePicker<>(this, new SexWheelAdapter(this, sexs));
        sexPicker.setData(sexs);

        rentWays = Arrays.asList(rentWayArray);
        rentWayPicker = new NamePicker<>(this, new RentWayWheelAdapter(this, rentWays));
        rentWayPicker.setData(rentWays);

        rentalRanges = Arrays.asList(rentalRangeArray);
        rentalRangePicker = new NamePicker<>(this, new RentalRangeWheelAdapter(this, rentalRanges));
        rentalRangePicker.setData(rentalRanges);

        houseTypes = Arrays.asList(houseTypeArray);
        houseTypePicker = new NamePicker<>(this, new HouseTypeWheelAdapter(this, houseTypes));
        houseTypePicker.setData(houseTypes);

        areaRanges = Arrays.asList(areas);
        areaPicker = new NamePicker<>(this, new AreaRangeWheelAdapter(this, areaRanges));
        areaPicker.setData(areaRanges);

        orientations = Arrays.asList(orientationArray);
        orientationFlowPicker = new FlowPicker<>(this);
        orientationFlowPicker.setData(orientations);

        floors = Arrays.asList(floorArray);
        floorPicker = new NamePicker<>(this, new FloorRangeWheelAdapter(this, floors));
        floorPicker.setData(floors);

        List<String> fixtureTypes = Arrays.asList(fixtureTypeArray);
        List<String> fixtureYears = Arrays.asList(yearArray);
        fixturePicker = new DoubleTextPicker<>(this, new StringWheelAdapter(this, fixtureTypes),new StringWheelAdapter(this,fixtureYears));
        fixturePicker.setData(fixtureTypes,fixtureYears);

    }


    /**
     * xUtils sends clicks on the listed ids here. Each picker case shows its dialog and then sets
     * new OK and cancel listeners on every tap. OK closes the dialog, stores the selection and
     * updates the label. Cancel only closes the dialog and keeps the earlier value.
     */
    @Event({R.id.rl_title_back,//标题栏返回键
            R.id.bt_publish_hire, //发布按钮
            R.id.rl_floor, //楼层
            R.id.rl_orientation, //朝向
            R.id.rl_area,
            R.id.rl_house_type,
            R.id.rl_rental_month, //租赁金额
            R.id.rl_rent_way, //租赁方式
            R.id.tv_option,
            R.id.rl_search_address, //位置选择
            R.id.rl_sex, //性别选择
            R.id.rl_fixture
    })
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
            case R.id.rl_rental_month:
                rentalRangePicker.showDialog();
                rentalRangePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rentalRangePicker.cancelDialog();
                        rentalMax = rentalRangePicker.getData();
                        final String rentalS;
                        // With rentalRangeArray, a selection of 0 shows 不限 and 2000 shows
                        // "2000元以下".
                        if (rentalMax == 0) {
                            rentalS = "不限";
                        } else {
                            rentalS = String.valueOf(rentalMax) + "元以下";
                        }
                        tv_rental_month.setText(rentalS);
                    }
                });
                rentalRangePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rentalRangePicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_house_type:
                houseTypePicker.showDialog();
                houseTypePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        houseTypePicker.cancelDialog();
                        houseType = houseTypePicker.getData();
                        final String houseTypeS;
                        // An empty array is the no-requirement row. Otherwise the first three
                        // elements are formatted into the label.
                        if (houseType.length == 0) {
                            houseTypeS = "不限";
                        } else {
                            houseTypeS = String.valueOf(houseType[0]) + "室" + String.valueOf(houseType[1]) + "厅" + String.valueOf(houseType[2]) + "卫";
                        }
                        tv_house_type.setText(houseTypeS);
                    }
                });
                houseTypePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        houseTypePicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_area:
                areaPicker.showDialog();
                areaPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        areaPicker.cancelDialog();
                        area = areaPicker.getData();
                        final String areaS;
                        // Trace with areas: index 0 gives 0 and 不限, index 2 gives 40 and "40㎡以下",
                        // and the last index gives -120 and "120㎡以上".
                        if (area == 0) {
                            areaS = "不限";
                        } else if ((areaRanges.size() - 1) == areaPicker.getIndex()) {
                            areaS = String.valueOf(-area) + "㎡以上";
                        } else {
                            areaS = String.valueOf(area) + "㎡以下";
                        }
                        tv_area.setText(areaS);
                    }
                });
                areaPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        areaPicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_orientation:
                // A new tag adapter over the same orientation list is built each time the dialog
                // opens.
                orientationFlowPicker.showDialog(new OrientationTagAdapter(orientations, orientationFlowPicker.getFlowLayout()));
                orientationFlowPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        orientationFlowPicker.cancelDialog();
                        // getData gives the selected indexes. They are mapped to labels and joined
                        // with commas, and the trailing comma is then cut, so indexes 0 and 4 give
                        // "南北,南". An empty selection stores the text 不限, so isValid still accepts
                        // it.
                        orientation = "";
                        if (orientationFlowPicker.getData().isEmpty()) {
                            orientation = "不限";
                            tv_orientation.setText("不限");
                        } else {
                            StringBuilder orientationBuilder = new StringBuilder();
                            for (Integer key : orientationFlowPicker.getData()) {
                                orientationBuilder.append(orientations.get(key));
                                orientationBuilder.append(",");
                            }
                            orientation = orientationBuilder.toString();
                            orientation = orientation.substring(0, orientation.length() - 1);
                            tv_orientation.setText(orientation);
                        }
                    }
                });
                orientationFlowPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        orientationFlowPicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_floor:
                floorPicker.showDialog();
                floorPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        floorPicker.cancelDialog();
                        floor = floorPicker.getData();
                        String floorS;
                        if (floor.length == 0) {
                            floorS = "不限";
                        } else if (floors.size() - 1 == floorPicker.getIndex()) {
                            floorS = String.valueOf(floor[0]) + "层以上";
                        } else {
                            floorS = String.valueOf(floor[0]) + "-" + String.valueOf(floor[1]) + "层";
                        }
                        tv_floor.setText(floorS);
                    }
                });
                floorPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        floorPicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_fixture:
                fixturePicker.showDialog();
                fixturePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fixturePicker.cancelDialog();
                        // Choosing 精装 and 1-3年 gives "精装(1-3年)", which is also the value sent to
                        // the server.
                        fixture = fixturePicker.getData1()+"("+fixturePicker.getData2()+")";
                        tv_fixture.setText(fixture);
                    }
                });
                fixturePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fixturePicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_search_address:
                // Opens the address search with a hint string and HIRE_ADDRESS_REQUEST. The chosen
                // POI arrives in onActivityResult.
                SearchPoiActivity.actionStart(this,ResourceManagerUtil.getString(R.string.hire_poi_hint),"/search/hire",HIRE_ADDRESS_REQUEST);
                break;
            case R.id.rl_sex:
                sexPicker.showDialog();
                sexPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sexPicker.cancelDialog();
                        sex = sexPicker.getData();
                        // Only the values in sexArray have labels. Any other value is stored
                        // without changing the text.
                        switch (sex) {
                            case 1:
                                tv_sex.setText("男");
                                break;
                            case 0:
                                tv_sex.setText("女");
                                break;
                        }
                    }
                });
                sexPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sexPicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_rent_way:
                rentWayPicker.showDialog();
                rentWayPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rentWayPicker.cancelDialog();
                        rentWay = rentWayPicker.getData();
                        // Only 0, 1 and 2 have labels here, matching rentWayArray.
                        switch (rentWay) {
                            case 0:
                                tv_rent_way.setText("不限");
                                break;
                            case 1:
                                tv_rent_way.setText("整租");
                                break;
                            case 2:
                                tv_rent_way.setText("合租");
                                break;
                        }
                    }
                });
                rentWayPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rentWayPicker.cancelDialog();
                    }
                });
                break;
            case R.id.bt_publish_hire:
                // The request is not sent here. Passing isValid only opens the confirm dialog, and
                // its confirm listener builds the HireVo and posts it.
                if (isValid()) {
                    confirmDialog.show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 发起发布求租请求
     */
    private void publishHire(HireVo hireVo) {
        // The whole HireVo is turned into JSON and sent as the single form parameter "hireVoS" in
        // a POST to "/hire/publish". PublishCallBack handles the reply.
        RequestParams params = new RequestParams();
        params.put("hireVoS", JsonUtils.objectToJson(hireVo));
        AsyncHttpClientUtils.getInstance().post("/hire/publish", params, new PublishCallBack());
    }


    /**
     * An inner class, so it can reach this activity's dialogs. It first checks the HTTP status,
     * then the status field parsed into JsonResult.
     */
    private class PublishCallBack extends AsyncHttpResponseHandler{
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            loadingDialog.dismiss();
            // new String(byte[]) decodes the body with the platform's default charset before
            // JsonResult.format parses it.
            String content = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(content);
                if (jsonResult.getStatus() == 200) {
                    // Broadcasts the action "com.garvodor.myhome.REFRESH_HIRE" so that receivers
                    // registered for it can reload. The success dialog's button then finishes this
                    // activity.
                    sendBroadcast(new Intent("com.garvodor.myhome.REFRESH_HIRE"));
                    successDialog.show();
                } else if (jsonResult.getStatus() == 402) {
                    authDialog.show();
                }else {
                    // For any other server status, the message returned in JsonResult is shown as
                    // a toast.
                    Toast.makeText(getApplicationContext(),jsonResult.getMsg(),Toast.LENGTH_SHORT).show();
                }
            } else {
                // An HTTP status other than 200 reaching onSuccess gets the same network error
                // toast as onFailure.
                Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Dismissing the loading dialog here lets the user try publishing again.
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(),"网络异常",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 数据的校验
     */
    private boolean isValid() {

        // Checks run in a fixed order, and only the first missing item gets a toast. true is
        // returned only when the address, every picker value, the title and the description are
        // all present.
        if (poi == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择求租房源附近的地址", Toast.LENGTH_SHORT).show();
        } else if (sex == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请告诉我们您的性别，以便帮助您匹配更方便的房源", Toast.LENGTH_SHORT).show();
        } else if (rentWay == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择期望的租赁方式", Toast.LENGTH_SHORT).show();
        } else if (rentalMax == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择期望的租金范围", Toast.LENGTH_SHORT).show();
        } else if (houseType == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择期望的户型", Toast.LENGTH_SHORT).show();
        } else if (area == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择期望的面积范围", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(orientation)) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择期望的房屋朝向哦", Toast.LENGTH_SHORT).show();
        } else if (floor == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择期望的所在楼层范围", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isEmpty(fixture)) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择期望的装修类型", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(et_hire_title.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "求租标题不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(et_hire_content.getText().toString())) {
            Toast.makeText(SampleApplicationLike.getContext(), "求租需求描述不能为空", Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case HIRE_ADDRESS_REQUEST:
                // Only a result code of 200 is accepted, rather than RESULT_OK, and the POI is
                // read from the "poiResult" extra. Any other result leaves the previous poi as it
                // was.
                if (resultCode == 200) {
                    poi = (PoiResult) data.getSerializableExtra("poiResult");
                    tv_address.setText(poi.getName());
                    tv_nick_name.setText(UserModel.getUser().getNickName());
                }
                break;
        }
    }

    /**
     * Starts this screen with no extras, so every value starts unset.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, HirePublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
