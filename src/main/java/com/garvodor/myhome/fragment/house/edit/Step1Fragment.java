/*
 * Runs the first page of a house-editing pager. It loads a house's details and the album type list
 * from the server, shows them, and lets the user change the community, house number, area and
 * floor, room layout, orientation, decoration and description through dialogs and pickers. It also
 * manages a photo grid whose list keeps real photos grouped by album type, followed by at most one
 * empty placeholder entry that acts as the add button while the list holds fewer than 20 entries.
 * Every edit is written into the NewHouseVo owned by EditHouseActivity. On next step, the
 * description and the album changes measured against the loaded snapshot are copied into that
 * object, and the pager moves to page 1 only if validation passes.
 */
package com.garvodor.myhome.fragment.house.edit;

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
import com.loopj.android.http.RequestParams;
import com.yanzhenjie.album.Album;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.house.SearchPoiActivity;
import com.garvodor.myhome.activity.mine.house.AddTypeActivity;
import com.garvodor.myhome.activity.mine.house.EditHouseActivity;
import com.garvodor.myhome.activity.mine.house.UpdateTypeActivity;
import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.house.common.step2.HouseTypeWheelRVAdapter;
import com.garvodor.myhome.adapter.house.edit.step1.EditAlbumRVAdapter;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.HouseAlbum;
import com.garvodor.myhome.model.housemodel.dto.HouseAlbumDto;
import com.garvodor.myhome.model.housemodel.dto.edit.HouseUpdateDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseAlbumVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseVo;
import com.garvodor.myhome.model.searchmodel.SearchResDto;
import com.garvodor.myhome.utils.AddrUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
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
 * The fragment is handed out as a static singleton through getInstance, and its layout is injected
 * by xUtils inside onCreateView rather than inflated by hand.
 */
@ContentView(R.layout.fg_edit_house_step1)
public class Step1Fragment extends Fragment {
    /**
     * Holds the single instance returned by getInstance until recycleInstance clears it.
     */
    private static Step1Fragment fragment;
    /**
     * Cached so that a later onCreateView call returns the same injected view instead of inflating
     * again and rerunning initView.
     */
    private View view;//返回的view

    /**
     * Each row is {rooms, halls, toilets} and is read by index in the door type picker callback,
     * so {3, 2, 1} is shown as "3室2厅1卫".
     */
    public static final Integer[][] doorTypeArray = {{1, 1, 1}, {2, 1, 1}, {2, 2, 1}, {2, 2, 2}, {3, 2, 1}, {3, 2, 2}, {4, 2, 2}};
    /**
     * The fixture picker pairs one entry from this array with one from yearArray into a single
     * "type(year)" string.
     */
    public static final String[] typeArray = {"简装", "精装", "无装修"};
    public static final String[] yearArray = {"5年以内", "10年以内", "10年以上"};
    private String[] allRentOrientationArray = {"南北", "东西", "东", "南", "西", "北"};
    /**
     * The request codes below tell apart the results that arrive in onActivityResult.
     */
    public static final int GET_ADDRESS_REQUEST = 111;
    public static final int ADD_ALBUM_REQUEST = 333;
    public static final int ADD_TYPE_REQUEST = 444;
    public static final int UPDATE_TYPE_REQUEST = 555;
    /**
     * This is a result code, not a request code: UpdateTypeActivity returns it under
     * UPDATE_TYPE_REQUEST when the photo was deleted rather than retyped.
     */
    public static final int UPDATE_TYPE_DELETE_RESULT = 3;
    @ViewInject(R.id.rv_edit_album)
    private RecyclerView rv_edit_album;//编辑图册recycleView
    @ViewInject(R.id.tv_edit_house_community_name)
    private TextView tv_edit_house_community_name;//小区名称
    @ViewInject(R.id.et_edit_describe)
    private EditText et_edit_describe;//房源简单描述
    @ViewInject(R.id.tv_edit_house_address_detail)
    private TextView tv_edit_house_address_detail;//小区对应地址
    @ViewInject(R.id.tv_edit_house_num)
    private TextView tv_edit_house_num;//房源门牌号
    @ViewInject(R.id.tv_edit_door_type)
    private TextView tv_edit_door_type;//房源户型
    @ViewInject(R.id.tv_edit_area_and_floor)
    private TextView tv_edit_area_and_floor;//面积及楼层
    @ViewInject(R.id.tv_edit_orientation)
    private TextView tv_edit_orientation;//租房朝向
    @ViewInject(R.id.tv_edit_fixture)
    private TextView tv_edit_fixture;//装修类型
    private InputHouseNumberDialog inputHouseNumberDialog;//输入门牌号的dialog
    private InputAreaAndFloorDialog inputAreaAndFloorDialog;//输入面积和楼层的dialog
    private NamePicker<Integer[]> doorTypePicker; //选择房型的Picker
    private NamePicker<String> allOrientationPicker; //选择出租房屋朝向的Picker
    private DoubleTextPicker<String, String> fixturePicker;//选择房屋装修类型+装修时间的Picker
    private PromptDialog deleteDialog;//删除提示
    private EditAlbumRVAdapter editAlbumRVAdapter;//编辑图册的Adapter
    /**
     * Backs the photo grid adapter. Real photos come grouped by album type, and an entry whose
     * getHouseAlbum() is null marks the add-photo cell at the end.
     */
    private List<HouseAlbumDto> houseAlbumDtos;//图册列表信息
    private AVLoadingDialog loadingDialog;//加载dialog
    private EditHouseActivity activity;//EditHouseActivity
    private NoScrollViewPager pager;//主界面的ViewPager
    /**
     * Null until getHouseInfo succeeds. syncData also uses it as the unmodified baseline for
     * working out album changes.
     */
    private HouseUpdateDto houseUpdateDto;//修改房源的Dto
    /**
     * Taken from EditHouseActivity, so the values written here are the same object the other steps
     * see.
     */
    private NewHouseVo newHouseVo;//发布房源的Vo
    /**
     * Empty until getAlbumTypes succeeds. Its order sets the group order of the photo list and
     * decides which types generateTargetTypes picks first.
     */
    private List<Dictionary> albumTypes;//图册类型信息

    public Step1Fragment() {
        // Required empty public constructor
    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static Step1Fragment getInstance() {
        if (fragment == null) {
            fragment = new Step1Fragment();
        }
        return fragment;
    }

    /**
     * Drops the static reference so the next getInstance call builds a fresh fragment.
     */
    public static void recycleInstance() {
        if (fragment != null) {
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Injection and setup run only the first time. Afterwards the cached view is returned, and
        // any state already loaded is kept.
        if (null == view) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView() {
        // Looked up through AppManager rather than getActivity(). The pager and newHouseVo read
        // below come from this EditHouseActivity, so it must already be running.
        activity = (EditHouseActivity) AppManager.getAppManager().getActivity(EditHouseActivity.class);

        deleteDialog = new PromptDialog(getActivity());
        deleteDialog.setMode(2);
        deleteDialog.setTitleText("");
        deleteDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_edit_house_delete_img));
        // Cancel only closes the dialog. The confirm action is set anew for each deletion in
        // DeleteAlbumListener.
        deleteDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });

        // A single loading dialog is shared by both requests started at the end of initView.
        loadingDialog = new AVLoadingDialog(activity);
        loadingDialog.setTipText("请稍候");

        pager = activity.getPager();
        newHouseVo = activity.getNewHouseVo();

        // Stays empty until the album types arrive. While it is empty, generateTargetTypes
        // requires no photo types and the regrouping in onActivityResult keeps no entries.
        albumTypes = new LinkedList<>();//图册的原始数据列表

        inputHouseNumberDialog = new InputHouseNumberDialog(getActivity());
        // newHouseVo is updated before the label is formatted. For example, building 3, unit 2 and
        // room 501 show as "3栋2单元501室".
        inputHouseNumberDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputHouseNumberDialog.dismiss();

                newHouseVo.setBuildingNum(inputHouseNumberDialog.getBuildingNum());//栋数
                newHouseVo.setUnitNum(inputHouseNumberDialog.getUnitNum());//单元
                newHouseVo.setRoomNum(inputHouseNumberDialog.getRoomNum());//室号

                String buildingNum = String.valueOf(inputHouseNumberDialog.getBuildingNum());//栋数
                String unitNum = String.valueOf(inputHouseNumberDialog.getUnitNum());//单元
                String roomNum = String.valueOf(inputHouseNumberDialog.getRoomNum());//室号

                tv_edit_house_num.setText(buildingNum + "栋" + unitNum + "单元" + roomNum + "室");
            }

        });
        // toggleSoftInput flips the keyboard state. It is called only when the activity reports
        // the keyboard as showing, so here it hides the keyboard that typing in the dialog left
        // open.
        inputHouseNumberDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (((EditHouseActivity) getActivity()).isShowKeyboard()) {
                    InputMethodManager imm = (InputMethodManager) SampleApplicationLike.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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
        // For example, area 89, floor 6 and 18 floors in total show as "89m²(6/18层)".
        inputAreaAndFloorDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputAreaAndFloorDialog.dismiss();

                newHouseVo.setArea(inputAreaAndFloorDialog.getInputArea());//面积
                newHouseVo.setFloor(inputAreaAndFloorDialog.getInputFloor());//楼层
                newHouseVo.setFloorAll(inputAreaAndFloorDialog.getInputFloorAll());//总楼层

                String area = String.valueOf(inputAreaAndFloorDialog.getInputArea());//面积
                String floor = String.valueOf(inputAreaAndFloorDialog.getInputFloor());//楼层
                String floorAll = String.valueOf(inputAreaAndFloorDialog.getInputFloorAll());//总楼层

                tv_edit_area_and_floor.setText(area + "m²" + "(" + floor + "/" + floorAll + "层)");
            }
        });
        inputAreaAndFloorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (((EditHouseActivity) getActivity()).isShowKeyboard()) {
                    InputMethodManager imm = (InputMethodManager) SampleApplicationLike.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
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

        // Arrays.asList returns a fixed-size view of the array. The same list goes to the adapter
        // and to the picker so that their positions match.
        List<Integer[]> doorTypeList = Arrays.asList(doorTypeArray);
        HouseTypeWheelRVAdapter doorTypeAdapter = new HouseTypeWheelRVAdapter(getActivity(), doorTypeList);

        doorTypePicker = new NamePicker<>(getActivity(), doorTypeAdapter);
        doorTypePicker.setData(doorTypeList);

        List<String> allOrientationList = Arrays.asList(allRentOrientationArray);
        StringWheelAdapter allOrientationAdapter = new StringWheelAdapter(getActivity(), allOrientationList);

        allOrientationPicker = new NamePicker<>(getActivity(), allOrientationAdapter);
        allOrientationPicker.setData(allOrientationList);


        // The two wheels of the fixture picker are filled independently, one with decoration types
        // and one with year ranges.
        List<String> typeList = Arrays.asList(typeArray);
        List<String> yearList = Arrays.asList(yearArray);
        StringWheelAdapter typeListWheelAdapter = new StringWheelAdapter(getActivity(), typeList);
        StringWheelAdapter yearWheelAdapter = new StringWheelAdapter(getActivity(), yearList);

        fixturePicker = new DoubleTextPicker<>(getActivity(), typeListWheelAdapter, yearWheelAdapter);
        fixturePicker.setData(typeList, yearList);


        // The adapter keeps this same list object. Later code mutates the list in place and then
        // calls notifyDataSetChanged to redraw the grid.
        houseAlbumDtos = new ArrayList<>();
        editAlbumRVAdapter = new EditAlbumRVAdapter(getActivity(), houseAlbumDtos);
        editAlbumRVAdapter.setDeleteListener(new DeleteAlbumListener());
        editAlbumRVAdapter.setOnItemClickListener(new HouseAlbumClickListener());
        // Photos are laid out three per row.
        rv_edit_album.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_edit_album.setAdapter(editAlbumRVAdapter);
        // The description is capped at 200 characters, and EmojiFilter is applied as a second
        // input filter.
        et_edit_describe.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200),
                new EmojiFilter()});

        // Both requests run at once with no ordering between them. Each success or failure
        // callback dismisses the dialog, so the first reply to arrive closes it.
        loadingDialog.show();
        getHouseInfo();//获取房源详情信息
        getAlbumTypes();//获取图册类型信息
    }

    /**
     * 填充房屋信息
     */
    private void initData() {
        //基本信息
        tv_edit_house_community_name.setText(houseUpdateDto.getHouse().getCommunity());//小区名称
        // The address label is rebuilt from the district and street that AddrUtils extracts from
        // addressDetail. onActivityResult composes it the same way from a search result.
        String addressDetail = houseUpdateDto.getHouse().getAddressDetail();

        String houseAddress = AddrUtils.getDistrict(addressDetail) + AddrUtils.getStreet(addressDetail);
        tv_edit_house_address_detail.setText(houseAddress); //小区对应位置
        // Seeds the community id so it is still sent if the user never opens the community search.
        newHouseVo.setCommunityId(houseUpdateDto.getHouse().getCommunityId());

        //门牌号
        String buildingNum = String.valueOf(houseUpdateDto.getHouse().getBuildingNum());//栋数
        String unitNum = String.valueOf(houseUpdateDto.getHouse().getUnitNum());//单元
        String roomNum = String.valueOf(houseUpdateDto.getHouse().getRoomNum());//室号
        tv_edit_house_num.setText(buildingNum + "栋" + unitNum + "单元" + roomNum + "室");
        // Prefills the dialog so it opens showing the current numbers.
        inputHouseNumberDialog.setData(houseUpdateDto.getHouse().getBuildingNum()
                , houseUpdateDto.getHouse().getUnitNum()
                , houseUpdateDto.getHouse().getRoomNum());

        //房源户型信息
        String room = String.valueOf(houseUpdateDto.getHouse().getRoomCount());//室
        String hall = String.valueOf(houseUpdateDto.getHouse().getHallCount());//厅
        String toilet = String.valueOf(houseUpdateDto.getHouse().getToiletCount());//卫
        // For example, counts 2, 1 and 1 show as "2室1厅1卫".
        tv_edit_door_type.setText(room + "室" + hall + "厅" + toilet + "卫");

        //面积和楼层
        String area = String.valueOf(houseUpdateDto.getHouse().getArea());//面积
        String floor = String.valueOf(houseUpdateDto.getHouse().getFloor());//楼层
        String floorAll = String.valueOf(houseUpdateDto.getHouse().getFloorAll());//总楼层
        tv_edit_area_and_floor.setText(area + "m²" + "(" + floor + "/" + floorAll + "层)");
        // Prefills the area and floor dialog with the loaded values.
        inputAreaAndFloorDialog.setData(houseUpdateDto.getHouse().getArea()
                , houseUpdateDto.getHouse().getFloor()
                , houseUpdateDto.getHouse().getFloorAll());

        // Copies the loaded values into newHouseVo so unedited fields are still submitted. It also
        // gives the door type picker a baseline to compare new choices against.
        newHouseVo.setBuildingNum(houseUpdateDto.getHouse().getBuildingNum());//栋数
        newHouseVo.setUnitNum(houseUpdateDto.getHouse().getUnitNum());//单元号
        newHouseVo.setRoomNum(houseUpdateDto.getHouse().getRoomNum());//室号
        newHouseVo.setRoomCount(houseUpdateDto.getHouse().getRoomCount());//室
        newHouseVo.setHallCount(houseUpdateDto.getHouse().getHallCount());//厅
        newHouseVo.setToiletCount(houseUpdateDto.getHouse().getToiletCount());//卫
        newHouseVo.setArea(houseUpdateDto.getHouse().getArea());//面积
        newHouseVo.setFloor(houseUpdateDto.getHouse().getFloor());//楼层
        newHouseVo.setFloorAll(houseUpdateDto.getHouse().getFloorAll());//总楼层

        //朝向和装修信息
        tv_edit_orientation.setText(houseUpdateDto.getHouse().getOrientation());//朝向
        // Orientation and fixture are shown and stored exactly as the server sends them.
        tv_edit_fixture.setText(houseUpdateDto.getHouse().getFixture());//装修类型
        newHouseVo.setOrientation(houseUpdateDto.getHouse().getOrientation());//朝向
        newHouseVo.setFixture(houseUpdateDto.getHouse().getFixture());//装修类型

        //房源描述
        et_edit_describe.setText(houseUpdateDto.getHouse().getDescription());
        // Puts the cursor after the loaded text.
        et_edit_describe.setSelection(houseUpdateDto.getHouse().getDescription().length());
        newHouseVo.setDescription(houseUpdateDto.getHouse().getDescription());

        //图册信息
        for (HouseAlbumDto houseAlbumDto : houseUpdateDto.getHouseAlbumDtos()) {
            // Each server entry is copied into new HouseAlbumDto and HouseAlbum objects. Edits to
            // the grid list therefore never touch the houseUpdateDto entries that syncData
            // compares against.
            HouseAlbumDto albumDto = new HouseAlbumDto();
            albumDto.setType(houseAlbumDto.getType());
            HouseAlbum houseAlbum = new HouseAlbum();
            houseAlbum.setId(houseAlbumDto.getHouseAlbum().getId());
            houseAlbum.setHouseId(houseAlbumDto.getHouseAlbum().getHouseId());
            houseAlbum.setTypeId(houseAlbumDto.getHouseAlbum().getTypeId());
            houseAlbum.setUrl(houseAlbumDto.getHouseAlbum().getUrl());
            houseAlbum.setCreateTime(houseAlbumDto.getHouseAlbum().getCreateTime());
            houseAlbum.setUpdateTime(houseAlbumDto.getHouseAlbum().getUpdateTime());
            albumDto.setHouseAlbum(houseAlbum);

            houseAlbumDtos.add(albumDto);
        }
        // The placeholder is added only while the list has fewer than 20 entries, so a house with
        // 20 photos shows no add cell.
        if (houseAlbumDtos.size() < 20) {
            houseAlbumDtos.add(new HouseAlbumDto());
        }

        editAlbumRVAdapter.notifyDataSetChanged();

        // Starts with an empty change list. syncData replaces it with the real changes before the
        // next step.
        newHouseVo.setNewHouseAlbumVos(new ArrayList<NewHouseAlbumVo>());
    }

    /**
     * xUtils routes clicks on each listed view here, and the view id chooses the action.
     */
    @Event({R.id.rl_edit_house_community_name, R.id.rl_edit_house_num, R.id.rl_edit_area_and_floor, R.id.rl_edit_door_type, R.id.rl_edit_orientation, R.id.rl_edit_fixture, R.id.bt_next_step})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_edit_house_community_name:
                // Passes this fragment and GET_ADDRESS_REQUEST so the chosen community comes back
                // to this fragment's onActivityResult.
                SearchPoiActivity.actionStart(getActivity(), "请输入您小区的名称", "/search/community", GET_ADDRESS_REQUEST, Step1Fragment.this);
                break;
            case R.id.rl_edit_house_num:
                inputHouseNumberDialog.show();
                break;
            case R.id.rl_edit_area_and_floor:
                inputAreaAndFloorDialog.show();
                break;

            case R.id.rl_edit_door_type:
                // The OK and cancel listeners are set again on every open, replacing the earlier
                // ones.
                doorTypePicker.showDialog();
                doorTypePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doorTypePicker.cancelDialog();
                        // The returned array is one row of doorTypeArray: rooms, halls, toilets.
                        Integer[] doorInfo = doorTypePicker.getData();


                        //选择的跟以前的不一样
                        if (!doorInfo[0].equals(newHouseVo.getRoomCount())
                                || !doorInfo[1].equals(newHouseVo.getHallCount())
                                || !doorInfo[2].equals(newHouseVo.getToiletCount())) {
                            newHouseVo.setRoomCount(doorInfo[0]);//室
                            newHouseVo.setHallCount(doorInfo[1]);//厅
                            newHouseVo.setToiletCount(doorInfo[2]);//卫
                            //刷新界面
                            String room = String.valueOf(doorInfo[0]);//室
                            String hall = String.valueOf(doorInfo[1]);//厅
                            String toilet = String.valueOf(doorInfo[2]);//卫
                            tv_edit_door_type.setText(room + "室" + hall + "厅" + toilet + "卫");

                            // A new layout changes which photo types are required, so every photo
                            // is dropped and only the add placeholder is kept. On the next step
                            // syncData marks every server photo with isDel 1.
                            houseAlbumDtos.clear();
                            houseAlbumDtos.add(new HouseAlbumDto());
                            editAlbumRVAdapter.notifyDataSetChanged();

                            // Called only after newHouseVo holds the new counts, on the instance
                            // returned by Step2Fragment.getInstance().
                            Step2Fragment.getInstance().refreshRoom();
                            Step2Fragment.getInstance().refreshConfig();
                        }
                    }
                });
                doorTypePicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doorTypePicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_edit_orientation:
                allOrientationPicker.showDialog();
                allOrientationPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allOrientationPicker.cancelDialog();
                        // The chosen string is stored and shown unchanged.
                        newHouseVo.setOrientation(allOrientationPicker.getData());
                        tv_edit_orientation.setText(allOrientationPicker.getData());
                    }
                });
                allOrientationPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allOrientationPicker.cancelDialog();
                    }
                });
                break;
            case R.id.rl_edit_fixture:
                fixturePicker.showDialog();
                fixturePicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        fixturePicker.cancelDialog();
                        // For example, "精装" and "5年以内" combine to "精装(5年以内)".
                        String type = fixturePicker.getData1() + "(" + fixturePicker.getData2() + ")";
                        newHouseVo.setFixture(type);
                        tv_edit_fixture.setText(type);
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
                // Does nothing until the house details have loaded, because syncData reads the
                // houseUpdateDto albums.
                if (houseUpdateDto == null)
                    break;
                // syncData must run first, because isValid reads the description and counts from
                // newHouseVo.
                syncData();
                if (isValid())
                    pager.setCurrentItem(1);
                break;
        }
    }

    /**
     * 判断数据合法性
     *
     * @return boolean
     */
    private boolean isValid() {
        // Compares the floor values stored in newHouseVo. Floor 6 of 18 passes, while floor 20 of
        // 18 shows the toast and stops.
        if (newHouseVo.getFloor() > newHouseVo.getFloorAll()) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源所在楼层不能大于总楼层", Toast.LENGTH_SHORT).show();
            return false;
        }
        //描述不能为空
        if (StringUtils.isEmpty(newHouseVo.getDescription())) {
            Toast.makeText(SampleApplicationLike.getContext(), "房源描述不能为空", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Each required album type needs at least one real photo whose typeId equals that type's
        // id. Finding one exits the labelled block through break flag and skips the toast. For
        // example, if two room types R1 and R2 are required and only R1 has photos, the toast
        // names R2.
        List<Dictionary> requireList = generateTargetTypes().get("require");
        for (Dictionary dictionary : requireList) {
            flag:
            {
                boolean isContain = false;
                for (HouseAlbumDto houseAlbumDto : houseAlbumDtos) {
                    if (houseAlbumDto.getHouseAlbum() != null && houseAlbumDto.getHouseAlbum().getTypeId().equals(dictionary.getId())) {
                        isContain = true;
                        break flag;
                    }
                }

                if (!isContain) {
                    Toast.makeText(SampleApplicationLike.getContext(), dictionary.getDicValue() + "还没有上传图片", Toast.LENGTH_SHORT).show();
                    return false;
                }

            }
        }

        return true;
    }

    /*-------------------------------助手方法----------------------------*/

    /**
     * 获取图册类型
     */
    private void getAlbumTypes() {
        // Fetches the album type dictionary with no parameters and fills albumTypes on success.
        AsyncHttpClientUtils.getInstance().get("/dictionary/album/types", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();

                // The body is decoded with the platform default charset.
                String responseStr = new String(responseBody);
                // Both the HTTP status and the status inside the JsonResult must be 200. Each
                // failure level shows its own toast.
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(responseStr);
                    if (jsonResult.getStatus() == 200) {
                        // getData() returns an untyped object, so it is written back to JSON and
                        // parsed again as a list of Dictionary.
                        String json = JsonUtils.objectToJson(jsonResult.getData());
                        List<Dictionary> baseJsonVos = JsonUtils.jsonToList(json, Dictionary.class);

                        //初始化图册
                        ListUtil.reconvertList(albumTypes, baseJsonVos);
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 获取房源修改详细信息
     */
    private void getHouseInfo() {
        // Falls back to 0 when the intent carries no houseId extra.
        long houseId = activity.getIntent().getLongExtra("houseId", 0);
        RequestParams requestParams = new RequestParams();
        requestParams.put("houseId", houseId);

        AsyncHttpClientUtils.getInstance().get("/house/update/detail", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();

                String responseStr = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult jsonResult = JsonResult.format(responseStr);
                    if (jsonResult.getStatus() == 200) {
                        String json = JsonUtils.objectToJson(jsonResult.getData());
                        // Set before initData, which reads it. Once set, the next step button also
                        // becomes active.
                        houseUpdateDto = JsonUtils.jsonToPojo(json, HouseUpdateDto.class);

                        initData();

                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_ADDRESS_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the community id goes into newHouseVo. The name and the
                    // district-plus-street address update the labels only.
                    SearchResDto searchResDto = (SearchResDto) data.getSerializableExtra("searchRes");

                    //对newHouseVo进行数据填充
                    newHouseVo.setCommunityId(searchResDto.getResId());

                    String addressDetail = searchResDto.getDistrict() + searchResDto.getStreet();
                    tv_edit_house_address_detail.setText(addressDetail);
                    tv_edit_house_community_name.setText(searchResDto.getName());
                }
                break;
            case ADD_ALBUM_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The picked photos are sent on to AddTypeActivity so each one gets an album
                    // type. That result comes back under ADD_TYPE_REQUEST.
                    ArrayList<String> photos = Album.parseResult(data);
                    String[] imgArray = new String[photos.size()];
                    AddTypeActivity.actionStart(getActivity(), ADD_TYPE_REQUEST, photos.toArray(imgArray), this);
                }

                break;
            case ADD_TYPE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    // These are the newly typed photos that are not yet in houseAlbumDtos.
                    List<HouseAlbumDto> albumDtos = (List<HouseAlbumDto>) bundle.getSerializable("houseAlbumDtos");

                    //移动之后
                    List<HouseAlbumDto> currList = new ArrayList<>();

                    // Rebuilds the list in albumTypes order, placing existing photos of a type
                    // before new ones of the same type. For example, with types [hall, room],
                    // existing [room1, hall1] and new [hall2], the result is [hall1, hall2,
                    // room1]. The placeholder and any photo whose type is not in albumTypes are
                    // left out.
                    for (Dictionary dictionary : albumTypes) {
                        for (HouseAlbumDto houseAlbumDto : houseAlbumDtos) {
                            if (houseAlbumDto.getHouseAlbum() != null && dictionary.getId().equals(houseAlbumDto.getHouseAlbum().getTypeId())) {
                                currList.add(houseAlbumDto);
                            }
                        }
                        for (HouseAlbumDto houseAlbumDto : albumDtos) {
                            if (dictionary.getId().equals(houseAlbumDto.getHouseAlbum().getTypeId())) {
                                currList.add(houseAlbumDto);
                            }
                        }
                    }

                    // The rebuilt order is applied to the adapter's own list through
                    // ListUtil.reconvertList, and the placeholder rule is then checked again.
                    ListUtil.reconvertList(houseAlbumDtos, currList);
                    if (houseAlbumDtos.size() < 20) {
                        houseAlbumDtos.add(new HouseAlbumDto());
                    }
                    editAlbumRVAdapter.notifyDataSetChanged();
                }
                break;
            case UPDATE_TYPE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getBundleExtra("bundle");
                    // This is the photo as returned by UpdateTypeActivity, carrying the type
                    // chosen there.
                    HouseAlbumDto houseAlbumDto = (HouseAlbumDto) bundle.getSerializable("houseAlbumDto");

                    // The placeholder is removed so the searches below see only real photos. Every
                    // path that follows adds it back.
                    if (houseAlbumDtos.get(houseAlbumDtos.size() - 1).getHouseAlbum() == null) {
                        houseAlbumDtos.remove(houseAlbumDtos.size() - 1);
                    }

                    //查看原有数据组中是否包含该图片
                    int duplicateUrlIndex = -1;
                    for (int i = 0; i < houseAlbumDtos.size(); i++) {
                        if (houseAlbumDtos.get(i).getHouseAlbum().getUrl().equals(houseAlbumDto.getHouseAlbum().getUrl()) &&
                                !houseAlbumDtos.get(i).getHouseAlbum().getTypeId().equals(houseAlbumDto.getHouseAlbum().getTypeId())) {
                            duplicateUrlIndex = i;
                            break;
                        }
                    }

                    // If no such entry is found, the method returns at this point, after the
                    // placeholder is appended again and the list is re-notified.
                    if (duplicateUrlIndex < 0) {
                        if (houseAlbumDtos.size() < 20) {
                            houseAlbumDtos.add(new HouseAlbumDto());
                        }
                        editAlbumRVAdapter.notifyDataSetChanged();
                        return;
                    }

                    //调整位置
                    houseAlbumDtos.remove(duplicateUrlIndex);

                    // Inserts in front of the first photo of the new type. For example, [h1, h2,
                    // r1] with h2 retyped as a room becomes [h1, r1] after the removal, and then
                    // [h1, h2', r1].
                    int insertIndex = -1;
                    for (int i = 0; i < houseAlbumDtos.size(); i++) {
                        if (houseAlbumDtos.get(i).getHouseAlbum().getTypeId().equals(houseAlbumDto.getHouseAlbum().getTypeId())) {
                            insertIndex = i;
                            break;
                        }
                    }
                    // No photo of the new type exists yet, so the list is rebuilt in albumTypes
                    // order. The retyped photo is appended at its type's slot.
                    if (insertIndex < 0) {
                        //移动之后
                        List<HouseAlbumDto> currList = new ArrayList<>();

                        for (Dictionary dictionary : albumTypes) {
                            for (HouseAlbumDto houseAlbumDto1 : houseAlbumDtos) {
                                if (houseAlbumDto1.getHouseAlbum().getTypeId().equals(dictionary.getId())) {
                                    currList.add(houseAlbumDto1);
                                }
                            }
                            if (dictionary.getId().equals(houseAlbumDto.getHouseAlbum().getTypeId())) {
                                currList.add(houseAlbumDto);
                            }
                        }

                        ListUtil.reconvertList(houseAlbumDtos, currList);
                    } else {
                        houseAlbumDtos.add(insertIndex, houseAlbumDto);//插入到合适位置
                    }
                    if (houseAlbumDtos.size() < 20) {
                        houseAlbumDtos.add(new HouseAlbumDto());
                    }
                    editAlbumRVAdapter.notifyDataSetChanged();
                } else if (resultCode == UPDATE_TYPE_DELETE_RESULT) {
                    // The photo deleted in UpdateTypeActivity is found by URL and removed from the
                    // list.
                    Bundle bundle = data.getBundleExtra("bundle");
                    HouseAlbumDto houseAlbumDto = (HouseAlbumDto) bundle.getSerializable("houseAlbumDto");

                    int position = -1;
                    for (int i = 0; i < houseAlbumDtos.size(); i++) {
                        if (houseAlbumDtos.get(i).getHouseAlbum().getUrl().equals(houseAlbumDto.getHouseAlbum().getUrl())) {
                            position = i;
                            break;
                        }
                    }
                    houseAlbumDtos.remove(position);

                    // This adds a placeholder only when the list now ends in a real photo, which
                    // happens after the 20-entry list had none. For example, 20 photos minus one
                    // gives 19 photos plus the add cell.
                    if (houseAlbumDtos.get(houseAlbumDtos.size() - 1).getHouseAlbum() != null) {
                        houseAlbumDtos.add(new HouseAlbumDto());
                    }

                    editAlbumRVAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * 同步对应数据
     */
    private void syncData() {
        // Copies the description trimmed of surrounding spaces.
        newHouseVo.setDescription(et_edit_describe.getText().toString().trim());
        // Collects three kinds of change: new photos, retyped server photos, and deleted server
        // photos.
        List<NewHouseAlbumVo> houseAlbumVos = new ArrayList<>();

        //修改新照片
        for (HouseAlbumDto newHouseAlbumDto : houseAlbumDtos) {
            if (newHouseAlbumDto.getHouseAlbum() == null) continue;

            // An entry without an id was added in this session. It is sent with its URL as the key
            // and its chosen typeId.
            if (newHouseAlbumDto.getHouseAlbum().getId() == null) {//添加新的照片
                NewHouseAlbumVo newHouseAlbumVo = new NewHouseAlbumVo();
                newHouseAlbumVo.setKey(newHouseAlbumDto.getHouseAlbum().getUrl());
                newHouseAlbumVo.setTypeId(newHouseAlbumDto.getHouseAlbum().getTypeId());
                houseAlbumVos.add(newHouseAlbumVo);
            } else {//不修改照片，只修改照片所属类型
                // A server photo is matched to its loaded copy by URL. Only a change in getType()
                // sends an update carrying the id, isDel 0 and the new typeId. The first URL match
                // ends the search.
                for (HouseAlbumDto oldHouseAlbumDto : houseUpdateDto.getHouseAlbumDtos()) {
                    if (oldHouseAlbumDto.getHouseAlbum().getUrl().equals(newHouseAlbumDto.getHouseAlbum().getUrl())) {
                        if (!oldHouseAlbumDto.getType().equals(newHouseAlbumDto.getType())) {//类型改变了
                            NewHouseAlbumVo newHouseAlbumVo = new NewHouseAlbumVo();
                            newHouseAlbumVo.setId(newHouseAlbumDto.getHouseAlbum().getId());
                            newHouseAlbumVo.setIsDel((byte) 0);
                            newHouseAlbumVo.setTypeId(newHouseAlbumDto.getHouseAlbum().getTypeId());
                            houseAlbumVos.add(newHouseAlbumVo);
                        }
                        break;
                    }
                }
            }
        }

        //删除旧照片
        for (HouseAlbumDto oldHouseAlbumDto : houseUpdateDto.getHouseAlbumDtos()) {
            //先查看旧照片是否还在新照片组中
            boolean isInNewList = false;
            for (HouseAlbumDto newHouseAlbumDto : houseAlbumDtos) {
                if (newHouseAlbumDto.getHouseAlbum() != null
                        && newHouseAlbumDto.getHouseAlbum().getUrl().equals(oldHouseAlbumDto.getHouseAlbum().getUrl())) {
                    isInNewList = true;
                    break;
                }
            }

            if (!isInNewList) {//已被删除
                NewHouseAlbumVo newHouseAlbumVo = new NewHouseAlbumVo();
                newHouseAlbumVo.setId(oldHouseAlbumDto.getHouseAlbum().getId());
                newHouseAlbumVo.setKey(oldHouseAlbumDto.getHouseAlbum().getUrl());

                newHouseAlbumVo.setIsDel((byte) 1);
                houseAlbumVos.add(newHouseAlbumVo);
            }
        }

        // Replaces the empty list set in initData.
        newHouseVo.setNewHouseAlbumVos(houseAlbumVos);
    }

    /**
     * 生成目标图册种类,返回的map中，require为要求必传的类型，extra为不需要必传的类型
     *
     * @return map
     */
    public Map<String, List<Dictionary>> generateTargetTypes() {
        // Sorts album types by the character in their dicValue, checking 厅 first, then 室, then 卫,
        // so a name with both 厅 and 室 counts as a hall. Only as many types as newHouseVo's count
        // are kept, taken in albumTypes order. For example, with 1 hall, 2 rooms and 1 toilet and
        // types H1, H2, R1, R2, R3, T1, X, require is [H1, R1, R2, T1] and extra is [X]. H2 and R3
        // land in neither list.
        Map<String, List<Dictionary>> imgDicDtoMap = new HashMap<>();
        List<Dictionary> hallList = new ArrayList<>();
        List<Dictionary> roomList = new ArrayList<>();
        List<Dictionary> toiletList = new ArrayList<>();
        List<Dictionary> extraList = new ArrayList<>();

        for (Dictionary dictionary : albumTypes) {
            if (dictionary.getDicValue().contains("厅")) {//厅
                if (hallList.size() < newHouseVo.getHallCount()) {
                    hallList.add(dictionary);
                }
            } else if (dictionary.getDicValue().contains("室")) {//室
                if (roomList.size() < newHouseVo.getRoomCount()) {
                    roomList.add(dictionary);
                }
            } else if (dictionary.getDicValue().contains("卫")) {//卫
                if (toiletList.size() < newHouseVo.getToiletCount()) {
                    toiletList.add(dictionary);
                }
            } else {//额外图册
                extraList.add(dictionary);
            }
        }

        // Within require, halls come first, then rooms, then toilets, so isValid reports missing
        // types in that order.
        List<Dictionary> requireList = new ArrayList<>();
        requireList.addAll(hallList);
        requireList.addAll(roomList);
        requireList.addAll(toiletList);

        imgDicDtoMap.put("require", requireList);
        imgDicDtoMap.put("extra", extraList);

        return imgDicDtoMap;
    }

    /**
     * 图册类型点击编辑的监听
     */
    private class HouseAlbumClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A real photo opens its detail screen. The add placeholder opens the photo picker
            // instead.
            if (houseAlbumDtos.get(position).getHouseAlbum() != null) {//照片详情
                UpdateTypeActivity.actionStart(getActivity(), UPDATE_TYPE_REQUEST, houseAlbumDtos.get(position), Step1Fragment.this);
            } else {
                // Adding photos requires all three layout counts to be set. initData sets them
                // from the server, so in practice this blocks only before the house details load.
                if (newHouseVo.getRoomCount() == null || newHouseVo.getHallCount() == null || newHouseVo.getToiletCount() == null) {
                    Toast.makeText(SampleApplicationLike.getContext(), "请您先选择户型", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 最多20张图片，每次最多选9张
                int optionalCount = 20 - (houseAlbumDtos.size() - 1);
                int targetCount = optionalCount >= 9 ? 9 : optionalCount;

                // The picked paths come back to onActivityResult under ADD_ALBUM_REQUEST.
                Album.album(Step1Fragment.this)
                        .requestCode(ADD_ALBUM_REQUEST)
                        .toolBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .statusBarColor(ResourceManagerUtil.getColor(R.color.main))
                        .navigationBarColor(ResourceManagerUtil.getColor(R.color.transparent))
                        .title("图库")
                        .selectCount(targetCount)
                        .columnCount(3)
                        .camera(true)
                        .start();

            }
        }
    }

    /**
     * 删除图册图片的监听
     */
    private class DeleteAlbumListener implements AdapterClickListener<HouseAlbumDto> {

        /**
         * The confirm listener is replaced on each call and captures this entry, so only the photo
         * last asked about is removed.
         */
        @Override
        public void OnClick(final HouseAlbumDto data) {
            deleteDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    houseAlbumDtos.remove(data);

                    // The same placeholder rule as after a deletion from the detail screen: a full
                    // list of 20 photos gains an add cell once one is removed.
                    if (houseAlbumDtos.get(houseAlbumDtos.size() - 1).getHouseAlbum() != null) {
                        houseAlbumDtos.add(new HouseAlbumDto());
                    }
                    editAlbumRVAdapter.notifyDataSetChanged();
                }
            });
            deleteDialog.show();
        }
    }

    //Getter
    public HouseUpdateDto getHouseUpdateDto() {
        // Returns null until getHouseInfo has succeeded.
        return houseUpdateDto;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached view from its old parent so onCreateView can return it again.
        // Android rejects adding a view that still has a parent.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

    }

    @Override
    public void onDestroy() {
        // The static instance stays set here; only recycleInstance clears it.
        super.onDestroy();
    }
}
