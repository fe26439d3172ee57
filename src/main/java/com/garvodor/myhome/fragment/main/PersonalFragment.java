/*
 * Renders the personal-center screen: a header with avatar, nickname, verification state,
 * favourites count and balance, plus renter and owner option rows and cards. A GET to
 * "/user/personal" is parsed into the shared dto field, and getInfo, setOption, setRenterContract
 * and setRenterAppoint read it to set each view's text and visibility; click handlers later read
 * the same dto. Loading starts on first visibility and repeats on onResume, after leaving a team
 * and on messages from "root". PersonalReceiver reacts to login, logout and profile broadcasts,
 * and the owner-house ViewPager fetches one page of ROWS items per request into ownerHouseGroups.
 */
package com.garvodor.myhome.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mob.MobSDK;
import com.tencent.bugly.Bugly;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.appoint.OwnerAppointActivity;
import com.garvodor.myhome.activity.appoint.RenterAppointActivity;
import com.garvodor.myhome.activity.contract.OwnerContractActivity;
import com.garvodor.myhome.activity.contract.RenterContractActivity;
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.activity.hire.PublishHireActivity;
import com.garvodor.myhome.activity.house.PublishHouseActivity;
import com.garvodor.myhome.activity.mine.ICardBackCameraActivity;
import com.garvodor.myhome.activity.mine.collect.MineCollectActivity;
import com.garvodor.myhome.activity.mine.hire.MineAllHireActivity;
import com.garvodor.myhome.activity.mine.hire.MineHireActivity;
import com.garvodor.myhome.activity.mine.hire.MinePartHireActivity;
import com.garvodor.myhome.activity.mine.house.MineWithDrawHouseActivity;
import com.garvodor.myhome.activity.mine.info.MineInfoActivity;
import com.garvodor.myhome.activity.mine.wallet.WalletActivity;
import com.garvodor.myhome.adapter.personal.OwnerAppointRVAdapter;
import com.garvodor.myhome.adapter.personal.OwnerContractRVAdapter;
import com.garvodor.myhome.adapter.personal.OwnerHousePagerAdapter;
import com.garvodor.myhome.adapter.personal.PersonalHireLabelRVAdapter;
import com.garvodor.myhome.adapter.personal.TeamInviteRVAdapter;
import com.garvodor.myhome.adapter.recyclerview.AutoRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalOwnerAppointDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalOwnerContractDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalOwnerHouseDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalOwnerHousePageDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalRenterAppointDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalRenterContractDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalRenterHireDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalRenterTeamDto;
import com.garvodor.myhome.model.usermodel.dto.UserPersonalRenterTeamInviteDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.image.OSSImageUtil;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.utils.view.TextViewUtils;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.dialog.TeamApplyDialog;
import com.garvodor.myhome.widget.dialog.TeamDiscussDialog;
import com.garvodor.myhome.widget.dialog.TeamRecomHireDialog;
import com.garvodor.myhome.widget.dialog.TeamRoomDialog;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 个人中心
 */
@ContentView(R.layout.fg_personal)
public class PersonalFragment extends SimpleImmersionFragment {

    /**
     * Root view built once in onCreateView and returned again on later calls, so all injected view
     * fields keep pointing at the same widgets for the fragment's lifetime. onDestroyView detaches
     * it from its old parent so it can be attached again.
     */
    private View view;

    /**
     * Page size sent as "rows" by both getInfo and getOwnerHouses. It matches the pager sizing in
     * getInfo, where four items of 101dp give the fixed 404dp height used once there are more than
     * four houses.
     */
    private static final int ROWS = 4;
    /**
     * One-based index of the owner-house page being viewed. onPageSelected sets it to the pager
     * position plus one. getInfo sends it too, so a refresh reloads the page the user is looking
     * at rather than page 1.
     */
    private int page = 1;
    /**
     * Set on the first visible call to setUserVisibleHint, even when no user is logged in. After
     * that, onResume is what reloads the data, and setUserVisibleHint does not load again.
     */
    private boolean isInitData = false;

    /**
     * Top bar. initImmersionBar uses it as the title bar, and getEvent treats a tap on it as a
     * login request when no user is logged in.
     */
    @ViewInject(R.id.rl_personal_top)
    private RelativeLayout rl_personal_top;

    @ViewInject(R.id.civ_personal_head)
    private CircleImageView civ_personal_head;
    @ViewInject(R.id.tv_personal_nick_name)
    private TextView tv_personal_nick_name;
    /**
     * Entry to identity verification. getInfo hides it once dto reports an auth state and shows it
     * otherwise. The logout branch of PersonalReceiver hides it as well.
     */
    @ViewInject(R.id.rl_personal_auth)
    private RelativeLayout rl_personal_auth;
    @ViewInject(R.id.iv_personal_auth)
    private ImageView iv_personal_auth;
    @ViewInject(R.id.rl_personal_days)
    private RelativeLayout rl_personal_days;
    @ViewInject(R.id.tv_personal_days)
    private TextView tv_personal_days;
    /**
     * Divider whose start margin moves with verification state: 103dp when verified or logged out,
     * 123dp when not verified.
     */
    @ViewInject(R.id.v_personal_line_a)
    private View v_personal_line_a;
    @ViewInject(R.id.tv_personal_auth)
    private TextView tv_personal_auth;
    @ViewInject(R.id.tv_personal_collect)
    private TextView tv_personal_collect;
    @ViewInject(R.id.tv_personal_balance)
    private TextView tv_personal_balance;

    /**
     * Publish block. getInfo shows it only when dto.getIsDoing() is 0, and the logout branch of
     * PersonalReceiver shows it unconditionally.
     */
    @ViewInject(R.id.ll_personal_pub)
    private LinearLayout ll_personal_pub;


    /**
     * Spinner shared by exitTeam and getLatestHire. Each request shows it before sending and
     * dismisses it in both the success and failure callbacks.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Confirmation dialog for leaving a team. Its confirm button calls exitTeam, and getEvent
     * opens it from the team option when the user is not the team creator.
     */
    private PromptDialog exitDialog;
    private TeamRecomHireDialog teamRecomHireDialog;
    private TeamDiscussDialog teamDiscussDialog;
    private TeamApplyDialog teamApplyDialog;
    private TeamRoomDialog teamRoomDialog;


    //租客选项

    @ViewInject(R.id.ll_personal_renter_option)
    private LinearLayout ll_personal_renter_option;

    /**
     * Renter contract row. It starts unclickable in setUserVisibleHint and becomes clickable only
     * when setOption finds a positive renter contract count, so getEvent's case for it fires only
     * then.
     */
    @ViewInject(R.id.rl_personal_renter_contract_option)
    private RelativeLayout rl_personal_renter_contract_option;
    @ViewInject(R.id.tv_personal_renter_contract)
    private TextView tv_personal_renter_contract;
    @ViewInject(R.id.iv_personal_renter_contract)
    private ImageView iv_personal_renter_contract;
    @ViewInject(R.id.iv_personal_renter_contract_right)
    private ImageView iv_personal_renter_contract_right;

    /**
     * Renter appointment row. Its clickability follows dto.getRenterAppointCount() in setOption
     * and is reset to unclickable by resetOption on logout.
     */
    @ViewInject(R.id.rl_personal_renter_appoint_option)
    private RelativeLayout rl_personal_renter_appoint_option;
    @ViewInject(R.id.tv_personal_renter_appoint)
    private TextView tv_personal_renter_appoint;
    @ViewInject(R.id.iv_personal_renter_appoint)
    private ImageView iv_personal_renter_appoint;
    @ViewInject(R.id.iv_personal_renter_appoint_right)
    private ImageView iv_personal_renter_appoint_right;

    /**
     * Renter team row. setOption hides it whenever dto carries a team, because the team card takes
     * its place.
     */
    @ViewInject(R.id.rl_personal_renter_team_option)
    private RelativeLayout rl_personal_renter_team_option;
    @ViewInject(R.id.tv_personal_renter_team)
    private TextView tv_personal_renter_team;
    @ViewInject(R.id.iv_personal_renter_team)
    private ImageView iv_personal_renter_team;
    @ViewInject(R.id.tv_personal_renter_team_right)
    private TextView tv_personal_renter_team_right;


    //房东选项

    @ViewInject(R.id.ll_personal_owner_option)
    private LinearLayout ll_personal_owner_option;

    /**
     * Owner appointment row. It is toggled the same way as the renter rows, but from the owner
     * counts and lists in dto.
     */
    @ViewInject(R.id.rl_personal_owner_appoint_option)
    private RelativeLayout rl_personal_owner_appoint_option;
    @ViewInject(R.id.tv_personal_owner_appoint)
    private TextView tv_personal_owner_appoint;
    @ViewInject(R.id.iv_personal_owner_appoint)
    private ImageView iv_personal_owner_appoint;
    @ViewInject(R.id.iv_personal_owner_appoint_right)
    private ImageView iv_personal_owner_appoint_right;

    @ViewInject(R.id.rl_personal_owner_contract_option)
    private RelativeLayout rl_personal_owner_contract_option;
    @ViewInject(R.id.tv_personal_owner_contract)
    private TextView tv_personal_owner_contract;
    @ViewInject(R.id.iv_personal_owner_contract)
    private ImageView iv_personal_owner_contract;
    @ViewInject(R.id.iv_personal_owner_contract_right)
    private ImageView iv_personal_owner_contract_right;

    /**
     * Withdraw row. setOption and resetOption both leave it hidden, so getEvent's case for it only
     * runs if something else shows the row.
     */
    @ViewInject(R.id.rl_personal_owner_withdraw_option)
    private RelativeLayout rl_personal_owner_withdraw_option;
    @ViewInject(R.id.tv_personal_owner_withdraw)
    private TextView tv_personal_owner_withdraw;
    @ViewInject(R.id.iv_personal_owner_withdraw)
    private ImageView iv_personal_owner_withdraw;
    @ViewInject(R.id.iv_personal_owner_withdraw_right)
    private ImageView iv_personal_owner_withdraw_right;


    //合租邀请

    @ViewInject(R.id.ll_personal_renter_team_invite_container)
    private LinearLayout ll_personal_renter_team_invite_container;

    /**
     * Invitation list. getInfo attaches its layout manager and adapter on the first data it
     * receives, then copies later data into the adapter's own list.
     */
    @ViewInject(R.id.rv_personal_renter_team_invite)
    private RecyclerView rv_personal_renter_team_invite;


    //合租卡片

    @ViewInject(R.id.ll_personal_renter_team_container)
    private LinearLayout ll_personal_renter_team_container;

    /**
     * Shown only to a team creator whose team is not full and who has pending applications. A tap
     * opens teamApplyDialog through showByNewApply.
     */
    @ViewInject(R.id.rl_personal_team_new_apply)
    private RelativeLayout rl_personal_team_new_apply;
    /**
     * Add-tenant entry. It is shown when the team is not full and the apply entry is hidden. A tap
     * opens teamRecomHireDialog.
     */
    @ViewInject(R.id.rl_personal_team_add)
    private RelativeLayout rl_personal_team_add;
    /**
     * First member slot, shown when memberDtos has at least one entry. getEvent therefore reads
     * index 0 only while this slot is visible.
     */
    @ViewInject(R.id.rl_personal_team_member_a)
    private RelativeLayout rl_personal_team_member_a;
    @ViewInject(R.id.iv_personal_team_head_a)
    private ImageView iv_personal_team_head_a;
    @ViewInject(R.id.tv_personal_team_nick_a)
    private TextView tv_personal_team_nick_a;
    /**
     * Second member slot, shown when memberDtos has at least two entries, which keeps getEvent's
     * read of index 1 within bounds.
     */
    @ViewInject(R.id.rl_personal_team_member_b)
    private RelativeLayout rl_personal_team_member_b;
    @ViewInject(R.id.iv_personal_team_head_b)
    private ImageView iv_personal_team_head_b;
    @ViewInject(R.id.tv_personal_team_nick_b)
    private TextView tv_personal_team_nick_b;
    @ViewInject(R.id.rl_personal_team_discuss)
    private RelativeLayout rl_personal_team_discuss;
    /**
     * Room preselection entry. It appears only when the team has rooms enabled and is full. The
     * image beside it marks that no room has been chosen yet.
     */
    @ViewInject(R.id.rl_personal_team_room)
    private RelativeLayout rl_personal_team_room;
    @ViewInject(R.id.iv_personal_team_room_new)
    private ImageView iv_personal_team_room_new;
    @ViewInject(R.id.tv_personal_team_room)
    private TextView tv_personal_team_room;
    @ViewInject(R.id.tv_personal_team_option)
    private TextView tv_personal_team_option;
    @ViewInject(R.id.iv_personal_team_option)
    private ImageView iv_personal_team_option;


    //预约卡片

    @ViewInject(R.id.ll_personal_renter_appoint_container)
    private LinearLayout ll_personal_renter_appoint_container;

    /**
     * Tip banner used only for appointment state 8. showTip and hideTip switch between this banner
     * with its own image and the plain image with a state label.
     */
    @ViewInject(R.id.rl_personal_renter_appoint_tip)
    private RelativeLayout rl_personal_renter_appoint_tip;

    @ViewInject(R.id.iv_personal_renter_appoint_img)
    private ImageView iv_personal_renter_appoint_img;

    @ViewInject(R.id.tv_personal_renter_appoint_state)
    private TextView tv_personal_renter_appoint_state;

    /**
     * Image and label used inside the tip layout. setRenterAppoint binds the house image here
     * instead of into iv_personal_renter_appoint_img when the state is 8.
     */
    @ViewInject(R.id.iv_personal_renter_appoint_img_hide)
    private ImageView iv_personal_renter_appoint_img_hide;

    @ViewInject(R.id.tv_personal_renter_appoint_state_hide)
    private TextView tv_personal_renter_appoint_state_hide;

    @ViewInject(R.id.tv_personal_renter_appoint_time)
    private TextView tv_personal_renter_appoint_time;

    @ViewInject(R.id.tv_personal_renter_appoint_community)
    private TextView tv_personal_renter_appoint_community;

    @ViewInject(R.id.tv_personal_renter_appoint_rental)
    private TextView tv_personal_renter_appoint_rental;



    //合同卡片

    @ViewInject(R.id.ll_personal_renter_contract_container)
    private LinearLayout ll_personal_renter_contract_container;

    @ViewInject(R.id.iv_personal_renter_contract_img)
    private ImageView iv_personal_renter_contract_img;

    @ViewInject(R.id.tv_personal_renter_contract_community)
    private TextView tv_personal_renter_contract_community;

    @ViewInject(R.id.tv_personal_renter_contract_door_type)
    private TextView tv_personal_renter_contract_door_type;

    @ViewInject(R.id.tv_personal_renter_contract_rental)
    private TextView tv_personal_renter_contract_rental;

    @ViewInject(R.id.tv_personal_renter_contract_duration)
    private TextView tv_personal_renter_contract_duration;

    @ViewInject(R.id.tv_personal_renter_contract_pay)
    private TextView tv_personal_renter_contract_pay;

    @ViewInject(R.id.tv_personal_renter_contract_state)
    private TextView tv_personal_renter_contract_state;

    @ViewInject(R.id.iv_personal_renter_contract_state)
    private ImageView iv_personal_renter_contract_state;



    //找租卡片

    @ViewInject(R.id.ll_personal_renter_hire_container)
    private LinearLayout ll_personal_renter_hire_container;

    /**
     * Link to the full list of the user's hire posts. It is visible only when dto.getHireCount()
     * is above 1, since a single post is already shown in the card.
     */
    @ViewInject(R.id.ll_personal_to_hire)
    private LinearLayout ll_personal_to_hire;

    @ViewInject(R.id.tv_personal_renter_hire_address)
    private TextView tv_personal_renter_hire_address;

    @ViewInject(R.id.tv_personal_renter_hire_address_end)
    private TextView tv_personal_renter_hire_address_end;

    /**
     * Label chips for the hire card. getInfo builds a new horizontal layout manager and adapter
     * for it on every refresh.
     */
    @ViewInject(R.id.rv_personal_renter_hire_labels)
    private RecyclerView rv_personal_renter_hire_labels;

    @ViewInject(R.id.tv_personal_renter_hire_views)
    private TextView tv_personal_renter_hire_views;

    @ViewInject(R.id.tv_personal_renter_hire_content)
    private TextView tv_personal_renter_hire_content;

    @ViewInject(R.id.tv_personal_renter_hire_create_time)
    private TextView tv_personal_renter_hire_create_time;



    //房东合同卡片

    @ViewInject(R.id.rv_personal_owner_contract)
    private RecyclerView rv_personal_owner_contract;


    //房东预约卡片

    @ViewInject(R.id.rv_personal_owner_appoint)
    private RecyclerView rv_personal_owner_appoint;


    //房东出租房

    @ViewInject(R.id.ll_personal_owner_house_container)
    private LinearLayout ll_personal_owner_house_container;

    /**
     * Page indicator with left and right arrows and the page number. It is shown only when the
     * owner has more than four houses, which is when paging is needed.
     */
    @ViewInject(R.id.rl_personal_owner_house_indicator)
    private RelativeLayout rl_personal_owner_house_indicator;

    @ViewInject(R.id.pager_personal_owner_house)
    private ViewPager pager_personal_owner_house;

    @ViewInject(R.id.tv_personal_owner_house_page)
    private TextView tv_personal_owner_house_page;

    @ViewInject(R.id.iv_personal_owner_house_left)
    private ImageView iv_personal_owner_house_left;

    @ViewInject(R.id.iv_personal_owner_house_right)
    private ImageView iv_personal_owner_house_right;

    /**
     * Adapter over ownerHouseGroups. It reads that list directly, so every change to the groups is
     * followed by notifyDataSetChanged.
     */
    private OwnerHousePagerAdapter housePagerAdapter;


    /**
     * Latest result of "/user/personal". It stays null until the first successful getInfo and is
     * replaced whole on each later success. getEvent and TeamInviteClickListener read it without
     * null checks, which relies on their views only being visible once it has loaded.
     */
    private UserPersonalDto dto;
    /**
     * Receiver for user broadcasts, created and registered in onCreate and unregistered in
     * onDestroy.
     */
    private PersonalReceiver receiver;

    //房东出租房集合
    private List<List<UserPersonalOwnerHouseDto>> ownerHouseGroups;

    /**
     * Single shared instance handed out by getInstance until recycleInstance clears it.
     */
    private static PersonalFragment fragment;

    /**
     * Creates the fragment on the first call and returns that same object to every later caller.
     * IndexFragment is reached the same way from getEvent.
     */
    public static PersonalFragment getInstance(){
        if (fragment == null) {
            fragment = new PersonalFragment();
        }
        return fragment;
    }


    /**
     * Drops the shared instance, so the next getInstance call builds a fresh fragment with its own
     * views and state.
     */
    public static void recycleInstance(){
        if (fragment!=null){
            fragment = null;
        }
    }



    /**
     * Registers for the login-state and profile-update actions on the host activity. The filter
     * also lists the package name as a category. Registration is skipped when no activity is
     * attached, and onDestroy unregisters through the same getActivity check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionConst.USER_ACTION);
        intentFilter.addAction(ActionConst.UPDATE_USER);  //修改用户资料
        intentFilter.addCategory(AppManager.getPackageName());
        receiver = new PersonalReceiver();
        if (getActivity()!=null) {
            getActivity().registerReceiver(receiver, intentFilter);
        }

        // Subscribes this fragment to JMessage events. They arrive in onEventMainThread until
        // onDestroy unsubscribes.
        JMessageClient.registerEventReceiver(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and initView runs only the first time. Later calls return the
        // cached view, so dialogs and adapters are not created twice.
        if (view == null) {
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }


    /**
     * Pads the top bar for the status bar and switches the status bar to dark text, matching the
     * light header.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).titleBar(rl_personal_top).statusBarDarkFont(true).init();
    }


    /**
     * Seeds the pager with one empty group that stands for the unloaded page 1. addHouseGroup
     * treats that empty trailing group as a placeholder and replaces it when page data arrives.
     * The left arrow starts hidden because page starts at 1.
     */
    private void initView() {
        tv_personal_owner_house_page.setText(String.valueOf(page));
        iv_personal_owner_house_left.setVisibility(View.GONE);
        ownerHouseGroups = new ArrayList<>();
        ownerHouseGroups.add(new ArrayList<>());
        // The adapter keeps a reference to ownerHouseGroups. Later code therefore mutates this
        // same list, clearing or editing it, and never assigns a new one.
        housePagerAdapter = new OwnerHousePagerAdapter(getActivity(),ownerHouseGroups);
        pager_personal_owner_house.setAdapter(housePagerAdapter);
        pager_personal_owner_house.addOnPageChangeListener(new OwnerHousePageChangeListener());

        // The team dialogs and the exit and loading dialogs take the MainActivity instance found
        // through AppManager as their context, not getActivity(). Building them therefore needs
        // that activity to be known to AppManager at this point.
        teamRecomHireDialog = new TeamRecomHireDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        teamDiscussDialog = new TeamDiscussDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        teamApplyDialog = new TeamApplyDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        teamRoomDialog = new TeamRoomDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        exitDialog = new PromptDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        exitDialog.setMode(2);


        exitDialog.setTitleText("");
        exitDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_mine_team_exit));
        // The dialog is dismissed before exitTeam starts, so the loading spinner that exitTeam
        // shows does not sit under the confirmation.
        exitDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                exitTeam();
            }
        });
        exitDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });


        loadingDialog = new AVLoadingDialog(AppManager.getAppManager().getActivity(MainActivity.class));
        loadingDialog.setTipText("请稍候");
    }


    /**
     * Runs on the first time the tab becomes visible. The four count-driven option rows are made
     * unclickable until setOption decides from real counts. The data load happens only for a
     * logged-in user, but isInitData is set either way. After that, onResume handles reloads. The
     * login branch of PersonalReceiver does not fetch personal data itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInitData){
            rl_personal_renter_appoint_option.setClickable(false);
            rl_personal_renter_contract_option.setClickable(false);
            rl_personal_owner_appoint_option.setClickable(false);
            rl_personal_owner_contract_option.setClickable(false);
            if (UserModel.getUser() != null) {
                getInfo();
            }
            isInitData = true;
        }
    }



    @Event({R.id.ll_personal_collect,R.id.ll_personal_wallet,R.id.ll_personal_setting,R.id.ll_personal_pub_hire,R.id.ll_personal_pub_house,R.id.ll_personal_to_hire,R.id.ll_personal_renter_hire,R.id.ll_personal_renter_contract,R.id.ll_personal_team_option,R.id.ll_personal_share_hire,R.id.iv_personal_owner_house_left,R.id.iv_personal_owner_house_right,R.id.rl_personal_auth,R.id.rl_personal_team_new_apply,R.id.rl_personal_team_member_a,R.id.rl_personal_team_member_b,R.id.rl_personal_renter_contract_option,R.id.rl_personal_renter_appoint_option,R.id.rl_personal_team_add,R.id.rl_personal_team_discuss,R.id.rl_personal_renter_appoint,R.id.rl_personal_team_room,R.id.rl_personal_owner_appoint_option,R.id.rl_personal_owner_contract_option,R.id.rl_personal_owner_withdraw_option,R.id.rl_personal_top})
    private void getEvent(View view){
        switch (view.getId()) {
            // The top bar only acts when nobody is logged in. For a logged-in user a tap does
            // nothing.
            case R.id.rl_personal_top:
                if (UserModel.getUser()==null){
                    LoginUtils.toFastLoginPage(getActivity());
                }
                break;
            case R.id.rl_personal_auth:
                if (UserModel.getUser() != null) {
                    ICardBackCameraActivity.actionStart(getActivity());
                }else {
                    LoginUtils.toFastLoginPage(getActivity());
                }
                break;

            case R.id.ll_personal_to_hire:
                MineHireActivity.actionStart(getActivity());
                break;

            case R.id.ll_personal_collect:
                if (UserModel.getUser() != null) {
                    MineCollectActivity.actionStart(getActivity());
                }else {
                    LoginUtils.toFastLoginPage(getActivity());
                }
                break;

            case R.id.ll_personal_wallet:
                if (UserModel.getUser() != null) {
                    WalletActivity.actionStart(getActivity());
                }else {
                    LoginUtils.toFastLoginPage(getActivity());
                }
                break;

            case R.id.ll_personal_setting:
                if (UserModel.getUser() != null) {
                    MineInfoActivity.actionStart(getActivity());
                }else {
                    LoginUtils.toFastLoginPage(getActivity());
                }
                break;

            // A logged-in user is sent through IndexFragment.startToPublishHire, while a
            // logged-out user opens PublishHireActivity directly.
            case R.id.ll_personal_pub_hire:
                if (UserModel.getUser() != null) {
                    IndexFragment.getInstance().startToPublishHire();
                }else {
                    PublishHireActivity.actionStart(getActivity());
                }
                break;

            case R.id.ll_personal_pub_house:
                PublishHouseActivity.actionStart(getActivity());
                break;

            case R.id.rl_personal_renter_contract_option:
                RenterContractActivity.actionStart(getActivity());
                break;

            case R.id.rl_personal_renter_appoint_option:
                RenterAppointActivity.actionStart(getActivity());
                break;

            case R.id.rl_personal_renter_appoint:
                RenterAppointActivity.actionStart(getActivity());
                break;

            case R.id.rl_personal_owner_appoint_option:
                OwnerAppointActivity.actionStart(getActivity());
                break;

            case R.id.rl_personal_owner_contract_option:
                OwnerContractActivity.actionStart(getActivity());
                break;

            case R.id.rl_personal_owner_withdraw_option:
                MineWithDrawHouseActivity.actionStart(getActivity());
                break;

            // rentWay 1 opens the whole-rent detail and any other value opens the shared-rent
            // detail, both for the hire id from dto. The hire card is visible only when dto has a
            // renter hire, which is what makes these reads possible.
            case R.id.ll_personal_renter_hire:
                if (dto.getRenterHireDto().getRentWay() == 1) {
                    MineAllHireActivity.actionStart(getActivity(), dto.getRenterHireDto().getHireId());
                }else {
                    MinePartHireActivity.actionStart(getActivity(), dto.getRenterHireDto().getHireId());
                }
                break;

            case R.id.ll_personal_renter_contract:
                RenterContractActivity.actionStart(getActivity());
                break;

            // Same routing on rentWay as the hire card, but through the share entry points of the
            // two detail activities.
            case R.id.ll_personal_share_hire:
                if (dto.getRenterHireDto().getRentWay() == 1) {
                    MineAllHireActivity.actionStartWithShare(getActivity(), dto.getRenterHireDto().getHireId());
                } else {
                    MinePartHireActivity.actionStartWithShare(getActivity(), dto.getRenterHireDto().getHireId());
                }
                break;

            case R.id.rl_personal_team_new_apply:
                //合租卡片-申请列表
                teamApplyDialog.showByNewApply();
                break;

            case R.id.rl_personal_team_add:
                //合租卡片-添加租客
                teamRecomHireDialog.show();
                break;

            case R.id.rl_personal_team_member_a:
                // Opens the first member's latest hire post. The slot is visible only when
                // memberDtos has at least one entry.
                getLatestHire(dto.getRenterTeamDto().getMemberDtos().get(0).getMemberId());
                break;

            case R.id.rl_personal_team_member_b:
                getLatestHire(dto.getRenterTeamDto().getMemberDtos().get(1).getMemberId());
                break;

            case R.id.rl_personal_team_discuss:
                //合租卡片-组内讨论
                teamDiscussDialog.show();
                break;

            case R.id.rl_personal_team_room:
                //合租卡片-预选卧室提示
                teamRoomDialog.show();
                break;

            // The creator test matches the label getInfo set on this option: a creator sees "申请列表"
            // and gets the application dialog, and anyone else sees "退出合租" and gets the exit
            // confirmation.
            case R.id.ll_personal_team_option:
                if (dto.getRenterTeamDto().getIsCreator() == 1) {
                    //合租卡片-申请列表
                    teamApplyDialog.show();
                } else {
                    //合租卡片-退出合租
                    exitDialog.show();
                }
                break;

            case R.id.iv_personal_owner_house_left:
                // Steps back one page unless the pager is already on the first one. onPageSelected
                // then updates page and the arrows.
                if (pager_personal_owner_house.getCurrentItem() != 0)
                    pager_personal_owner_house.setCurrentItem(pager_personal_owner_house.getCurrentItem() - 1);
                break;

            case R.id.iv_personal_owner_house_right:
                // The trailing empty placeholder counts toward the size. For example, with groups
                // [page1, empty] and current item 0, 0+1 < 2 moves to item 1, and onPageSelected
                // sees the empty group and fetches page 2.
                if (pager_personal_owner_house.getCurrentItem() + 1 < ownerHouseGroups.size())
                    pager_personal_owner_house.setCurrentItem(pager_personal_owner_house.getCurrentItem() + 1);
                break;

            default:
                break;
        }
    }


    //设置租客合同
    private void setRenterContract() {
        // Called from getInfo only when dto has a renter contract. It fills the contract card's
        // image, community, layout, rent, duration, payment terms and status line.
        UserPersonalRenterContractDto contract = dto.getRenterContractDto();
        OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,contract.getHouseImgUrl(),iv_personal_renter_contract_img);
        tv_personal_renter_contract_community.setText(contract.getCommunity());
        // For rentWay 1 the layout is built from three counts, so 2, 1 and 1 give "2室1厅1卫". Any
        // other rentWay shows the room count passed through StringUtils.toChinese, followed by
        // "室合租".
        if (contract.getRentWay().intValue() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(contract.getRoomCount())
                    .append("室")
                    .append(contract.getHallCount())
                    .append("厅")
                    .append(contract.getToiletCount())
                    .append("卫");
            tv_personal_renter_contract_door_type.setText(sb.toString());
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(StringUtils.toChinese(String.valueOf(contract.getRoomCount())))
                    .append("室")
                    .append("合租");
            tv_personal_renter_contract_door_type.setText(sb.toString());
        }
        // intValue drops any fractional part of the rent. A rental of 2500.80 is shown as
        // "2500元/月".
        tv_personal_renter_contract_rental.setText(contract.getRental().intValue() + "元/月");
        tv_personal_renter_contract_duration.setText("租住周期：" + contract.getDuration() + "个月");
        tv_personal_renter_contract_pay.setText("押一付" + StringUtils.toChinese(String.valueOf(contract.getPay())));

        // Each recognised state code sets the status text, picks black_8 or gray_34 for it, and
        // shows or hides the status icon. A code not handled here leaves whatever the previous
        // refresh wrote.
        Integer state = contract.getState();
        if (state == 7) {
            tv_personal_renter_contract_state.setText("有新的签约待同意");
            tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.black_8));
            iv_personal_renter_contract_state.setVisibility(View.VISIBLE);
        } else if (state == 9) {
            tv_personal_renter_contract_state.setText("等待其他租客确认中");
            tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.gray_34));
            iv_personal_renter_contract_state.setVisibility(View.GONE);
        } else if (state == 14) {
            tv_personal_renter_contract_state.setText("租客" + contract.getRejectInfo() + "拒绝了签约");
            tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.black_8));
            iv_personal_renter_contract_state.setVisibility(View.GONE);
        } else if (state == 0) {
            tv_personal_renter_contract_state.setText("等待房东确认中");
            tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.gray_34));
            iv_personal_renter_contract_state.setVisibility(View.GONE);
        } else if (state == 1) {
            tv_personal_renter_contract_state.setText("等待支付订单");
            tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.black_8));
            iv_personal_renter_contract_state.setVisibility(View.VISIBLE);
        } else if (state == 10) {
            tv_personal_renter_contract_state.setText("等待其他成员支付");
            tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.gray_34));
            iv_personal_renter_contract_state.setVisibility(View.GONE);
        } else if (state == 3) {
            // A negative remainDays shows the not-started text in gray. Zero or more shows the
            // count in black, so 30 gives "租期剩余30天" and 0 gives "租期剩余0天".
            if (contract.getRemainDays() < 0) {
                tv_personal_renter_contract_state.setText("租期暂未开始");
                tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.gray_34));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append("租期剩余")
                        .append(contract.getRemainDays())
                        .append("天");
                tv_personal_renter_contract_state.setText(sb.toString());
                tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.black_8));
            }
            iv_personal_renter_contract_state.setVisibility(View.GONE);
        } else if (state == 6 || state == 16 || state == 13) {
            tv_personal_renter_contract_state.setText("签约已到期");
            tv_personal_renter_contract_state.setTextColor(ResourceManagerUtil.getColor(R.color.black_8));
            iv_personal_renter_contract_state.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Restores the plain appointment layout: the tip banner is hidden, the main image and state
     * label are shown, the three text rows get a 20dp start margin, and the tip image gets 10dp
     * top and 20dp bottom margins. Setting the params back on each view is what applies the new
     * margins.
     */
    private void hideTip(){
        rl_personal_renter_appoint_tip.setVisibility(View.GONE);
        iv_personal_renter_appoint_img.setVisibility(View.VISIBLE);
        tv_personal_renter_appoint_state.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_personal_renter_appoint_time.getLayoutParams();
        params.setMarginStart(DisplayUtils.dpToPx(20));
        tv_personal_renter_appoint_time.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) tv_personal_renter_appoint_community.getLayoutParams();
        params.setMarginStart(DisplayUtils.dpToPx(20));
        tv_personal_renter_appoint_community.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) tv_personal_renter_appoint_rental.getLayoutParams();
        params.setMarginStart(DisplayUtils.dpToPx(20));
        tv_personal_renter_appoint_rental.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) iv_personal_renter_appoint_img_hide.getLayoutParams();
        params.topMargin = DisplayUtils.dpToPx(10);
        params.bottomMargin = DisplayUtils.dpToPx(20);
        iv_personal_renter_appoint_img_hide.setLayoutParams(params);
    }


    /**
     * Mirror of hideTip for appointment state 8. It uses 13dp start margins and 15dp top and
     * bottom margins on the tip image, and touches the same four views so each method fully undoes
     * the other.
     */
    private void showTip() {
        rl_personal_renter_appoint_tip.setVisibility(View.VISIBLE);
        iv_personal_renter_appoint_img.setVisibility(View.GONE);
        tv_personal_renter_appoint_state.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_personal_renter_appoint_time.getLayoutParams();
        params.setMarginStart(DisplayUtils.dpToPx(13));
        tv_personal_renter_appoint_time.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) tv_personal_renter_appoint_community.getLayoutParams();
        params.setMarginStart(DisplayUtils.dpToPx(13));
        tv_personal_renter_appoint_community.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) tv_personal_renter_appoint_rental.getLayoutParams();
        params.setMarginStart(DisplayUtils.dpToPx(13));
        tv_personal_renter_appoint_rental.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) iv_personal_renter_appoint_img_hide.getLayoutParams();
        params.topMargin = DisplayUtils.dpToPx(15);
        params.bottomMargin = DisplayUtils.dpToPx(15);
        iv_personal_renter_appoint_img_hide.setLayoutParams(params);
    }
    


    //设置租客预约
    private void setRenterAppoint() {
        // Called from getInfo only when dto has a renter appointment. It formats the viewing slot,
        // community and rent range, then picks the layout by state.
        UserPersonalRenterAppointDto appoint = dto.getRenterAppointDto();

        String date = DateUtils.dateToString(appoint.getAppointStart(),"MM-dd");
        String startTime = DateUtils.dateToString(appoint.getAppointStart(),"HH:mm");
        String endTime = DateUtils.dateToString(appoint.getAppointEnd(),"HH:mm");

        StringBuilder sb = new StringBuilder();
        // The date part, a space, then start and end times joined by "~", for example a slot from
        // 14:00 to 15:30 ending in "14:00~15:30". Both times are formatted with HH:mm from their
        // own timestamps.
        sb.append(date)
          .append(" ")
          .append(startTime)
          .append("~")
          .append(endTime);
        tv_personal_renter_appoint_time.setText(sb.toString());

        tv_personal_renter_appoint_community.setText(appoint.getCommunity());

        // compareTo is used rather than equals so the two bounds are compared by value. Equal
        // bounds of 2000 show "租金：2000元/月", and bounds of 2000 and 3000 show "租金：2000~3000元/月".
        if (appoint.getRentalMin().compareTo(appoint.getRentalMax()) == 0) {
            StringBuilder sbb = new StringBuilder();
            sbb.append("租金：").append(appoint.getRentalMax()).append("元/月");
            tv_personal_renter_appoint_rental.setText(sbb.toString());
        } else {
            StringBuilder sbb = new StringBuilder();
            sbb.append("租金：")
               .append(appoint.getRentalMin())
               .append("~")
               .append(appoint.getRentalMax())
               .append("元/月");
            tv_personal_renter_appoint_rental.setText(sbb.toString());
        }

        // State 8 switches to the tip layout and binds the image into the tip's own image view.
        // The listed states 11, 15, 14, 17, 0, 1 and 10 use the plain layout with their own text
        // and colour. Any other code keeps the previous layout and text.
        Integer state = dto.getRenterAppointDto().getState();
        if (state == 8) {
            showTip();
            // A new listener is set on every refresh in state 8 and replaces the previous one. A
            // tap opens the renter appointment list.
            rl_personal_renter_appoint_tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RenterAppointActivity.actionStart(getActivity());
                }
            });

            StringBuilder sbb = new StringBuilder();
            sbb.append("有新的预约待同意");
            tv_personal_renter_appoint_state_hide.setText(sbb.toString());
            OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,appoint.getHouseImgUrl(),iv_personal_renter_appoint_img_hide);
        } else if (state == 11) {
            hideTip();
            tv_personal_renter_appoint_state.setText("等待其他成员同意");
            tv_personal_renter_appoint_state.setTextColor(ResourceManagerUtil.getColor(R.color.gray_34));
            OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,appoint.getHouseImgUrl(),iv_personal_renter_appoint_img);
        } else if (state == 15 || state == 14 || state == 17) {
            hideTip();
            StringBuilder sbb = new StringBuilder();
            sbb.append("租客")
                    .append(dto.getRenterAppointDto().getRejectInfo())
                    .append("拒绝了预约");
            tv_personal_renter_appoint_state.setText(sbb.toString());
            tv_personal_renter_appoint_state.setTextColor(ResourceManagerUtil.getColor(R.color.black_8));
            OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,appoint.getHouseImgUrl(),iv_personal_renter_appoint_img);
        } else if (state == 0) {
            hideTip();
            tv_personal_renter_appoint_state.setText("等待房东确认中");
            tv_personal_renter_appoint_state.setTextColor(ResourceManagerUtil.getColor(R.color.gray_34));
            OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,appoint.getHouseImgUrl(),iv_personal_renter_appoint_img);
        } else if (state == 1) {
            hideTip();
            tv_personal_renter_appoint_state.setText("房东已确认预约，请及时看房");
            tv_personal_renter_appoint_state.setTextColor(ResourceManagerUtil.getColor(R.color.black_8));
            OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,appoint.getHouseImgUrl(),iv_personal_renter_appoint_img);
        } else if (state == 10) {
            hideTip();
            tv_personal_renter_appoint_state.setText("看房已完成");
            tv_personal_renter_appoint_state.setTextColor(ResourceManagerUtil.getColor(R.color.gray_34));
            OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,appoint.getHouseImgUrl(),iv_personal_renter_appoint_img);
        }
    }



    //获取个人中心数据
    public void getInfo() {
        // Sends the current page and ROWS so the owner-house page embedded in the response matches
        // what the pager is showing.
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",ROWS);

        // Copy of the page number taken when the request is sent. The callback passes this copy to
        // addHouseGroup, so the data lands on the page it was requested for even if the user
        // swipes before the response arrives.
        int page = this.page;

        AsyncHttpClientUtils.getInstance().get("/user/personal", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only status 200 updates the screen. Other statuses and network failures leave
                // the previous content in place without any message.
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if (result.getStatus() == 200) {
                    //个人中心
                    dto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()),UserPersonalDto.class);

                    // A non-null auth state means verified. Verified users get the divider at
                    // 103dp and the days row moved to 52dp top and 28dp start. Unverified users
                    // get 123dp, a visible verification entry, and the days row at 10dp top and
                    // 141dp start.
                    if (dto.getAuthState() != null) {
                        //已认证
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_personal_line_a.getLayoutParams();
                        params.setMarginStart(DisplayUtils.dpToPx(103));
                        v_personal_line_a.setLayoutParams(params);
                        rl_personal_auth.setVisibility(View.GONE);
                        tv_personal_auth.setText("已认证");
                        tv_personal_auth.setVisibility(View.VISIBLE);
                        iv_personal_auth.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rl_personal_days.getLayoutParams();
                        params2.topMargin = DisplayUtils.dpToPx(52);
                        params2.setMarginStart(DisplayUtils.dpToPx(28));
                        rl_personal_days.setLayoutParams(params2);
                    } else {
                        //未认证
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_personal_line_a.getLayoutParams();
                        params.setMarginStart(DisplayUtils.dpToPx(123));
                        v_personal_line_a.setLayoutParams(params);
                        rl_personal_auth.setVisibility(View.VISIBLE);
                        tv_personal_auth.setText("未认证");
                        tv_personal_auth.setVisibility(View.GONE);
                        iv_personal_auth.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) rl_personal_days.getLayoutParams();
                        params2.topMargin = DisplayUtils.dpToPx(10);
                        params2.setMarginStart(DisplayUtils.dpToPx(141));
                        rl_personal_days.setLayoutParams(params2);
                    }

                    StringBuilder sb = new StringBuilder();
                    sb.append("乐居伴您 共");
                    sb.append(dto.getDays());
                    sb.append("天");
                    tv_personal_days.setText(sb.toString());
                    rl_personal_days.setVisibility(View.VISIBLE);

                    //设置收藏和余额
                    tv_personal_collect.setText(String.valueOf(dto.getCollectNum()));
                    StringBuilder sbb = new StringBuilder();
                    // The "0.00" pattern always prints two decimals, so a balance of 12.5 shows
                    // "12.50元" and 0 shows "0.00元".
                    String balance = new DecimalFormat("0.00").format(dto.getBalance());
                    sbb.append(balance)
                       .append("元");
                    tv_personal_balance.setText(sbb.toString());

                    // An isDoing of 0 shows the publish block and any other value hides it.
                    if (dto.getIsDoing() == 0) {
                        //展示发布
                        ll_personal_pub.setVisibility(View.VISIBLE);
                    } else {
                        //隐藏发布
                        ll_personal_pub.setVisibility(View.GONE);
                    }

                    //设置选项
                    setOption();
                    
                    // Each card below follows the same rule: a non-null part of dto shows its
                    // container and fills it, and a null part hides the container. setOption has
                    // just hidden the option rows whose cards are present.
                    if (dto.getRenterContractDto()!=null) {
                        //租客合同
                        ll_personal_renter_contract_container.setVisibility(View.VISIBLE);
                        setRenterContract();
                    }else {
                        ll_personal_renter_contract_container.setVisibility(View.GONE);
                    }
                    
                    if (dto.getRenterAppointDto()!=null) {
                        //租客预约
                        ll_personal_renter_appoint_container.setVisibility(View.VISIBLE);
                        setRenterAppoint();
                    }else {
                        ll_personal_renter_appoint_container.setVisibility(View.GONE);
                    }
                    
                    if (dto.getRenterTeamDto()!=null) {
                        //合租
                        ll_personal_renter_team_container.setVisibility(View.VISIBLE);
                        UserPersonalRenterTeamDto team = dto.getRenterTeamDto();
                        // A team counts as full when num equals the member list size plus one. For
                        // example, num 3 with two members is full and hides both the apply and add
                        // entries. Otherwise a creator with pending applications sees the apply
                        // entry, and everyone else sees the add entry.
                        if (team.getNum() == team.getMemberDtos().size() + 1) {
                            //小组已满
                            rl_personal_team_new_apply.setVisibility(View.GONE);
                            rl_personal_team_add.setVisibility(View.GONE);
                        } else {
                            //小组未满
                            if (team.getIsCreator().intValue() == 1) {
                                //创建者
                                if (team.getIsHaveApply().intValue() == 1) {
                                    //有新申请
                                    rl_personal_team_new_apply.setVisibility(View.VISIBLE);
                                    rl_personal_team_add.setVisibility(View.GONE);
                                } else {
                                    //没有新申请
                                    rl_personal_team_new_apply.setVisibility(View.GONE);
                                    rl_personal_team_add.setVisibility(View.VISIBLE);
                                }
                            } else {
                                //非创建者
                                rl_personal_team_new_apply.setVisibility(View.GONE);
                                rl_personal_team_add.setVisibility(View.VISIBLE);
                            }
                        }
                        // Slots a and b show the first two members. An empty logo falls back to
                        // the default head drawable, and anything else is loaded through
                        // OSSImageUtil.
                        if (team.getMemberDtos().size() >= 1) {
                            //小组人数大于或等于1人
                            rl_personal_team_member_a.setVisibility(View.VISIBLE);
                            tv_personal_team_nick_a.setText(team.getMemberDtos().get(0).getMemberName());
                            String logoa = team.getMemberDtos().get(0).getMemberLogo();
                            if (StringUtils.isEmpty(logoa)) {
                                iv_personal_team_head_a.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
                            } else {
                                OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,logoa,iv_personal_team_head_a);
                            }
                        } else {
                            //小组人数小于1人
                            rl_personal_team_member_a.setVisibility(View.GONE);
                        }
                        if (team.getMemberDtos().size() >= 2) {
                            //小组人数大于或等于2人
                            rl_personal_team_member_b.setVisibility(View.VISIBLE);
                            tv_personal_team_nick_b.setText(team.getMemberDtos().get(1).getMemberName());
                            String logob = team.getMemberDtos().get(1).getMemberLogo();
                            if (StringUtils.isEmpty(logob)) {
                                iv_personal_team_head_b.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
                            } else {
                                OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,logob,iv_personal_team_head_b);
                            }
                        } else {
                            //小组人数小于2人
                            rl_personal_team_member_b.setVisibility(View.GONE);
                        }
                        // The discussion entry appears as soon as the member list has at least one
                        // entry.
                        if (team.getMemberDtos().size() >= 1) {
                            //小组人数大于或等于1人
                            rl_personal_team_discuss.setVisibility(View.VISIBLE);
                        } else {
                            //小组人数小于1人
                            rl_personal_team_discuss.setVisibility(View.GONE);
                        }
                        // The room entry needs both isEnableRoom 1 and a full team. An empty
                        // currentRoom shows "预选卧室" with the new marker, and otherwise the chosen
                        // room is shown as text.
                        if (team.getIsEnableRoom() == 1) {
                            //小组开启了预选卧室
                            if (team.getNum() == team.getMemberDtos().size() + 1) {
                                //小组已满
                                rl_personal_team_room.setVisibility(View.VISIBLE);
                                if (StringUtils.isEmpty(team.getCurrentRoom())) {
                                    iv_personal_team_room_new.setVisibility(View.VISIBLE);
                                    tv_personal_team_room.setText("预选卧室");
                                } else {
                                    iv_personal_team_room_new.setVisibility(View.GONE);
                                    tv_personal_team_room.setText(team.getCurrentRoom());
                                }
                            } else {
                                rl_personal_team_room.setVisibility(View.GONE);
                            }
                        } else {
                            //小组未开启预选卧室
                            rl_personal_team_room.setVisibility(View.GONE);
                        }
                        if (team.getIsCreator() == 1) {
                            tv_personal_team_option.setText("申请列表");
                            iv_personal_team_option.setVisibility(View.VISIBLE);
                        } else {
                            tv_personal_team_option.setText("退出合租");
                            iv_personal_team_option.setVisibility(View.GONE);
                        }
                    }else {
                        ll_personal_renter_team_container.setVisibility(View.GONE);
                    }
                    
                    if (dto.getRenterTeamInviteDtos()!=null) {
                        //合租邀请
                        ll_personal_renter_team_invite_container.setVisibility(View.VISIBLE);
                        
                        // The layout manager and adapter are created only once. Later refreshes
                        // copy the new list into the adapter's existing list through
                        // ListUtil.reconvertList and notify it, so the adapter keeps the same list
                        // instance.
                        if (rv_personal_renter_team_invite.getLayoutManager() == null) {
                            rv_personal_renter_team_invite.setLayoutManager(new LinearLayoutManager(getActivity()));
                        }
                        
                        if (rv_personal_renter_team_invite.getAdapter() == null) {
                            TeamInviteRVAdapter teamInviteRVAdapter = new TeamInviteRVAdapter(getActivity(), dto.getRenterTeamInviteDtos());
                            teamInviteRVAdapter.setOnItemClickListener(new TeamInviteClickListener());
                            rv_personal_renter_team_invite.setAdapter(teamInviteRVAdapter);
                        } else {
                            List<UserPersonalRenterTeamInviteDto> teamInviteDtoList = ((AutoRVAdapter) rv_personal_renter_team_invite.getAdapter()).getData();
                            ListUtil.reconvertList(teamInviteDtoList,dto.getRenterTeamInviteDtos());
                            rv_personal_renter_team_invite.getAdapter().notifyDataSetChanged();
                        }
                    }else {
                        ll_personal_renter_team_invite_container.setVisibility(View.GONE);
                    }
                    
                    if (dto.getRenterHireDto()!=null) {
                        //租户求租
                        ll_personal_renter_hire_container.setVisibility(View.VISIBLE);
                        // A hire count of 2 or more shows the link to all hire posts. A count of 1
                        // shows only this card.
                        if (dto.getHireCount() > 1) {
                            ll_personal_to_hire.setVisibility(View.VISIBLE);
                        } else {
                            ll_personal_to_hire.setVisibility(View.GONE);
                        }
                        UserPersonalRenterHireDto hire = dto.getRenterHireDto();
                        tv_personal_renter_hire_address.setText(hire.getAddress());
                        // The end label is shown only when the address text is not reported as
                        // overflowing by TextViewUtils, checked right after the new text is set.
                        if (!TextViewUtils.isOverFlowed(tv_personal_renter_hire_address)) {
                            tv_personal_renter_hire_address_end.setVisibility(View.VISIBLE);
                        } else {
                            tv_personal_renter_hire_address_end.setVisibility(View.GONE);
                        }
                        // The labels string is split on commas and at most the first four are
                        // kept, so "a,b,c,d,e" gives four chips. An empty string still splits into
                        // one empty label.
                        List<String> labelList = Arrays.asList(hire.getLabels().split(","));
                        List<String> labels = new ArrayList<>();
                        if (labelList.size() > 4) {
                            for (int i = 0; i < 4; i++) {
                                labels.add(labelList.get(i));
                            }
                        } else {
                            labels.addAll(labelList);
                        }
                        // Unlike the invitation and owner lists, the label list gets a new adapter
                        // and a new horizontal layout manager on every refresh.
                        PersonalHireLabelRVAdapter personalHireLabelRVAdapter = new PersonalHireLabelRVAdapter(getActivity(), labels);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rv_personal_renter_hire_labels.setLayoutManager(layoutManager);
                        rv_personal_renter_hire_labels.setAdapter(personalHireLabelRVAdapter);
                        tv_personal_renter_hire_views.setText(String.valueOf(hire.getViews()));
                        tv_personal_renter_hire_content.setText(hire.getContent());
                        tv_personal_renter_hire_create_time.setText(DateUtils.dateToString(hire.getCreateTime(),"MM-dd    HH:mm"));
                    }else {
                        ll_personal_renter_hire_container.setVisibility(View.GONE);
                    }
                    
                    // Owner contracts use the same create-once and copy-on-refresh pattern as the
                    // invitations. The click listener opens the owner contract list whatever item
                    // is tapped.
                    if (dto.getOwnerContractDtos()!=null) {
                        rv_personal_owner_contract.setVisibility(View.VISIBLE);
                        if (rv_personal_owner_contract.getLayoutManager() == null) {
                            rv_personal_owner_contract.setLayoutManager(new LinearLayoutManager(getActivity()));
                        }
                        if (rv_personal_owner_contract.getAdapter() == null) {
                            //房东合同卡片
                            OwnerContractRVAdapter ownerContractRVAdapter = new OwnerContractRVAdapter(getActivity(),dto.getOwnerContractDtos());
                            ownerContractRVAdapter.setListener(new OwnerContractClickListener());
                            rv_personal_owner_contract.setAdapter(ownerContractRVAdapter);
                        } else {
                            //房东合同卡片
                            List<UserPersonalOwnerContractDto> contractDtoList = ((AutoRVAdapter) rv_personal_owner_contract.getAdapter()).getData();
                            ListUtil.reconvertList(contractDtoList,dto.getOwnerContractDtos());
                            rv_personal_owner_contract.getAdapter().notifyDataSetChanged();
                        }
                    }else {
                        rv_personal_owner_contract.setVisibility(View.GONE);
                    }
                    
                    // Owner appointments follow the same pattern, and their listener opens the
                    // owner appointment list.
                    if (dto.getOwnerAppointDtos()!=null) {
                        rv_personal_owner_appoint.setVisibility(View.VISIBLE);
                        if (rv_personal_owner_appoint.getLayoutManager() == null) {
                            rv_personal_owner_appoint.setLayoutManager(new LinearLayoutManager(getActivity()));
                        }
                        if (rv_personal_owner_appoint.getAdapter() == null) {
                            //房东预约卡片
                            OwnerAppointRVAdapter ownerAppointRVAdapter = new OwnerAppointRVAdapter(getActivity(),dto.getOwnerAppointDtos());
                            ownerAppointRVAdapter.setListener(new OwnerAppointClickListener());
                            rv_personal_owner_appoint.setAdapter(ownerAppointRVAdapter);
                        } else {
                            //房东预约卡片
                            List<UserPersonalOwnerAppointDto> appointDtoList = ((AutoRVAdapter) rv_personal_owner_appoint.getAdapter()).getData();
                            ListUtil.reconvertList(appointDtoList,dto.getOwnerAppointDtos());
                            rv_personal_owner_appoint.getAdapter().notifyDataSetChanged();
                        }
                    }else {
                        rv_personal_owner_appoint.setVisibility(View.GONE);
                    }
                    
                    if (dto.getOwnerHousePageDto()!=null) {
                        //房东出租房
                        ll_personal_owner_house_container.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pager_personal_owner_house.getLayoutParams();
                        // More than four houses fixes the pager at 404dp and shows the indicator.
                        // Otherwise the height is 101dp per house, so 3 houses give 303dp and 0
                        // gives 0dp, with the indicator hidden.
                        if (dto.getOwnerHousePageDto().getTotalElements() > 4) {
                            params.height = DisplayUtils.dpToPx(404);
                            pager_personal_owner_house.setLayoutParams(params);
                            rl_personal_owner_house_indicator.setVisibility(View.VISIBLE);
                        } else {
                            params.height = DisplayUtils.dpToPx(dto.getOwnerHousePageDto().getTotalElements()*101);
                            pager_personal_owner_house.setLayoutParams(params);
                            rl_personal_owner_house_indicator.setVisibility(View.GONE);
                        }
                        // Uses the page copied when the request was sent, so the result replaces
                        // or fills that page's group.
                        addHouseGroup(dto.getOwnerHousePageDto(),page);
                    }else {
                        ll_personal_owner_house_container.setVisibility(View.GONE);
                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }



    //设置选项
    private void setOption() {

        /******************************************************租客选项******************************************************/

        if (dto.getHireCount() > 0) {
            // The renter block is shown only when the user has hire posts. Each of the three rows
            // is hidden when the matching card is present in dto.
            ll_personal_renter_option.setVisibility(View.VISIBLE);

            if (dto.getRenterTeamDto()!=null) {
                rl_personal_renter_team_option.setVisibility(View.GONE);
            }else {
                rl_personal_renter_team_option.setVisibility(View.VISIBLE);
            }
            if (dto.getRenterAppointDto()!=null) {
                rl_personal_renter_appoint_option.setVisibility(View.GONE);
            }else {
                rl_personal_renter_appoint_option.setVisibility(View.VISIBLE);
            }
            if (dto.getRenterContractDto()!=null) {
                rl_personal_renter_contract_option.setVisibility(View.GONE);
            }else {
                rl_personal_renter_contract_option.setVisibility(View.VISIBLE);
            }

            // The block stays visible while at least one of team, appointment or contract is
            // missing. When all three are present every row is hidden, so the whole block is
            // hidden too.
            if (dto.getRenterTeamDto() == null || dto.getRenterAppointDto() == null || dto.getRenterContractDto() == null) {
                ll_personal_renter_option.setVisibility(View.VISIBLE);
            } else {
                ll_personal_renter_option.setVisibility(View.GONE);
            }
            
            // A positive count shows the arrow and makes the row clickable. This is the step that
            // undoes the unclickable state set in setUserVisibleHint and resetOption.
            if (dto.getRenterAppointCount() > 0) {
                iv_personal_renter_appoint_right.setVisibility(View.VISIBLE);
                rl_personal_renter_appoint_option.setClickable(true);
            } else {
                iv_personal_renter_appoint_right.setVisibility(View.GONE);
                rl_personal_renter_appoint_option.setClickable(false);
            }
            if (dto.getRenterContractCount() > 0) {
                iv_personal_renter_contract_right.setVisibility(View.VISIBLE);
                rl_personal_renter_contract_option.setClickable(true);
            } else {
                iv_personal_renter_contract_right.setVisibility(View.GONE);
                rl_personal_renter_contract_option.setClickable(false);
            }
        } else {
            ll_personal_renter_option.setVisibility(View.GONE);
        }

        /******************************************************房东选项******************************************************/

        if (dto.getHouseCount() > 0) {
            // Owner rows follow the same rules, driven by houseCount, the owner lists and the
            // owner counts.
            ll_personal_owner_option.setVisibility(View.VISIBLE);
            if (dto.getOwnerAppointDtos()!=null) {
                rl_personal_owner_appoint_option.setVisibility(View.GONE);
            }else {
                rl_personal_owner_appoint_option.setVisibility(View.VISIBLE);
            }
            if (dto.getOwnerContractDtos()!=null) {
                rl_personal_owner_contract_option.setVisibility(View.GONE);
            }else {
                rl_personal_owner_contract_option.setVisibility(View.VISIBLE);
            }
            if (dto.getOwnerAppointDtos() == null || dto.getOwnerContractDtos() == null) {
                ll_personal_owner_option.setVisibility(View.VISIBLE);
            } else {
                ll_personal_owner_option.setVisibility(View.GONE);
            }
            if (dto.getOwnerAppointCount() > 0) {
                iv_personal_owner_appoint_right.setVisibility(View.VISIBLE);
                rl_personal_owner_appoint_option.setClickable(true);
            } else {
                iv_personal_owner_appoint_right.setVisibility(View.GONE);
                rl_personal_owner_appoint_option.setClickable(false);
            }
            if (dto.getOwnerContractCount() > 0) {
                iv_personal_owner_contract_right.setVisibility(View.VISIBLE);
                rl_personal_owner_contract_option.setClickable(true);
            } else {
                iv_personal_owner_contract_right.setVisibility(View.GONE);
                rl_personal_owner_contract_option.setClickable(false);
            }
            if (dto.getOwnerWithdrawCount() > 0) {
                rl_personal_owner_withdraw_option.setVisibility(View.GONE);
            } else {
                rl_personal_owner_withdraw_option.setVisibility(View.GONE);
            }
        } else {
            ll_personal_owner_option.setVisibility(View.GONE);
        }


        // With neither hire posts nor houses, both option blocks are shown again, overriding the
        // GONE set above. The rows then keep whatever visibility and clickability they had before.
        if (dto.getHireCount() == 0 && dto.getHouseCount() == 0) {
            ll_personal_renter_option.setVisibility(View.VISIBLE);
            ll_personal_owner_option.setVisibility(View.VISIBLE);
        }

    }



    //房东出租房-切换分页
    private class OwnerHousePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        /**
         * Converts the zero-based position into page. The left arrow is hidden only on page 1. An
         * empty group is the unloaded placeholder and triggers getOwnerHouses, which sets the
         * right arrow when data arrives. For a loaded group the right arrow is hidden when it is
         * the last group, for example size 3 and page 3.
         */
        @Override
        public void onPageSelected(int i) {
            page = i + 1;

            tv_personal_owner_house_page.setText(String.valueOf(page));

            if (page == 1) {
                iv_personal_owner_house_left.setVisibility(View.GONE);
            } else {
                iv_personal_owner_house_left.setVisibility(View.VISIBLE);
            }
            if (ownerHouseGroups.get(i).isEmpty()) {
                getOwnerHouses();
            } else {
                if (ownerHouseGroups.size() == page) {
                    iv_personal_owner_house_right.setVisibility(View.GONE);
                } else {
                    iv_personal_owner_house_right.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }



    //房东出租房
    private void getOwnerHouses() {
        // Fetches one page of owner houses for the current page and ROWS. Like getInfo, it copies
        // the page number so the callback fills the page that was requested. Failures and non-200
        // statuses are ignored.
        RequestParams params = new RequestParams();
        params.put("page",page);
        params.put("rows",ROWS);
        int page = this.page;
        AsyncHttpClientUtils.getInstance().get("/user/personal/houses", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if (result.getStatus() == 200) {
                    UserPersonalOwnerHousePageDto housePageDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()),UserPersonalOwnerHousePageDto.class);
                    addHouseGroup(housePageDto,page);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }



    //房东出租房-添加分组
    private void addHouseGroup(UserPersonalOwnerHousePageDto housePageDto,int page) {
        // ownerHouseGroups holds one list per loaded page, plus an empty trailing list while more
        // pages exist. Tracing three pages: [empty] becomes [p1, empty] after page 1, [p1, p2,
        // empty] after page 2, and [p1, p2, p3] after page 3, when totalPages equals page and the
        // right arrow is hidden. Removing the last element works because the empty placeholder is
        // always appended last.
        if (ownerHouseGroups.get(page - 1).isEmpty()) {
            ownerHouseGroups.remove(ownerHouseGroups.size() - 1);
            ownerHouseGroups.add(housePageDto.getOwnerHouseDtos());
            if (housePageDto.getTotalPages() != page) {
                ownerHouseGroups.add(new ArrayList<>());
                iv_personal_owner_house_right.setVisibility(View.VISIBLE);
            } else {
                iv_personal_owner_house_right.setVisibility(View.GONE);
            }
        } else {
            // A page that is already loaded is overwritten in place, as happens when getInfo
            // refreshes the page being viewed. No placeholder is added, since one already exists
            // when more pages remain.
            ownerHouseGroups.set(page - 1, housePageDto.getOwnerHouseDtos());
            if (housePageDto.getTotalPages() != page) {
                iv_personal_owner_house_right.setVisibility(View.VISIBLE);
            } else {
                iv_personal_owner_house_right.setVisibility(View.GONE);
            }
        }
        housePagerAdapter.notifyDataSetChanged();
    }



    //重置合租邀请
    private void resetTeamInvite(Long inviteId) {
        // Posts the invite id to "/user/personal/invite/reset" with no response handler, so
        // neither the result nor a failure reaches the UI.
        RequestParams params = new RequestParams();
        params.put("inviteId",inviteId);

        AsyncHttpClientUtils.getInstance().post("/user/personal/invite/reset", params, null);
    }



    //合租邀请点击事件 跳转求租
    private class TeamInviteClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Looks the invite up by list position in dto's current list. That list holds the same
            // entries the adapter was filled with on the last refresh.
            UserPersonalRenterTeamInviteDto invite = dto.getRenterTeamInviteDtos().get(i);
            if (invite.getRentWay() == 1) {
                AllRentHireActivity.actionStart(getActivity(), invite.getHireId());
            } else {
                PartRentHireActivity.actionStart(getActivity(), invite.getHireId());
            }
            // Resets the invite after starting the detail screen. The navigation does not wait for
            // this request.
            resetTeamInvite(invite.getInviteId());
        }
    }



    //合租-退出合租
    private void exitTeam() {
        // Shows the spinner, posts "/team/exit", and on status 200 shows the completion toast and
        // calls getInfo so the team card and option rows reflect the change. Other statuses show
        // the server message, and a network failure shows a generic toast.
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().post("/team/exit", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if (result.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_mine_team_exit_complete), Toast.LENGTH_SHORT).show();

                    getInfo();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }



    //获取成员最近的求租
    private void getLatestHire(Long targetId) {
        // Requests the latest hire post of a team member and opens its detail. Both callbacks
        // dismiss the spinner shown here.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("targetId",targetId);

        AsyncHttpClientUtils.getInstance().get("/hire/latest", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if (result.getStatus() == 200) {
                    // The data is a string holding an id and a rent way separated by a comma. For
                    // example, "15,2" opens the shared-rent detail for id 15, while a way of 1
                    // opens the whole-rent detail.
                    String[] results = ((String)result.getData()).split(",");
                    Long id = Long.valueOf(results[0]);
                    int way = Integer.valueOf(results[1]);
                    if (way == 1) {
                        AllRentHireActivity.actionStart(getActivity(), id);
                    } else {
                        PartRentHireActivity.actionStart(getActivity(), id);
                    }
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }



    //获取用户设置
    private void getUserSetting(){
        // Fetches the user's settings and stores the data as JSON under "userSetting" in shared
        // preferences. Errors only show a toast, and nothing on this screen reads the stored
        // value.
        AsyncHttpClientUtils.getInstance().get("/user/setting", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if (result.getStatus() == 200) {
                    SharedPreferencesUtil.putData("userSetting",JsonUtils.objectToJson(result.getData()));
                }else {
                    Toast.makeText(SampleApplicationLike.getContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(SampleApplicationLike.getContext(),"用户设置初始化失败",Toast.LENGTH_SHORT).show();
            }
        });
    }




    /**
     * Reads the saved "lat" and "lng" strings and posts them to "/user/info/local" with no
     * response handler. PersonalReceiver calls it only when a latitude has been saved.
     */
    private void local(){
        RequestParams params = new RequestParams();
        String lat = SharedPreferencesUtil.getData("lat","");
        String lng = SharedPreferencesUtil.getData("lng","");
        params.put("latitude",lat);
        params.put("longitude",lng);
        AsyncHttpClientUtils.getInstance().post("/user/info/local", params, null);
    }



    //房东合同点击事件
    private class OwnerContractClickListener implements AdapterClickListener<UserPersonalOwnerContractDto> {
        /**
         * Ignores which contract was tapped and opens the owner contract list.
         */
        @Override
        public void OnClick(UserPersonalOwnerContractDto contract) {
            OwnerContractActivity.actionStart(getActivity());
        }
    }



    //房东预约点击事件
    private class OwnerAppointClickListener implements AdapterClickListener<UserPersonalOwnerAppointDto> {
        /**
         * Ignores which appointment was tapped and opens the owner appointment list.
         */
        @Override
        public void OnClick(UserPersonalOwnerAppointDto appoint) {
            OwnerAppointActivity.actionStart(getActivity());
        }
    }




    /**
     * Handles the two actions registered in onCreate. USER_ACTION either resets the screen for a
     * logged-out state or refreshes the header and runs per-login setup. UPDATE_USER refreshes
     * only the nickname and avatar.
     */
    private class PersonalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ActionConst.USER_ACTION)) {
                // Logout returns the screen to its empty state: option rows reset, publish block
                // shown, default header, zero counts and every card hidden.
                if (UserModel.getUser() == null) {
                    //未登录
                    resetOption();
                    
                    ll_personal_pub.setVisibility(View.VISIBLE);
                    
                    tv_personal_nick_name.setText("未登录");
                    civ_personal_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_mine_head));
                    rl_personal_auth.setVisibility(View.GONE);
                    // The divider goes to 103dp, as in the verified layout, because the
                    // verification entry is hidden here too.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v_personal_line_a.getLayoutParams();
                    params.setMarginStart(DisplayUtils.dpToPx(103));
                    v_personal_line_a.setLayoutParams(params);
                    tv_personal_auth.setText("未认证");
                    tv_personal_auth.setVisibility(View.VISIBLE);
                    iv_personal_auth.setVisibility(View.VISIBLE);
                    rl_personal_days.setVisibility(View.GONE);
                    tv_personal_collect.setText("0");
                    tv_personal_balance.setText("0.00元");


                    ll_personal_renter_contract_container.setVisibility(View.GONE);
                    ll_personal_renter_appoint_container.setVisibility(View.GONE);
                    ll_personal_renter_team_container.setVisibility(View.GONE);
                    ll_personal_renter_hire_container.setVisibility(View.GONE);
                    rv_personal_owner_contract.setVisibility(View.GONE);
                    rv_personal_owner_appoint.setVisibility(View.GONE);
                    ll_personal_owner_house_container.setVisibility(View.GONE);
                    // Clears the pages and re-adds one empty placeholder, so the next
                    // addHouseGroup for page 1 finds the empty group it expects.
                    ownerHouseGroups.clear();
                    ownerHouseGroups.add(new ArrayList<>());
                    housePagerAdapter.notifyDataSetChanged();
                } else {
                    // On login, fills the header from UserModel, sets the Bugly user id, submits
                    // the MobSDK policy grant, uploads the saved location if any, and fetches
                    // settings. The personal data itself is loaded later through onResume.
                    tv_personal_nick_name.setText(UserModel.getUser().getNickName());
                    if (StringUtils.isEmpty(UserModel.getUser().getLogoUrl())){
                        civ_personal_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_mine_head));
                    }else {
                        OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,UserModel.getUser().getLogoUrl(),civ_personal_head);
                    }

                    //设置Bugly用户ID
                    Bugly.setUserId(getActivity(),String.valueOf(UserModel.getUser().getId()));

                    //提交隐私协议授权结果
                    MobSDK.submitPolicyGrantResult(true, null);

                    // The location is uploaded only when a latitude has been saved.
                    if (!StringUtils.isEmpty(SharedPreferencesUtil.getData("lat",""))) {
                        local();
                    }

                    getUserSetting();
                }
            }





            // This branch reads UserModel.getUser() without a null check, so it relies on
            // UPDATE_USER being sent only while a user is logged in.
            if (intent.getAction().equals(ActionConst.UPDATE_USER)) {
                //更新用户信息
                tv_personal_nick_name.setText(UserModel.getUser().getNickName());
                if (StringUtils.isEmpty(UserModel.getUser().getLogoUrl())){
                    civ_personal_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_mine_head));
                }else {
                    OSSImageUtil.getInstance().bindCacheImage(getActivity(),null,UserModel.getUser().getLogoUrl(),civ_personal_head);
                }
            }
        }
    }




    /**
     * Puts the option rows into the logged-out state: arrows hidden, all count-driven rows visible
     * but unclickable, the withdraw row hidden, and both blocks visible. This matches what
     * setOption shows when both counts are zero.
     */
    private void resetOption(){
        iv_personal_renter_contract_right.setVisibility(View.GONE);
        iv_personal_renter_appoint_right.setVisibility(View.GONE);
        iv_personal_owner_appoint_right.setVisibility(View.GONE);
        iv_personal_owner_contract_right.setVisibility(View.GONE);
        iv_personal_owner_withdraw_right.setVisibility(View.GONE);
        rl_personal_renter_team_option.setVisibility(View.VISIBLE);
        rl_personal_renter_appoint_option.setVisibility(View.VISIBLE);
        rl_personal_renter_appoint_option.setClickable(false);
        rl_personal_renter_contract_option.setVisibility(View.VISIBLE);
        rl_personal_renter_contract_option.setClickable(false);
        rl_personal_owner_appoint_option.setVisibility(View.VISIBLE);
        rl_personal_owner_appoint_option.setClickable(false);
        rl_personal_owner_contract_option.setVisibility(View.VISIBLE);
        rl_personal_owner_contract_option.setClickable(false);
        rl_personal_owner_withdraw_option.setVisibility(View.GONE);
        ll_personal_renter_option.setVisibility(View.VISIBLE);
        ll_personal_owner_option.setVisibility(View.VISIBLE);
    }

    /**
     * Called by JMessageClient for events after registerEventReceiver in onCreate. Only messages
     * whose sender user name is "root" trigger a full getInfo reload.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event.getMessage().getFromUser().getUserName().equals("root")) {
            //系统消息 直接刷新页面
            getInfo();
        }
    }

    /**
     * Reloads on every resume after the first visible load, but only while a user is logged in.
     * This is also how data first appears after a login that happened before the tab was shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isInitData) {
            if (UserModel.getUser() != null) {
                getInfo();
            }
        }
    }



    /**
     * Detaches the cached root view from its parent, so onCreateView can return it into a new
     * container. Adding a view that still has a parent throws IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (view != null) {
            if (view.getParent() != null) {
                ViewGroup group = (ViewGroup)view.getParent();
                group.removeView(view);
            }
        }
    }

    /**
     * Undoes both registrations from onCreate. The broadcast receiver is unregistered only if an
     * activity is still attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity()!=null) {
            getActivity().unregisterReceiver(receiver);
        }

        JMessageClient.unRegisterEventReceiver(this);
    }

}
