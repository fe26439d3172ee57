/*
 * Shows the detail screen of one shared-rent request, identified by the "hireId" intent extra. It
 * loads the request and its message list from the server, and lets a signed-in user post or reply
 * to messages, collect, join, invite, accept or reject, stick or cancel it. onCreate registers a
 * broadcast receiver and calls initView, which builds the adapters, dialogs and popups and then
 * starts getHire and getMsg. A successful getHire stores hireDto, runs initData to fill the views,
 * and builds the share popup. The targetId field is shared by the reply listener, the text watcher
 * and sendMsg, and decides whom a sent message is addressed to.
 */
package com.garvodor.myhome.activity.hire;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.BaseActivity;
import com.garvodor.myhome.activity.mine.ICardBackCameraActivity;
import com.garvodor.myhome.adapter.hire.detail.HireDetailHeadRVAdapter;
import com.garvodor.myhome.adapter.hire.detail.HireDetailLabelRVAdapter;
import com.garvodor.myhome.adapter.hire.detail.HireMsgRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.impl.hire.ShareHireCallBack;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireDto;
import com.garvodor.myhome.model.hiremodel.dto.HireMsgDto;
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
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.popwindow.HireInvalidPopWindow;
import com.garvodor.myhome.widget.popwindow.ShareMenuPopWindow;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 合租-求租详情
 * 
 */
@ContentView(R.layout.activity_part_rent_hire)
public class PartRentHireActivity extends BaseActivity {
   /**
    * Title bar container, used in three ways: ImmersionBar places it under the status bar,
    * clicking it opens the share menu, and it anchors both popups.
    */
   @ViewInject(R.id.rl_tb_title)
   private RelativeLayout rl_tb_title;
   @ViewInject(R.id.tv_tb_title)
   private TextView tv_tb_title;
   /**
    * Right-hand title icon, replaced in initView by a share icon and resized to 20 dp square.
    */
   @ViewInject(R.id.iv_tb_option)
   private ImageView iv_tb_option;
   /**
    * Stays null until the first successful getHire, so a title-bar click before then does nothing;
    * each later successful reload replaces it with a new popup built from the fresh data.
    */
   private ShareMenuPopWindow sharePop;
   /**
    * Most request methods show this dialog before sending and dismiss it in both callbacks;
    * getHire and getMsg only dismiss it.
    */
   private AVLoadingDialog loadingDialog;
   
   /**
    * Backing list handed to labelRVAdapter at construction; it is refilled through
    * ListUtil.reconvertList rather than reassigned, so the adapter keeps working on the same list
    * object.
    */
   private List<String> labels;
   private HireDetailLabelRVAdapter labelRVAdapter;
   @ViewInject(R.id.rv_hire_detail_label)
   private RecyclerView rv_hire_detail_label;
   
   @ViewInject(R.id.rv_hire_detail_member)
   private RecyclerView rv_hire_detail_member;
   /**
    * One entry per member slot: the logos of existing members first, then "none" for each empty
    * slot up to the hire's member count.
    */
   private List<String> memberLogos;
   private HireDetailHeadRVAdapter headRVAdapter;
   
   /**
    * Message list shared with msgRVAdapter; getMsg refills it in place.
    */
   private List<HireMsgDto> msgDtos;
   private HireMsgRVAdapter msgRVAdapter;
   @ViewInject(R.id.rv_hire_msg)
   private RecyclerView rv_hire_msg;
   @ViewInject(R.id.et_hire_msg_add)
   private EditText et_hire_msg_add;
   /**
    * Id sent as "targetId" with a new message. It is 0 after initView and whenever the input field
    * is emptied, and holds a message author's user id after a reply is chosen.
    */
   private Long targetId;
   /**
    * Registered in onCreate and unregistered in onDestroy; these calls must stay paired.
    */
   private RefreshReceiver refreshReceiver;
   
   @ViewInject(R.id.rl_hire_msg_add)
   private RelativeLayout rl_hire_msg_add;
   /**
    * Shown when sendMsg, joinTeam or inviteJoin gets status 433 back; its confirm button leads to
    * the identity-card camera screen.
    */
   private PromptDialog authDialog;
   /**
    * Null until getHire succeeds, which is why most click paths check it before acting; replaced
    * by each successful reload.
    */
   private HireDto hireDto;
   
   /**
    * Tip popup shown from initData when the accept/reject actions are hidden and the server sends
    * a tip; the receiver and onDestroy dismiss it.
    */
   private HireInvalidPopWindow tipPop;
   /**
    * Created in initView on the UI thread and used only to delay showing the tip popup.
    */
   private Handler handler;
   /**
    * Holds the most recently posted tip task so onDestroy can remove it from the handler.
    */
   private Runnable showPopTask;
   
   @ViewInject(R.id.civ_hire_detail_head)
   private CircleImageView civ_hire_detail_head;
   @ViewInject(R.id.tv_hire_detail_name)
   private TextView tv_hire_detail_name;
   @ViewInject(R.id.iv_hire_detail_sex)
   private ImageView iv_hire_detail_sex;
   @ViewInject(R.id.tv_hire_detail_time)
   private TextView tv_hire_detail_time;
   @ViewInject(R.id.tv_hire_detail_rent_way)
   private TextView tv_hire_detail_rent_way;
   @ViewInject(R.id.tv_hire_detail_rental)
   private TextView tv_hire_detail_rental;
   @ViewInject(R.id.tv_hire_detail_target)
   private TextView tv_hire_detail_target;
   @ViewInject(R.id.tv_hire_detail_door_type)
   private TextView tv_hire_detail_door_type;
   @ViewInject(R.id.tv_hire_detail_floor)
   private TextView tv_hire_detail_floor;
   @ViewInject(R.id.tv_hire_detail_fixture)
   private TextView tv_hire_detail_fixture;
   @ViewInject(R.id.tv_hire_detail_area)
   private TextView tv_hire_detail_area;
   @ViewInject(R.id.tv_hire_detail_orientation)
   private TextView tv_hire_detail_orientation;
   @ViewInject(R.id.tv_hire_detail_address)
   private TextView tv_hire_detail_address;
   @ViewInject(R.id.tv_hire_detail_content)
   private TextView tv_hire_detail_content;
   @ViewInject(R.id.iv_hire_detail_collect)
   private ImageView iv_hire_detail_collect;
   @ViewInject(R.id.tv_hire_detail_collect)
   private TextView tv_hire_detail_collect;
   @ViewInject(R.id.ll_hire_join_team)
   private LinearLayout ll_hire_join_team;
   @ViewInject(R.id.ll_hire_invite_join)
   private LinearLayout ll_hire_invite_join;
   @ViewInject(R.id.ll_hire_invite_house)
   private LinearLayout ll_hire_invite_house;
   @ViewInject(R.id.ll_hire_accept_invite)
   private LinearLayout ll_hire_accept_invite;
   @ViewInject(R.id.ll_hire_reject_invite)
   private LinearLayout ll_hire_reject_invite;
   @ViewInject(R.id.ll_hire_stick)
   private LinearLayout ll_hire_stick;
   @ViewInject(R.id.ll_hire_cancel)
   private LinearLayout ll_hire_cancel;
   
   /**
    * The receiver is registered before the views are set up, but its callbacks reach the UI thread
    * only after onCreate returns, so the tipPop it uses already exists by then.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // xUtils binds every @ViewInject field and every @Event handler here; all later view access
      // depends on this running first.
      x.view().inject(this);
      
      IntentFilter filter = new IntentFilter();
      filter.addAction(ActionConst.USER_ACTION);
      filter.addAction(ActionConst.PUBLISH_HIRE);
      filter.addCategory(AppManager.getPackageName());
      refreshReceiver = new RefreshReceiver();
      registerReceiver(refreshReceiver, filter);
      
      // Lets the screen draw under the status bar and offsets the title bar so it is not covered.
      ImmersionBar.with(this).titleBar(rl_tb_title).init();
      initView();
   }

   /**
    * Sets up the views in dependency order: title bar, loading dialog, three lists, the auth
    * dialog and the tip popup. Only then are the two loads started, because their callbacks use
    * all of these objects.
    */
   private void initView() {
      //导航栏主标题
      tv_tb_title.setText("求租详情");
      //导航栏项右图标
      iv_tb_option.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_share_black));
      // The cast requires the icon's parent to be a RelativeLayout; the layout params are changed
      // and set back so the new 20 dp size takes effect.
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_tb_option.getLayoutParams();
      layoutParams.width = DisplayUtils.dpToPx(20);
      layoutParams.height = DisplayUtils.dpToPx(20);
      iv_tb_option.setLayoutParams(layoutParams);
  
      loadingDialog = new AVLoadingDialog(this);
      loadingDialog.setTipText("请稍候");
      
      //标签栏
      labels = new ArrayList<>();
      labelRVAdapter = new HireDetailLabelRVAdapter(this, labels);
      LinearLayoutManager labelLayoutManager = new LinearLayoutManager(PartRentHireActivity.this);
      labelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      rv_hire_detail_label.setLayoutManager(labelLayoutManager);
      rv_hire_detail_label.setAdapter(labelRVAdapter);
      
      //成员
      memberLogos = new ArrayList<>();
      headRVAdapter = new HireDetailHeadRVAdapter(PartRentHireActivity.this, memberLogos);
      // Clicks on the member list's add slot go to JoinListener; initData enables or disables them
      // according to showCodes[0].
      headRVAdapter.setAddListener(new JoinListener());
      LinearLayoutManager headLayoutManager = new LinearLayoutManager(PartRentHireActivity.this);
      headLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      rv_hire_detail_member.setLayoutManager(headLayoutManager);
      rv_hire_detail_member.setAdapter(headRVAdapter);
      
      //留言
      msgDtos = new ArrayList<>();
      msgRVAdapter = new HireMsgRVAdapter(PartRentHireActivity.this, msgDtos);
      // Message rows route three actions: detail opens the author's latest hire, add invites the
      // author, reply points the input at the author.
      msgRVAdapter.setDetailListener(new DetailListener());
      msgRVAdapter.setAddListener(new InviteJoinListener());
      msgRVAdapter.setReplyListener(new ReplyListener());
      rv_hire_msg.setLayoutManager(new LinearLayoutManager(PartRentHireActivity.this));
      rv_hire_msg.setAdapter(msgRVAdapter);
      // The watcher resets the reply target whenever the field becomes empty, including when
      // sendMsg clears it after a successful post.
      et_hire_msg_add.addTextChangedListener(new ContentWatcher());
      targetId = 0l;
      
      authDialog = new PromptDialog(this);
      authDialog.setMode(2);
      authDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_publish_hire_auth_title));
      authDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_publish_hire_auth));
      authDialog.setConfirmText("认证");
      // The dialog is dismissed before the camera screen starts, so it is not showing when the
      // user comes back.
      authDialog.setConfirmListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            authDialog.dismiss();
            ICardBackCameraActivity.actionStart(PartRentHireActivity.this);
         }
      });
      authDialog.setCancelListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            authDialog.dismiss();
         }
      });
      tipPop = new HireInvalidPopWindow(this);
      tipPop.disableCancel();
      tipPop.disableMask();
      handler = new Handler();
      
      // The two requests run concurrently and may finish in either order; each updates only its
      // own part of the screen.
      getHire();
      getMsg();
   }
   
   /**
    * Copies hireDto into the views. It is called only from getHire's success path, after hireDto
    * has been set, and may run several times, so every branch sets its view in full.
    */
   private void initData() {
      if (StringUtils.isEmpty(hireDto.getRenterLogo())) {
         civ_hire_detail_head.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
      } else {
         OSSImageUtil.getInstance().bindCacheImage(PartRentHireActivity.this, null, hireDto.getRenterLogo(), civ_hire_detail_head);
      }
      tv_hire_detail_name.setText(hireDto.getRenterName());
      // Sex 0 shows the girl icon and 1 the boy icon; any other value leaves the previous image
      // unchanged.
      switch(hireDto.getSex()) {
         case 0:
            iv_hire_detail_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_girl));
            break;
         case 1:
            iv_hire_detail_sex.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_boy));
            break;
         default:
      }
      String time = DateUtils.dateToString(hireDto.getHire().getStickTime(), "MM-dd HH:mm");
      tv_hire_detail_time.setText(time);
      tv_hire_detail_rent_way.setText("合租");
      
      // A maximum rent of 0 means no limit; otherwise, for example, 3000 becomes "3000元以下".
      String rental = "不限";
      if (hireDto.getHire().getRentalMax() != 0) {
         rental = hireDto.getHire().getRentalMax() + "元以下";
      }
      tv_hire_detail_rental.setText(rental);
      // The target date is formatted as "MM-dd" and split, and each part goes through
      // Integer.valueOf to drop leading zeros, so "03-05" is shown as "3月5日".
      String[] month = DateUtils.dateToString(hireDto.getHire().getTargetTime(), "MM-dd").split("-");
      
      String mm = String.valueOf(Integer.valueOf(month[0]));
      String dd = String.valueOf(Integer.valueOf(month[1]));
      tv_hire_detail_target.setText(mm + "月" + dd + "日");
      // The "unrestricted" text appears only when rooms, halls and toilets are all zero; with
      // counts 2, 1, 1 the text is "2室1厅1卫", and a single zero is still printed, as in "1室0厅1卫".
      if (hireDto.getHire().getRoomCount() == 0 && hireDto.getHire().getHallCount() == 0 &&
          hireDto.getHire().getToiletCount() == 0) {
         tv_hire_detail_door_type.setText("不限户型");
      } else {
         String r = String.valueOf(hireDto.getHire().getRoomCount());
         String h = String.valueOf(hireDto.getHire().getHallCount());
         String t = String.valueOf(hireDto.getHire().getToiletCount());
         tv_hire_detail_door_type.setText(r + "室" + h + "厅" + t + "卫");
      }
      // A maximum floor of 0 means unrestricted; a value of 6 becomes "6层以下".
      String floor = "不限楼层";
      if (hireDto.getHire().getFloorMax() != 0) {
         floor = hireDto.getHire().getFloorMax() + "层以下";
      }
      tv_hire_detail_floor.setText(floor);
      tv_hire_detail_fixture.setText(hireDto.getHire().getFixture());
      // The sign of the area carries its direction: -80 shows "80㎡以上" (at least), 60 shows "60㎡以下"
      // (at most), and 0 shows "不限".
      String area = "不限";
      if (hireDto.getHire().getArea() != 0) {
         if (hireDto.getHire().getArea() < 0) {
            area = String.valueOf(-hireDto.getHire().getArea()) + "㎡以上";
         } else {
            area = hireDto.getHire().getArea() + "㎡以下";
         }
      }
      tv_hire_detail_area.setText(area);
      if (StringUtils.isEmpty(hireDto.getHire().getOrientation())) {
         tv_hire_detail_orientation.setText("无");
      } else {
         tv_hire_detail_orientation.setText(hireDto.getHire().getOrientation());
      }
      tv_hire_detail_address.setText(hireDto.getHire().getAddressName());
      // Labels arrive as one comma-separated string; "a,b" becomes two entries. An empty string
      // hides the list but leaves its previous entries in place.
      if (StringUtils.isEmpty(hireDto.getHire().getLabels())) {
         rv_hire_detail_label.setVisibility(View.GONE);
      } else {
         String[] tempLabels = hireDto.getHire().getLabels().split(",");
         ListUtil.reconvertList(labels, Arrays.asList(tempLabels));
         labelRVAdapter.notifyDataSetChanged();
         rv_hire_detail_label.setVisibility(View.VISIBLE);
      }
      String content = hireDto.getHire().getContent();
      tv_hire_detail_content.setText(content);
      
      // Each member map supplies its "userLogo". For example, a member count of 4 with 2 members
      // gives 2 logos and 2 "none" placeholders. If the count is below the number of members,
      // emptyCount is negative and no padding is added.
      List<String> tempMemberLogo = new ArrayList<>();
      for (Map<String, Object> member : hireDto.getMembers()) {
         tempMemberLogo.add((String) member.get("userLogo"));
      }
      int emptyCount = hireDto.getMemberNum() - tempMemberLogo.size();
      for (int i = 0; i < emptyCount; i++) {
         tempMemberLogo.add("none");
      }
      ListUtil.reconvertList(memberLogos, tempMemberLogo);
      headRVAdapter.notifyDataSetChanged();
      rv_hire_detail_member.setVisibility(View.VISIBLE);
      
      // Collected 0 shows the "collect" state and 1 the "collected" state; other values leave the
      // icon and text as they were.
      switch(hireDto.getCollected()) {
         case 0:
            iv_hire_detail_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_uncollect));
            tv_hire_detail_collect.setText("收藏");
            break;
         case 1:
            iv_hire_detail_collect.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_hire_collected));
            tv_hire_detail_collect.setText("已收藏");
            break;
         default:
      }
      
      // showCodes is read at indices 0 to 4, so the server must send at least five entries; each
      // index set to 1 reveals one group of actions. Index 0 also turns the member list's add slot
      // on or off.
      if (hireDto.getShowCodes()[0] == 1) {
         ll_hire_join_team.setVisibility(View.VISIBLE);
         headRVAdapter.setEnable(true);
      } else {
         ll_hire_join_team.setVisibility(View.GONE);
         headRVAdapter.setEnable(false);
      }
      
      if (hireDto.getShowCodes()[1] == 1) {
         ll_hire_invite_join.setVisibility(View.VISIBLE);
      } else {
         ll_hire_invite_join.setVisibility(View.GONE);
      }
      
      if (hireDto.getShowCodes()[2] == 1) {
         ll_hire_invite_house.setVisibility(View.VISIBLE);
      } else {
         ll_hire_invite_house.setVisibility(View.GONE);
      }
      
      // Index 3 controls the accept and reject actions together. When they are hidden and a tip is
      // present, the tip popup is posted through the handler 300 ms later, anchored at the bottom
      // of the title bar.
      if (hireDto.getShowCodes()[3] == 1) {
         ll_hire_accept_invite.setVisibility(View.VISIBLE);
         ll_hire_reject_invite.setVisibility(View.VISIBLE);
      } else {
         ll_hire_accept_invite.setVisibility(View.GONE);
         ll_hire_reject_invite.setVisibility(View.GONE);
         if (!StringUtils.isEmpty(hireDto.getShowTip())) {
            tipPop.setTip(hireDto.getShowTip());
            showPopTask = new Runnable() {
               @Override
               public void run() {
                  tipPop.showAtLocation(rl_tb_title, Gravity.BOTTOM, 0, 0);
               }
            };
            handler.postDelayed(showPopTask, 300l);
         }
      }
      
      // Index 4 controls the stick and cancel actions together.
      if (hireDto.getShowCodes()[4] == 1) {
         ll_hire_stick.setVisibility(View.VISIBLE);
         ll_hire_cancel.setVisibility(View.VISIBLE);
      } else {
         ll_hire_stick.setVisibility(View.GONE);
         ll_hire_cancel.setVisibility(View.GONE);
      }
   }
   
   /**
    * xUtils sends clicks on the listed ids here. Most user actions first check
    * UserModel.getUser(), falling back to the quick-login popup, and then check that hireDto has
    * loaded.
    */
   @Event(value = {R.id.rl_tb_back, R.id.rl_tb_title, R.id.ll_hire_join_team, R.id.ll_hire_detail_collect, R.id.ll_hire_invite_join, R.id.ll_hire_invite_house,
         R.id.rl_hire_msg_send, R.id.ll_hire_accept_invite, R.id.ll_hire_reject_invite, R.id.ll_hire_stick, R.id.ll_hire_cancel})
   private void getEvent(View view) {
      switch(view.getId()) {
         case R.id.rl_tb_back:
            finish();
            break;
         // The share menu opens only when sharePop exists and the user is logged in; when sharePop
         // is still null the click is ignored even for a logged-out user.
         case R.id.rl_tb_title:
            if (sharePop != null) {
               if (UserModel.getUser() != null) {
                  sharePop.showAtLocation(rl_tb_title, Gravity.BOTTOM, 0, 0);
               } else {
                  LoginUtils.toFastLoginPop(PartRentHireActivity.this);
               }
            }
            break;
         case R.id.ll_hire_join_team:
            if (UserModel.getUser() != null) {
               if (hireDto != null) {
                  joinTeam();
               }
            } else {
               LoginUtils.toFastLoginPop(PartRentHireActivity.this);
            }
            break;
         // The collect button toggles: collected 0 calls addCollect and any other value calls
         // removeCollect; the icon changes only after the following getHire reloads the data.
         case R.id.ll_hire_detail_collect:
            if (UserModel.getUser() != null) {
               if (hireDto != null) {
                  if (hireDto.getCollected() == 0) {
                     addCollect();
                  } else {
                     removeCollect();
                  }
               }
            } else {
               LoginUtils.toFastLoginPop(PartRentHireActivity.this);
            }
            break;
         case R.id.ll_hire_invite_join:
            if (UserModel.getUser() != null) {
               if (hireDto != null) {
                  // The invite button targets the renter who posted this hire.
                  inviteJoin(hireDto.getHire().getRenterId());
               }
            } else {
               LoginUtils.toFastLoginPop(PartRentHireActivity.this);
            }
            break;
         case R.id.ll_hire_invite_house:
            if (UserModel.getUser() != null) {
               if (hireDto != null) {
                  InviteHouseActivity.actionStart(PartRentHireActivity.this, hireDto.getHire().getId());
               }
            } else {
               LoginUtils.toFastLoginPop(PartRentHireActivity.this);
            }
            break;
         // Input is trimmed, so a message of spaces only counts as empty; in that case a toast is
         // shown and the method returns without sending. Otherwise the message goes to the current
         // targetId.
         case R.id.rl_hire_msg_send:
            if (UserModel.getUser() != null) {
               String content = et_hire_msg_add.getText().toString().trim();
               if (StringUtils.isEmpty(content)) {
                  Toast.makeText(getApplicationContext(), "留言内容不能为空", Toast.LENGTH_SHORT).show();
                  return;
               }
               sendMsg(targetId, content);
            } else {
               LoginUtils.toFastLoginPop(PartRentHireActivity.this);
            }
            break;
         case R.id.ll_hire_accept_invite:
            acceptInvite();
            break;
         case R.id.ll_hire_reject_invite:
            rejectInvite();
            break;
         case R.id.ll_hire_stick:
            stickHire();
            break;
         case R.id.ll_hire_cancel:
            cancelHire();
            break;
      }
   }
   
   /**
    * Fetches the full hire by the "hireId" extra, which is 0 when the extra is missing. It is
    * called at startup, by the receiver, and after collect, accept, reject, stick and cancel
    * succeed.
    */
   private void getHire() {
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().get("/hire/common/more", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            // Every response handler decodes the body with the platform default charset and
            // branches on the status inside the JSON, not on the HTTP code.
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               // The untyped data is turned back into JSON and parsed as HireDto to obtain a typed
               // object.
               hireDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), HireDto.class);
               initData();
               // The share popup is built after initData from the freshly loaded hire, so what is
               // shared matches what is shown.
               sharePop = new ShareMenuPopWindow(PartRentHireActivity.this,
                     new ShareHireCallBack(
                           PartRentHireActivity.this,
                           hireDto.getHire(),
                           hireDto.getRenterName(),
                           hireDto.getRenterLogo(),
                           hireDto.getSex()));
            } else {
               Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
         }
      });
   }
   
   /**
    * Reloads all messages for this hire; it is called at startup, by the receiver, and after a
    * successful sendMsg.
    */
   private void getMsg() {
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().get("/hire/msg/list", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               List<HireMsgDto> tempDtos = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), HireMsgDto.class);
               // The list is refilled in place and the adapter is always notified. When the result
               // is empty, the list's visibility is left as it was.
               ListUtil.reconvertList(msgDtos, tempDtos);
               msgRVAdapter.notifyDataSetChanged();
               if (!msgDtos.isEmpty()) {
                  rv_hire_msg.setVisibility(View.VISIBLE);
               }
            } else {
               Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "获取留言失败", Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Posts the hire id, the reply target and the text. On status 200 the input is cleared, which
    * fires the watcher and resets targetId to 0, and the message list is reloaded. Status 433
    * opens the authentication prompt.
    */
   private void sendMsg(Long targetId, String content) {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      params.put("targetId", targetId);
      params.put("content", content);
      AsyncHttpClientUtils.getInstance().post("/hire/msg/add", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               Toast.makeText(getApplicationContext(), "留言成功", Toast.LENGTH_SHORT).show();
               et_hire_msg_add.setText("");
               getMsg();
            } else if (jsonResult.getStatus() == 433) {
               authDialog.show();
            } else {
               Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "留言发送失败", Toast.LENGTH_SHORT).show();
         }
      });
   }
   
   /**
    * On success the hire is reloaded to refresh the collect icon, and COLLECT_HIRE is broadcast
    * for other screens; this screen's receiver does not listen for that action.
    */
   private void addCollect() {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().post("/hire/collect/add", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               getHire();
               sendBroadcast(new Intent(ActionConst.COLLECT_HIRE));
            } else {
               Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Mirrors addCollect against the remove endpoint, with the same reload and broadcast.
    */
   private void removeCollect() {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().post("/hire/collect/remove", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               getHire();
               sendBroadcast(new Intent(ActionConst.COLLECT_HIRE));
            } else {
               Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
         }
      });
   }
   
   /**
    * Asks to join this hire's team. Success only shows a toast and does not reload; status 433
    * opens the authentication prompt.
    */
   private void joinTeam() {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().post("/hire/renter/join", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               Toast.makeText(SampleApplicationLike.getContext(),
                     ResourceManagerUtil.getString(R.string.toast_hire_join_complete), Toast.LENGTH_SHORT).show();
            } else if (jsonResult.getStatus() == 433) {
               authDialog.show();
            } else {
               Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
         }
      });
   }
   
   /**
    * On success it reloads the hire so initData can hide the accept and reject actions if the
    * server no longer allows them.
    */
   private void acceptInvite() {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().post("/hire/renter/accept/invite", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               Toast.makeText(SampleApplicationLike.getContext(), "成功接受邀请", Toast.LENGTH_SHORT).show();
               getHire();
            } else {
               Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Same flow as acceptInvite, against the reject endpoint.
    */
   private void rejectInvite() {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().post("/hire/renter/reject/invite", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               Toast.makeText(SampleApplicationLike.getContext(), "已取消邀请", Toast.LENGTH_SHORT).show();
               getHire();
            } else {
               Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
         }
      });
   }
   
   /**
    * Asks the server for the given user's latest hire. The data is either empty, giving a
    * "finished" toast, or a string "id,flag": "42,1" opens AllRentHireActivity for hire 42, and
    * any other flag, such as "42,0", opens another instance of this screen for 42.
    */
   private void getLatestHire(Long targetId) {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("targetId", targetId);
      AsyncHttpClientUtils.getInstance().get("/hire/latest/renting", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               String s = (String) jsonResult.getData();
               if (StringUtils.isEmpty(s)) {
                  Toast.makeText(SampleApplicationLike.getContext(),
                        ResourceManagerUtil.getString(R.string.toast_hire_finish), Toast.LENGTH_SHORT).show();
               } else {
                  String[] result = s.split(",");
                  Long hireId = Long.valueOf(result[0]);
                  if (Integer.valueOf(result[1]) == 1) {
                     AllRentHireActivity.actionStart(PartRentHireActivity.this, hireId);
                  } else {
                     actionStart(PartRentHireActivity.this, hireId);
                  }
               }
            } else {
               Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Invites the given user. The invite button passes the hire's renter id and the message list
    * passes a message author's id; status 433 opens the authentication prompt.
    */
   private void inviteJoin(Long targetId) {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("targetId", targetId);
      AsyncHttpClientUtils.getInstance().post("/hire/renter/invite/join", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               Toast.makeText(SampleApplicationLike.getContext(),
                     ResourceManagerUtil.getString(R.string.toast_hire_join_complete), Toast.LENGTH_SHORT).show();
            } else if (jsonResult.getStatus() == 433) {
               authDialog.show();
            } else {
               Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
            Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
         }
      });
   }
   
   /**
    * On success it shows a toast, broadcasts STICK_HIRE and reloads the hire; a network failure
    * only closes the loading dialog, without a toast.
    */
   private void stickHire() {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().post("/hire/renter/stick", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               Toast.makeText(SampleApplicationLike.getContext(),
                     ResourceManagerUtil.getString(R.string.toast_hire_stick), Toast.LENGTH_SHORT).show();
               sendBroadcast(new Intent(ActionConst.STICK_HIRE));
               getHire();
            } else {
               Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
         }
      });
   }
   
   /**
    * Same flow as stickHire, broadcasting CANCEL_HIRE; a network failure only closes the loading
    * dialog.
    */
   private void cancelHire() {
      loadingDialog.show();
      RequestParams params = new RequestParams();
      params.put("hireId", getIntent().getLongExtra("hireId", 0L));
      AsyncHttpClientUtils.getInstance().post("/hire/renter/cancel", params, new AsyncHttpResponseHandler() {
         @Override
         public void onSuccess(int i, Header[] headers, byte[] bytes) {
            loadingDialog.dismiss();
            JsonResult jsonResult = JsonResult.format(new String(bytes));
            if (jsonResult.getStatus() == 200) {
               Toast.makeText(SampleApplicationLike.getContext(), "已取消求租", Toast.LENGTH_SHORT).show();
               sendBroadcast(new Intent(ActionConst.CANCEL_HIRE));
               getHire();
            } else {
               Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
            }
         }

         @Override
         public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            loadingDialog.dismiss();
         }
      });
   }

   /**
    * Points the next message at a message's author: it stores their user id in targetId, shows
    * "回复<nickname>：" as the hint, focuses the input and toggles the soft keyboard. The target
    * stays set until the field is emptied.
    */
   public void showSoftInputFromWindow(HireMsgDto msgDto) {
      targetId = msgDto.getHireMsg().getUserId();
      String temp = "回复" + msgDto.getNickName() + "：";
      et_hire_msg_add.setHint(temp);
      et_hire_msg_add.setFocusable(true);
      et_hire_msg_add.setFocusableInTouchMode(true);
      et_hire_msg_add.requestFocus();
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
   }

   /**
    * Used by the member list's add slot; it ignores the clicked string and runs the same login and
    * hireDto checks as the join button.
    */
   private class JoinListener implements AdapterClickListener<String> {
      @Override
      public void OnClick(String data) {
         if (UserModel.getUser() != null) {
            if (hireDto != null) {
               joinTeam();
            }
         } else {
            LoginUtils.toFastLoginPop(PartRentHireActivity.this);
         }
      }
   }

   /**
    * Opens the author's latest hire through getLatestHire; unlike the other message actions it
    * does not check login first.
    */
   private class DetailListener implements AdapterClickListener<HireMsgDto> {
      @Override
      public void OnClick(HireMsgDto data) {
         getLatestHire(data.getHireMsg().getUserId());
      }
   }

   /**
    * Invites the message's author after the login check.
    */
   private class InviteJoinListener implements AdapterClickListener<HireMsgDto> {
      @Override
      public void OnClick(HireMsgDto data) {
         if (UserModel.getUser() != null) {
            inviteJoin(data.getHireMsg().getUserId());
         } else {
            LoginUtils.toFastLoginPop(PartRentHireActivity.this);
         }
      }
   }

   /**
    * Only onTextChanged acts: whenever the field becomes empty, whether by deleting or by sendMsg
    * clearing it, targetId returns to 0 and the default hint comes back, so a reply left empty
    * becomes a general message.
    */
   private class ContentWatcher implements TextWatcher {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
         
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
         if (StringUtils.isEmpty(charSequence.toString())) {
            targetId = 0l;
            et_hire_msg_add.setHint("在此发起对话(50字以内)");
         }
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
   }

   /**
    * Starts a reply to the clicked message's author, asking for login first when no user is signed
    * in.
    */
   private class ReplyListener implements AdapterClickListener<HireMsgDto> {
      @Override
      public void OnClick(HireMsgDto data) {
         if (UserModel.getUser() != null) {
            showSoftInputFromWindow(data);
         } else {
            LoginUtils.toFastLoginPop(PartRentHireActivity.this);
         }
      }
   }

   /**
    * Entry point for other screens; the hire id put here is the only input that getHire, getMsg
    * and every action read back through getLongExtra.
    */
   public static void actionStart(Context context, Long hireId) {
      Intent intent = new Intent(context, PartRentHireActivity.class);
      intent.putExtra("hireId", hireId);
      context.startActivity(intent);
   }

   /**
    * Removes a tip task that may still be pending, so the popup is not shown after the activity is
    * gone, then dismisses the popup and unregisters the receiver registered in onCreate.
    */
   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (showPopTask != null) {
         handler.removeCallbacks(showPopTask);
      }
      tipPop.dismiss();
      unregisterReceiver(refreshReceiver);
   }

   /**
    * USER_ACTION reloads both the hire and its messages; the other registered action,
    * PUBLISH_HIRE, only dismisses the tip popup.
    */
   private class RefreshReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(Context context, Intent intent) {
         if (intent.getAction().equals(ActionConst.USER_ACTION)) {
            getHire();
            getMsg();
         } else {
            tipPop.dismiss();
         }
      }
   }
}
