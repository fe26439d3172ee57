/*
 * A form fragment fills one step of a house listing: community, room number, layout, area and
 * floors, orientation, fixture, description and typed photos. Every input writes into the HouseVo
 * held by the hosting PublishHouseActivity and updates the matching TextView. Most of these
 * changes then go through saveCurrentStep, which saves the whole object as JSON in
 * SharedPreferences. Photos live in houseAlbumVos, the list behind the grid adapter, which usually
 * ends with an empty add slot. The Next button validates the form with isComplete, which needs the
 * photo types fetched from the server when the view is first built.
 */
package com.garvodor.myhome.fragment.house.publish;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumWrapper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.house.AddTypeActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.activity.house.UpdateTypeActivity;
import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.house.common.step2.HouseTypeWheelRVAdapter;
import com.garvodor.myhome.adapter.house.publish.step1.PublishAlbumRVAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.vo.HouseAlbumVo;
import com.garvodor.myhome.model.housemodel.vo.HouseVo;
import com.garvodor.myhome.model.searchmodel.SearchResDto;
import com.garvodor.myhome.utils.DialogUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.InputAreaAndFloorDialog;
import com.garvodor.myhome.widget.dialog.InputHouseNumberDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.edittext.filter.EmojiFilter;
import com.garvodor.myhome.widget.picker.DoubleTextPicker;
import com.garvodor.myhome.widget.picker.NamePicker;
import com.garvodor.myhome.widget.viewpager.NoScrollViewPager;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound by xUtils when onCreateView calls x.view().inject. A single instance is
 * handed out through getInstance, so the same object, and its cached view, serves every visit.
 */
@ContentView(R.layout.fg_publish_house_step1)
public class Step1Fragment extends Fragment {

    /**
     * Holds the instance returned by getInstance until recycleInstance sets it back to null.
     */
    private static Step1Fragment fragment;
    /**
     * Request codes passed to the launched activities and matched in onActivityResult to decide
     * how to read the returned Intent.
     */
    public static final int GET_ADDRESS_REQUEST = 111;
    public static final int ADD_ALBUM_REQUEST = 222;
    public static final int ADD_TYPE_REQUEST = 666;
    public static final int UPDATE_TYPE_REQUEST = 777;
    /**
     * A result code, not a request code: when UPDATE_TYPE_REQUEST comes back with this value, the
     * matching photo is removed instead of retyped.
     */
    public static final int UPDATE_TYPE_DELETE_RESULT = 3;

    //数据
    private HouseVo houseVo;

    /**
     * Choices offered by allOrientationPicker; the chosen string is stored unchanged as the
     * orientation.
     */
    private String[] allRentOrientationArray = {"南北", "东西", "东", "南", "西", "北"};
    /**
     * Each row is {rooms, halls, toilets}, read as doorCount[0], [1] and [2]. For example the row
     * {3, 2, 1} is shown as "3室2厅1卫".
     */
    public static final Integer[][] doorTypeArray = {
            {1, 1, 1},
            {2, 1, 1},
            {2, 2, 1},
            {2, 2, 2},
            {3, 2, 1},
            {3, 2, 2},
            {4, 2, 2}
    };
    /**
     * typeArray and yearArray feed the two wheels of fixturePicker; the picks are joined as type +
     * "(" + year + ")", for example "精装(5年以内)".
     */
    public static final String[] typeArray = {"简装", "精装", "无装修"};
    public static final String[] yearArray = {"5年以内", "10年以内", "10年以上"};
    /**
     * This exact list object is handed to PublishAlbumRVAdapter, so every change is made in place
     * and followed by notifyDataSetChanged. An entry with a null typeId counts as the trailing add
     * slot, and saveCurrentStep leaves such entries out.
     */
    private List<HouseAlbumVo> houseAlbumVos;
    /**
     * Filled in place by AlbumTypeCallBack and empty until that request succeeds. Its order sets
     * the order photos are regrouped into, and generateTargetTypes reads it to find the required
     * types.
     */
    private List<Dictionary> albumTypes;


    //视图
    private NoScrollViewPager pager;
    /**
     * These fields are set by x.view().inject in onCreateView and are null before it runs, so
     * initView must come after injection.
     */
    @ViewInject(R.id.tv_publish_house_community_name)
    private TextView tv_publish_house_community_name;//小区名
    @ViewInject(R.id.tv_publish_house_address_detail)
    private TextView tv_publish_house_address_detail;//小区地址
    @ViewInject(R.id.tv_publish_house_num)
    private TextView tv_publish_house_num;//房号
    @ViewInject(R.id.tv_publish_door_type)
    private TextView tv_publish_door_type;//户型
    @ViewInject(R.id.tv_publish_area_and_floor)
    private TextView tv_publish_area_and_floor;//面积和楼层
    @ViewInject(R.id.tv_publish_orientation)
    private TextView tv_publish_orientation;//朝向
    @ViewInject(R.id.tv_publish_fixture)
    private TextView tv_publish_fixture;//装修程度
    @ViewInject(R.id.et_publish_describe)
    private EditText et_publish_describe;//描述
    @ViewInject(R.id.rv_publish_album)
    private RecyclerView rv_publish_album;//图片相册
    private PublishAlbumRVAdapter publishAlbumRVAdapter;//图片适配器
    /**
     * The pickers are built once in initView; getEvent attaches new OK and cancel listeners each
     * time one is shown.
     */
    private NamePicker<Integer[]> doorTypePicker;//户型选择器
    private NamePicker<String> allOrientationPicker;//朝向选择器
    private DoubleTextPicker<String, String> fixturePicker;//装修程度选择器
    private InputHouseNumberDialog inputHouseNumberDialog;//输入楼号单元号弹出框
    private InputAreaAndFloorDialog inputAreaAndFloorDialog;//输入面积楼层弹出框
    /**
     * One dialog serves every photo delete. DeleteAlbumListener replaces its confirm listener on
     * each tap, so the confirm always removes the most recently tapped photo.
     */
    private PromptDialog deleteDialog;//删除图片的提示弹出框

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public Step1Fragment() {
    }

    /**
     * Creates the fragment lazily and then returns that same object on every call until
     * recycleInstance clears the field.
     */
    public static Step1Fragment getInstance() {
        if (fragment == null) {
            fragment = new Step1Fragment();
        }
        return fragment;
    }

    /**
     * After this, the next getInstance builds a new fragment, which inflates a new view and runs
     * initView again.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    /**
     * Order matters here. The dialogs are set up first, then pager and houseVo are taken from the
     * PublishHouseActivity held by AppManager. Next come the pickers and the album grid. initData
     * runs only after houseVo and houseAlbumVos both exist, because it reads both. The photo-type
     * request starts last, and its answer arrives later.
     */
    private void initView() {
        deleteDialog = new PromptDialog(getActivity());
        deleteDialog.setMode(2);
        deleteDialog.setTitleText("");
        deleteDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_house_delete_img));
        deleteDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        inputHouseNumberDialog = new InputHouseNumberDialog(getActivity());
        inputHouseNumberDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The numbers are stored only when all three are present. For example, building 3,
                // unit 2, room 1201 is shown as "3栋2单元1201室" and then saved.
                if (inputHouseNumberDialog.getBuildingNum() != null && inputHouseNumberDialog.getUnitNum() != null && inputHouseNumberDialog.getRoomNum() != null) {
                    inputHouseNumberDialog.dismiss();
                    houseVo.setBuildingNum(inputHouseNumberDialog.getBuildingNum());
                    houseVo.setUnitNum(inputHouseNumberDialog.getUnitNum());
                    houseVo.setRoomNum(inputHouseNumberDialog.getRoomNum());
                    String buildingNum = String.valueOf(inputHouseNumberDialog.getBuildingNum());
                    String unitNum = String.valueOf(inputHouseNumberDialog.getUnitNum());
                    String roomNum = String.valueOf(inputHouseNumberDialog.getRoomNum());
                    tv_publish_house_num.setText(buildingNum + "栋" + unitNum + "单元" + roomNum + "室");
                    saveCurrentStep();
                    return;
                }
                // The input is incomplete and the dialog stays open. If the activity reports the
                // keyboard as shown, toggleSoftInput hides it before the toast appears.
                if (((PublishHouseActivity) getActivity()).isShowKeyboard()) {
                    InputMethodManager imm = (InputMethodManager) SampleApplicationLike.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Toast.makeText(SampleApplicationLike.getContext(), "请您填全房号信息", Toast.LENGTH_SHORT).show();
            }
        });
        // Whenever the dialog closes, including after a successful confirm, a keyboard the
        // activity reports as shown is toggled off.
        inputHouseNumberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (((PublishHouseActivity) getActivity()).isShowKeyboard()) {
                    InputMethodManager imm = (InputMethodManager) SampleApplicationLike.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        inputHouseNumberDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputHouseNumberDialog.dismiss();
            }
        });

        inputAreaAndFloorDialog = new InputAreaAndFloorDialog(getActivity());
        inputAreaAndFloorDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Area, floor and total floors are stored together or not at all. isComplete() still
                // checks each one and the floor order separately.
                if (inputAreaAndFloorDialog.getInputArea() != null && inputAreaAndFloorDialog.getInputFloor() != null && inputAreaAndFloorDialog.getInputFloorAll() != null) {
                    inputAreaAndFloorDialog.dismiss();
                    houseVo.setArea(inputAreaAndFloorDialog.getInputArea());
                    houseVo.setFloor(inputAreaAndFloorDialog.getInputFloor());
                    houseVo.setFloorAll(inputAreaAndFloorDialog.getInputFloorAll());
                    String area = String.valueOf(inputAreaAndFloorDialog.getInputArea());
                    String floor = String.valueOf(inputAreaAndFloorDialog.getInputFloor());
                    String floorAll = String.valueOf(inputAreaAndFloorDialog.getInputFloorAll());
                    // For example, area 89, floor 5 and 18 total floors show as "89m²(5/18层)". A
                    // floor above the total is accepted here and only rejected at Next.
                    tv_publish_area_and_floor.setText(area + "m²(" + floor + "/" + floorAll + "层)");
                    saveCurrentStep();
                    return;
                }
                if (((PublishHouseActivity) getActivity()).isShowKeyboard()) {
                    InputMethodManager imm = (InputMethodManager) SampleApplicationLike.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                Toast.makeText(SampleApplicationLike.getContext(), "请您填全信息", Toast.LENGTH_SHORT).show();
            }
        });
        inputAreaAndFloorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (((PublishHouseActivity) getActivity()).isShowKeyboard()) {
                    InputMethodManager imm = (InputMethodManager) SampleApplicationLike.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        inputAreaAndFloorDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputAreaAndFloorDialog.dismiss();
            }
        });

        // houseVo is the activity's own object, not a copy, so every setter below changes what the
        // activity holds.
        pager = ((PublishHouseActivity) AppManager.getAppManager().getActivity(PublishHouseActivity.class)).getPager();
        houseVo = ((PublishHouseActivity) AppManager.getAppManager().getActivity(PublishHouseActivity.class)).getHouseVo();

        // The picker shows the fixed rows of doorTypeArray, and getData returns the chosen
        // Integer[] row.
        final List<Integer[]> doorTypes = Arrays.asList(doorTypeArray);
        doorTypePicker = new NamePicker<>(getActivity(), new HouseTypeWheelRVAdapter(getActivity(), doorTypes));
        doorTypePicker.setData(doorTypes);

        final List<String> allOrientationList = Arrays.asList(allRentOrientationArray);
        allOrientationPicker = new NamePicker<>(getActivity(), new StringWheelAdapter(getActivity(), allOrientationList));
        allOrientationPicker.setData(allOrientationList);

        List<String> typeList = Arrays.asList(typeArray);
        List<String> yearList = Arrays.asList(yearArray);
        fixturePicker = new DoubleTextPicker<>(getActivity(), new StringWheelAdapter(getActivity(), typeList), new StringWheelAdapter(getActivity(), yearList));
        fixturePicker.setData(typeList, yearList);

        // The list starts with just the add slot, so an empty grid still shows one cell to tap.
        houseAlbumVos = new LinkedList<>();
        houseAlbumVos.add(new HouseAlbumVo());
        publishAlbumRVAdapter = new PublishAlbumRVAdapter(getActivity(), houseAlbumVos);
        publishAlbumRVAdapter.setDeleteListener(new DeleteAlbumListener());
        publishAlbumRVAdapter.setOnItemClickListener(new HouseAlbumClickListener());
        rv_publish_album.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_publish_album.setAdapter(publishAlbumRVAdapter);

        // The description is capped at 200 characters and passed through EmojiFilter. The text
        // reaches houseVo only when saveCurrentStep reads the EditText.
        et_publish_describe.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200), new EmojiFilter()});

        // While this list is empty, HouseAlbumClickListener ignores taps, so no photo can be added
        // before the types load.
        albumTypes = new LinkedList<>();

        initData();

        getAlbumTypes();
    }

    /**
     * Rebuilds the screen from saved state. The community name and address come from the JSON
     * cached under "pubSearchRes", and the other rows come from houseVo. A row that needs several
     * values is filled only when all of them are non-null, so a partial set leaves the row blank.
     */
    private void initData() {
        String searchResStr = SharedPreferencesUtil.getData("pubSearchRes", "");
        if (!StringUtils.isEmpty(searchResStr)) {
            // Only the labels are set here; the community id itself is already stored in houseVo.
            SearchResDto resDto = JsonUtils.jsonToPojo(searchResStr, SearchResDto.class);
            tv_publish_house_community_name.setText(resDto.getName());
            String address = resDto.getDistrict() + resDto.getStreet();
            tv_publish_house_address_detail.setText(address);
        }
        if (houseVo.getBuildingNum() != null && houseVo.getUnitNum() != null && houseVo.getRoomNum() != null) {
            final String buildingNum = String.valueOf(houseVo.getBuildingNum());
            final String unitNum = String.valueOf(houseVo.getUnitNum());
            final String roomNum = String.valueOf(houseVo.getRoomNum());
            tv_publish_house_num.setText(buildingNum + "栋" + unitNum + "单元" + roomNum + "室");
        }
        if (houseVo.getRoomCount() != null && houseVo.getHallCount() != null && houseVo.getToiletCount() != null) {
            final String roomCount = String.valueOf(houseVo.getRoomCount());
            final String hallCount = String.valueOf(houseVo.getHallCount());
            final String toiletCount = String.valueOf(houseVo.getToiletCount());
            tv_publish_door_type.setText(roomCount + "室" + hallCount + "厅" + toiletCount + "卫");
        }
        if (houseVo.getArea() != null && houseVo.getFloor() != null && houseVo.getFloorAll() != null) {
            final String area = String.valueOf(houseVo.getArea());
            final String floor = String.valueOf(houseVo.getFloor());
            final String floorAll = String.valueOf(houseVo.getFloorAll());
            tv_publish_area_and_floor.setText(area + "m²(" + floor + "/" + floorAll + "层)");
        }
        if (!StringUtils.isEmpty(houseVo.getOrientation())) {
            tv_publish_orientation.setText(houseVo.getOrientation());
        }
        if (!StringUtils.isEmpty(houseVo.getFixture())) {
            tv_publish_fixture.setText(houseVo.getFixture());
        }
        if (!StringUtils.isEmpty(houseVo.getDescription())) {
            et_publish_describe.setText(houseVo.getDescription());
            // Puts the cursor after the restored text.
            et_publish_describe.setSelection(houseVo.getDescription().length());
        }
        // After ListUtil.reconvertList(houseAlbumVos, …) runs with the saved photos, an add slot
        // is appended only when the list holds fewer than 20 entries.
        if (houseVo.getHouseAlbumVos() != null && !houseVo.getHouseAlbumVos().isEmpty()) {
            ListUtil.reconvertList(houseAlbumVos, houseVo.getHouseAlbumVos());
            if (houseAlbumVos.size() < 20) {
                houseAlbumVos.add(new HouseAlbumVo());
            }
            publishAlbumRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * xUtils sends clicks on each listed view id to this method, and the switch picks the action
     * by id.
     */
    @Event({R.id.rl_publish_house_community_name, R.id.rl_publish_house_num, R.id.rl_publish_door_type, R.id.rl_publish_area_and_floor, R.id.rl_publish_orientation, R.id.rl_publish_fixture, R.id.bt_next_step})
    private void getEvent(final View view) {
        switch (view.getId()) {
            case R.id.rl_publish_house_community_name:
                // Opens the community search; the chosen result comes back in onActivityResult
                // under GET_ADDRESS_REQUEST.
                SearchPoiActivity.actionStart(getActivity(), "请输入您小区的名称", "/search/community", GET_ADDRESS_REQUEST, this);
                break;
            case R.id.rl_publish_house_num:
                inputHouseNumberDialog.show();
                break;
            case R.id.rl_publish_door_type:
                // The listeners are attached after showDialog on every click, replacing those from
                // the previous opening.
                doorTypePicker.showDialog();
                doorTypePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doorTypePicker.cancelDialog();
                        Integer[] doorCount = doorTypePicker.getData();

                        // Choosing the same layout again returns here, so the existing photos and
                        // step 2 are left untouched.
                        if (houseVo.getRoomCount() != null && houseVo.getHallCount() != null
                                && houseVo.getToiletCount() != null && houseVo.getRoomCount().equals(doorCount[0])
                                && houseVo.getHallCount().equals(doorCount[1]) && houseVo.getToiletCount().equals(doorCount[2])) {
                            return;
                        }

                        houseVo.setRoomCount(doorCount[0]);
                        houseVo.setHallCount(doorCount[1]);
                        houseVo.setToiletCount(doorCount[2]);
                        String roomCount = String.valueOf(doorCount[0]);
                        String hallCount = String.valueOf(doorCount[1]);
                        String toiletCount = String.valueOf(doorCount[2]);
                        tv_publish_door_type.setText(roomCount + "室" + hallCount + "厅" + toiletCount + "卫");

                        // generateTargetTypes decides which photo types are required from the
                        // room, hall and toilet counts. So a layout change drops every photo and
                        // leaves only the add slot.
                        houseAlbumVos.clear();
                        houseAlbumVos.add(new HouseAlbumVo());
                        publishAlbumRVAdapter.notifyDataSetChanged();
                        saveCurrentStep();

                        // The saved step goes back to "1", and Step2Fragment rebuilds its room and
                        // config data for the new layout.
                        SharedPreferencesUtil.putData("publish_step", "1");
                        Step2Fragment.getInstance().refreshRoom();
                        Step2Fragment.getInstance().refreshConfig();
                    }
                });
                doorTypePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doorTypePicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_publish_area_and_floor:
                inputAreaAndFloorDialog.show();
                break;
            case R.id.rl_publish_orientation:
                allOrientationPicker.showDialog();
                allOrientationPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allOrientationPicker.cancelDialog();
                        // The orientation is set before saveCurrentStep so that the saved JSON
                        // includes it.
                        houseVo.setOrientation(allOrientationPicker.getData());
                        saveCurrentStep();
                        tv_publish_orientation.setText(houseVo.getOrientation());
                    }
                });
                allOrientationPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allOrientationPicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_publish_fixture:
                fixturePicker.showDialog();
                fixturePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixturePicker.cancelDialog();
                        String type = fixturePicker.getData1();
                        String year = fixturePicker.getData2();
                        // For example, "简装" and "10年以上" become "简装(10年以上)".
                        String fixture = type + "(" + year + ")";
                        houseVo.setFixture(fixture);
                        saveCurrentStep();
                        tv_publish_fixture.setText(fixture);
                    }
                });
                fixturePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fixturePicker.cancelDialog();
                    }
                });
                break;
            case R.id.bt_next_step:
                // This copies the current EditText text and typed photos into houseVo first,
                // because isComplete checks only houseVo.
                saveCurrentStep();
                // isComplete() returns true only when every field is complete. Only then does the
                // pager move to step 2 and the saved step become "2".
                if (isComplete()) {
                    pager.setCurrentItem(1);
                    SharedPreferencesUtil.putData("publish_step", "2");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast naming it.
     * The last rule requires at least one photo for every type that generateTargetTypes lists
     * under "require". All null checks on the counts run before that call, because
     * generateTargetTypes unboxes them.
     */
    private boolean isComplete() {
        if (houseVo.getCommunityId() == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择小区", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (houseVo.getBuildingNum() == null || houseVo.getUnitNum() == null || houseVo.getRoomNum() == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您填全房号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (houseVo.getRoomCount() == null || houseVo.getHallCount() == null || houseVo.getToiletCount() == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择户型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (houseVo.getArea() == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您填写房源总面积", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (houseVo.getFloor() == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您填写房源所在楼层", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (houseVo.getFloorAll() == null) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您填写房源总楼层", Toast.LENGTH_SHORT).show();
            return false;
        }
        // For example, floor 20 of 18 fails, while floor 18 of 18 passes.
        if (houseVo.getFloor() > houseVo.getFloorAll()) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源所在楼层不能大于总楼层", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(houseVo.getOrientation())) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择房源整体朝向", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(houseVo.getFixture())) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您填写房源装修类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isEmpty(houseVo.getDescription())) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您填写房屋描述", Toast.LENGTH_SHORT).show();
            return false;
        }

        // getHouseAlbumVos was just rebuilt by saveCurrentStep in getEvent, so it holds only
        // entries with a typeId, and getTypeId().equals is safe here.
        Map<String, List<Dictionary>> typeMap = generateTargetTypes();
        List<Dictionary> values = typeMap.get("require");
        for (Dictionary dictionary : values) {
            boolean isAded = false;
            for (HouseAlbumVo houseAlbumVo : houseVo.getHouseAlbumVos()) {
                if (houseAlbumVo.getTypeId().equals(dictionary.getId())) {
                    isAded = true;
                    break;
                }
            }
            if (!isAded) {
                Toast.makeText(SampleApplicationLike.getContext(), dictionary.getDicValue() + "还没有上传图片", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * The adapter's delete callback: it asks for confirmation first, and only the confirm changes
     * the list.
     */
    private class DeleteAlbumListener implements AdapterClickListener<HouseAlbumVo> {
        @Override
        public void OnClick(final HouseAlbumVo data) {
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    // When a full list has no add slot, the last entry still has a typeId after
                    // the removal, so one is appended. For example, 20 photos become 19 photos
                    // plus an add slot.
                    houseAlbumVos.remove(data);
                    if (houseAlbumVos.get(houseAlbumVos.size() - 1).getTypeId() != null) {
                        houseAlbumVos.add(new HouseAlbumVo());
                    }
                    publishAlbumRVAdapter.notifyDataSetChanged();
                    saveCurrentStep();
                }
            });
            deleteDialog.show();
        }
    }

    /**
     * A tap on a photo opens type editing; a tap on the add slot starts picking new photos.
     */
    private class HouseAlbumClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            if (albumTypes.isEmpty()) {
                return;
            }
            // An entry with a key is an uploaded photo, so its type is edited in
            // UpdateTypeActivity. Any other entry is treated as the add slot.
            if (!StringUtils.isEmpty(houseAlbumVos.get(position).getKey())) {
                UpdateTypeActivity.actionStart(getActivity(), UPDATE_TYPE_REQUEST, houseAlbumVos.get(position), Step1Fragment.this);
            } else {
                // The layout must be chosen first, because the required photo types depend on its
                // counts.
                if (houseVo.getRoomCount() == null || houseVo.getHallCount() == null || houseVo.getToiletCount() == null) {
                    Toast.makeText(SampleApplicationLike.getContext(), "请您先选择户型", Toast.LENGTH_SHORT).show();
                } else {
                    // The room left is 20 minus the real photos (size minus the add slot), capped
                    // at 9. With 12 photos plus the slot: 20 - 12 = 8. With only the slot: 20,
                    // capped to 9.
                    int albumCount = 20 - (houseAlbumVos.size() - 1);
                    albumCount = albumCount >= 9 ? 9 : albumCount;
                    final AlbumWrapper wrapper = Album.album(Step1Fragment.this)
                            .requestCode(ADD_ALBUM_REQUEST)
                            .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                            .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                            .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                            .title("图库")
                            .selectCount(albumCount)
                            .columnCount(3)
                            .camera(true);
                    // After the app's own prompt is confirmed, the storage and camera runtime
                    // permissions are requested, and the gallery opens only if they are granted.
                    // Cancel does nothing.
                    DialogUtils.showPicAuthDialog(getActivity(), new DialogUtils.CallBack() {
                        @Override
                        public void confirm() {
                            AndPermission.with(getActivity())
                                    .runtime()
                                    .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA")
                                    .onGranted(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            wrapper.start();
                                        }
                                    })
                                    .onDenied(new Action<List<String>>() {
                                        @Override
                                        public void onAction(List<String> data) {
                                            Toast.makeText(SampleApplicationLike.getContext(), "未获取到图片存储权限，图片上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    })
                                    .start();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Handles the result of each screen this fragment launched, chosen by the request code passed
     * at launch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_ADDRESS_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Stores the community id in houseVo and caches the whole result as JSON, so
                    // initData can restore the labels later.
                    SearchResDto resDto = (SearchResDto) data.getSerializableExtra("searchRes");
                    houseVo.setCommunityId(resDto.getResId());
                    String address = resDto.getDistrict() + resDto.getStreet();
                    tv_publish_house_address_detail.setText(address);
                    tv_publish_house_community_name.setText(resDto.getName());
                    SharedPreferencesUtil.putData("pubSearchRes", JsonUtils.objectToJson(resDto));
                    saveCurrentStep();
                }
                break;
            case ADD_ALBUM_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The chosen file paths go to AddTypeActivity to be given types; its answer
                    // comes back as ADD_TYPE_REQUEST.
                    ArrayList<String> stringArrayList = Album.parseResult(data);
                    String[] arrays = new String[stringArrayList.size()];
                    AddTypeActivity.actionStart(getActivity(), ADD_TYPE_REQUEST, stringArrayList.toArray(arrays), this);
                }
                break;
            case ADD_TYPE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    // Rebuilds the photo list grouped in albumTypes order, putting old photos of
                    // each type before the new ones. For example, types [A, B], old [b1] and new
                    // [a1, b2] give [a1, b1, b2]. Photos whose type is not in albumTypes are
                    // dropped, and so is the add slot, which has no typeId.
                    List<HouseAlbumVo> tempAlbumVos = (List<HouseAlbumVo>) bundle.getSerializable("houseAlbumVos");
                    List<HouseAlbumVo> albumVos = new ArrayList<>();
                    for (Dictionary dictionary : albumTypes) {
                        for (HouseAlbumVo houseAlbumVo : houseAlbumVos) {
                            if (houseAlbumVo.getTypeId() != null && dictionary.getId().equals(houseAlbumVo.getTypeId())) {
                                albumVos.add(houseAlbumVo);
                            }
                        }
                        for (HouseAlbumVo houseAlbumVo : tempAlbumVos) {
                            if (dictionary.getId().equals(houseAlbumVo.getTypeId())) {
                                albumVos.add(houseAlbumVo);
                            }
                        }
                    }
                    ListUtil.reconvertList(houseAlbumVos, albumVos);
                    if (houseAlbumVos.size() < 20) {
                        houseAlbumVos.add(new HouseAlbumVo());
                    }
                    publishAlbumRVAdapter.notifyDataSetChanged();
                    saveCurrentStep();
                }
                break;
            case UPDATE_TYPE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    HouseAlbumVo houseAlbumVo = (HouseAlbumVo) bundle.getSerializable("houseAlbumVo");

                    // The trailing add slot is taken out first so every remaining entry has a key
                    // and a typeId for the loops below.
                    if (StringUtils.isEmpty(houseAlbumVos.get(houseAlbumVos.size() - 1).getKey())) {
                        houseAlbumVos.remove(houseAlbumVos.size() - 1);
                    }
                    // This looks for the photo with the same key whose type changed. If there is
                    // none, the type was kept, so only the add slot is put back and the list stays
                    // as it was.
                    int indexList = -1;
                    for (int i = 0; i < houseAlbumVos.size(); i++) {
                        if (houseAlbumVos.get(i).getKey().equals(houseAlbumVo.getKey()) && !houseAlbumVos.get(i).getTypeId().equals(houseAlbumVo.getTypeId())) {
                            indexList = i;
                            break;
                        }
                    }
                    if (indexList < 0) {
                        if (houseAlbumVos.size() < 20) {
                            houseAlbumVos.add(new HouseAlbumVo());
                        }
                        return;
                    }
                    // The retyped photo is placed just before the first photo already of its new
                    // type.
                    houseAlbumVos.remove(indexList);
                    int position = -1;
                    for (int i = 0; i < houseAlbumVos.size(); i++) {
                        if (houseAlbumVos.get(i).getTypeId().equals(houseAlbumVo.getTypeId())) {
                            position = i;
                            break;
                        }
                    }
                    // No photo has the new type yet, so the list is regrouped in albumTypes order.
                    // For example, types [A, B, C], list [a1, c1] and x moved to B give [a1, x,
                    // c1].
                    if (position < 0) {
                        List<HouseAlbumVo> albumVos = new ArrayList<>();
                        for (Dictionary dictionary : albumTypes) {
                            for (HouseAlbumVo albumVo : houseAlbumVos) {
                                if (albumVo.getTypeId().equals(dictionary.getId())) {
                                    albumVos.add(albumVo);
                                }
                            }
                            if (dictionary.getId().equals(houseAlbumVo.getTypeId())) {
                                albumVos.add(houseAlbumVo);
                            }
                        }
                        ListUtil.reconvertList(houseAlbumVos, albumVos);
                    } else {
                        houseAlbumVos.add(position, houseAlbumVo);
                    }
                    if (houseAlbumVos.size() < 20) {
                        houseAlbumVos.add(new HouseAlbumVo());
                    }
                    publishAlbumRVAdapter.notifyDataSetChanged();
                    saveCurrentStep();
                } else if (resultCode == UPDATE_TYPE_DELETE_RESULT) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    HouseAlbumVo houseAlbumVo = (HouseAlbumVo) bundle.getSerializable("houseAlbumVo");

                    int listIndex = -1;
                    for (int i = 0; i < houseAlbumVos.size(); i++) {
                        if (houseAlbumVos.get(i).getKey().equals(houseAlbumVo.getKey())) {
                            listIndex = i;
                            break;
                        }
                    }
                    houseAlbumVos.remove(listIndex);

                    if (houseAlbumVos.get(houseAlbumVos.size() - 1).getTypeId() != null) {
                        houseAlbumVos.add(new HouseAlbumVo());
                    }
                    publishAlbumRVAdapter.notifyDataSetChanged();
                    saveCurrentStep();
                }
                break;
        }
    }

    /**
     * Fetches the photo type list; the answer is handled by AlbumTypeCallBack.
     */
    private void getAlbumTypes() {
        AsyncHttpClientUtils.getInstance().get("/dictionary/album/types", null, new AlbumTypeCallBack());
    }

    private class AlbumTypeCallBack extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset. Only HTTP 200 with a
            // JsonResult status of 200 updates albumTypes; any other status shows a toast and
            // leaves the list as it was.
            String result = new String(responseBody);
            if (statusCode == 200) {
                JsonResult jsonResult = JsonResult.format(result);
                if (jsonResult.getStatus() == 200) {
                    // The data field is serialised back to JSON so it can be parsed as a list of
                    // Dictionary.
                    String dataStr = JsonUtils.objectToJson(jsonResult.getData());
                    List<Dictionary> albumType = JsonUtils.jsonToList(dataStr, Dictionary.class);
                    ListUtil.reconvertList(albumTypes, albumType);
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the trimmed description and the typed photos into houseVo, then saves the whole
     * object as JSON under "houseVo". Building a new list keeps houseVo apart from the adapter's
     * list, so later edits to the grid don't change the saved photos until the next call.
     */
    private void saveCurrentStep() {
        houseVo.setDescription(et_publish_describe.getText().toString().trim());
        final List<HouseAlbumVo> houseAlbumVoList = new ArrayList<>();
        for (HouseAlbumVo houseAlbumVo : houseAlbumVos) {
            if (houseAlbumVo.getTypeId() != null) {
                houseAlbumVoList.add(houseAlbumVo);
            }
        }
        houseVo.setHouseAlbumVos(houseAlbumVoList);
        SharedPreferencesUtil.putData("houseVo", JsonUtils.objectToJson(houseVo));
    }

    /**
     * Sorts albumTypes by whether dicValue contains "厅", "室" or "卫", checked in that order, so a
     * value with both "厅" and "室" counts as a hall. Only the first N types of each kind are kept,
     * where N is the matching count. For example, with 2 rooms, 1 hall and 1 toilet, the values
     * 客厅, 主卧室, 次卧室, 卫生间 all become required; with 1 room, 次卧室 is left out. The counts are unboxed,
     * so they must be non-null. Everything else goes to "extra".
     */
    public Map<String, List<Dictionary>> generateTargetTypes() {
        Map<String, List<Dictionary>> map = new HashMap<>();
        List<Dictionary> hall = new ArrayList<>();
        List<Dictionary> room = new ArrayList<>();
        List<Dictionary> toilet = new ArrayList<>();
        List<Dictionary> remainder = new ArrayList<>();
        for (Dictionary dictionary : albumTypes) {
            if (dictionary.getDicValue().contains("厅")) {
                if (hall.size() < houseVo.getHallCount()) {
                    hall.add(dictionary);
                }
            } else if (dictionary.getDicValue().contains("室")) {
                if (room.size() < houseVo.getRoomCount()) {
                    room.add(dictionary);
                }
            } else if (dictionary.getDicValue().contains("卫")) {
                if (toilet.size() < houseVo.getToiletCount()) {
                    toilet.add(dictionary);
                }
            } else {
                remainder.add(dictionary);
            }
        }

        List<Dictionary> require = new ArrayList<>();
        require.addAll(hall);
        require.addAll(room);
        require.addAll(toilet);
        // isComplete reads only "require"; "extra" holds the types that matched none of the three
        // words.
        map.put("require", require);
        map.put("extra", remainder);
        return map;
    }

    /**
     * The cached view is detached from its old parent here so that onCreateView can hand the same
     * view to a new container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }

    /**
     * Built once by onCreateView and returned on every later call.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // the view is built once and reused when the pager recreates the fragment view
        if (view == null) {
            // Injection binds the @ViewInject fields and the @Event handler, and must come before
            // initView, which uses those views.
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
