/*
 * Shows the current user's team screen and lets the user act on it: member states, rooms, a
 * discussion thread, a member's latest hire posting, and dismissing or leaving the team. On
 * creation it sends four independent GET requests. Each response handler parses a JsonResult,
 * checks for status 200, hands the parsed data to ListUtil.reconvertList with the list its adapter
 * was built on, and notifies that adapter; any other status or a network failure shows a toast.
 * Two fields steer later clicks: isEdit gates room picking, and currentReplyDiscuss decides
 * whether sending posts a new discussion or a reply. A broadcast carrying REFRESH_MINE_TEAM_ACTION
 * re-fetches members and rooms for as long as the receiver registered in onCreate stays
 * registered; onDestroy unregisters it.
 */
package com.garvodor.myhome.activity.mine.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.garvodor.myhome.adapter.mine.team.DiscussRVAdapter;
import com.garvodor.myhome.adapter.mine.team.MineTeamStateRVAdapter;
import com.garvodor.myhome.adapter.mine.team.TeamRoomRVAdapter;
import com.garvodor.myhome.fragment.main.MineFragment;
import com.garvodor.myhome.interfaces.adapter.AdapterClickListener;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.model.teammodel.dto.DiscussListDto;
import com.garvodor.myhome.model.teammodel.dto.MemberInfoDto;
import com.garvodor.myhome.model.teammodel.dto.RoomListDto;
import com.garvodor.myhome.model.teammodel.dto.TeamInfoDto;
import com.garvodor.myhome.utils.DisplayUtils;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的团队页面
 */
@ContentView(R.layout.activity_mine_team)
public class MineTeamActivity extends BaseActivity {

    /**
     * Action matched by RefreshReceiver. The filter in onCreate also declares a category taken
     * from AppManager.getPackageName(), so the broadcast is registered against both.
     */
    public static final String REFRESH_MINE_TEAM_ACTION = "com.garvodor.myhome.REFRESH_MINE_TEAM";

    @ViewInject(R.id.bt_mine_team_joins)
    private Button bt_mine_team_joins;
    @ViewInject(R.id.rv_mine_team_state)
    private RecyclerView rv_mine_team_state;
    @ViewInject(R.id.tv_mine_team_appoint)
    private TextView tv_mine_team_appoint;
    @ViewInject(R.id.tv_mine_team_sign)
    private TextView tv_mine_team_sign;
    @ViewInject(R.id.tv_mine_team_choose)
    private TextView tv_mine_team_choose;
    @ViewInject(R.id.tv_mine_team_confirm)
    private TextView tv_mine_team_confirm;
    @ViewInject(R.id.tv_mine_team_exit)
    private TextView tv_mine_team_exit;
    @ViewInject(R.id.rv_mine_team_room)
    private RecyclerView rv_mine_team_room;
    @ViewInject(R.id.ll_mine_team_discuss)
    private LinearLayout ll_mine_team_discuss;
    @ViewInject(R.id.rv_mine_team_discuss)
    private RecyclerView rv_mine_team_discuss;
    @ViewInject(R.id.et_discuss_add)
    private EditText et_discuss_add;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.iv_tb_option)
    private ImageView iv_tb_option;

    /**
     * True only between startEdit and completeEdit. While it is true, room taps select rooms and
     * the confirm link is shown, and the next successful getRooms response ends edit mode.
     */
    public boolean isEdit;
    /**
     * Stays null until getTeamInfo succeeds. Until then the toolbar option and the hire button do
     * nothing.
     */
    private TeamInfoDto teamInfoDto;
    /**
     * This list and the other two adapter lists are created once in initView and never reassigned,
     * so the activity and its adapter keep sharing the same instance through every reload.
     */
    private List<MemberInfoDto> memberStates;
    private MineTeamStateRVAdapter stateRVAdapter;
    private List<RoomListDto> roomListDtos;
    private TeamRoomRVAdapter roomRVAdapter;
    private List<DiscussListDto> discusses;
    private DiscussRVAdapter discussRVAdapter;

    /**
     * Cleared again by ContentWatcher whenever the input becomes empty, which also happens after a
     * successful send clears the text.
     */
    private DiscussListDto currentReplyDiscuss;//当前回复的对话,由回复点击回调传入
    private RefreshReceiver receiver;

    /**
     * Shown before each user-triggered request and dismissed in both the success and failure
     * callbacks, so every path out of a request closes it.
     */
    private AVLoadingDialog loadingDialog;
    /**
     * Shown from the toolbar option only when the current user owns the team. Everyone else gets
     * exitDialog instead.
     */
    private PromptDialog dismissDialog;
    private PromptDialog exitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @ViewInject field and binds the @Event handler. It must run before initView,
        // which reads those fields right away.
        x.view().inject(this);

        // Marks on the MineFragment singleton that this screen is open. onDestroy sets the flag
        // back to false.
        MineFragment.getInstance().MINE_TEAM = true;

        /*
         * 注册接收器
         * */
        IntentFilter filter = new IntentFilter();
        filter.addAction(REFRESH_MINE_TEAM_ACTION);
        // An intent is matched against this filter by its action and by this category.
        filter.addCategory(AppManager.getPackageName());
        receiver = new RefreshReceiver();
        // Paired with unregisterReceiver in onDestroy. Without that call the receiver would
        // outlive the activity.
        registerReceiver(receiver, filter);

        /**
         * 初始化
         * */
        ImmersionBar.with(this)
                .titleBar(rl_tb_title)
                .init();

        // Runs after view injection and the status bar setup, because it configures the injected
        // views and then starts loading data.
        initView();
    }

    /**
     * Wires each RecyclerView to an adapter over an empty list, sets up the dialogs, and then
     * sends the four loads. Responses may arrive in any order, and each one updates only its own
     * list.
     */
    private void initView() {
        tv_tb_title.setText("我的室友");
        iv_tb_option.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_mine_team_exit));

        memberStates = new ArrayList<>();
        stateRVAdapter = new MineTeamStateRVAdapter(this, memberStates);
        stateRVAdapter.setHeadListener(new HeadListener());
        // Four members per row. The room grid below uses the same column count.
        rv_mine_team_state.setLayoutManager(new GridLayoutManager(this, 4));
        rv_mine_team_state.setAdapter(stateRVAdapter);

        roomListDtos = new ArrayList<>();
        roomRVAdapter = new TeamRoomRVAdapter(this, roomListDtos);
        roomRVAdapter.setOnItemClickListener(new ChooseRoomListener());
        rv_mine_team_room.setLayoutManager(new GridLayoutManager(this, 4));
        rv_mine_team_room.setAdapter(roomRVAdapter);

        // Underlines the three room-action links through the text Paint's flags.
        tv_mine_team_choose.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_mine_team_confirm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_mine_team_exit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Starts outside edit mode, so room taps are ignored until the choose link is clicked.
        isEdit = false;

        discusses = new ArrayList<>();
        discussRVAdapter = new DiscussRVAdapter(this, discusses);
        discussRVAdapter.setReplyListener(new ReplyClickListener());
        rv_mine_team_discuss.setLayoutManager(new LinearLayoutManager(this));
        rv_mine_team_discuss.setAdapter(discussRVAdapter);
        // Lets the reply target be dropped whenever the user empties the input.
        et_discuss_add.addTextChangedListener(new ContentWatcher());

        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("请稍候");

        dismissDialog = new PromptDialog(this);
        dismissDialog.setMode(2);
        dismissDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_mine_team_dismiss_title));
        dismissDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_mine_team_dismiss));
        dismissDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the prompt before the request starts, so the loading dialog does not
                // appear on top of it.
                dismissDialog.dismiss();
                dismissTeam();
            }
        });
        dismissDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog.dismiss();
            }
        });

        exitDialog = new PromptDialog(this);
        exitDialog.setMode(2);
        // Empty title. The dismiss prompt uses a string resource for its title instead.
        exitDialog.setTitleText("");
        exitDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_mine_team_exit));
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

        // These four calls are not chained. Each request goes out at once, and a failure in one
        // does not stop the others.
        getTeamInfo();
        getMemberInfo();
        getRooms();
        getDiscussList();
    }

    /**
     * xUtils routes clicks on each listed id to getEvent. An id missing from this list never
     * reaches the switch.
     */
    @Event({R.id.rl_tb_back, R.id.rl_tb_option,
            R.id.tv_mine_team_appoint, R.id.tv_mine_team_sign, R.id.tv_mine_team_choose,
            R.id.tv_mine_team_confirm, R.id.tv_mine_team_exit,
            R.id.bt_mine_team_joins,
            R.id.rl_discuss_start, R.id.bt_hire})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.bt_mine_team_joins:
                TeamApplyActivity.actionStart(this);
                break;
            case R.id.tv_mine_team_appoint:
                toAppointState();
                break;
            case R.id.tv_mine_team_sign:
                toSignState();
                break;
            case R.id.tv_mine_team_choose:
                startEdit();
                break;
            case R.id.tv_mine_team_confirm:
                // getCurrent is null when no room is selected. Otherwise it is a position in
                // roomListDtos, which is mapped to that room's id before posting.
                if (roomRVAdapter.getCurrent() != null) {
                    chooseRoom(roomListDtos.get(roomRVAdapter.getCurrent()).getRoom().getId());
                } else {
                    Toast.makeText(getApplicationContext(), "请您先选择房间", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_mine_team_exit:
                exitRoom();
                break;
            case R.id.rl_tb_option:
                if (teamInfoDto != null) {
                    // Compares the team owner's id with the logged-in user's id using equals. A
                    // match opens the dismiss prompt, anything else opens the leave prompt.
                    if (teamInfoDto.getTeam().getUserId().equals(UserModel.getUser().getId())) {
                        dismissDialog.show();
                    } else {
                        exitDialog.show();
                    }
                }
                break;
            case R.id.rl_discuss_start:
                // If a reply target was set by tapping reply and the text was not cleared since,
                // the input is sent as a reply. Otherwise it starts a new discussion.
                if (currentReplyDiscuss == null) {
                    startDiscuss();
                } else {
                    startReply();
                }
                break;
            case R.id.bt_hire:
                if (teamInfoDto != null) {
                    // A rentWay of 1 opens the whole-rent hire page, and any other value opens the
                    // part-rent page. getLatestHire applies the same rule.
                    if (teamInfoDto.getRentWay() == 1) {
                        AllRentHireActivity.actionStart(this, teamInfoDto.getHireId());
                    } else {
                        PartRentHireActivity.actionStart(this, teamInfoDto.getHireId());
                    }
                }
                break;
        }
    }

    /*
     *  状态转换
     * */

    private void reset() {
        // Puts both tabs back to the unselected look: 80x25dp, white background, gray text, 12sp.
        // One LayoutParams object is shared by both views.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(80.0F), DisplayUtils.dpToPx(25.0F));
        tv_mine_team_appoint.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        tv_mine_team_appoint.setTextColor(ResourceManagerUtil.getColor(R.color.gray_4));
        tv_mine_team_appoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_mine_team_appoint.setLayoutParams(textParams);
        tv_mine_team_sign.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        tv_mine_team_sign.setTextColor(ResourceManagerUtil.getColor(R.color.gray_4));
        tv_mine_team_sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_mine_team_sign.setLayoutParams(textParams);
    }

    /**
     * Resets both tabs, then enlarges this one to 100x32dp with the tab drawable and 14sp
     * title-colored text. It then tells the state adapter which view to show.
     */
    private void toAppointState() {
        reset();
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(100.0F), DisplayUtils.dpToPx(32.0F));
        tv_mine_team_appoint.setBackground(ResourceManagerUtil.getDrawable(R.drawable.ic_mine_team_tab));
        tv_mine_team_appoint.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
        tv_mine_team_appoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_mine_team_appoint.setLayoutParams(textParams);

        // 1 is the value this tab passes to the adapter, and toSignState passes 2. The adapter
        // decides what each value renders.
        stateRVAdapter.setCurrent(1);
        stateRVAdapter.notifyDataSetChanged();
    }

    private void toSignState() {
        reset();
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(100.0F), DisplayUtils.dpToPx(32.0F));
        tv_mine_team_sign.setBackground(ResourceManagerUtil.getDrawable(R.drawable.ic_mine_team_tab));
        tv_mine_team_sign.setTextColor(ResourceManagerUtil.getColor(R.color.txt_title));
        tv_mine_team_sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_mine_team_sign.setLayoutParams(textParams);

        stateRVAdapter.setCurrent(2);
        stateRVAdapter.notifyDataSetChanged();
    }

    /*
     *  编辑状态的转换
     * */

    private void startEdit() {
        // Hides the choose and cancel links and shows confirm. Only a successful getRooms response
        // while editing calls completeEdit to reverse this.
        isEdit = true;
        tv_mine_team_choose.setVisibility(View.GONE);
        tv_mine_team_exit.setVisibility(View.GONE);
        tv_mine_team_confirm.setVisibility(View.VISIBLE);
    }

    private void completeEdit() {
        isEdit = false;
        tv_mine_team_confirm.setVisibility(View.GONE);
        tv_mine_team_choose.setVisibility(View.VISIBLE);
        tv_mine_team_exit.setVisibility(View.VISIBLE);
    }

    /*
     *  事件监听
     * */

    // 选择房间监听器
    private class ChooseRoomListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Outside edit mode room taps are ignored, so the selection only changes after the
            // choose link is clicked.
            if (isEdit) {
                // A room is selectable when its memberId is 0 or equals the current user's id. For
                // example, with the user's id 7, rooms holding 0 or 7 become the current selection
                // and a room holding 5 shows a toast.
                if (roomListDtos.get(position).getRoom().getMemberId() == 0
                        || roomListDtos.get(position).getRoom().getMemberId().equals(UserModel.getUser().getId())) {
                    // Records the tapped position. The confirm branch in getEvent later turns it
                    // back into a room id.
                    roomRVAdapter.setCurrent(position);
                    roomRVAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getApplicationContext(), "该房间已经有成员选择", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    //头像点击监听
    private class HeadListener implements AdapterClickListener<MemberInfoDto> {
        @Override
        public void OnClick(MemberInfoDto dto) {
            // Looks up the tapped member's latest hire posting by that member's id.
            getLatestHire(dto.getMemberId());
        }
    }

    // 回复点击监听
    private class ReplyClickListener implements AdapterClickListener<DiscussListDto> {
        @Override
        public void OnClick(DiscussListDto dto) {
            // Makes the tapped discussion the reply target and opens the keyboard on the input.
            showSoftInputFromWindow(dto);
        }
    }

    //回复文本框监听
    private class ContentWatcher implements TextWatcher {

        //文本改变时回调
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every edit. Once the text is empty, whether the user deleted it or a
            // successful send cleared it, the reply target is dropped and the default hint
            // returns, so the next send creates a new discussion.
            if (StringUtils.isEmpty(s.toString())) {
                currentReplyDiscuss = null;
                et_discuss_add.setHint("在此发起对话(50字以内)");
            }
        }

        //文本改变前回调
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        //文本改变后回调
        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /*
     *  信息读取
     * */

    // 获取组队信息
    private void getTeamInfo() {
        // Sends no parameters and fills teamInfoDto, which the toolbar option and the hire button
        // depend on.
        AsyncHttpClientUtils.getInstance().get("/team", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    // getData returns a generic object, so it is serialized back to JSON and then
                    // parsed into the DTO. The list loads below do the same.
                    teamInfoDto = JsonUtils.jsonToPojo(JsonUtils.objectToJson(jsonResult.getData()), TeamInfoDto.class);
                    // The join-requests button stays visible only for the team owner and is hidden
                    // for everyone else.
                    if (!teamInfoDto.getTeam().getUserId().equals(UserModel.getUser().getId())) {
                        bt_mine_team_joins.setVisibility(View.GONE);
                    }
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

    // 获取成员状态
    private void getMemberInfo() {
        AsyncHttpClientUtils.getInstance().get("/team/member/info", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    // Parsed the same way as the team info, then copied into the list the state
                    // adapter shares.
                    List<MemberInfoDto> data = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), MemberInfoDto.class);
                    ListUtil.reconvertList(memberStates, data);
                    stateRVAdapter.notifyDataSetChanged();
                    // The member grid becomes visible after the first successful load and is not
                    // hidden again here.
                    rv_mine_team_state.setVisibility(View.VISIBLE);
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

    // 获取最新求租信息
    private void getLatestHire(Long userId) {
        // Blocks the screen while the lookup runs. Both callbacks dismiss the dialog.
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("targetId", userId);
        AsyncHttpClientUtils.getInstance().get("/hire/latest", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    // The data is read as a string of the form hireId,rentWay. For example "42,1"
                    // opens hire 42 in the whole-rent page, "42,2" opens it in the part-rent page,
                    // and an empty value shows a toast instead.
                    String data = (String) jsonResult.getData();
                    if (StringUtils.isEmpty(data)) {
                        Toast.makeText(getApplicationContext(), "对方未发布任何求租信息", Toast.LENGTH_SHORT).show();
                    } else {
                        String[] dataParams = data.split(",");
                        Long hireId = Long.valueOf(dataParams[0]);
                        Integer rentWay = Integer.valueOf(dataParams[1]);
                        // The split parts are parsed with Long.valueOf and Integer.valueOf, and
                        // rentWay is compared after unboxing. This is the same routing rule used
                        // for the hire button.
                        if (rentWay == 1) {
                            AllRentHireActivity.actionStart(MineTeamActivity.this, hireId);
                        } else {
                            PartRentHireActivity.actionStart(MineTeamActivity.this, hireId);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 获取房间信息
    private void getRooms() {
        AsyncHttpClientUtils.getInstance().get("/team/rooms", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    // Both branches refresh the room list. Only the edit branch also clears the
                    // selection and leaves edit mode, because it is reached after a successful
                    // choose. A refresh broadcast that arrives while editing also ends edit mode
                    // this way.
                    if (!isEdit) {
                        List<RoomListDto> data = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), RoomListDto.class);
                        ListUtil.reconvertList(roomListDtos, data);
                        roomRVAdapter.notifyDataSetChanged();
                        rv_mine_team_room.setVisibility(View.VISIBLE);
                    } else {
                        List<RoomListDto> data = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), RoomListDto.class);
                        ListUtil.reconvertList(roomListDtos, data);
                        // Drops the stored position before the list changes, so a stale index
                        // cannot be confirmed against the new rooms.
                        roomRVAdapter.setCurrent(null);
                        roomRVAdapter.notifyDataSetChanged();
                        completeEdit();
                    }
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

    // 选择房间
    private void chooseRoom(Long roomId) {
        // Posts the selected room id. On success getRooms reloads the rooms and, since isEdit is
        // still true, ends edit mode. On failure the user stays in edit mode with the selection
        // kept.
        loadingDialog.show();
        RequestParams requestParams = new RequestParams();
        requestParams.put("roomId", roomId);
        AsyncHttpClientUtils.getInstance().post("/team/room/choose", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "选择成功", Toast.LENGTH_SHORT).show();
                    getRooms();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 取消选择房间
    private void exitRoom() {
        // Posts with no parameters. The cancel link is hidden during edit mode, so the getRooms
        // call after success takes the non-edit branch.
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().post("/team/room/exit", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "取消成功", Toast.LENGTH_SHORT).show();
                    getRooms();
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 获取对话列表
    private void getDiscussList() {
        AsyncHttpClientUtils.getInstance().get("/team/discuss/list", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Also dismisses the loading dialog. After a create or reply it is already closed,
                // and on the first load it was never shown.
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    List<DiscussListDto> data = JsonUtils.jsonToList(JsonUtils.objectToJson(jsonResult.getData()), DiscussListDto.class);
                    ListUtil.reconvertList(discusses, data);
                    discussRVAdapter.notifyDataSetChanged();
                    // The discussion section appears once at least one discussion exists and is
                    // never hidden by this method.
                    if (!discusses.isEmpty()) {
                        ll_mine_team_discuss.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     *  对话提交
     * */

    // 提交对话或者回复
    private void startDiscuss() {
        // Trimmed before the empty check, so text of only spaces counts as empty and is rejected.
        String content = et_discuss_add.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "会话内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            createDiscuss(content);
        }
    }

    private void startReply() {
        // Same trim and empty check as startDiscuss, but with a reply-specific message.
        String content = et_discuss_add.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            Toast.makeText(getApplicationContext(), "回复内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // getEvent calls this only when currentReplyDiscuss is non-null, so the discussion id
            // can be read directly.
            replyDiscuss(currentReplyDiscuss.getDiscuss().getId(), content);
        }
    }

    /**
     * Called through ReplyClickListener. It stores the reply target, puts the member's name into
     * the hint, and focuses the input.
     */
    public void showSoftInputFromWindow(DiscussListDto dto) {
        currentReplyDiscuss = dto;
        String hint = "回复" + dto.getMemberName() + "：";
        et_discuss_add.setHint(hint);
        et_discuss_add.setFocusable(true);
        et_discuss_add.setFocusableInTouchMode(true);
        et_discuss_add.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state rather than forcing it open, so a keyboard
        // that is already showing may be hidden.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // 创建对话
    private void createDiscuss(String content) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("content", content);
        AsyncHttpClientUtils.getInstance().post("/team/discuss/create", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "发起会话成功", Toast.LENGTH_SHORT).show();
                    // Clearing the text triggers ContentWatcher, which drops any reply target. The
                    // list is then fetched again to include the new discussion.
                    et_discuss_add.setText("");
                    getDiscussList();
                } else {
                    // Failure toasts here use the application-wide context from
                    // SampleApplicationLike instead of getApplicationContext.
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

    // 回复对话
    private void replyDiscuss(Long discussId, String content) {
        loadingDialog.show();
        RequestParams params = new RequestParams();
        params.put("discussId", discussId);
        params.put("content", content);
        AsyncHttpClientUtils.getInstance().post("/team/discuss/reply", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult result = JsonResult.format(new String(responseBody));
                if (result.getStatus() == 200) {
                    Toast.makeText(getApplicationContext(), "回复成功", Toast.LENGTH_SHORT).show();
                    // Same ordering as in createDiscuss: clearing the text resets the reply state,
                    // and then the thread is reloaded.
                    et_discuss_add.setText("");
                    getDiscussList();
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

    /*
     *  退队/解散队伍
     * */

    // 解散队伍
    private void dismissTeam() {
        // Reached only from the owner's confirm button. On success the activity finishes, and
        // onDestroy then clears the MineFragment flag and the receiver.
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().post("/team/dismiss", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_mine_team_dismiss_complete), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 退出队伍
    private void exitTeam() {
        // Reached from the non-owner confirm button and follows the same flow as dismissTeam, with
        // a leave-specific toast.
        loadingDialog.show();
        AsyncHttpClientUtils.getInstance().post("/team/exit", null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                loadingDialog.dismiss();
                JsonResult jsonResult = JsonResult.format(new String(responseBody));
                if (jsonResult.getStatus() == 200) {
                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_mine_team_exit_complete), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(SampleApplicationLike.getContext(), jsonResult.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                loadingDialog.dismiss();
                Toast.makeText(SampleApplicationLike.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 启动本页面
     */
    public static void actionStart(Context context) {
        // Opens this screen with no extras, because everything shown is fetched from the server on
        // creation.
        Intent intent = new Intent(context, MineTeamActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both setup steps from onCreate: the MineFragment flag and the broadcast
        // registration.
        MineFragment.getInstance().MINE_TEAM = false;
        //注销广播接收
        unregisterReceiver(receiver);
    }

    /*
     *  广播
     * */

    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Refreshes only members and rooms. Team info and discussions are not fetched again by
            // a broadcast.
            if (action.equals(REFRESH_MINE_TEAM_ACTION)) {
                getMemberInfo();
                getRooms();
            }
        }
    }
}
