/*
 * Shows the detail page of one of the user's own shared-rent requests and lets the owner manage
 * it. The request id arrives as the "hireId" intent extra and is read again for every request.
 * onCreate injects the views and sets up adapters and dialogs, then fires two independent GETs,
 * one for the request detail and one for its message list. The detail response fills hireDto,
 * which initData renders and which builds the share popup. Sticking, cancelling and sending a
 * message call the server and then re-fetch the detail or messages so the screen reflects the
 * result.
 */
package com.garvodor.myhome.activity.mine.hire;

import android.content.Context;
import android.content.Intent;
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
import com.garvodor.myhome.activity.hire.AllRentHireActivity;
import com.garvodor.myhome.activity.hire.PartRentHireActivity;
import com.garvodor.myhome.adapter.hire.detail.HireDetailHeadRVAdapter;
import com.garvodor.myhome.adapter.hire.detail.HireDetailLabelRVAdapter;
import com.garvodor.myhome.adapter.hire.detail.HireMsgRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.impl.hire.ShareHireCallBack;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.hiremodel.dto.HireDetailDto;
import com.garvodor.myhome.model.hiremodel.dto.HireMsgDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.login.LoginUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;
import com.garvodor.myhome.widget.popwindow.ShareMenuPopWindow;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我发布的部分求租，跟PartRentHireActivity不一样
 */
@ContentView(R.layout.activity_mine_part_hire)
public class MinePartHireActivity extends BaseActivity {

    /**
     * Title bar container; ImmersionBar pads it under the status bar, and it is also the anchor
     * view for the share popup.
     */
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.iv_tb_option)
    private ImageView iv_tb_option;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.tv_hire_detail_address)
    private TextView tv_hire_detail_address; // 地址
    @ViewInject(R.id.tv_hire_detail_content)
    private TextView tv_hire_detail_content; // 内容

    @ViewInject(R.id.rv_hire_detail_label)
    private RecyclerView rv_hire_detail_label;
    /**
     * Tag strings from the request's comma-separated label field. Refilled in place by initData
     * and shown by labelRVAdapter.
     */
    private List<String> labels;
    private HireDetailLabelRVAdapter labelRVAdapter;

    // 出租要求--------------
    @ViewInject(R.id.tv_hire_detail_state)
    private TextView tv_hire_detail_state; // 求租状态

    @ViewInject(R.id.tv_hire_detail_time)
    private TextView tv_hire_detail_time; // 发布时间

    @ViewInject(R.id.tv_hire_detail_rent_way)
    private TextView tv_hire_detail_rent_way; // 出租方式
    @ViewInject(R.id.tv_hire_detail_rental)
    private TextView tv_hire_detail_rental; // 租金上限

    @ViewInject(R.id.tv_hire_detail_target)
    private TextView tv_hire_detail_target; // 入住时间

    @ViewInject(R.id.tv_hire_detail_door_type)
    private TextView tv_hire_detail_door_type; // 房屋户型
    @ViewInject(R.id.tv_hire_detail_floor)
    private TextView tv_hire_detail_floor; // 楼层
    @ViewInject(R.id.tv_hire_detail_fixture)
    private TextView tv_hire_detail_fixture; // 装修

    @ViewInject(R.id.tv_hire_detail_area)
    private TextView tv_hire_detail_area; // 面积
    @ViewInject(R.id.tv_hire_detail_orientation)
    private TextView tv_hire_detail_orientation; // 朝向

    @ViewInject(R.id.rv_hire_detail_member)
    private RecyclerView rv_hire_detail_member;
    /**
     * One entry per member slot: a user logo for each joined member, then the literal "none" for
     * each slot still free.
     */
    private List<String> memberLogos;
    private HireDetailHeadRVAdapter headRVAdapter;

    @ViewInject(R.id.rv_hire_msg)
    private RecyclerView rv_hire_msg;
    /**
     * Messages from the list endpoint, refilled in place by getMsg.
     */
    private List<HireMsgDto> msgDtos;
    private HireMsgRVAdapter msgRVAdapter;



    @ViewInject(R.id.ll_hire_stick)
    private LinearLayout ll_hire_stick;
    @ViewInject(R.id.ll_hire_cancel)
    private LinearLayout ll_hire_cancel;
    @ViewInject(R.id.rl_hire_msg_add)
    private RelativeLayout rl_hire_msg_add;
    @ViewInject(R.id.et_hire_msg_add)
    private EditText et_hire_msg_add;

    private AVLoadingDialog loadingDialog;
    private PromptDialog cancelDialog;

    /**
     * Parsed detail response; null until the first successful getHire, so initData and the share
     * popup depend on that call finishing.
     */
    private HireDetailDto hireDto;
    /**
     * User id the next message is addressed to. 0 means a plain message to the request; a reply
     * sets it to the author of the replied message.
     */
    private Long targetId;
    /**
     * Built only after the detail loads, so the share button does nothing before then.
     */
    private ShareMenuPopWindow sharePop;

    private Handler handler;
    /**
     * Delayed task that opens the share popup; kept so onDestroy can cancel it if the page closes
     * within the delay.
     */
    private Runnable showPopTask;
    /**
     * Non-empty when the page was opened through actionStartWithShare; cleared after the first
     * auto-show.
     */
    private String showShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before ImmersionBar and initView, because both use fields that xUtils fills
        // here; before injection they are null.
        x.view().inject(this); //绑定到Activity
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();
        initView();
    }

    /**
     * Builds views, adapters and dialogs, then starts the data loads. The lists handed to the
     * adapters here are the same objects later refilled through ListUtil.reconvertList and
     * followed by notifyDataSetChanged.
     */
    private void initView(){
        tv_tb_title.setText("求租详情");
        iv_tb_option.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_share_black));
        // Resizes the title bar option icon to 20dp square so the share drawable fits.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_tb_option.getLayoutParams();
        layoutParams.width = DisplayUtils.dpToPx(20);
        layoutParams.height = DisplayUtils.dpToPx(20);
        iv_tb_option.setLayoutParams(layoutParams);
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");
        labels = new ArrayList<>();
        labelRVAdapter = new HireDetailLabelRVAdapter(this,labels);
        final LinearLayoutManager labelLayoutManager = new LinearLayoutManager(this);
        labelLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_hire_detail_label.setLayoutManager(labelLayoutManager);
        rv_hire_detail_label.setAdapter(labelRVAdapter);

        memberLogos = new ArrayList<>();
        headRVAdapter = new HireDetailHeadRVAdapter(this,memberLogos);
        final LinearLayoutManager headLayoutManager = new LinearLayoutManager(this);
        headLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_hire_detail_member.setLayoutManager(headLayoutManager);
        rv_hire_detail_member.setAdapter(headRVAdapter);
        // The watcher resets the reply target whenever the input box becomes empty.
        et_hire_msg_add.addTextChangedListener(new ContentWatcher());


        msgDtos = new ArrayList<>();
        msgRVAdapter = new HireMsgRVAdapter(this,msgDtos);
        msgRVAdapter.setDetailListener(new DetailListener());
        msgRVAdapter.setAddListener(new InviteJoinListener());
        msgRVAdapter.setReplyListener(new ReplyListener());
        rv_hire_msg.setLayoutManager(new LinearLayoutManager(this));
        rv_hire_msg.setAdapter(msgRVAdapter);


        cancelDialog = new PromptDialog(this);
        // Mode 2 is passed to the dialog unexplained; the confirm and cancel listeners set below
        // both dismiss it first.
        cancelDialog.setMode(2);
        cancelDialog.setTitleText("");
        cancelDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_hire_cancel));
        cancelDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
                // Confirming the prompt is the only path that reaches cancelHire.
                cancelHire();
            }
        });
        cancelDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        // Starts with no reply target, so the first message is addressed to the request itself.
        targetId = 0L;


        showShare = getIntent().getStringExtra("showShare");
        handler = new Handler();
        // Both loads run concurrently and each handler dismisses the loading dialog on its own, so
        // either may finish first.
        getHire();
        getMsg();
    }

    /**
     * Renders hireDto into the detail views. Callers must have set hireDto first; it runs after
     * every successful getHire, so it rewrites every view and list each time.
     */
    private void initData(){
        // State 0 shows the in-progress text; any other value shows the ended text.
        if (hireDto.getHire().getState()==0){
            tv_hire_detail_state.setText("求租进行中");
        }else{
            tv_hire_detail_state.setText("求租已结束");
        }

        // 发布时间
        String stickTime = DateUtils.dateToString(hireDto.getHire().getStickTime(),"MM-dd HH:mm");
        tv_hire_detail_time.setText(stickTime);

        tv_hire_detail_rent_way.setText("合租");

        String rental ;
        // A maximum rent of 0 means no limit; otherwise it is shown as an upper bound, e.g. 2000
        // becomes "2000元以下".
        if (hireDto.getHire().getRentalMax() == 0){
            rental = "不限";
        }else{
            rental = hireDto.getHire().getRentalMax() + "元以下";
        }
        tv_hire_detail_rental.setText(rental);

        // The target date is formatted as month-day and split on the dash. Integer.valueOf drops
        // leading zeros, so "03-07" is shown as "3月7日".
        String[] targetTime = DateUtils.dateToString(hireDto.getHire().getTargetTime(),"MM-dd").split("-");
        Integer month = Integer.valueOf(targetTime[0]);
        Integer day = Integer.valueOf(targetTime[1]);
        String target = String.valueOf(month) + "月" + String.valueOf(day) + "日";
        tv_hire_detail_target.setText(target);

        String type;
        // Only when room, hall and toilet counts are all zero is the layout shown as unlimited.
        // Otherwise all three are printed, so counts 2, 1, 1 give "2室1厅1卫" and 0, 1, 0 give
        // "0室1厅0卫".
        if (hireDto.getHire().getRoomCount() == 0 && hireDto.getHire().getHallCount() == 0
                && hireDto.getHire().getToiletCount() == 0){
            type = "不限户型";
        }else{
            String room,hall,toilet;
            room = String.valueOf(hireDto.getHire().getRoomCount());
            hall = String.valueOf(hireDto.getHire().getHallCount());
            toilet = String.valueOf(hireDto.getHire().getToiletCount());
            type = room + "室" + hall +"厅" + toilet +"卫";
        }
        tv_hire_detail_door_type.setText(type);

        String floor;
        // A max floor of 0 means no limit; otherwise it is an upper bound, e.g. 6 gives "6层以下".
        if(hireDto.getHire().getFloorMax() == 0){
            floor = "不限楼层";
        }else{
            floor = hireDto.getHire().getFloorMax() + "层以下";
        }
        tv_hire_detail_floor.setText(floor);
        tv_hire_detail_fixture.setText(hireDto.getHire().getFixture());

        String area;

        // The sign of the area carries the direction. 0 is unlimited, a negative value is a lower
        // bound shown as its absolute value, e.g. -50 gives "50㎡以上", and a positive value is an
        // upper bound, e.g. 80 gives "80㎡以下".
        if(hireDto.getHire().getArea() == 0){
            area = "不限";
        }else{
            Integer value = hireDto.getHire().getArea();
            if (value < 0){
                area = String.valueOf(0 - value) + "㎡以上";
            }else{
                area = hireDto.getHire().getArea()+ "㎡以下";
            }
        }
        tv_hire_detail_area.setText(area);

        if (StringUtils.isEmpty(hireDto.getHire().getOrientation())){
            tv_hire_detail_orientation.setText("无");
        }else{
            tv_hire_detail_orientation.setText(hireDto.getHire().getOrientation());
        }

        tv_hire_detail_address.setText(hireDto.getHire().getAddressName());

        // Labels come as one comma-separated string, e.g. "a,b" becomes two tags; an empty value
        // hides the tag row.
        if(StringUtils.isEmpty(hireDto.getHire().getLabels())){
            rv_hire_detail_label.setVisibility(View.GONE);
        }else{
            String[] labelStr = hireDto.getHire().getLabels().split(",");
            ListUtil.reconvertList(labels,Arrays.asList(labelStr));
            labelRVAdapter.notifyDataSetChanged();
            rv_hire_detail_label.setVisibility(View.VISIBLE);
        }
        tv_hire_detail_content.setText(hireDto.getHire().getContent());
        List<String> logos = new ArrayList<>();
        // Each member map must carry a "userLogo" string; the cast fails if it holds another type.
        for (Map<String,Object> map:hireDto.getMembers()){
            logos.add((String) map.get("userLogo"));
        }

        // Pads the slot list to the member total, e.g. a total of 4 with 1 joined member gives 1
        // logo plus 3 "none" placeholders. If joined members exceed the total, free is negative
        // and nothing is added.
        int free = hireDto.getMemberNum() - logos.size();
        for (int i = 0; i< free ; i++){
            logos.add("none");
        }

        ListUtil.reconvertList(memberLogos,logos);
        headRVAdapter.notifyDataSetChanged();

        // 只处于进行中状态才可以显示留言
        rv_hire_detail_member.setVisibility(View.VISIBLE);
        // State 1 hides the message input, stick and cancel controls. They are never set back to
        // visible here, so they stay hidden for the rest of the page's life.
        if (hireDto.getHire().getState() ==1){
            rl_hire_msg_add.setVisibility(View.GONE);
            ll_hire_stick.setVisibility(View.GONE);
            ll_hire_cancel.setVisibility(View.GONE);
        }


    }
    /**
     * xUtils routes clicks on the listed view ids to this method; a new clickable id must be added
     * both here and as a case below.
     */
    @Event({R.id.rl_tb_option,R.id.rl_tb_back,R.id.ll_hire_cancel,R.id.rl_hire_msg_send,R.id.ll_hire_stick})
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.ll_hire_stick:
                stickHire();
                break;
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_tb_option:
                // Share works only once the detail has loaded and built sharePop. A logged-out
                // user gets the login popup instead.
                if ( null != sharePop){
                    if ( null != UserModel.getUser()){
                        sharePop.showAtLocation(rl_tb_title, Gravity.BOTTOM,0,0);
                    }else{
                        LoginUtils.toFastLoginPop(this);
                    }
                }

                break;
            case R.id.ll_hire_cancel:
                cancelDialog.show();
                break;
            case R.id.rl_hire_msg_send:
                if ( null != UserModel.getUser()){
                    // Text is trimmed, so input made only of spaces counts as empty and is
                    // rejected with a toast.
                    String content = et_hire_msg_add.getText().toString().trim();
                    if (StringUtils.isEmpty(content)){
                        Toast.makeText(getApplicationContext(), "留言内容不能为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // targetId is passed by value before the box is cleared. Clearing fires
                    // ContentWatcher, which resets targetId to 0 and restores the hint, but the
                    // request already sent keeps the reply target.
                    sendMsg(targetId,content);
                    et_hire_msg_add.setText("");

                }else{
                    LoginUtils.toFastLoginPop(this);
                }
                break;
        }
    }

    /**
     * 获取求租信息
     */
    private void getHire(){
        // The id defaults to 0 when the extra is missing. The same lookup is repeated by every
        // request in this class.
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId",0));
        AsyncHttpClientUtils.getInstance().get("/hire/renter/detail",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if(result.getStatus()== 200){
                    // Data arrives as a generic object, so it is serialised back to JSON and
                    // parsed again into HireDetailDto.
                    hireDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(result.getData()),HireDetailDto.class);
                    initData();
                    // The share callback is built from the freshly loaded request, renter name,
                    // logo and sex. Each reload replaces the popup with one built from the new
                    // data.
                    sharePop = new ShareMenuPopWindow(MinePartHireActivity.this,new ShareHireCallBack(MinePartHireActivity.this,hireDto.getHire(),
                            hireDto.getRenterName(),hireDto.getRenterLogo(),hireDto.getSex()));
                    // The delayed show runs only on the first load of a share launch. Nulling
                    // showShare keeps later reloads, such as after stick or cancel, from opening
                    // it again. The 300ms delay gives the page time to lay out before showing the
                    // popup over the title bar.
                    if (!StringUtils.isEmpty(showShare) && !isDestroyed()){
                        showPopTask = new Runnable() {
                            @Override
                            public void run() {
                                sharePop.showAtLocation(rl_tb_title,Gravity.BOTTOM,0,0);
                            }
                        };
                        handler.postDelayed(showPopTask, 300);
                        showShare = null;
                    }
                }else{
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取求租动态（留言）
     */
    private void getMsg(){
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId",0));
        // Loads all messages for this request, replacing the current list.
        AsyncHttpClientUtils.getInstance().get("/hire/msg/list",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if(result.getStatus()== 200){
                    List<HireMsgDto> dto_temp = JsonUtils.jsonToList(JsonUtils.objectToJson(result.getData()),HireMsgDto.class);
                    ListUtil.reconvertList(msgDtos,dto_temp);
                    // The list is only redrawn and made visible when messages exist. An empty
                    // response leaves the view's existing visibility unchanged.
                    if (!msgDtos.isEmpty()){
                        msgRVAdapter.notifyDataSetChanged();
                        rv_hire_msg.setVisibility(View.VISIBLE);
                    }
                }else{
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "获取留言失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发表留言
     * @param content
     */
    private void sendMsg(Long targetId,String content){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId",0));
        params.put("targetId",targetId);
        params.put("content",content);
        AsyncHttpClientUtils.getInstance().post("/hire/msg/add",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if(result.getStatus()== 200){
                    Toast.makeText(getApplicationContext(), "留言成功", Toast.LENGTH_SHORT).show();
                    getMsg();
                }else{
                    loadingDialog.dismiss();
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "留言发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 获取正在求租的求租信息
     * @param targetId
     */
    private void getLatestHire(Long targetId){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("targetId",targetId);
        AsyncHttpClientUtils.getInstance().get("/hire/latest/renting",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if(result.getStatus()== 200){
                    // Data is expected to be a string "id,type", or empty when the user has no
                    // ongoing request. Type 1 opens AllRentHireActivity and any other type opens
                    // PartRentHireActivity, e.g. "42,1" opens the whole-rent page for request 42.
                    String data = (String) result.getData();
                    if (StringUtils.isEmpty(data)){
                        Toast.makeText(getApplicationContext(),ResourceManagerUtil.getString(R.string.toast_hire_finish), Toast.LENGTH_SHORT).show();
                    }else{
                        String[] data_temp = data.split(",");
                        Long hireId = Long.valueOf(data_temp[0]);
                        if (Integer.valueOf(data_temp[1]).intValue() == 1){
                            AllRentHireActivity.actionStart(MinePartHireActivity.this,hireId);
                        }else{
                            PartRentHireActivity.actionStart(MinePartHireActivity.this,hireId);
                        }
                    }
                }else{
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 发出加入邀请
     * @param targetId
     */
    private void inviteJoin(Long targetId){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("targetId",targetId);
        AsyncHttpClientUtils.getInstance().post("/hire/renter/invite/join",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if(result.getStatus()== 200){
                    // The success toast uses the application context, so it is shown even if this
                    // page has already closed.
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_hire_invite_join_complete),Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 置顶
     */
    private void stickHire(){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId",0));
        AsyncHttpClientUtils.getInstance().post("/hire/renter/stick",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if(result.getStatus()== 200){
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_hire_stick), Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.STICK_HIRE));
                    getHire();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only closes the dialog; no toast is shown here, unlike the
                // other requests.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 取消求租
     */
    private void cancelHire(){
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("hireId",getIntent().getLongExtra("hireId",0));
        AsyncHttpClientUtils.getInstance().post("/hire/renter/cancel",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                String json = new String(responseBody);
                JsonResult result = JsonResult.format(json);
                if(result.getStatus()== 200){
                    Toast.makeText(SampleApplicationLike.getContext(), "已取消求租", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent(ActionConst.CANCEL_HIRE));
                    getHire();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
            }
        });
    }


    /**
     * Turns the input box into a reply to the given message. Its author becomes targetId and the
     * hint names them. Focus is requested before toggling the keyboard so the keyboard opens on
     * this box.
     */
    public void showSoftInputFromWindow(HireMsgDto dto) {
        targetId = dto.getHireMsg().getUserId();
        String hint = "回复" + dto.getNickName() + "：";
        et_hire_msg_add.setHint(hint);
        et_hire_msg_add.setFocusable(true);
        et_hire_msg_add.setFocusableInTouchMode(true);
        et_hire_msg_add.requestFocus();
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard state; if it is already showing, this call hides it.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Ties the reply target to the input contents: once the box becomes empty, by deletion or by
     * the clear after sending, the next message goes to the request again.
     */
    private class ContentWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isEmpty(s.toString())){
                targetId = 0L;
                et_hire_msg_add.setHint("在此发起对话(50字以内)");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Reply needs a logged-in user, otherwise the login popup is shown.
     */
    private class ReplyListener implements AdapterClickListener<HireMsgDto>{
        @Override
        public void OnClick(HireMsgDto object) {
            if ( null != UserModel.getUser()){
                showSoftInputFromWindow(object);
            }else{
                LoginUtils.toFastLoginPop(MinePartHireActivity.this);
            }
        }
    }

    /**
     * Opens the message author's current request. No login check is made here, unlike replying.
     */
    private class DetailListener implements AdapterClickListener<HireMsgDto>{
        @Override
        public void OnClick(HireMsgDto object) {
            getLatestHire(object.getHireMsg().getUserId());
        }
    }

    /**
     * Invites the message author to join. No login check is made here.
     */
    private class InviteJoinListener implements AdapterClickListener<HireMsgDto>{
        @Override
        public void OnClick(HireMsgDto object) {
            inviteJoin(object.getHireMsg().getUserId());
        }
    }
    /**
     * Opens the page for a request id without auto-showing the share popup.
     */
    public static void actionStart(Context context, Long hireId) {
        Intent intent = new Intent(context,MinePartHireActivity.class);
        intent.putExtra("hireId",hireId);
        context.startActivity(intent);
    }

    /**
     * Same as actionStart, but the "showShare" extra makes the first successful load open the
     * share popup after a short delay.
     */
    public static void actionStartWithShare(Context context, Long hireId) {
        Intent intent = new Intent(context,MinePartHireActivity.class);
        intent.putExtra("hireId",hireId);
        intent.putExtra("showShare","yes");
        context.startActivity(intent);
    }



    @Override
    protected void onDestroy() {
        // The pending share task is removed so it cannot run against a destroyed page. It is only
        // created when a share launch loaded successfully, hence the null check.
        super.onDestroy();
        if ( null != showPopTask){
            handler.removeCallbacks(showPopTask);
        }
    }
}
