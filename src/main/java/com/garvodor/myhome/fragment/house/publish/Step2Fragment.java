/*
 * Second step of a house-publishing form. Once the page first becomes visible, it fetches labels,
 * room spaces, configuration sections and the user's identity-verification record. It then lets
 * the user set rent way, per-room details, pay way, configuration items, labels, minimum lease and
 * viewing times. The HouseVo it edits is taken from the hosting PublishHouseActivity, and most
 * user changes write it back through saveCurrentStep, which stores it as JSON in shared
 * preferences as a draft. Each HTTP callback fills its own list and then calls the matching init
 * method, so the four loads may finish in any order. Publishing saves, validates with isComplete,
 * converts the day and time selections into HouseTimeVo entries and posts the JSON.
 */
package com.garvodor.myhome.fragment.house.publish;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.suke.widget.SwitchButton;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.X5WebActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.activity.mine.ICardBackCameraActivity;
import com.garvodor.myhome.adapter.common.StringWheelAdapter;
import com.garvodor.myhome.adapter.house.common.step2.PayWayWheelAdapter;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseDurationSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.Step3HouseLabelSelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.config.Step3HouseConfigSectionRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseDaySelectRVAdapter;
import com.garvodor.myhome.adapter.house.common.step3.time.Step3HouseTimeSelectRVAdapter;
import com.garvodor.myhome.adapter.house.publish.step2.PublishHouseRoomRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.interfaces.adapter.AdapterClickChangeListener;
import com.garvodor.myhome.model.appmodel.Dictionary;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.housemodel.Config;
import com.garvodor.myhome.model.housemodel.dto.ConfigSectionDto;
import com.garvodor.myhome.model.housemodel.vo.HouseRoomVo;
import com.garvodor.myhome.model.housemodel.vo.HouseTimeVo;
import com.garvodor.myhome.model.housemodel.vo.HouseVo;
import com.garvodor.myhome.model.icardmodel.ICard;
import com.garvodor.myhome.model.usermodel.UserSetting;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.picker.NamePicker;
import com.garvodor.myhome.widget.popmenu.BottomConfigPopLayout;
import com.garvodor.myhome.widget.viewpager.NoScrollViewPager;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_publish_house_step2)
public class Step2Fragment extends Fragment {
    private View view;
    /**
     * Process-wide instance returned by getInstance. It stays alive until recycleInstance clears
     * it.
     */
    private static Step2Fragment fragment;
    /**
     * Pay-way choices shown in payPicker. The chosen value is stored as-is in HouseVo.pay.
     */
    public static final Integer payArray[]={1,3,6};
    /**
     * Minimum lease choices in months. The index selected in durationSelectRVAdapter maps back to
     * a value here, for example index 1 gives 6.
     */
    public static final Integer monthArray[]={3,6,12};
    /**
     * Weekday labels from Monday to Sunday. HouseTimeVo stores a day as its index here plus one,
     * so index 0 is day 1.
     */
    public static final String dayArray[]={"周一","周二","周三","周四","周五","周六","周日"};
    /**
     * Six two-hour viewing slots. A HouseTimeVo time string is a comma-joined list of these exact
     * texts, and restoring the selection from a draft relies on equal string matching against
     * them.
     */
    public static final String timeArray[]={"08:00 - 10:00"
            ,"10:00 - 12:00" ,"12:00 - 14:00" ,"14:00 - 16:00"
            ,"16:00 - 18:00" ,"18:00 - 20:00"
    };//看房时间项
    /**
     * Page opened in X5WebActivity after the server accepts a publish.
     */
    private static final String COMPLETE_PUBLISH_URL ="https://www.publish-app.example/app/complete.html?title=提交成功&content=房源提交成功，工作人员会尽快审核。";
    @ViewInject(R.id.tv_publish_auth)
    private TextView tv_publish_auth;//认证状态
    @ViewInject(R.id.iv_publish_part_rent)
    private ImageView iv_publish_part_rent;//合租图标
    @ViewInject(R.id.iv_publish_all_rent)
    private ImageView iv_publish_all_rent;//整租图标
    @ViewInject(R.id.iv_publish_to_auth)
    private ImageView iv_publish_to_auth;//实名认证图标
    @ViewInject(R.id.rl_publish_auth)
    private RelativeLayout rl_publish_auth;//实名认证
    @ViewInject(R.id.rl_publish_all_rental)
    private RelativeLayout rl_publish_all_rental;//月租金
    @ViewInject(R.id.rl_publish_no_bother)
    private RelativeLayout rl_publish_no_bother;//勿扰提示框
    @ViewInject(R.id.sb_publish_no_bother)
    private SwitchButton sb_publish_no_bother;//是否勿扰切换按钮
    @ViewInject(R.id.et_publish_all_rental)
    private EditText et_publish_all_rental;//月租金
    @ViewInject(R.id.tv_publish_house_config_tag)
    private TextView tv_publish_house_config_tag;//已配置
    @ViewInject(R.id.tv_publish_pay_way)
    private TextView tv_publish_pay_way;//支付方式
    @ViewInject(R.id.rv_publish_house_room)
    private RecyclerView rv_publish_house_room;//房间
    @ViewInject(R.id.rv_publish_house_label)
    private RecyclerView rv_publish_house_label;//标签
    @ViewInject(R.id.rv_publish_house_duration)
    private RecyclerView rv_publish_house_duration;//最小月
    @ViewInject(R.id.rv_publish_house_day)
    private RecyclerView rv_publish_house_day;//星期
    @ViewInject(R.id.rv_publish_house_time)
    private RecyclerView rv_publish_house_time;//时间段

    /**
     * Shows one row per HouseRoomVo in houseRoomVos when renting by room.
     */
    private PublishHouseRoomRVAdapter houseRoomRVAdapter;
    private NamePicker<Integer> payPicker;
    private NoScrollViewPager pager;//步骤ViewPager
    /**
     * Set by AuthInfoCallBack or CompleteAuthReceiver. Only the value 2 is treated as verified,
     * and isComplete blocks publishing for anything else, including null.
     */
    private Integer authState;//个人认证状态
    private HouseVo houseVo;//房源信息
    /**
     * Live room list shared with houseRoomRVAdapter. In rent-way 2 saveCurrentStep hands this same
     * instance to houseVo, so edits made through the adapter reach the draft.
     */
    private List<HouseRoomVo> houseRoomVos;//房间列表数据
    /**
     * Space dictionary from SpaceCallBack. Room i takes spaces.get(i).getId() as its spaceId, so
     * it needs at least roomCount entries.
     */
    private List<Dictionary> spaces;//空间列表
    private List<Integer> months;//租约列表
    private BottomConfigPopLayout popLayout;//配置弹出框
    private Step3HouseLabelSelectRVAdapter labelSelectRVAdapter;//标签适配器
    private Step3HouseDaySelectRVAdapter daySelectRVAdapter;//星期适配器
    private Step3HouseTimeSelectRVAdapter timeSelectRVAdapter;//时间段适配器
    private Step3HouseConfigSectionRVAdapter configSectionRVAdapter;//配置适配器
    private Step3HouseDurationSelectRVAdapter durationSelectRVAdapter;//最小月适配器
    private List<String> times;
    private List<String> labels;
    private AVLoadingDialog loadingDialog;//加载框
    private CompleteAuthReceiver receiver;
    private List<ConfigSectionDto> allSectionDtos;//原始配置
    private List<ConfigSectionDto> roomSectionDtos;//卧室配置列表
    private List<ConfigSectionDto> hallSectionDtos;//客厅配置列表
    private List<ConfigSectionDto> kitchenSectionDtos;//厨房配置列表
    private List<ConfigSectionDto> toiletSectionDtos;//卫生间配置列表
    /**
     * Sections currently shown in the config popup, rebuilt by allocateSection from the four
     * per-type lists. Its size is also the minimum number of config ids isComplete demands.
     */
    private List<ConfigSectionDto> sectionDtos;//配置单元适配器
    private RecyclerView rv_pop_config;//配置选择列表
    private NamePicker<String> partOrientationPicker;//朝向选择
    /**
     * UI-side rent way: 0 before any choice, 1 for the whole flat, 2 for per-room. saveCurrentStep
     * branches on this field, not on houseVo.getRentWay().
     */
    private int rentWay=0;//出租方式
    private String[] partRentOrientationArray={"南北","东西","东","南","西","北"};
    /**
     * Becomes true on the first visible call, right after the four requests are fired and not when
     * they complete. It gates both the loads and the refreshRoom and refreshConfig methods.
     */
    private boolean isInitData=false;
    /**
     * Lazily creates the single shared fragment. Later calls return the same object until
     * recycleInstance sets it back to null.
     */
    public static Step2Fragment getInstance(){
        if(fragment==null){
            fragment=new Step2Fragment();
        }
        return fragment;
    }
    /**
     * Drops the static reference so the next getInstance builds a new fragment.
     */
    public static void recycleInstance(){
        if(fragment !=null){
            fragment=null;
        }
    }
    /**
     * Registers CompleteAuthReceiver for the auth-complete action, restricted to the app package
     * category. It is registered only when an activity is attached, and onDestroy unregisters it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter=new IntentFilter();
        //注册实名认证完成广播
        intentFilter.addAction(ActionConst.COMPLETE_AUTH);
        intentFilter.addCategory(AppManager.getPackageName());
        receiver=new CompleteAuthReceiver();
        if(getActivity() !=null){
            getActivity().registerReceiver(receiver,intentFilter);
        }
    }
    /**
     * The inflated view is cached in the field. When the fragment is re-created in a pager, it
     * returns the same view with its adapters and selections instead of inflating and wiring
     * everything again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //仅首次创建时注入布局
        if(view==null){
            view= x.view().inject(this,inflater,container);
            initView();
        }
        return view;
    }

    /**
     * Builds pickers, adapters and the popup over empty lists, then restores the parts of the
     * draft that need no server data. The pager and houseVo are read from the PublishHouseActivity
     * held by AppManager, so that activity must already exist.
     */
    private void initView() {
        //分页器
        pager=((PublishHouseActivity)AppManager.getAppManager().getActivity(PublishHouseActivity.class)).getPager();
        //房源信息
        houseVo=((PublishHouseActivity)AppManager.getAppManager().getActivity(PublishHouseActivity.class)).getHouseVo();
        //朝向选择
        partOrientationPicker=new NamePicker<>(getActivity(),new StringWheelAdapter(getActivity(), Arrays.asList(partRentOrientationArray)));
        // The picker needs the same list both for its wheel adapter and for setData. getData later
        // returns the selected element.
        partOrientationPicker.setData(Arrays.asList(partRentOrientationArray));
        //支付方式选择器
        payPicker=new NamePicker<>(getActivity(),new PayWayWheelAdapter(getActivity(), Arrays.asList(payArray)));
        payPicker.setData(Arrays.asList(payArray));
        //初始化房间
        spaces=new ArrayList<>();
        houseRoomVos=new ArrayList<>();
        // The adapter gets the two list instances. Later code refills these lists in place and
        // calls notifyDataSetChanged, so neither field is ever reassigned.
        houseRoomRVAdapter=new PublishHouseRoomRVAdapter(getActivity(),houseRoomVos,spaces);
        houseRoomRVAdapter.setClickChangeListener(new OrientationListener());
        rv_publish_house_room.setAdapter(houseRoomRVAdapter);
        rv_publish_house_room.setLayoutManager(new LinearLayoutManager(getActivity()));
        //配置初始化
        allSectionDtos=new ArrayList<>();//房源原始配置
        roomSectionDtos=new ArrayList<>();//卧室列表
        hallSectionDtos=new ArrayList<>();//客厅列表
        kitchenSectionDtos=new ArrayList<>();//厨房列表
        toiletSectionDtos=new ArrayList<>();//卫生间列表
        sectionDtos=new ArrayList<>();//适配器列表
        // The popup shares sectionDtos with configSectionRVAdapter, so allocateSection only has to
        // refill that one list.
        popLayout =new BottomConfigPopLayout(getActivity(),sectionDtos);
        // Closing the config popup is the only place where popup selections are copied into
        // houseVo.
        popLayout.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popLayout.dismiss();
                // Flattens the per-section id lists into one list. For example, two sections with
                // 2 and 3 picks give 5 ids and a tag reading five items.
                List<Long> configIds=new ArrayList<>();
                for(List<Long> longs:configSectionRVAdapter.getSelectSections()){
                    configIds.addAll(longs);
                }
                houseVo.setConfigIds(configIds);
                if(configIds.size()>0){
                    String tag="已选择"+String.valueOf(configIds.size())+"件";
                    tv_publish_house_config_tag.setText(tag);
                }else{
                    tv_publish_house_config_tag.setText("点击选择");
                }
                // Saves after setConfigIds so the stored draft holds the new selection.
                saveCurrentStep();
            }
        });
        // Built after popLayout, whose dismiss listener reads this adapter only when the popup
        // closes.
        configSectionRVAdapter=new Step3HouseConfigSectionRVAdapter(getActivity(),sectionDtos);
        //配置列表
        rv_pop_config = popLayout.getRvConfig();
        rv_pop_config.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_pop_config.setAdapter(configSectionRVAdapter);
        //设置标签
        labels=new ArrayList<>();
        labelSelectRVAdapter=new Step3HouseLabelSelectRVAdapter(getActivity(),labels);
        labelSelectRVAdapter.setOnItemClickListener(new LabelClickListener());
        rv_publish_house_label.setLayoutManager(new GridLayoutManager(getActivity(),5));
        rv_publish_house_label.setAdapter(labelSelectRVAdapter);
        //设置最小月
        months=Arrays.asList(monthArray);
        durationSelectRVAdapter=new Step3HouseDurationSelectRVAdapter(getActivity(),months);
        durationSelectRVAdapter.setOnItemClickListener(new DurationClickListener());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_publish_house_duration.setLayoutManager(linearLayoutManager);
        rv_publish_house_duration.setAdapter(durationSelectRVAdapter);
        //设置星期
        List<String> dayList=Arrays.asList(dayArray);
        daySelectRVAdapter=new Step3HouseDaySelectRVAdapter(getActivity(),dayList);
        daySelectRVAdapter.setOnItemClickListener(new DayClickListener());
        rv_publish_house_day.setLayoutManager(new GridLayoutManager(getActivity(),7));
        rv_publish_house_day.setAdapter(daySelectRVAdapter);
        //设置时间段
        times=Arrays.asList(timeArray);
        timeSelectRVAdapter=new Step3HouseTimeSelectRVAdapter(getActivity(),times);
        timeSelectRVAdapter.setOnItemClickListener(new TimeClickListener());
        rv_publish_house_time.setLayoutManager(new GridLayoutManager(getActivity(),3));
        rv_publish_house_time.setAdapter(timeSelectRVAdapter);
        //加载框
        loadingDialog=new AVLoadingDialog(getActivity());
        loadingDialog.setTipText("请稍候");
        // Runs here because it only needs houseVo and the fixed arrays. Labels, rooms and configs
        // wait for their HTTP callbacks.
        initData();
    }

    /**
     * Restores pay way, minimum lease and viewing times from houseVo into the adapters. Missing or
     * empty fields leave the defaults untouched.
     */
    private void initData() {
        //支付方式数据
        if(houseVo.getPay() !=null){
            // The label is a fixed prefix plus the pay number converted by StringUtils.toChinese.
            // The pay-way OK handler builds it the same way.
            String payName="押一付"+ StringUtils.toChinese(String.valueOf(houseVo.getPay()));
            tv_publish_pay_way.setText(payName);
        }
        //租约数据
        if(houseVo.getMiniDuration() !=null){
            // Finds the position of the saved duration, for example 12 gives index 2. A value not
            // in monthArray selects nothing.
            for(int i=0;i<months.size();i++){
                if(months.get(i).equals(houseVo.getMiniDuration())){
                    durationSelectRVAdapter.notifySelect(i);
                    break;
                }
            }
        }
        //看房时间数据
        if(houseVo.getHouseTimeVos() !=null && houseVo.getHouseTimeVos().size()>0){
            // Every HouseTimeVo contributes its day, but times are read only from the first entry.
            // Publishing writes the same time string into every entry, so one is enough.
            List<Integer> daySelects=new ArrayList<>();
            for(HouseTimeVo timeVo:houseVo.getHouseTimeVos()){
                daySelects.add(timeVo.getDay());
            }
            // Splits the comma-joined slot texts from the first entry, which should look like the
            // ones built at publish time.
            List<String> timeSelects=Arrays.asList(houseVo.getHouseTimeVos().get(0).getTime().split(","));
            for(Integer i:daySelects){
                // Converts the stored 1-based day back to the adapter's 0-based index, so day 3
                // becomes index 2.
                daySelectRVAdapter.getSelects().add(i-1);
            }
            for(String s:timeSelects){
                for(int i=0;i<times.size();i++){
                    if(times.get(i).equals(s)){
                        timeSelectRVAdapter.getSelects().add(i);
                        break;
                    }
                }
            }
            daySelectRVAdapter.notifyDataSetChanged();
            timeSelectRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks saved label names that also appear in the fetched labels list. Saved names absent from
     * that list are skipped without notice. It is called from LabelCallBack once labels is filled.
     */
    private void initLabel() {
        if(houseVo.getLabelNames() !=null && houseVo.getLabelNames().size()>0){
            for(String label:houseVo.getLabelNames()){
                for(int i=0;i<labels.size();i++){
                    if(label.equals(labels.get(i))){
                        labelSelectRVAdapter.getSelects().add(i);
                        break;
                    }
                }
            }
            labelSelectRVAdapter.notifyDataSetChanged();
        }else{
            labelSelectRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Restores the rent-way choice after spaces has loaded, because the per-room case relies on
     * space data. A null or unknown rent way leaves rentWay at 0 and shows neither the rental
     * field nor the room list.
     */
    private void initRoom() {
        if(houseVo.getRentWay() !=null){
            switch (houseVo.getRentWay()){
                case 1:
                    rentWay=1;
                    iv_publish_all_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                    rl_publish_all_rental.setVisibility(View.VISIBLE);
                    if(houseVo.getHouseRoomVos() !=null && houseVo.getHouseRoomVos().size()>0){
                        // In whole-flat mode the draft keeps one room whose rental is the whole
                        // monthly rent.
                        BigDecimal rental=houseVo.getHouseRoomVos().get(0).getRental();
                        if(rental !=null){
                            // intValue drops any fraction, so a saved 2500.50 appears as 2500.
                            et_publish_all_rental.setText(String.valueOf(rental.intValue()));
                        }
                    }
                    break;
                case 2:
                    rentWay=2;
                    iv_publish_part_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                    if(houseVo.getHouseRoomVos() !=null && houseVo.getHouseRoomVos().size()>0){
                        rv_publish_house_room.setVisibility(View.VISIBLE);
                        // Copies the saved rooms into the shared houseRoomVos instance so the
                        // adapter sees them.
                        ListUtil.reconvertList(houseRoomVos,houseVo.getHouseRoomVos());
                        houseRoomRVAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rebuilds the visible sections for the current room, hall and toilet counts, then marks the
     * saved config ids in them. Called once configs are loaded.
     */
    private void initConfig() {
        // Read before allocateSection, which would otherwise leave only an empty list to restore
        // from.
        List<Long> savedIds=houseVo.getConfigIds();
        allocateSection();//配置分配
        if(savedIds !=null){
            houseVo.setConfigIds(savedIds);
        }
        // allocateSection replaces configIds with an empty list, so the saved ids are put back
        // before this branch reads them.
        if(houseVo.getConfigIds() !=null && houseVo.getConfigIds().size()>0){
            // For each visible section i, every saved id that matches one of that section's
            // configs is added to selection list i. An id that appears in several sections is
            // marked in each of them.
            for(int i=0;i<sectionDtos.size();i++){
                for(Long id:houseVo.getConfigIds()){
                    for(Config config:sectionDtos.get(i).getConfigs()){
                        if(id.equals(config.getId())){
                            configSectionRVAdapter.getSelectSections().get(i).add(id);
                            break;
                        }
                    }
                }
            }
            configSectionRVAdapter.notifyDataSetChanged();
            String tag="已选择"+String.valueOf(houseVo.getConfigIds().size())+"件";
            tv_publish_house_config_tag.setText(tag);
        }
    }

    /**
     * 根据户型分化适配器
     */
    private void allocateSection() {
        // Chooses sections by count: the first roomCount bedroom sections, the first hallCount
        // hall sections, every kitchen section and the first toiletCount toilet sections. For
        // example, 2 bedrooms, 1 hall, 1 toilet and one kitchen section give 5 sections. Each
        // per-type list must hold at least as many sections as the matching count, or get(i)
        // throws.
        sectionDtos.clear();
        // Needs roomSectionDtos already filled by ConfigSectionCallBack.
        for(int i=0;i<houseVo.getRoomCount();i++){
            //添加卧室配置
            sectionDtos.add(roomSectionDtos.get(i));
        }
        for(int i=0;i<houseVo.getHallCount();i++){
            sectionDtos.add(hallSectionDtos.get(i));
        }
        //厨房必有
        sectionDtos.addAll(kitchenSectionDtos);
        for(int i=0;i<houseVo.getToiletCount();i++){
            sectionDtos.add(toiletSectionDtos.get(i));
        }
        //初始化适配器
        configSectionRVAdapter.resetSelects();
        // resetSelects is expected to size the selection lists to the new sectionDtos. initConfig
        // and the dismiss handler index them by section.
        configSectionRVAdapter.notifyDataSetChanged();
        tv_publish_house_config_tag.setText("点击选择");
        // Any layout change throws away the chosen configs, so the user has to pick them again for
        // the new sections.
        houseVo.setConfigIds(new ArrayList<Long>());
    }

    /**
     * Replaces every room with a blank one, one per bedroom, keeping only the space id. Rentals,
     * areas and orientations already entered are discarded. It does nothing until the page has
     * been shown once.
     */
    public void refreshRoom(){
        if(isInitData){
            houseRoomVos.clear();
            for(int i=0;i<houseVo.getRoomCount();i++){
                HouseRoomVo roomVo=new HouseRoomVo();
                roomVo.setSpaceId(spaces.get(i).getId());
                houseRoomVos.add(roomVo);
            }
            houseRoomRVAdapter.notifyDataSetChanged();
            saveCurrentStep();
        }
    }

    /**
     * Public entry for rebuilding config sections after the layout changes. Like refreshRoom, it
     * is ignored before the first load.
     */
    public void refreshConfig(){
        if(isInitData){
            allocateSection();
            saveCurrentStep();
        }
    }

    /**
     * 实名认证
     */
    private void initAuth() {
        // Only state 2 counts as verified. Any other value leaves the row clickable so the user
        // can start verification.
        if(authState !=null && authState==2){
            tv_publish_auth.setText("已认证");
            tv_publish_auth.setTextColor(ResourceManagerUtil.getColor(R.color.green_1));
            rl_publish_auth.setClickable(false);
            iv_publish_to_auth.setVisibility(View.GONE);
        }
    }
    /**
     * Each click is routed by view id below.
     */
    @Event({R.id.bt_publish_house, R.id.bt_step2_last, R.id.ll_publish_all_rent, R.id.ll_publish_part_rent, R.id.rl_publish_auth, R.id.rl_publish_house_config, R.id.rl_publish_pay_way})
    private void getEvent(View view){
        // Each case is idempotent for repeated taps. Re-selecting the current rent way is ignored,
        // so existing room data is kept.
        switch (view.getId()){
            case R.id.bt_step2_last:
                pager.setCurrentItem(0);
                break;
            case R.id.ll_publish_all_rent:
                //整租
                if(rentWay !=1){
                    // Clears both check icons first so only the new choice shows as checked.
                    resetRentWay();
                    rentWay=1;
                    iv_publish_all_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                    houseVo.setRentWay(1);
                    // Saving with rentWay 1 makes the draft hold a single room built from the
                    // rental field.
                    saveCurrentStep();
                    rl_publish_all_rental.setVisibility(View.VISIBLE);
                    rv_publish_house_room.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_publish_part_rent:
                //合租
                if(!spaces.isEmpty() && rentWay !=2){
                    // Needs spaces loaded, because every new room takes its space id from spaces
                    // by index.
                    resetRentWay();
                    rentWay=2;
                    iv_publish_part_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_checked));
                    houseVo.setRentWay(2);
                    // Rooms are only created when none exist, so switching back from whole-flat
                    // mode keeps rooms entered earlier.
                    if(houseRoomVos.isEmpty()){
                        for(int i=0;i<houseVo.getRoomCount();i++){
                            HouseRoomVo houseRoomVo=new HouseRoomVo();
                            houseRoomVo.setSpaceId(spaces.get(i).getId());
                            houseRoomVos.add(houseRoomVo);
                        }
                        houseRoomRVAdapter.notifyDataSetChanged();
                    }
                    saveCurrentStep();
                    rl_publish_all_rental.setVisibility(View.GONE);
                    rv_publish_house_room.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_publish_auth:
                //实名认证
                ICardBackCameraActivity.actionStart(getActivity());
                break;
            case R.id.bt_publish_house:
                //发布房源
                saveCurrentStep();
                // This returns true only when every check passes; publishing
                // proceeds only then.
                if(isComplete()){
                    // The first saveCurrentStep updates the room list, rental and config state
                    // that isComplete checks. The list built here replaces any saved viewing
                    // times.
                    houseVo.setHouseTimeVos(new ArrayList<HouseTimeVo>());
                    Set<Integer> days=daySelectRVAdapter.getSelects();
                    Set<Integer> times=timeSelectRVAdapter.getSelects();
                    // Each selected day gets its own HouseTimeVo with the same comma-joined time
                    // string. Days {0,2} with times {1,3} give day 1 and day 3, both with the
                    // second and fourth slot texts joined by a comma.
                    for(Integer i:days){
                        //设置周
                        int day=i+1;
                        HouseTimeVo houseTimeVo=new HouseTimeVo();
                        houseTimeVo.setDay(day);
                        //设置时间段
                        StringBuilder timeString=new StringBuilder();
                        for(Integer j:times){
                            timeString.append(this.times.get(j)+",");
                        }
                        // Removes the trailing comma. isComplete has already required at least one
                        // time slot, so the builder is never empty here.
                        timeString.deleteCharAt(timeString.length()-1);
                        houseTimeVo.setTime(timeString.toString());
                        houseVo.getHouseTimeVos().add(houseTimeVo);
                    }
                    // Stores the viewing times in the draft before posting. Day and time clicks
                    // alone never save.
                    saveCurrentStep();
                    publishHouse();
                }
                break;
            case R.id.rl_publish_house_config:
                //选择配置
                popLayout.show(getActivity());
                break;
            // The OK and cancel listeners are set again on each opening. OK stores the picked pay
            // value, saves and updates the label.
            case R.id.rl_publish_pay_way:
                //支付方式
                payPicker.showDialog();
                //确认选择
                payPicker.setOkClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payPicker.cancelDialog();
                        houseVo.setPay(payPicker.getData());
                        saveCurrentStep();
                        String payName="押一付"+ StringUtils.toChinese(String.valueOf(payPicker.getData()));
                        tv_publish_pay_way.setText(payName);
                    }
                });
                //取消选择
                payPicker.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payPicker.cancelDialog();
                    }
                });
                break;
            default:
                break;
        }
    }
    //获取标签
    private void getLabels(){
        // Labels arrive in LabelCallBack, which fills labels and applies saved selections.
        AsyncHttpClientUtils httpClientUtils= AsyncHttpClientUtils.getInstance();
        httpClientUtils.get("/dictionary/labels",null,new LabelCallBack());
    }
    //获取当前房间
    private void getSpaces(){
        RequestParams params=new RequestParams();
        // Asks for spaces with attribute 1. The response fills spaces, whose order gives each room
        // its space id.
        params.put("attribute",1);
        AsyncHttpClientUtils httpClientUtils= AsyncHttpClientUtils.getInstance();
        httpClientUtils.get("/dictionary/spaces",params,new SpaceCallBack());
    }
    //获取配置
    private void getConfigSections(){
        RequestParams params=new RequestParams();
        AsyncHttpClientUtils httpClientUtils= AsyncHttpClientUtils.getInstance();
        httpClientUtils.get("/config/all",params,new ConfigSectionCallBack());
    }
    //获取实名认证信息
    private void getAuth(){
        AsyncHttpClientUtils httpClientUtils= AsyncHttpClientUtils.getInstance();
        httpClientUtils.get("/user/icard",null,new AuthInfoCallBack());
    }
    //更新勿扰状态
    private void setNoBother(){
        //若以前设置过则不再提示框
        if(StringUtils.isEmpty(SharedPreferencesUtil.getData("isFirstSetting",""))){
            //提示是否开启勿扰
            rl_publish_no_bother.setVisibility(View.VISIBLE);
            // Reads the locally stored user setting to preset the switch. The listener is attached
            // only after setChecked, so this preset does not send a switch request.
            UserSetting userSetting= JsonUtils.jsonToPojo(SharedPreferencesUtil.getData("userSetting",""),UserSetting.class);
            if(userSetting.getIsNoBother()==1){
                sb_publish_no_bother.setChecked(true);
            }else{
                sb_publish_no_bother.setChecked(false);
            }
            // From here on, each user toggle posts the new state through switchBother.
            sb_publish_no_bother.setOnCheckedChangeListener(new NoBotherChangeListener());
        }
    }
    //发布房源
    private void publishHouse(){
        // The dialog stays up until PublishCallBack dismisses it on success or failure.
        loadingDialog.show();
        RequestParams params=new RequestParams();
        // The whole HouseVo is sent as one JSON form field.
        params.put("houseVoS", JsonUtils.objectToJson(houseVo));
        AsyncHttpClientUtils httpClientUtils=AsyncHttpClientUtils.getInstance();
        httpClientUtils.post("/house/publish",params,new PublishCallBack());
    }
    //切换勿扰模式
    private void switchBother(boolean isChecked){
        RequestParams params=new RequestParams();
        // The checked state is sent as 1 and unchecked as 0.
        if(isChecked){
            params.put("isNoBother",1);
        }else{
            params.put("isNoBother",0);
        }
        AsyncHttpClientUtils httpClientUtils=AsyncHttpClientUtils.getInstance();
        httpClientUtils.post("/user/setting/bother/switch",params,new SwitchBotherCallBack());
    }
    /**
     * Loads data lazily on the first time the page becomes visible to the user. All four requests
     * start together, and later visibility changes do nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
          if(!isInitData){
                getLabels();
                getSpaces();
                getConfigSections();
                getAuth();
                isInitData=true;
            }
        }
    }

    /**
     * 重置出租方式
     */
    private void resetRentWay(){
        // Both icons go to unchecked. The caller then marks the chosen one.
        iv_publish_all_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
        iv_publish_part_rent.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_unchecked));
    }

    /**
     * 校验发布信息
     * @return 校验通过返回true
     */
    private boolean isComplete(){
        //判空
        if(houseVo.getPay()==null){
            // The checks run in a fixed order and stop at the first failure, showing one toast
            // each time.
            Toast.makeText(SampleApplicationLike.getContext(),"请您选择支付方式",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(houseVo.getRentWay()==null){
            Toast.makeText(SampleApplicationLike.getContext(),"请您选择租赁方式",Toast.LENGTH_SHORT).show();
            return false;
        }
        // rentWay 1 can rely on get(0) because saveCurrentStep, called just before, always stores
        // exactly one room in this mode.
        if(rentWay==1){
           if(houseVo.getHouseRoomVos().get(0).getRental()==null){
               Toast.makeText(SampleApplicationLike.getContext(),"请您填写月租金",Toast.LENGTH_SHORT).show();
               return false;
           }
        }else{
            // The per-room branch also runs while rentWay is still 0 but houseVo already has a
            // rent way, and rejects per-room renting for a single bedroom.
            if(houseVo.getRoomCount()==1){
                Toast.makeText(SampleApplicationLike.getContext(),"只有一间卧室无法选择合租",Toast.LENGTH_SHORT).show();
                return false;
            }
            if(houseVo.getHouseRoomVos()==null || houseVo.getHouseRoomVos().size()==0){
                Toast.makeText(SampleApplicationLike.getContext(),"请您添加房间",Toast.LENGTH_SHORT).show();
                return false;
            }
            // Adds up room areas while checking each room. Any room larger than the whole house
            // stops the check at once.
            Double area=0.0;
            for(HouseRoomVo houseRoomVo:houseVo.getHouseRoomVos()){
                if(houseRoomVo.getRental()==null){
                    Toast.makeText(SampleApplicationLike.getContext(),"请您填全月租金",Toast.LENGTH_SHORT).show();
                    return false;
                }
                if(StringUtils.isEmpty(houseRoomVo.getOrientation())){
                    Toast.makeText(SampleApplicationLike.getContext(),"请您选择房间朝向",Toast.LENGTH_SHORT).show();
                    return false;
                }
                if(houseRoomVo.getArea()==null){
                    Toast.makeText(SampleApplicationLike.getContext(),"请您填全房间面积",Toast.LENGTH_SHORT).show();
                    return false;
                }
                if(houseRoomVo.getArea()>houseVo.getArea()){
                    Toast.makeText(SampleApplicationLike.getContext(),"卧室面积不能大于房屋总面积",Toast.LENGTH_SHORT).show();
                    return false;
                }
                area+=houseRoomVo.getArea();
            }
            // With a house of 100, rooms of 50 and 50 sum to 100 and are rejected, because the
            // check uses greater-or-equal.
            if(area >= houseVo.getArea()){
                Toast.makeText(SampleApplicationLike.getContext(),"所有卧室面积的总和不能大于房屋总面积",Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        //是合租，房间数量与响应房型不等
        if((houseVo.getRentWay()==2) && (houseVo.getRoomCount().intValue()!=(houseVo.getHouseRoomVos().size()))){
            Toast.makeText(SampleApplicationLike.getContext(),"卧室数量与户型不符",Toast.LENGTH_SHORT).show();
            return false;
        }
        // Requires at least as many config ids as visible sections. For example, with 5 sections,
        // 4 picks fail and the toast asks for at least 5.
        int sectionCount=sectionDtos.size();
        if(houseVo.getConfigIds()==null || houseVo.getConfigIds().size()<sectionCount){
            Toast.makeText(SampleApplicationLike.getContext(),"至少选择"+String.valueOf(sectionCount)+"件配置",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(labelSelectRVAdapter.getSelects().size()==0){
            Toast.makeText(SampleApplicationLike.getContext(),"请您选择房屋优势",Toast.LENGTH_SHORT).show();
            return false;
        }
        // A selection of -1 means no minimum lease has been chosen.
        if(durationSelectRVAdapter.getSelect()< 0){
            Toast.makeText(SampleApplicationLike.getContext(),"请您选择最短租期",Toast.LENGTH_SHORT).show();
            return false;
        }
        if(daySelectRVAdapter.getSelects().size()==0 || timeSelectRVAdapter.getSelects().size()==0){
            Toast.makeText(SampleApplicationLike.getContext(),"请您选择看房时间",Toast.LENGTH_SHORT).show();
            return false;
        }
        // authState comes from the server or the completion broadcast. Only 2 lets the publish go
        // ahead.
        if(authState==null || authState!=2){
            //没有实名认证提示认证
            Toast.makeText(SampleApplicationLike.getContext(),"请您完成实名认证",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    //保存步骤
    private void saveCurrentStep(){
        //判断是整租还是合租
        switch (rentWay){
            // Whole-flat mode rebuilds a single room from the rental field each time. Its area and
            // orientation are copied from the house.
            case 1:
                String rental=et_publish_all_rental.getText().toString().trim();
                List<HouseRoomVo> houseRoomVos=new ArrayList<>();
                HouseRoomVo houseRoomVo=new HouseRoomVo();
                // The whole-flat room always uses space id 1.
                houseRoomVo.setSpaceId(1L);
                if(!StringUtils.isEmpty(rental)){
                    // The trimmed text is parsed as an integer before it becomes a BigDecimal. An
                    // empty field leaves the rental null, which isComplete reports.
                    BigDecimal rentalD=new BigDecimal(Integer.valueOf(rental));
                    houseRoomVo.setRental(rentalD);
                }else{
                    houseRoomVo.setRental(null);
                }
                // This copies a reference, not a value, so later changes to the house area only
                // reach the room on the next save.
                houseRoomVo.setArea(houseVo.getArea());
                houseRoomVo.setOrientation(houseVo.getOrientation());
                houseRoomVos.add(houseRoomVo);
                houseVo.setHouseRoomVos(houseRoomVos);
                break;
            case 2:
                // Per-room mode stores the live list, so later adapter edits also change houseVo.
                // With rentWay 0 no case matches and the saved rooms stay as they were.
                houseVo.setHouseRoomVos(this.houseRoomVos);
                break;
        }
        // The minimum lease is only overwritten when something is selected, so a restored value
        // survives until the user picks another one.
        if(durationSelectRVAdapter.getSelect() !=-1){
            houseVo.setMiniDuration(months.get(durationSelectRVAdapter.getSelect()));
        }
        // Label names are rebuilt from scratch on every save from the selected indices into
        // labels.
        houseVo.setLabelNames(new ArrayList<String>());
        for(Integer i:labelSelectRVAdapter.getSelects()){
            houseVo.getLabelNames().add(labels.get(i));
        }
        // Writes the full draft under the houseVo key. PublishCallBack clears it after a
        // successful publish.
        SharedPreferencesUtil.putData("houseVo",JsonUtils.objectToJson(houseVo));
    }


    /**
     * Receives the auth-complete broadcast and marks the user as verified locally without asking
     * the server again.
     */
    private class CompleteAuthReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action because the filter could also let through other intents that
            // share the category.
            if(intent.getAction().equals(ActionConst.COMPLETE_AUTH)){
                authState=2;
                tv_publish_auth.setText("已认证");
                tv_publish_auth.setTextColor(ResourceManagerUtil.getColor(R.color.green_1));
                rl_publish_auth.setClickable(false);
                iv_publish_to_auth.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Forwards every user toggle of the no-bother switch to the server.
     */
    private class NoBotherChangeListener implements SwitchButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            switchBother(isChecked);
        }
    }

    /**
     * Opens the orientation picker for the room whose row was tapped. The OK listener writes the
     * pick into that room and updates that row's text view.
     */
    private class OrientationListener implements AdapterClickChangeListener<HouseRoomVo,TextView> {
        @Override
        public void OnClick(final HouseRoomVo houseRoomVo, final TextView tv_item_rent_room_orientation) {
            //朝向选择
            partOrientationPicker.showDialog();
            // The listeners are replaced on each tap, so each captures only the room and view from
            // that tap.
            partOrientationPicker.setOkClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    partOrientationPicker.cancelDialog();
                    houseRoomVo.setOrientation(partOrientationPicker.getData());
                    saveCurrentStep();
                    tv_item_rent_room_orientation.setText(houseRoomVo.getOrientation());
                }
            });
            partOrientationPicker.setCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    partOrientationPicker.cancelDialog();
                }
            });
        }
    }

    /**
     * Single choice: notifySelect moves the selection to the tapped position, and the draft is
     * saved right away.
     */
    private class DurationClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            durationSelectRVAdapter.notifySelect(position);
            saveCurrentStep();
        }
    }

    /**
     * Toggles the tapped label index in the adapter's selection, then saves the label names to the
     * draft.
     */
    private class LabelClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Scans the selection to see whether this position is already selected.
            boolean isSelect=false;
            for(Integer i:labelSelectRVAdapter.getSelects()){
                if(i.equals(position)){
                    isSelect=true;
                    break;
                }
            }
            if(!isSelect){
                //添加
                labelSelectRVAdapter.getSelects().add(position);
                labelSelectRVAdapter.notifyDataSetChanged();
            }else{
                //移除
                labelSelectRVAdapter.getSelects().remove(position);
                labelSelectRVAdapter.notifyDataSetChanged();
            }
            saveCurrentStep();
        }
    }

    /**
     * Toggles the tapped weekday index. There is no save here, since days only reach houseVo on
     * publish.
     */
    private class DayClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isSelect=false;
            for(Integer i:daySelectRVAdapter.getSelects()){
                if(i.equals(position)){
                    isSelect=true;
                    break;
                }
            }
            if(!isSelect){
                //添加
                daySelectRVAdapter.getSelects().add(position);
                daySelectRVAdapter.notifyDataSetChanged();
            }else{
                //移除
                daySelectRVAdapter.getSelects().remove(position);
                daySelectRVAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Toggles the tapped time slot index and does not save, in the same way as the day toggle.
     */
    private class TimeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            boolean isSelect=false;
            for(Integer i:timeSelectRVAdapter.getSelects()){
                if(i.equals(position)){
                    isSelect=true;
                    break;
                }
            }
            if(!isSelect){
                //添加
                timeSelectRVAdapter.getSelects().add(position);
                timeSelectRVAdapter.notifyDataSetChanged();
            }else{
                //移除
                timeSelectRVAdapter.getSelects().remove(position);
                timeSelectRVAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * 切换勿扰异步回调
     */
    private class SwitchBotherCallBack extends AsyncHttpResponseHandler {
        /**
         * On status 200 the toast follows the switch's current state, and the returned setting
         * replaces the stored userSetting JSON. Other statuses show the server message.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String str=new String(bytes);
            JsonResult result=JsonResult.format(str);
            if(result.getStatus()== 200){
                if(sb_publish_no_bother.isChecked()){
                    Toast.makeText(SampleApplicationLike.getContext(),"已切换为勿扰模式",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),"已取消勿扰模式",Toast.LENGTH_SHORT).show();
                }
                SharedPreferencesUtil.putData("userSetting",JsonUtils.objectToJson(result.getData()));
            }else{
                Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 发布房源异步回调
     */
    private class PublishCallBack extends AsyncHttpResponseHandler {
        /**
         * Dismisses the loading dialog first, so every branch below leaves it closed.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            String str=new String(bytes);
            if(i==200){
                JsonResult result=JsonResult.format(str);
                if(result.getStatus() == 200){
                    // On success both the draft and the stored step are cleared, so the next
                    // publish starts empty.
                    SharedPreferencesUtil.putData("houseVo","");
                    SharedPreferencesUtil.putData("publish_step","");
                    // Marks the first setting as done, so setNoBother no longer shows the
                    // no-bother prompt.
                    SharedPreferencesUtil.putData("isFirstSetting","yes");
                    // Tells other parts of the app that a house was published, then opens the
                    // result page and closes the publishing activity.
                    SampleApplicationLike.getContext().sendBroadcast(new Intent(ActionConst.PUBLISH_HOUSE));
                    X5WebActivity.actionStart(getActivity(),"房源审核",COMPLETE_PUBLISH_URL);
                    if(getActivity() !=null){
                        getActivity().finish();
                    }
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 查询认证信息异步回调
     */
    private class AuthInfoCallBack extends AsyncHttpResponseHandler {
        /**
         * Updates authState only when the response is 200 with data. Any other result leaves
         * authState unchanged, and isComplete then keeps asking for verification.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            String str=new String(bytes);
            if(i==200){
                JsonResult result=JsonResult.format(str);
                if(result.getStatus()==200 && result.getData()!=null){
                    //成功获取认证信息
                    ICard iCard= JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()), ICard.class);
                    // A record that converts to null clears authState, which isComplete treats as
                    // not verified.
                    if(iCard==null){
                        authState=null;
                    }else{
                        authState=iCard.getAuthState();
                    }
                    // The verification row is refreshed and the no-bother prompt is considered
                    // only after a successful auth lookup.
                    initAuth();
                    //是否提示勿扰
                    setNoBother();
                }
            }
        }
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            //失败不会进行任何处理
        }
    }

    /**
     * 查询配置异步回调
     */
    private class ConfigSectionCallBack extends AsyncHttpResponseHandler {
        /**
         * Sorts the fetched sections by attribute into the per-type lists, then calls initConfig
         * to lay them out for the current layout.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String str=new String(bytes);
            if(i==200){
                JsonResult result=JsonResult.format(str);
                if(result.getStatus()==200){
                    //加入配置
                    List<ConfigSectionDto> sectionDtos= JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()),ConfigSectionDto.class);
                    // allSectionDtos is filled from the response without being reassigned.
                    ListUtil.reconvertList(allSectionDtos,sectionDtos);
                    //确认各项配置适配器的含量
                    for(ConfigSectionDto sectionDto:allSectionDtos){
                        // Attribute 1 goes to bedrooms, 2 to halls, 3 to toilets and 4 to kitchen.
                        // Other values are kept only in allSectionDtos. These lists are only
                        // appended to, and isInitData limits the request to a single run.
                        if(sectionDto.getAttribute()==1){
                            roomSectionDtos.add(sectionDto);
                        }
                        if(sectionDto.getAttribute()==2){
                            hallSectionDtos.add(sectionDto);
                        }
                        if(sectionDto.getAttribute()==4){
                            kitchenSectionDtos.add(sectionDto);
                        }
                        if(sectionDto.getAttribute()==3){
                            toiletSectionDtos.add(sectionDto);
                        }
                    }
                    // Runs after the per-type lists are filled, because allocateSection reads them
                    // by index.
                    initConfig();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 查询当前的房间
     */
    private class SpaceCallBack extends AsyncHttpResponseHandler {
        /**
         * Fills spaces from the response, then restores the saved rent way and rooms through
         * initRoom.
         */
        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            String str=new String(bytes);
            if(i==200){
                JsonResult result=JsonResult.format(str);
                if(result.getStatus()==200){
                    //加入空间列表
                    List<Dictionary> dictionaries= JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()),Dictionary.class);
                    // Passing the field keeps the instance the room adapter received at
                    // construction.
                    ListUtil.reconvertList(spaces,dictionaries);
                    // Called here rather than in initData because per-room restore and new rooms
                    // depend on spaces.
                    initRoom();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 查询标签异步回调
     */
    private class LabelCallBack extends AsyncHttpResponseHandler {
        /**
         * Fills labels from the response, then marks saved label names through initLabel.
         */
        @Override
        public void onSuccess(int httpCode, Header[] headers, byte[] bytes) {
            String str=new String(bytes);
            if(httpCode==200){
                JsonResult result=JsonResult.format(str);
                if(result.getStatus()==200){
                    List<String> labelList= JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()),String.class);
                    //加入标签列表
                    ListUtil.reconvertList(labels,labelList);
                    // Selections are applied only after labels is filled, since they are matched
                    // by position in it.
                    initLabel();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }else {
                Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onFailure(int httpCode, Header[] headers, byte[] bytes, Throwable throwable) {
            Toast.makeText(SampleApplicationLike.getContext(),"网络异常",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Detaches the cached view from its old container. onCreateView returns the same view again,
     * and a view that still has a parent cannot be added to a new one.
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
     * Unregisters the receiver registered in onCreate, but only when an activity is still
     * attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(getActivity() !=null){
            getActivity().unregisterReceiver(receiver);
        }
    }
}
