/*
 * Second page of the house-editing flow. It loads the house's saved data, lets the user change the
 * rent way, rooms, pay, configs, labels, minimum lease and viewing days and times, then posts the
 * result to /house/edit. Loading is lazy: the first time setUserVisibleHint reports the page
 * visible, initData reads the baseline HouseUpdateDto from Step1Fragment. Then three async fetches
 * fill the labels, spaces and config-section lists, and their callbacks run initLabel, initRoom
 * and initConfig. On submit, each part of the form is compared with that baseline and written into
 * the NewHouseVo shared through EditHouseActivity. New rows carry no id, kept rows carry their id,
 * and removed rows carry their id with isDel set to 1.
 */
package com.garvodor.myhome.fragment.house.edit;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.mine.house.EditHouseActivity;
import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.house.common.step2.PayWayWheelAdapter;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseDurationSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseLabelSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.config.Step3HouseConfigSectionRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseDaySelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseTimeSelectRVAdapter;
import com.garvodor.myhome.adapter.house.edit.step2.EditHouseRoomRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.interfaces.adapter.AdapterClickChangeListener;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.HouseConfig;
import com.garvodor.myhome.model.housemodel.HouseLabelName;
import com.garvodor.myhome.model.housemodel.HouseRoom;
import com.garvodor.myhome.model.housemodel.HouseTime;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.dto.edit.HouseUpdateDto;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseConfigVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseLabelVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseRoomVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseTimeVo;
import com.garvodor.myhome.model.housemodel.vo.newHouse.NewHouseVo;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.picker.NamePicker;
import com.garvodor.myhome.widget.popmenu.BottomConfigPopLayout;
import com.garvodor.myhome.widget.viewpager.NoScrollViewPager;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_edit_house_step2)
public class Step2Fragment extends Fragment {

    /**
     * Cached single instance: getInstance hands back this object until recycleInstance clears it,
     * so the fragment's lists and isInitData survive as long as the reference is held.
     */
    private static Step2Fragment fragment;
    /**
     * Page opened by X5WebActivity after a successful submit; its title and message travel as
     * query parameters.
     */
    private static final String COMPLETE_EDIT_URL = "https://www.rental-app.example/app/complete.html?title=提交成功&content=房源重新提交成功，工作人员会尽快审核。";

    /**
     * ViewPager owned by EditHouseActivity; the back button moves it to page 0.
     */
    private NoScrollViewPager pager;

    /**
     * Container for the single whole-rent price field, visible only while the rent way is 1.
     */
    @ViewInject(R.id.rl_edit_all_rental)
    private RelativeLayout rl_edit_all_rental;
    @ViewInject(R.id.et_edit_all_rental)
    private EditText et_edit_all_rental;
    @ViewInject(R.id.iv_edit_all_rent)
    private ImageView iv_edit_all_rent;
    @ViewInject(R.id.iv_edit_part_rent)
    private ImageView iv_edit_part_rent;
    /**
     * Per-bedroom list, visible only while the rent way is 2; it shows newHouseRoomVos.
     */
    @ViewInject(R.id.rv_edit_house_room)
    private RecyclerView rv_edit_house_room;

    @ViewInject(R.id.tv_edit_pay_way)
    private TextView tv_edit_pay_way;
    @ViewInject(R.id.tv_edit_house_config_tag)
    private TextView tv_edit_house_config_tag;
    /**
     * Not injected: it is taken from the popup layout in initView and bound to the config-section
     * adapter there.
     */
    private RecyclerView rv_pop_config;
    @ViewInject(R.id.rv_edit_house_label)
    private RecyclerView rv_edit_house_label;
    @ViewInject(R.id.rv_edit_house_duration)
    private RecyclerView rv_edit_house_duration;
    @ViewInject(R.id.rv_edit_house_day)
    private RecyclerView rv_edit_house_day;
    @ViewInject(R.id.rv_edit_house_time)
    private RecyclerView rv_edit_house_time;

    /**
     * Choices for a bedroom's orientation picker; the chosen string is stored on that room's vo
     * unchanged.
     */
    private String[] partRentOrientationArray = new String[]{"南北", "东西", "东", "南", "西", "北"};
    private NamePicker<String> partOrientationPicker;
    private NamePicker<Integer> payPicker;
    /**
     * Pay choices for the pay picker; the picked number is stored as the house's pay and shown
     * after the "押一付" prefix.
     */
    public static final Integer[] payArray = new Integer[]{1, 3, 6};
    /**
     * Minimum-lease choices; positions in the duration adapter index this array, and initData
     * finds the saved value with indexOf.
     */
    public static final Integer[] monthArray = new Integer[]{3, 6, 12};
    /**
     * Weekday labels; position i corresponds to the stored day value i + 1, so position 0 is day
     * 1.
     */
    public static final String[] dayArray = new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Viewing-time slots; saved times are matched by exact string, and selected slots are joined
     * with commas on submit.
     */
    public static final String[] timeArray = new String[]{"08:00 - 10:00", "10:00 - 12:00", "12:00 - 14:00", "14:00 - 16:00", "16:00 - 18:00", "18:00 - 20:00"};

    /**
     * Edit payload owned by EditHouseActivity and shared with the other step; this page writes
     * rent way, pay, rooms, configs, labels, minimum lease and viewing times into it.
     */
    private NewHouseVo newHouseVo;
    /**
     * Room record used for whole rent. initAllRent gives it the id of the house's first saved
     * room; it keeps a null id when the house was not saved as whole rent, and syncData branches
     * on that.
     */
    private NewHouseRoomVo newHouseRoomVo;
    /**
     * Bedroom records shown by houseRoomRVAdapter. The adapter holds this same list, so it is
     * always cleared and refilled in place rather than replaced.
     */
    private List<NewHouseRoomVo> newHouseRoomVos;
    /**
     * Delete markers (id plus isDel 1) for saved rooms, appended to the submission when the room
     * layout no longer matches the saved one.
     */
    private List<NewHouseRoomVo> deleteHouseRoomVos;
    /**
     * Space dictionary from /dictionary/spaces. Entry i supplies the space id of the i-th bedroom,
     * so it needs at least roomCount entries before rows are built.
     */
    private List<Dictionary> spaces;
    private EditHouseRoomRVAdapter houseRoomRVAdapter;
    private BottomConfigPopLayout popLayout;


    /**
     * Sections shown in the config popup, rebuilt by allocateSection; the popup and its adapter
     * share this list, so it is refilled in place.
     */
    private List<ConfigSectionDto> sectionDtos;
    /**
     * Full /config/all result; getConfigSections splits it by attribute into the four lists below.
     */
    private List<ConfigSectionDto> allSectionDtos;
    private List<ConfigSectionDto> roomSectionDtos;
    private List<ConfigSectionDto> hallSectionDtos;
    private List<ConfigSectionDto> kitchenSectionDtos;
    private List<ConfigSectionDto> toiletSectionDtos;
    private Step3HouseConfigSectionRVAdapter configSectionRVAdapter;
    /**
     * Label names from /dictionary/labels; the label adapter's selections are indexes into this
     * list.
     */
    private List<String> labels;
    private Step3HouseLabelSelectRVAdapter labelSelectRVAdapter;

    private List<Integer> months;
    private Step3HouseDurationSelectRVAdapter durationSelectRVAdapter;
    private Step3HouseDaySelectRVAdapter daySelectRVAdapter;
    private List<String> times;
    private Step3HouseTimeSelectRVAdapter timeSelectRVAdapter;

    private AVLoadingDialog loadingDialog;

    private View view;

    /**
     * Snapshot of the house as saved, taken from Step1Fragment; every add/delete diff on submit is
     * computed against it.
     */
    private HouseUpdateDto houseUpdateDto;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static Step2Fragment getInstance() {
        if (fragment == null)
            fragment = new Step2Fragment();

        return fragment;
    }

    /**
     * Drops the cached instance so the next getInstance builds a fresh fragment with empty state.
     */
    public static void recycleInstance() {
        if (fragment != null)
            fragment = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and set up only once. Later calls, for example when the pager
        // re-attaches the page, return the same view with its state intact; onDestroyView detaches
        // it so it can be added again.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    /**
     * Builds pickers, adapters and the config popup, with every data list still empty. Server data
     * arrives later through setUserVisibleHint, so nothing here reads houseUpdateDto.
     */
    private void initView() {
        // Both the pager and newHouseVo come from the running EditHouseActivity found through
        // AppManager, so this page only works inside that activity.
        pager = ((EditHouseActivity) AppManager.getAppManager().getActivity(
                EditHouseActivity.class)).getPager();
        newHouseVo = ((EditHouseActivity) AppManager.getAppManager().getActivity(
                EditHouseActivity.class)).getNewHouseVo();

        // 部分出租出租方向
        List<String> orientations = Arrays.asList(partRentOrientationArray);
        partOrientationPicker = new NamePicker<String>(getActivity(),
                new StringWheelAdapter(getActivity(), orientations));
        partOrientationPicker.setData(orientations);

        // 支付方式
        List<Integer> pays = Arrays.asList(payArray);
        payPicker = new NamePicker<Integer>(getActivity(), new PayWayWheelAdapter(getActivity(), pays));
        payPicker.setData(pays);

        spaces = new ArrayList<Dictionary>();

        newHouseRoomVo = new NewHouseRoomVo();
        newHouseRoomVos = new ArrayList<NewHouseRoomVo>();
        deleteHouseRoomVos = new ArrayList<NewHouseRoomVo>();
        // The adapter keeps references to newHouseRoomVos and spaces, so later in-place updates
        // show once notifyDataSetChanged is called.
        houseRoomRVAdapter = new EditHouseRoomRVAdapter(getActivity(), newHouseRoomVos, spaces);
        houseRoomRVAdapter.setClickChangeListener(new OrientationListener());
        rv_edit_house_room.setAdapter(houseRoomRVAdapter);
        rv_edit_house_room.setLayoutManager(new LinearLayoutManager(getActivity()));

        // init config section rv and rv_adapter
        allSectionDtos = new ArrayList<ConfigSectionDto>();
        roomSectionDtos = new ArrayList<ConfigSectionDto>();
        hallSectionDtos = new ArrayList<ConfigSectionDto>();
        kitchenSectionDtos = new ArrayList<ConfigSectionDto>();
        toiletSectionDtos = new ArrayList<ConfigSectionDto>();
        sectionDtos = new ArrayList<ConfigSectionDto>();
        popLayout = new BottomConfigPopLayout(getActivity(), sectionDtos);
        // When the popup closes, the selected config ids are compared with the saved configs. A
        // selected id not saved becomes a vo holding only configId; a saved config not selected
        // becomes a vo with its id and isDel 1; unchanged configs produce nothing. Example: saved
        // {5, 7}, selected {7, 9} gives an add for 9 and a delete for the record of 5.
        popLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popLayout.dismiss();
                // Flattens the per-section id lists into one list; an id chosen in two sections
                // appears twice and is counted twice in the tag.
                List<Long> list = new ArrayList<Long>();
                for (List<Long> longs : configSectionRVAdapter.getSelectSections()) {
                    list.addAll(longs);
                }

                List<NewHouseConfigVo> vos = new ArrayList<NewHouseConfigVo>();

                // 新增配置
                for (Long aLong : list) {
                    boolean isContain = false;
                    for (HouseConfig houseConfig : houseUpdateDto.getHouseConfigs()) {
                        if (aLong.equals(houseConfig.getConfigId())) {
                            isContain = true;
                            break;
                        }
                    }

                    if (!isContain) {
                        NewHouseConfigVo vo = new NewHouseConfigVo();
                        vo.setConfigId(aLong);
                        vos.add(vo);
                    }
                }

                // 删除配置
                for (HouseConfig houseConfig : houseUpdateDto.getHouseConfigs()) {
                    boolean isExist = false;
                    for (Long aLong : list) {
                        if (aLong.equals(houseConfig.getConfigId())) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        NewHouseConfigVo vo = new NewHouseConfigVo();
                        vo.setId(houseConfig.getId());
                        vo.setIsDel((byte) 1);
                        vos.add(vo);
                    }
                }

                // Replaces the whole config diff on each close, so only the latest selection is
                // sent. The tag then shows the count, e.g. three ids give "已选择3件", or the prompt
                // when nothing is selected.
                newHouseVo.setNewConfigVos(vos);
                if (list.size() > 0) {
                    String str = "已选择" + String.valueOf(list.size()) + "件";
                    tv_edit_house_config_tag.setText(str);
                } else {
                    tv_edit_house_config_tag.setText("点击选择");
                }
            }
        });
        // The adapter shares sectionDtos; its getSelectSections holds one id list per section, in
        // the same order as sectionDtos.
        configSectionRVAdapter = new Step3HouseConfigSectionRVAdapter(getActivity(), sectionDtos);
        rv_pop_config = popLayout.getRvConfig();
        rv_pop_config.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_pop_config.setAdapter(configSectionRVAdapter);

        labels = new ArrayList<String>();
        labelSelectRVAdapter = new Step3HouseLabelSelectRVAdapter(getActivity(), labels);
        labelSelectRVAdapter.setOnItemClickListener(new LabelClickListener());
        // Labels are laid out five per row.
        rv_edit_house_label.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_edit_house_label.setAdapter(labelSelectRVAdapter);

        // 最少租期
        months = Arrays.asList(monthArray);
        durationSelectRVAdapter = new Step3HouseDurationSelectRVAdapter(getActivity(), months);
        durationSelectRVAdapter.setOnItemClickListener(new DurationClickListener());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_edit_house_duration.setLayoutManager(linearLayoutManager);
        rv_edit_house_duration.setAdapter(durationSelectRVAdapter);

        // 看房日期
        List<String> days = Arrays.asList(dayArray);
        daySelectRVAdapter = new Step3HouseDaySelectRVAdapter(getActivity(), days);
        daySelectRVAdapter.setOnItemClickListener(new DayClickListener());
        // Seven columns put all weekdays on one row.
        rv_edit_house_day.setLayoutManager(new GridLayoutManager(getActivity(), 7));
        rv_edit_house_day.setAdapter(daySelectRVAdapter);

        // 看房时间
        times = Arrays.asList(timeArray);
        timeSelectRVAdapter = new Step3HouseTimeSelectRVAdapter(getActivity(), times);
        timeSelectRVAdapter.setOnItemClickListener(new TimeClickListener());
        rv_edit_house_time.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_edit_house_time.setAdapter(timeSelectRVAdapter);

        // The loading dialog is tied to the EditHouseActivity instance and is shown only while
        // editHouse waits for the server.
        loadingDialog = new AVLoadingDialog(AppManager.getAppManager().getActivity(
                EditHouseActivity.class));
        loadingDialog.setTipText("请稍候");
    }

    /**
     * Writes the room list for submission according to the current rent way. For whole rent it
     * either updates the saved whole-rent room, or creates a new one and deletes the old bedrooms.
     * For shared rent it sends every bedroom row, and deletes the whole-rent room and any stale
     * saved rooms. isComplete then checks the values written here.
     */
    private void syncData() {
        switch (newHouseVo.getRentWay()) {
            case 1:     // 整租出租
                // This local list shadows the field of the same name, which is why the field is
                // reached as this.newHouseRoomVos below.
                List<NewHouseRoomVo> newHouseRoomVos = new ArrayList<NewHouseRoomVo>();
                //判空
                if (newHouseRoomVo.getId() == null) {
                    // The text is parsed with Integer.valueOf, so only whole numbers are accepted;
                    // text such as "3500.5" makes it throw NumberFormatException. Empty text
                    // leaves rental null, which isComplete rejects.
                    String rental = et_edit_all_rental.getText().toString().trim();
                    if (!StringUtils.isEmpty(rental))
                        newHouseRoomVo.setRental(new BigDecimal(Integer.valueOf(rental)));
                    else
                        newHouseRoomVo.setRental(null);
                    newHouseRoomVo.setArea(newHouseVo.getArea());
                    newHouseRoomVo.setOrientation(newHouseVo.getOrientation());
                    // Space id 1 is the same value refreshRoom and initPartRent skip when they
                    // build delete markers.
                    newHouseRoomVo.setSpaceId(1L);

                    newHouseRoomVos.add(newHouseRoomVo);
                    // 原合租房间不再存在，修改isDel为1
                    if (!deleteHouseRoomVos.isEmpty())
                        newHouseRoomVos.addAll(deleteHouseRoomVos);
                    else {
                        for (NewHouseRoomVo roomVo : this.newHouseRoomVos) {
                            if (roomVo.getId() != null) {
                                // This sets isDel on the shared bedroom rows themselves, so they
                                // stay marked if the user later switches back to shared rent; case
                                // 2 resets them to 0.
                                roomVo.setIsDel((byte) 1);
                                newHouseRoomVos.add(roomVo);
                            }
                        }
                    }
                } else {
                    String rental = et_edit_all_rental.getText().toString().trim();
                    if (!StringUtils.isEmpty(rental))
                        newHouseRoomVo.setRental(new BigDecimal(Integer.valueOf(rental)));
                    else
                        newHouseRoomVo.setRental(null);
                    // The saved whole-rent row is kept and updated, so its isDel is forced back to
                    // 0 after any earlier switch to shared rent.
                    newHouseRoomVo.setIsDel((byte) 0);
                    newHouseRoomVo.setArea(newHouseVo.getArea());
                    newHouseRoomVo.setOrientation(newHouseVo.getOrientation());

                    newHouseRoomVos.add(newHouseRoomVo);
                }

                newHouseVo.setNewHouseRoomVos(newHouseRoomVos);
                break;
            case 2:     // 合租出租
                List<NewHouseRoomVo> newHouseRoomVos1 = new ArrayList<NewHouseRoomVo>();
                // Every bedroom row is sent as kept; rows without an id are inserts and rows with
                // an id are updates.
                for (NewHouseRoomVo vo:this.newHouseRoomVos){
                    vo.setIsDel((byte) 0);
                    newHouseRoomVos1.add(vo);
                }
                // A non-null id means the house was saved as whole rent, so that room is deleted
                // now that the house is shared.
                if (newHouseRoomVo.getId() != null){
                    newHouseRoomVo.setIsDel((byte)1);
                    newHouseRoomVos1.add(newHouseRoomVo);
                }

                // Adds markers for saved rooms that no longer match the room layout.
                if (!deleteHouseRoomVos.isEmpty())
                    newHouseRoomVos1.addAll(deleteHouseRoomVos);

                newHouseVo.setNewHouseRoomVos(newHouseRoomVos1);
                break;
        }
    }

    /**
     * Compares selected labels with saved ones by name. Selected names not saved become new vos
     * holding only the name, and saved names not selected become vos with their id and isDel 1.
     * Example: saved {A, B}, selected {B, C} gives an add for C and a delete for A's id.
     */
    private void selectedLabelsToVos() {
        // Starts from an empty list each time, so pressing submit again does not pile up duplicate
        // entries.
        newHouseVo.setNewLabelVos(new ArrayList<NewHouseLabelVo>());
        // 添加新增的标签
        for (Integer index : labelSelectRVAdapter.getSelects()) {
            boolean isContain = false;
            for (HouseLabelName houseLabelName : houseUpdateDto.getHouseLabelNames()) {
                // The selection holds positions, so the name is looked up in labels before
                // comparing.
                if (houseLabelName.getName().equals(labels.get(index))) {
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                NewHouseLabelVo vo = new NewHouseLabelVo();
                vo.setLabelName(labels.get(index));
                newHouseVo.getNewLabelVos().add(vo);
            }
        }

        // 删除删除的标签
        for (HouseLabelName houseLabelName : houseUpdateDto.getHouseLabelNames()) {
            boolean isExist = false;
            for (Integer index : labelSelectRVAdapter.getSelects()) {
                if (labels.get(index).equals(houseLabelName.getName())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                NewHouseLabelVo vo = new NewHouseLabelVo();
                vo.setId(houseLabelName.getId());
                vo.setIsDel((byte) 1);
                newHouseVo.getNewLabelVos().add(vo);
            }
        }
    }

    /**
     * Compares selected days with saved ones. A day already saved is sent as that record's id with
     * isDel 0, a new day carries only its day value, and a saved day no longer selected is sent
     * with isDel 1. Every row that is not deleted then gets the same joined time string.
     */
    private void selectedTimesToVos() {
        newHouseVo.setNewHouseTimeVos(new ArrayList<NewHouseTimeVo>());
        // 添加新增的日期
        for (Integer index : daySelectRVAdapter.getSelects()) {
            boolean isContain = false;
            for (HouseTime houseTime : houseUpdateDto.getHouseTimes()) {
                // Adapter positions start at 0 while stored days start at 1: position 2 ("周三")
                // matches a HouseTime whose day is 3.
                if (houseTime.getDay().equals(index + 1)) {
                    NewHouseTimeVo vo = new NewHouseTimeVo();
                    vo.setId(houseTime.getId());
                    vo.setIsDel((byte) 0);
                    newHouseVo.getNewHouseTimeVos().add(vo);
                    isContain = true;
                    break;
                }
            }

            if (!isContain) {
                NewHouseTimeVo vo = new NewHouseTimeVo();
                vo.setDay(index + 1);
                newHouseVo.getNewHouseTimeVos().add(vo);
            }
        }

        // 删除删除的日期
        for (HouseTime houseTime : houseUpdateDto.getHouseTimes()) {
            boolean isExist = false;
            for (Integer index : daySelectRVAdapter.getSelects()) {
                if (houseTime.getDay().equals(index + 1)) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                NewHouseTimeVo vo = new NewHouseTimeVo();
                vo.setId(houseTime.getId());
                vo.setIsDel((byte) 1);
                newHouseVo.getNewHouseTimeVos().add(vo);
            }
        }

        // 为未删除的NewHouseTimeVo添加时间
        for (NewHouseTimeVo vo : newHouseVo.getNewHouseTimeVos()) {
            // The id check comes first, so isDel is read only on vos that were given both fields
            // above; new days and kept days pass, deleted ones are skipped.
            if (vo.getId() == null || vo.getIsDel() == 0) {
                StringBuilder time = new StringBuilder();
                for (Integer index : timeSelectRVAdapter.getSelects()) {
                    time.append(times.get(index) + ",");
                }
                // Drops the trailing comma. This relies on isComplete having required at least one
                // time slot; an empty builder would throw here. Selecting positions 0 and 2 gives
                // "08:00 - 10:00,12:00 - 14:00".
                time.deleteCharAt(time.length() - 1);
                vo.setTime(time.toString());
            }
        }
    }

    /**
     * Runs synchronously on first show, before the three fetches, so houseUpdateDto is set by the
     * time their callbacks use it. It seeds the pay text, the minimum-lease choice and the day and
     * time selections from the saved house.
     */
    private void initData() {
        houseUpdateDto = Step1Fragment.getInstance().getHouseUpdateDto();
        // 支付方式
        String prefix = "押一付";
        // The label is built the same way as in the pay picker's OK handler, and the saved pay is
        // copied into the payload so it is sent even if the picker is never opened.
        String suffix = StringUtils.toChinese(String.valueOf(houseUpdateDto.getHouse().getPay()));
        tv_edit_pay_way.setText(prefix + suffix);
        newHouseVo.setPay(houseUpdateDto.getHouse().getPay());
        // 最少租期
        // 选中按钮
        durationSelectRVAdapter.notifySelect(months.indexOf(houseUpdateDto.getHouse().getMiniDuration()));
        // 看房日期
        List<HouseTime> time = houseUpdateDto.getHouseTimes();
        for (HouseTime houseTime : time) {
            // Converts stored 1-based days to 0-based adapter positions: saved days {1, 5} select
            // positions 0 and 4.
            daySelectRVAdapter.getSelects().add(houseTime.getDay() - 1);
        }
        daySelectRVAdapter.notifyDataSetChanged();
        // 看房时间
        List<String> temp = Arrays.asList(time.get(0).getTime().split(","));
        for (String s : temp) {
            for (int i = 0; i < times.size(); i++) {
                if (times.get(i).equals(s)) {
                    timeSelectRVAdapter.getSelects().add(i);
                    break;
                }
            }
        }
        timeSelectRVAdapter.notifyDataSetChanged();
    }

    // initLabel依赖于getLabels()
    private void initLabel() {
        // 初始化标签
        if (houseUpdateDto.getHouseLabelNames() != null &&
                houseUpdateDto.getHouseLabelNames().size() > 0) {
            // Marks the position of each saved label found in the dictionary; saved names missing
            // from the dictionary are ignored and are later sent as deletes.
            for (HouseLabelName name : houseUpdateDto.getHouseLabelNames()) {
                for (int i = 0; i < labels.size(); i++) {
                    if (name.getName().equals(labels.get(i))) {
                        labelSelectRVAdapter.getSelects().add(i);
                        break;
                    }
                }
            }
            labelSelectRVAdapter.notifyDataSetChanged();
        } else
            labelSelectRVAdapter.notifyDataSetChanged();
    }

    /**
     * Called only from the spaces callback, because both init methods read bedroom space ids from
     * spaces by position. Rent ways other than 1 and 2 leave the room section untouched.
     */
    private void initRoom() {
        switch (houseUpdateDto.getHouse().getRentWay()) {
            case 1:
                initAllRent();
                break;
            case 2:
                initPartRent();
                break;
        }
    }

    /**
     * Called after the config sections arrive. It rebuilds the visible sections, then marks each
     * saved config in every shown section that contains it. count adds one per match, so a config
     * found in two sections counts twice.
     */
    private void initConfig() {
        // 改变选择状态
        allocateSection();
        int count = 0;

        for (int i = 0; i < sectionDtos.size(); i++) {
            List<Config> configs = sectionDtos.get(i).getConfigs();
            for (HouseConfig houseConfig : houseUpdateDto.getHouseConfigs()) {
                for (Config config : configs) {
                    if (houseConfig.getConfigId().equals(config.getId())) {
                        count++;
                        // Index i of getSelectSections lines up with position i of sectionDtos,
                        // because allocateSection resets the selections right after rebuilding
                        // sectionDtos.
                        configSectionRVAdapter.getSelectSections().get(i).add(houseConfig.getConfigId());
                        break;
                    }
                }
            }
        }
        configSectionRVAdapter.notifyDataSetChanged();

        String str = "已选择" + String.valueOf(count) + "件";
        tv_edit_house_config_tag.setText(str);
        // Starts with an empty config diff, so a submit without opening the popup sends no config
        // change.
        newHouseVo.setNewConfigVos(new ArrayList<NewHouseConfigVo>());
    }

    /**
     * Picks the first roomCount room sections, the first hallCount hall sections, every kitchen
     * section and the first toiletCount toilet sections. Example: 2 rooms, 1 hall and 1 toilet
     * give room0, room1, hall0, all kitchens, then toilet0. get(i) throws if a count exceeds the
     * sections fetched. Selections and the tag are then reset.
     */
    private void allocateSection() {
        sectionDtos.clear();
        for (int i = 0; i < newHouseVo.getRoomCount(); i++) {
            sectionDtos.add(roomSectionDtos.get(i));
        }

        for (int i = 0; i < newHouseVo.getHallCount(); i++) {
            sectionDtos.add(hallSectionDtos.get(i));
        }

        sectionDtos.addAll(kitchenSectionDtos);

        for (int i = 0; i < newHouseVo.getToiletCount(); i++) {
            sectionDtos.add(toiletSectionDtos.get(i));
        }

        configSectionRVAdapter.resetSelects();
        configSectionRVAdapter.notifyDataSetChanged();
        tv_edit_house_config_tag.setText("点击选择");
    }

    /**
     * Rebuilds the bedroom rows for a new room count, and does nothing until the first load has
     * started. Every saved room whose space id is not 1 becomes a delete marker, and one empty row
     * per bedroom is created with its space id taken from spaces by position. Any prices, areas or
     * orientations typed earlier are dropped.
     */
    public void refreshRoom() {
        if (isInitData) {
            // 更新deleteHouseRoomVos,为后面的删除操作服务
            deleteHouseRoomVos.clear();
            for (HouseRoom room : houseUpdateDto.getHouseRooms()) {
                if (room.getSpaceId() != 1) {
                    NewHouseRoomVo roomVo = new NewHouseRoomVo();
                    roomVo.setId(room.getId());
                    roomVo.setIsDel((byte) 1);
                    deleteHouseRoomVos.add(roomVo);
                }
            }
            newHouseRoomVos.clear();
            //更新newHouseRoomVos,为显示做准备
            for (int i = 0; i < newHouseVo.getRoomCount(); i++) {
                NewHouseRoomVo roomVo = new NewHouseRoomVo();
                roomVo.setSpaceId(spaces.get(i).getId());
                newHouseRoomVos.add(roomVo);
            }
            houseRoomRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the config sections for new room, hall or toilet counts, which also clears the
     * current config selection.
     */
    public void refreshConfig() {
        if (isInitData) {
            allocateSection();
        }
    }

    /**
     * xUtils routes clicks on each listed view id to this method.
     */
    @Event({R.id.rl_edit_pay_way, R.id.ll_edit_all_rent, R.id.ll_edit_part_rent,
            R.id.rl_edit_house_config, R.id.bt_edit_house, R.id.bt_step2_last})
    private void getEvent(View view) {
        switch (view.getId()) {
            // 支付方式
            case R.id.rl_edit_pay_way:
                payPicker.showDialog();
                // The OK and cancel listeners are set on every opening, so each handler reflects
                // the current fields.
                payPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payPicker.cancelDialog();
                        newHouseVo.setPay(payPicker.getData());
                        String prefix = "押一付";
                        String suffix = StringUtils.toChinese(String.valueOf(payPicker.getData()));
                        tv_edit_pay_way.setText(prefix + suffix);
                    }
                });
                payPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payPicker.cancelDialog();
                    }
                });
                break;
            // 整租出租
            case R.id.ll_edit_all_rent:
                // Acts only when the rent way changes, so tapping the current choice keeps its
                // data and view state.
                if (newHouseVo.getRentWay() != 1)
                    showAllRent();
                break;
            // 部分出租
            case R.id.ll_edit_part_rent:
                if (newHouseVo.getRentWay() != 2)
                    showPartRent();
                break;
            // 房屋配置
            case R.id.rl_edit_house_config:
                popLayout.show(getActivity());
                break;
            // 编辑房屋
            case R.id.bt_edit_house:
                // syncData must run before isComplete, because isComplete reads the whole-rent rental
                // that syncData parses from the text field.
                syncData();
                if (isComplete()) {
                    selectedLabelsToVos();
                    // The selected duration position indexes months, so position 1 stores a
                    // minimum lease of 6.
                    newHouseVo.setMiniDuration(months.get(durationSelectRVAdapter.getSelect()));
                    selectedTimesToVos();
                    editHouse();
                }
                break;
            // 上一步
            case R.id.bt_step2_last:
                // Returns to the first page without saving anything from this one.
                pager.setCurrentItem(0);
                break;
        }
    }


    /**
     * Returns true when the form is complete and false after showing the
     * first problem found.
     */
    private boolean isComplete() {
        // Checks are made in this order and stop at the first failure: whole-rent price, or for
        // shared rent each bedroom's price, orientation and area; then the one-bedroom rule,
        // config count, labels, days and times.
        if (newHouseVo.getRentWay() == 1) {
            if (newHouseRoomVo.getRental() == null) {
                Toast.makeText(SampleApplicationLike.getContext(), "整租租金不能为空",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            Double temp = 0.0;
            for (NewHouseRoomVo houseRoomVo : newHouseRoomVos) {
                if (houseRoomVo.getRental() == null) {
                    Toast.makeText(SampleApplicationLike.getContext(), "您还有租金未填写",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (StringUtils.isEmpty(houseRoomVo.getOrientation())) {
                    Toast.makeText(SampleApplicationLike.getContext(), "有卧室的朝向还未选择",
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (houseRoomVo.getArea() == null) {
                    Toast.makeText(SampleApplicationLike.getContext(), "您还有面积未填写",
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else if (houseRoomVo.getArea() > newHouseVo.getArea()) {
                    Toast.makeText(SampleApplicationLike.getContext(), "卧室面积不能大于房屋总面积",
                            Toast.LENGTH_SHORT).show();
                    return false;
                } else
                    temp += houseRoomVo.getArea();
            }

            // The total must be strictly below the house area: a 100 m² house with bedrooms of 50
            // and 50 is rejected.
            if (temp >= newHouseVo.getArea()) {
                Toast.makeText(SampleApplicationLike.getContext(), "所有卧室面积的总和不能大于房屋总面积",
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Shared rent needs at least two bedrooms.
        if (newHouseVo.getRentWay() == 2 && newHouseVo.getRoomCount() == 1) {
            Toast.makeText(SampleApplicationLike.getContext(), "只有一间卧室无法选择合租",
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only the total count is checked, not one per section: with 5 sections shown, 5 configs
        // picked in one section pass.
        List<Long> list = new ArrayList<Long>();
        for (List<Long> longs : configSectionRVAdapter.getSelectSections()) {
            list.addAll(longs);
        }

        int size = sectionDtos.size();
        if (list.size() < size) {
            Toast.makeText(SampleApplicationLike.getContext(), "至少选择" + String.valueOf(size) + "件配置", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (labelSelectRVAdapter.getSelects().size() == 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择标签", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (daySelectRVAdapter.getSelects().size() == 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房日期", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (timeSelectRVAdapter.getSelects().size() == 0) {
            Toast.makeText(SampleApplicationLike.getContext(), "请您选择看房时间", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    // 获取标签
    private void getLabels() {
        // Fetches the label dictionary. On HTTP 200 with a JsonResult status of 200, the data is
        // turned back into JSON and read as a list of strings, passed to ListUtil.reconvertList
        // with labels, and then initLabel marks the saved labels. Other results only show a toast.
        AsyncHttpClientUtils.getInstance().get("/dictionary/labels", null, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is decoded with the platform default charset.
                        String response = new String(responseBody);
                        if (statusCode == 200) {
                            JsonResult result = JsonResult.format(response);
                            // Any status other than 200 shows the server's message instead.
                            if (result.getStatus() == 200) {
                                List<String> temp = JsonUtils.jsonToList(JsonUtils.objectToJson(
                                        result.getData()), String.class);
                                ListUtil.reconvertList(labels, temp);
                                initLabel();
                            } else {
                                Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
    }

    // 获取房间类型
    private void getSpaces() {
        // Asks for spaces with attribute 1; the callback then runs initRoom, which reads spaces by
        // bedroom position.
        RequestParams params = new RequestParams();
        params.put("attribute", 1);
        AsyncHttpClientUtils.getInstance().get("/dictionary/spaces", params, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        if (statusCode == 200) {
                            JsonResult result = JsonResult.format(response);
                            if (result.getStatus() == 200) {
                                List<Dictionary> temp = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), Dictionary.class);
                                ListUtil.reconvertList(spaces, temp);
                                initRoom();
                            } else {
                                Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
    }

    private void getConfigSections() {
        // Fetches every config section, then sorts them by attribute: 1 goes to rooms, 2 to halls,
        // 3 to toilets and 4 to kitchens. Sections with any other attribute stay only in
        // allSectionDtos and are never shown. initConfig then builds the visible list.
        RequestParams params = new RequestParams();
        AsyncHttpClientUtils.getInstance().get("/config/all", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                if (statusCode == 200) {
                    JsonResult result = JsonResult.format(response);
                    if (result.getStatus() == 200) {
                        List<ConfigSectionDto> temp = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()), ConfigSectionDto.class);
                        ListUtil.reconvertList(allSectionDtos, temp);
                        for (ConfigSectionDto dto : allSectionDtos) {
                            if (dto.getAttribute() == 1) {
                                roomSectionDtos.add(dto);
                            }
                            if (dto.getAttribute() == 2) {
                                hallSectionDtos.add(dto);
                            }
                            if (dto.getAttribute() == 4) {
                                kitchenSectionDtos.add(dto);
                            }
                            if (dto.getAttribute() == 3) {
                                toiletSectionDtos.add(dto);
                            }
                        }
                        initConfig();
                    } else {
                        Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Guards the one-time load and gates refreshRoom and refreshConfig. It is set as soon as the
     * fetches start, before any of them has returned.
     */
    private boolean isInitData = false;
    /**
     * The ViewPager calls this when the page's visibility changes; the first call with true
     * triggers the whole load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInitData) {
            initData();
            getLabels();
            getSpaces();
            getConfigSections();

            isInitData = true;
        }
    }

    /**
     * Unchecks both rent-way icons, so the caller can then check exactly one.
     */
    private void resetRentWay() {
        iv_edit_all_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        iv_edit_part_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
    }

    /**
     * Loads the first saved room into the whole-rent record and shows its price. It also builds
     * one empty bedroom row per room with space ids from spaces, so the shared-rent list has rows
     * if the user switches. The rent way is then set to 1.
     */
    private void initAllRent() {
        iv_edit_all_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
        rv_edit_house_room.setVisibility(View.GONE);
        rl_edit_all_rental.setVisibility(View.VISIBLE);
        // intValue drops the fraction, so a saved 3500.80 is shown as "3500" and is resent that
        // way unless edited.
        et_edit_all_rental.setText(String.valueOf(houseUpdateDto.getHouseRooms().get(0).getRental
                ().intValue()));
        newHouseRoomVo.setId(houseUpdateDto.getHouseRooms().get(0).getId());
        newHouseRoomVo.setIsDel((byte) 0);
        newHouseRoomVo.setArea(houseUpdateDto.getHouseRooms().get(0).getArea());
        newHouseRoomVo.setRental(houseUpdateDto.getHouseRooms().get(0).getRental());
        newHouseRoomVo.setOrientation(houseUpdateDto.getHouseRooms().get(0).getOrientation());

        // 更新 newHouseRoomVos
        for (int i = 0; i < newHouseVo.getRoomCount(); i++) {
            NewHouseRoomVo roomVo = new NewHouseRoomVo();
            roomVo.setIsDel((byte) 0);
            roomVo.setSpaceId(spaces.get(i).getId());
            newHouseRoomVos.add(roomVo);
        }
        houseRoomRVAdapter.notifyDataSetChanged();
        newHouseVo.setRentWay(1);
    }

    /**
     * Only switches the visible section and the rent way; both sides keep their data, and syncData
     * reads whichever side the rent way selects.
     */
    private void showAllRent() {
        resetRentWay();
        iv_edit_all_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
        rv_edit_house_room.setVisibility(View.GONE);
        rl_edit_all_rental.setVisibility(View.VISIBLE);

        newHouseVo.setRentWay(1);
    }

    /**
     * When the room, hall and toilet counts all match the saved house, every saved room is reused
     * as a kept row with its id and values. Otherwise each saved room whose space id is not 1
     * becomes a delete marker, and one empty row per bedroom is built from spaces.
     */
    private void initPartRent() {
        iv_edit_part_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
        rv_edit_house_room.setVisibility(View.VISIBLE);
        rl_edit_all_rental.setVisibility(View.GONE);

        //如果 newHouseVo 和 houseUpdateDto 中的房间数都没有进行修改过，可以使用原有的数据
        if (newHouseVo.getRoomCount().equals(houseUpdateDto.getHouse().getRoomCount())
                && newHouseVo.getHallCount().equals(houseUpdateDto.getHouse().getHallCount())
                && newHouseVo.getToiletCount().equals(houseUpdateDto.getHouse().getToiletCount())) {
            for (HouseRoom room : houseUpdateDto.getHouseRooms()) {
                NewHouseRoomVo roomVo = new NewHouseRoomVo();
                roomVo.setId(room.getId());
                roomVo.setSpaceId(room.getSpaceId());
                roomVo.setIsDel((byte) 0);
                roomVo.setArea(room.getArea());
                roomVo.setRental(room.getRental());
                roomVo.setOrientation(room.getOrientation());
                newHouseRoomVos.add(roomVo);
            }
        } else {
            // 更新deleteHouseRoomVos,为后面的删除操作服务
            for (HouseRoom room : houseUpdateDto.getHouseRooms()) {
                if (room.getSpaceId() != 1) {
                    NewHouseRoomVo roomVo = new NewHouseRoomVo();
                    roomVo.setId(room.getId());
                    roomVo.setIsDel((byte) 1);
                    deleteHouseRoomVos.add(roomVo);
                }
            }
            // 更新 newHouseRoomVos,为显示做准备
            for (int i = 0; i < newHouseVo.getRoomCount(); i++) {
                NewHouseRoomVo roomVo = new NewHouseRoomVo();
                roomVo.setSpaceId(spaces.get(i).getId());
                newHouseRoomVos.add(roomVo);
            }
        }

        houseRoomRVAdapter.notifyDataSetChanged();
        newHouseVo.setRentWay(2);
    }

    /**
     * Like showAllRent, this only switches views and the rent way; the list is shown only if it
     * has rows to display.
     */
    private void showPartRent() {
        resetRentWay();
        iv_edit_part_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
        if (newHouseRoomVos.size() > 0)
            rv_edit_house_room.setVisibility(View.VISIBLE);
        else
            rv_edit_house_room.setVisibility(View.GONE);
        rl_edit_all_rental.setVisibility(View.GONE);

        newHouseVo.setRentWay(2);
    }

    /**
     * Sends the whole payload as one JSON string in the newHouseVoS form field. On a JsonResult
     * status of 200 it broadcasts ActionConst.EDIT_HOUSE, opens the completion page and finishes
     * the activity. Otherwise it shows the server message, and still finishes when that message is
     * "编辑成功". The loading dialog is dismissed in both callbacks.
     */
    private void editHouse() {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("newHouseVoS", JsonUtils.objectToJson(newHouseVo));
        AsyncHttpClientUtils.getInstance().post("/house/edit", params, new
                AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        loadingDialog.dismiss();
                        String response = new String(responseBody);
                        if (statusCode == 200) {
                            JsonResult result = JsonResult.format(response);
                            if (result.getStatus() == 200) {
                                Intent intent = new Intent(ActionConst.EDIT_HOUSE);
                                SampleApplicationLike.getContext().sendBroadcast(intent);
                                X5WebActivity.actionStart(getActivity(), "房源审核", COMPLETE_EDIT_URL);
                                if (getActivity() != null)
                                    getActivity().finish();
                            } else {
                                Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                                if(result.getMsg().equals("编辑成功")){
                                    if (getActivity() != null)
                                        getActivity().finish();
                                }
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
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view is removed from its old parent so the next onCreateView can return it
        // again; adding a view that still has a parent throws IllegalStateException.
        if (view != null && view.getParent() != null)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles a tap on a bedroom row's orientation field: it opens the shared picker, and OK
     * writes the chosen orientation onto that row's vo and into the tapped TextView. The listeners
     * are reset on every tap so they capture the current row.
     */
    private class OrientationListener implements
            AdapterClickChangeListener<NewHouseRoomVo, TextView> {

        @Override
        public void OnClick(final NewHouseRoomVo data, final TextView tv) {
            partOrientationPicker.showDialog();
            partOrientationPicker.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    partOrientationPicker.cancelDialog();
                    data.setOrientation(partOrientationPicker.getData());
                    tv.setText(data.getOrientation());
                }
            });
            partOrientationPicker.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    partOrientationPicker.cancelDialog();
                }
            });
        }
    }

    /**
     * Toggles one label: a position not yet selected is added, and one already selected is
     * removed. Any number of labels may be chosen.
     */
    private class LabelClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int temp = position;
            boolean isContain = false;
            for (Integer select : labelSelectRVAdapter.getSelects()) {
                if (select.equals(temp)) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                labelSelectRVAdapter.getSelects().add(temp);
                labelSelectRVAdapter.notifyDataSetChanged();
            } else {
                // 按值移除已选中的位置
                labelSelectRVAdapter.getSelects().remove(Integer.valueOf(temp));
                labelSelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Minimum lease is a single choice; notifySelect replaces the previous position.
     */
    private class DurationClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            durationSelectRVAdapter.notifySelect(position);
        }
    }

    /**
     * Toggles one viewing day the same way as labels; several days may be chosen.
     */
    private class DayClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int temp = position;
            boolean isContain = false;
            for (Integer select : daySelectRVAdapter.getSelects()) {
                if (select.equals(temp)) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                daySelectRVAdapter.getSelects().add(temp);
                daySelectRVAdapter.notifyDataSetChanged();
            } else {
                // 按值移除已选中的位置
                daySelectRVAdapter.getSelects().remove(Integer.valueOf(temp));
                daySelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggles one viewing-time slot; the chosen positions are joined in selection order when the
     * request is built.
     */
    private class TimeClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int temp = position;
            boolean isContain = false;
            for (Integer select : timeSelectRVAdapter.getSelects()) {
                if (select.equals(temp)) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                timeSelectRVAdapter.getSelects().add(temp);
                timeSelectRVAdapter.notifyDataSetChanged();
            } else {
                // 按值移除已选中的位置
                timeSelectRVAdapter.getSelects().remove(Integer.valueOf(temp));
                timeSelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

}
