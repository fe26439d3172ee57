package com.garvodor.myhome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.imui.chatinput.ChatInputView;
import cn.jiguang.imui.chatinput.listener.OnMenuClickListener;
import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;
import cn.jiguang.imui.chatinput.model.FileItem;
import cn.jiguang.imui.chatinput.record.RecordVoiceButton;
import cn.jiguang.imui.commons.ImageLoader;
import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.messages.MessageList;
import cn.jiguang.imui.messages.MsgListAdapter;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.jaeger.library.StatusBarUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.FalsifyHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.house.ReportActivity;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.chatmodel.DefaultUser;
import com.garvodor.myhome.model.chatmodel.MyMessage;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.Base64Utils;
import com.garvodor.myhome.utils.DataContainer;
import com.garvodor.myhome.utils.DialogUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.view.EditTextUtils;
import com.garvodor.myhome.widget.dialog.PromptDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Title ChatActivity
 * @Description 与物业或房东进行交流
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity
        extends BaseActivity
        implements OnRefreshListener, OnMenuClickListener, View.OnLayoutChangeListener,
        MsgListAdapter.OnMsgClickListener, MsgListAdapter.OnAvatarClickListener, RecordVoiceListener,
        View.OnFocusChangeListener {
    @ViewInject(R.id.rl_tb_option)
    private RelativeLayout rl_tb_option;//最右侧按钮
    @ViewInject(R.id.rl_chat)
    private RelativeLayout rl_chat;//单个会话
    @ViewInject(R.id.iv_tb_online)
    private ImageView iv_tb_online;//客服在线图标
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;//会话的头部显示
    @ViewInject(R.id.sf_load)
    private SmartRefreshLayout sf_load;//加载历史记录的下拉刷新
    @ViewInject(R.id.msg_list)
    private MessageList msg_list;//会话历史记录的列表
    @ViewInject(R.id.chat_input)
    private ChatInputView chat_input;//聊天输入（文字、表情、功能列表）
    @ViewInject(R.id.aurora_rvb_recordvoice_record)
    private RecordVoiceButton bt_record_voice;//录音按钮
    @ViewInject(R.id.aurora_menuitem_tv_send_count)
    private TextView tv_send_count;//发送数量
    private ExecutorService executorService;//线程池
    private Handler handler;//延时任务
    private String nickName;//聊天对象昵称
    private Conversation conversation;//聊天会话
    private List<MyMessage> messages;//本地聊天列表
    private MsgListAdapter adapter;//聊天列表适配器
    private UserInfo targetInfo;//聊天对象信息
    private int page = 1;//历史聊天记录的页数
    private volatile int baseSize;//打开时本地消息总数
    private String username;//聊天对象的userName
    private Long houseId;//房屋id
    public static final int MAX_SEND_IMAGE = 3;//最多可发送图片个数
    public static final int ROWS = 15;//每页加载的聊天记录条数
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0;//软件盘弹起后所占高度(初始为屏幕的1/3)
    private Runnable task;//一秒钟后查看客服是否可用
    private PromptDialog riskDialog;//风险提示对话框
    //JPush Rest Api的鉴权信息
    private static final String APP_KEY = "YOUR_JPUSH_APP_KEY";
    private static final String SECRET = "YOUR_JPUSH_MASTER_SECRET";
    //JPush Rest Api的根网址
    public static final String ONLINE_URL = "/v1/users/{username}/userstat";
    public static final String JPUSH_ROOT = ResourceManagerUtil.getString(R.string.im_rest_url);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        StatusBarUtil.setColorNoTranslucent(this, ResourceManagerUtil.getColor(R.color.main));
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenHeight = point.y;
        // A third of the screen height, for example 1920 / 3 = 640 px. It sets the height of the
        // input menu and is the shrink threshold that onLayoutChange treats as the soft keyboard
        // opening.
        keyHeight = screenHeight / 3;
        riskDialog = new PromptDialog(this);
        riskDialog.setMode(1);
        riskDialog.setTitleText(ResourceManagerUtil.getString(R.string.dialog_chat_risk_title));
        riskDialog.setContentText(ResourceManagerUtil.getString(R.string.dialog_chat_risk));
        riskDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                riskDialog.dismiss();
            }
        });
        handler = new Handler();
        executorService = Executors.newCachedThreadPool();
        JMessageClient.registerEventReceiver(this);
        initView();
    }

    private void initView() {
        this.username = getIntent().getStringExtra("username");
        this.nickName = getIntent().getStringExtra("nickName");
        // Starting through the one-argument actionStart leaves houseId at 0.
        this.houseId = getIntent().getLongExtra("houseId", 0l);
        if (!StringUtils.isEmpty(nickName)) {
            tv_tb_title.setText(nickName);
        } else {
            tv_tb_title.setText("客服连线中...");
        }
        //在极光服务器中创建会话对象
        conversation = Conversation.createSingleConversation(username);
        // Without a conversation the screen cannot work, so it shows a toast and closes.
        if (conversation != null) {
            JMessageClient.enterSingleConversation(username);//进入单聊
            initData();
            // When the local target info has no nickname, the user info is fetched from the
            // server. If that fetch fails, the code falls back to the local info, so initTop still
            // runs.
            if (!StringUtils.isEmpty(((UserInfo) conversation.getTargetInfo()).getNickname())) {
                targetInfo = (UserInfo) conversation.getTargetInfo();
                initTop();
            } else {
                JMessageClient.getUserInfo(username, new GetUserInfoCallback() {
                    @Override
                    public void gotResult(int status, String s, UserInfo userInfo) {
                        if (status == 0) {//成功
                            targetInfo = userInfo;
                        } else {
                            targetInfo = (UserInfo) conversation.getTargetInfo();
                        }
                        initTop();
                    }
                });
            }
        } else {
            Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_chat_failed), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initData() {
        //调用手机的扬声器
        AudioManager audioManager = (AudioManager) SampleApplicationLike.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        // The adapter is created with sender id "0". Messages are told apart as sent or received
        // by their type, not by this id.
        adapter = new MsgListAdapter<MyMessage>("0", new ChatHeadLoader());
        adapter.setOnMsgClickListener(this);
        adapter.setOnAvatarClickListener(this);
        msg_list.setAdapter(adapter);
        chat_input.setMenuClickListener(this);
        chat_input.setMenuContainerHeight(keyHeight);
        chat_input.getInputView().setOnFocusChangeListener(this);
        EditTextUtils.setCursorDrawableColor(chat_input.getInputView(), R.color.main);
        bt_record_voice.setRecordVoiceListener(this);
        tv_send_count.setTextColor(ResourceManagerUtil.getColor(R.color.main));
        messages = new ArrayList<>();
        // A FalsifyHeader keeps pull-to-load working without drawing a refresh indicator.
        sf_load.setRefreshHeader(new FalsifyHeader(this));//不需要显示刷新的小图标
        sf_load.setOnRefreshListener(this);//顶部刷新监听（加载历史聊天记录）
        initMessages();//添加聊天内容
        startChat();//通知服务器聊天开始
        requestRisk();//查询是否需要风险提示
    }

    private void initTop() {
        final UserInfo myInfo = JMessageClient.getMyInfo();
        //根据对方的签名是否为 JIM_ADMIN 判断是否为客服
        if (targetInfo.getSignature().equals("JIM_ADMIN")) {
            tv_tb_title.setText("客服连线中...");
            rl_tb_option.setVisibility(View.GONE);
            // The title first shows the connecting text. After 1 s it shows the agent's nickname
            // and the online check starts. onDestroy removes this task if the screen closes
            // sooner.
            task = new Runnable() {//1秒后查看在线情况
                @Override
                public void run() {
                    tv_tb_title.setText(targetInfo.getNickname());
                    requestToSetOnline();
                }
            };
            handler.postDelayed(task, 1000);
        } else {
            //是否为客服登陆（从客服界面进入对话，头部显示会话对象的昵称和地址）
            if (myInfo.getSignature().equals("JIM_ADMIN")) {
                String userName = targetInfo.getNickname();
                String address = targetInfo.getAddress();
                tv_tb_title.setText(userName + "(" + address + ")");
            } else {
                tv_tb_title.setText(targetInfo.getNickname());
            }
        }
        sendBroadcast(new Intent(ActionConst.CHAT_REFRESH));//客服界面也可以刷新
    }

    private void startChat() {
        UserInfo otherSide = (UserInfo) conversation.getTargetInfo();
        RequestParams rp = new RequestParams();
        rp.put("butlerId", otherSide.getUserName());
        AsyncHttpClientUtils.getInstance().post("/butler/chat/start", rp, null);
    }

    private void endChat() {
        UserInfo otherSide = (UserInfo) conversation.getTargetInfo();
        RequestParams rp = new RequestParams();
        rp.put("butlerId", otherSide.getUserName());
        AsyncHttpClientUtils.getInstance().post("/butler/chat/end", rp, null);
    }

    /**
     * 调用极光Rest Api(使用xutils)查看是否在线
     */
    private void requestToSetOnline() {
        if (executorService.isShutdown()) {
            return;
        }
        // The REST call uses getSync, so it has to run off the main thread. The view is then
        // updated through runOnUiThread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (targetInfo.getSignature().equals("JIM_ADMIN")) {
                    try {
                        // HTTP Basic credentials: Base64 of the key and the secret joined by a
                        // colon.
                        String auth = Base64Utils.encode((APP_KEY + ":" + SECRET).getBytes());
                        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(JPUSH_ROOT + ONLINE_URL.replace("{username}", targetInfo.getUserName()));
                        params.addHeader("Authorization", "Basic " + auth);
                        final String result = x.http().getSync(params, String.class);
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject res = new JSONObject(result);
                                    boolean online = res.getBoolean("online");
                                    // The online icon is only ever made visible, never hidden
                                    // again. Network or parse failures are dropped silently and
                                    // leave it as it was.
                                    if (online) {
                                        iv_tb_online.setVisibility(View.VISIBLE);//显示在线图标
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
                    } catch (Throwable throwable) {
                    }
                }
            }
        });
    }

    /**
     * 调用服务器接口查看是否为预警客户
     */
    private void requestRisk() {
        String userName = getIntent().getStringExtra("username");
        RequestParams rp = new RequestParams();
        // username must be numeric. Long.valueOf throws on anything else, and the same rule
        // applies in requestToNotify and the report button.
        rp.put("ownerId", Long.valueOf(userName));
        AsyncHttpClientUtils.getInstance().post("/chat/risk", rp, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JsonResult result = JsonResult.format(new String(responseBody));
                // The risk dialog is shown only when the server returns status 200. Failures show
                // nothing.
                if (result.getStatus() == 200) {
                    riskDialog.show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 通知服务器新的消息
     *
     * @param msg 消息内容
     */
    private void requestToNotify(String msg) {
        RequestParams rp = new RequestParams();
        rp.put("ownerId", Long.valueOf(username));
        rp.put("houseId", houseId);
        rp.put("msg", msg);
        AsyncHttpClientUtils.getInstance().post("/chat/notify", rp, null);
    }

    /**
     * 初始化聊天列表信息
     */
    private void initMessages() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                MyMessage bottomMessage;//最底部的消息
                Date bottomDate;//当前消息的时间
                // Reads the local message store of the conversation off the main thread. The
                // history list is built from this store, not from the server.
                int listSize = conversation.getAllMessage().size();//总消息数量
                baseSize = listSize;
                List<Message> messageList = conversation.getAllMessage();

                //初始化历史消息
                int index = 0;
                // The first screen holds at most ROWS messages. With 40 stored, index starts at 14
                // and reads store indices 25 to 39. With 3 stored, it reads 0 to 2. With none,
                // index is -1 and the loop is skipped.
                if (listSize < ROWS) {
                    index = listSize - 1;
                } else {
                    index = ROWS - 1;
                }
                //本页最早一条消息的下标
                int endRow = index;
                for (; index >= 0; index--) {
                    // Reads oldest to newest, so messages ends up in chronological order, with the
                    // newest message last.
                    Message message = messageList.get(listSize - index - 1);
                    String headPath = "default-head";
                    switch (message.getContentType()) {
                        case text:
                            TextContent textContent = (TextContent) message.getContent();
                            MyMessage textMessage;
                            if (message.getDirect().equals(MessageDirect.receive)) {
                                textMessage = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());
                                if (message.getStatus().equals(MessageStatus.receive_success)) {//接收成功
                                    textMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                                } else {//接收失败
                                    textMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                                }
                            } else {
                                textMessage = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());
                                if (message.getStatus().equals(MessageStatus.send_success)) {//发送成功
                                    textMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                } else {//发送失败
                                    textMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                                }
                            }
                            //判断是否大于10分钟，大于显示时间
                            if (index == endRow) {
                                bottomDate = new Date(message.getCreateTime());
                                textMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            } else {
                                bottomDate = new Date(message.getCreateTime());//当前消息的时间
                                Message beforeMessage = messageList.get(listSize - index - 1 - 1);//上一条消息
                                Date beforeDate = new Date(beforeMessage.getCreateTime());//上一条消息的时间
                                // Compares against the message just before this one in the full
                                // store, not just within the page.
                                if (DateUtils.timeBetween(beforeDate, bottomDate, TimeUnit.MINUTES) >= 10) {//判断时间是否相差10分钟
                                    textMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                                }
                            }
                            //设置消息用户信息
                            if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                                headPath = message.getFromUser().getAvatarFile().getPath();
                            }
                            textMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
                            messages.add(textMessage);
                            break;
                        case image:
                            ImageContent imageContent = (ImageContent) message.getContent();
                            MyMessage imageMessage;
                            if (message.getDirect().equals(MessageDirect.receive)) {
                                imageMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE.ordinal());
                                imageMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                                imageMessage.setJpushMessage(message);
                                if (message.getStatus().equals(MessageStatus.receive_success)) {//接收成功
                                    imageMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                                } else {//接收失败
                                    imageMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                                }
                            } else {
                                imageMessage = new MyMessage(null, IMessage.MessageType.SEND_IMAGE.ordinal());
                                imageMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                                imageMessage.setJpushMessage(message);
                                if (message.getStatus().equals(MessageStatus.send_success)) {//发送成功
                                    imageMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                } else {//发送失败
                                    imageMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                                }
                            }
                            //判断是否大于10分钟，大于显示时间
                            if (index == endRow) {
                                bottomDate = new Date(message.getCreateTime());
                                imageMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            } else {
                                bottomDate = new Date(message.getCreateTime());//当前消息的时间
                                Message beforeMessage = messageList.get(listSize - index - 1 - 1);//上一条消息
                                Date beforeDate = new Date(beforeMessage.getCreateTime());//上一条消息的时间
                                if (DateUtils.timeBetween(beforeDate, bottomDate, TimeUnit.MINUTES) >= 10) {//判断时间是否相差10分钟
                                    imageMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                                }
                            }
                            //设置消息用户信息
                            if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                                headPath = message.getFromUser().getAvatarFile().getPath();
                            }
                            imageMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
                            messages.add(imageMessage);
                            break;
                        case voice:
                            VoiceContent voiceContent = (VoiceContent) message.getContent();
                            MyMessage voiceMessage;
                            if (message.getDirect().equals(MessageDirect.receive)) {
                                voiceMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE.ordinal());
                                voiceMessage.setMediaFilePath(voiceContent.getLocalPath());
                                voiceMessage.setDuration(voiceContent.getDuration());
                                if (message.getStatus().equals(MessageStatus.receive_success)) {//接收成功
                                    voiceMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                                } else {//接收失败
                                    voiceMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                                }
                            } else {
                                voiceMessage = new MyMessage(null, IMessage.MessageType.SEND_VOICE.ordinal());
                                voiceMessage.setMediaFilePath(voiceContent.getLocalPath());
                                voiceMessage.setDuration(voiceContent.getDuration());
                                if (message.getStatus().equals(MessageStatus.send_success)) {//发送成功
                                    voiceMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                } else {//发送失败
                                    voiceMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                                }
                            }
                            //判断是否大于10分钟，大于显示时间
                            if (index == endRow) {
                                bottomDate = new Date(message.getCreateTime());
                                voiceMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            } else {
                                bottomDate = new Date(message.getCreateTime());//当前消息的时间
                                Message beforeMessage = messageList.get(listSize - index - 1 - 1);//上一条消息
                                Date beforeDate = new Date(beforeMessage.getCreateTime());//上一条消息的时间
                                if (DateUtils.timeBetween(beforeDate, bottomDate, TimeUnit.MINUTES) >= 10) {//判断时间是否相差10分钟
                                    voiceMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                                }
                            }
                            //设置消息用户信息
                            if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                                headPath = message.getFromUser().getAvatarFile().getPath();
                            }
                            voiceMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
                            messages.add(voiceMessage);
                            break;
                    }
                }
                //从大到小展示的messages（最多15条）
                if (messages.size() - 1 >= 0) {
                    bottomMessage = messages.get(messages.size() - 1);//最底部的消息
                    // The newest message is taken out and added separately with addToStart(...,
                    // true). That places it at the bottom and scrolls to it, while the rest are
                    // added in bulk behind it.
                    messages.remove(messages.size() - 1);//删除最底部的消息赋值
                    final MyMessage finalBottomMessage = bottomMessage;
                    // The adapter is only touched on the UI thread. messages is filled on the
                    // executor thread and handed over here.
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addToEndChronologically(messages);
                            adapter.addToStart(finalBottomMessage, true);
                        }
                    });
                }
            }
        });
    }

    @Event({R.id.rl_tb_back, R.id.rl_tb_option})//获取按钮信号
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
            case R.id.rl_tb_option:
                ReportActivity.actionStart(ChatActivity.this, houseId, Long.valueOf(username));
                break;
        }
    }

    @Override
    public void onMessageClick(IMessage message) {
        MyMessage myMessage = (MyMessage) message;
        // Only images that were sent or received successfully open the large view. The underlying
        // message is passed through DataContainer under the key jpush_message.
        if ((message.getType() == IMessage.MessageType.SEND_IMAGE.ordinal() ||
                message.getType() == IMessage.MessageType.RECEIVE_IMAGE.ordinal()) &&
                (message.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED) ||
                        message.getMessageStatus().equals(IMessage.MessageStatus.RECEIVE_SUCCEED))) {
            DataContainer.getInstance().setElement(myMessage.getJpushMessage(), "jpush_message");
            JpushBigImageActivity.actionStart(ChatActivity.this);
        }
    }

    @Override
    public void onAvatarClick(IMessage message) {
        // default-head is the marker for a user without an avatar. Any other value means an avatar
        // exists, and the sender's id is passed on instead of the path.
        if (message.getFromUser().getAvatarFilePath().equals("default-head")) {
            List<String> headUrl = new ArrayList<>();
            headUrl.add("default-head");
            BigImageActivity.actionStart(ChatActivity.this, headUrl, BigImageActivity.NAME_TYPE);
        } else {//网络图片
            List<String> headAvatars = new ArrayList<>();
            headAvatars.add(message.getFromUser().getId());
            BigImageActivity.actionStart(ChatActivity.this, headAvatars, BigImageActivity.USER_ID_TYPE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh indicator is closed after 1 s whatever the loading does. The loading itself
        // runs synchronously on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sf_load.finishRefresh();
            }
        }, 1000);//1秒后刷新结束
        //加载历史内容
        page = page + 1;
        // Page n starts (n-1)*ROWS messages back from the newest at open. With 40 stored messages and page
        // 2, listSize is 40 - 15 = 25, so this page covers store indices 10 to 24. Once listSize
        // drops to zero or below, index starts negative and the loop adds nothing.
        int listSize = baseSize - (page - 1) * ROWS;
        List<Message> messageList = conversation.getAllMessage();
        List<MyMessage> olderMessages = new ArrayList<>();//待加载的历史消息
        Date bottomDate;//当前消息的时间

        //初始化历史消息
        int index = 0;
        if (listSize < ROWS) {
            index = listSize - 1;
        } else {
            index = ROWS - 1;
        }
        //本页最早一条消息的下标
        int endRow = index;
        // index counts down from endRow to 0, so get(listSize - index - 1) walks the page from its
        // oldest message to its newest. With listSize 25 and endRow 14, the reads go from index 10
        // up to index 24.
        for (; index >= 0; index--) {
            Message message = messageList.get(listSize - index - 1);
            MyMessage historyMessage;
            String headPath = "default-head";
            switch (messageList.get(listSize - index - 1).getContentType()) {
                case text:
                    TextContent textContent = (TextContent) message.getContent();
                    if (message.getDirect().equals(MessageDirect.receive)) {
                        historyMessage = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());
                        if (message.getStatus().equals(MessageStatus.receive_success)) {//接收成功
                            historyMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                        } else {//接收失败
                            historyMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                        }
                    } else {
                        historyMessage = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());
                        if (message.getStatus().equals(MessageStatus.send_success)) {//发送成功
                            historyMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        } else {//发送失败
                            historyMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        }
                    }
                    //判断是否大于10分钟，大于显示时间
                    if (index == endRow) {
                        bottomDate = new Date(message.getCreateTime());
                        historyMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        bottomDate = new Date(message.getCreateTime());//当前消息的时间
                        Message beforeMessage = messageList.get(listSize - index - 1 - 1);//上一条消息
                        Date beforeDate = new Date(beforeMessage.getCreateTime());//上一条消息的时间
                        if (DateUtils.timeBetween(beforeDate, bottomDate, TimeUnit.MINUTES) >= 10) {//判断时间是否相差10分钟
                            historyMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                        }
                    }
                    //设置消息用户信息
                    if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                        headPath = message.getFromUser().getAvatarFile().getPath();
                    }
                    historyMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
                    olderMessages.add(historyMessage);
                    break;
                case image:
                    ImageContent imageContent = (ImageContent) message.getContent();
                    if (message.getDirect().equals(MessageDirect.receive)) {
                        historyMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE.ordinal());
                        historyMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                        historyMessage.setJpushMessage(message);
                        if (message.getStatus().equals(MessageStatus.receive_success)) {//接收成功
                            historyMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                        } else {//接收失败
                            historyMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                        }
                    } else {
                        historyMessage = new MyMessage(null, IMessage.MessageType.SEND_IMAGE.ordinal());
                        historyMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                        historyMessage.setJpushMessage(message);
                        if (message.getStatus().equals(MessageStatus.send_success)) {//发送成功
                            historyMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        } else {//发送失败
                            historyMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        }
                    }
                    //判断是否大于10分钟，大于显示时间
                    if (index == endRow) {
                        bottomDate = new Date(message.getCreateTime());
                        historyMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        bottomDate = new Date(message.getCreateTime());//当前消息的时间
                        Message beforeMessage = messageList.get(listSize - index - 1 - 1);//上一条消息
                        Date beforeDate = new Date(beforeMessage.getCreateTime());//上一条消息的时间
                        if (DateUtils.timeBetween(beforeDate, bottomDate, TimeUnit.MINUTES) >= 10) {//判断时间是否相差10分钟
                            historyMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                        }
                    }
                    //设置消息用户信息
                    if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                        headPath = message.getFromUser().getAvatarFile().getPath();
                    }
                    historyMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
                    olderMessages.add(historyMessage);
                    break;
                case voice:
                    VoiceContent voiceContent = (VoiceContent) message.getContent();
                    if (message.getDirect().equals(MessageDirect.receive)) {
                        historyMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE.ordinal());
                        historyMessage.setMediaFilePath(voiceContent.getLocalPath());
                        historyMessage.setDuration(voiceContent.getDuration());
                        if (message.getStatus().equals(MessageStatus.receive_success)) {//接收成功
                            historyMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                        } else {//接收失败
                            historyMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                        }
                    } else {
                        historyMessage = new MyMessage(null, IMessage.MessageType.SEND_VOICE.ordinal());
                        historyMessage.setMediaFilePath(voiceContent.getLocalPath());
                        historyMessage.setDuration(voiceContent.getDuration());
                        if (message.getStatus().equals(MessageStatus.send_success)) {//发送成功
                            historyMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        } else {//发送失败
                            historyMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        }
                    }
                    //判断是否大于10分钟，大于显示时间
                    if (index == endRow) {
                        bottomDate = new Date(message.getCreateTime());
                        historyMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        bottomDate = new Date(message.getCreateTime());//当前消息的时间
                        Message beforeMessage = messageList.get(listSize - index - 1 - 1);//上一条消息
                        Date beforeDate = new Date(beforeMessage.getCreateTime());//上一条消息的时间
                        if (DateUtils.timeBetween(beforeDate, bottomDate, TimeUnit.MINUTES) >= 10) {//判断时间是否相差10分钟
                            historyMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                        }
                    }
                    //设置消息用户信息
                    if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                        headPath = message.getFromUser().getAvatarFile().getPath();
                    }
                    historyMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
                    olderMessages.add(historyMessage);
                    break;
            }
        }
        // These are older than anything already shown, so they go after the current items. In this
        // adapter that places them above, at the top of the list.
        adapter.addToEndChronologically(olderMessages);
    }

    /**
     * 收到消息
     */
    public void onEventMainThread(MessageEvent event) {
        Message eventMessage = event.getMessage();
        if (eventMessage.getTargetType() != ConversationType.single || !username.equals(eventMessage.getTargetID())) {
            return;
        }
        MyMessage myMessage = null;
        // The message built here is the conversation's latest stored message, not one taken from
        // the event. It must be the newest both for the display and for the size-2 lookup below.
        Message message = conversation.getLatestMessage();//获取最后收到的一条信息
        switch (message.getContentType()) {
            case text:
                if (message.getDirect().equals(MessageDirect.receive)) {
                    TextContent textContent = (TextContent) message.getContent();
                    myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());
                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                } else {
                    TextContent textContent = (TextContent) message.getContent();
                    myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());
                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                }
                break;
            case image:
                if (message.getDirect().equals(MessageDirect.receive)) {
                    ImageContent imageContent = (ImageContent) message.getContent();
                    myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE.ordinal());
                    myMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                    myMessage.setJpushMessage(message);
                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                } else {
                    ImageContent imageContent = (ImageContent) message.getContent();
                    myMessage = new MyMessage(null, IMessage.MessageType.SEND_IMAGE.ordinal());
                    myMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                    myMessage.setJpushMessage(message);
                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                }
                break;
            case voice:
                if (message.getDirect().equals(MessageDirect.receive)) {
                    VoiceContent voiceContent = (VoiceContent) message.getContent();
                    myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE.ordinal());
                    myMessage.setMediaFilePath(voiceContent.getLocalPath());
                    myMessage.setDuration(voiceContent.getDuration());
                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                } else {
                    VoiceContent voiceContent = (VoiceContent) message.getContent();
                    myMessage = new MyMessage(null, IMessage.MessageType.SEND_VOICE.ordinal());
                    myMessage.setMediaFilePath(voiceContent.getLocalPath());
                    myMessage.setDuration(voiceContent.getDuration());
                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                }
                break;
        }
        //不支持的消息类型不显示
        if (myMessage == null) {
            return;
        }
        //判断时间是否大于10分钟，大于则显示时间
        int beforeIndex = conversation.getAllMessage().size() - 2;
        if (beforeIndex >= 0) {
            Message beforeMessage = conversation.getAllMessage().get(beforeIndex);//上一条消息（本次为第一条则不取）
            Date beforeDate = new Date(beforeMessage.getCreateTime());
            if (DateUtils.timeBetween(beforeDate, new Date(message.getCreateTime()), TimeUnit.MINUTES) >= 10) {
                myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
            }
        }
        //用户信息设置
        String headPath = "default-head";
        if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
            headPath = message.getFromUser().getAvatarFile().getPath();
        }
        myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
        // addToStart puts the new message at the newest end of the list and scrolls to it.
        adapter.addToStart(myMessage, true);
        // The user is looking at this conversation, so the unread count is reset before the
        // conversation list is told to refresh.
        conversation.setUnReadMessageCnt(0);//清空未读消息数
        sendBroadcast(new Intent(ActionConst.CHAT_REFRESH));//刷新会话列表
    }

    /**
     * 发送文字框
     */
    @Override
    public boolean onSendTextMessage(CharSequence input) {
        // Blank input sends nothing. It still returns true either way.
        if (!StringUtils.isBlank(input.toString())) {
            MyMessage myMessage;
            //判断时间是否大于10分钟，大于则显示时间
            Message beforeMessage = conversation.getLatestMessage();//上一条消息
            Message message = conversation.createSendMessage(new TextContent(input.toString()));//发送消息
            TextContent textContent = (TextContent) message.getContent();
            myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());
            if (beforeMessage != null) {
                Date beforeDate = new Date(beforeMessage.getCreateTime());
                if (DateUtils.timeBetween(beforeDate, new Date(message.getCreateTime()), TimeUnit.MINUTES) >= 10) {
                    myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                }
            }
            String headPath = "default-head";
            if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                headPath = message.getFromUser().getAvatarFile().getPath();
            }
            myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
            // The message is shown as in progress straight away. The send callback later switches
            // it to succeeded or failed in place through updateMessage.
            myMessage.setStatus(IMessage.MessageStatus.SEND_GOING);
            adapter.addToStart(myMessage, true);
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int result, String s) {
                    if (result == 0) {
                        myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        adapter.updateMessage(myMessage);
                        sendBroadcast(new Intent(ActionConst.CHAT_REFRESH));//更新会话列表
                    } else {
                        myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        adapter.updateMessage(myMessage);
                    }
                }
            });
            JMessageClient.sendMessage(message);
            // The server is notified as soon as the send is started, without waiting for the send
            // result. Only text messages trigger this.
            requestToNotify(input.toString());//发送消息通知
        }
        return true;
    }

    /**
     * 发送选中的图片，超过最大数量时给出提示
     */
    @Override
    public void onSendFiles(List<FileItem> list) {
        for (FileItem item : list) {//只处理图片
            // Only items whose type code is 0 are sent. The code treats these as images, and every
            // other item is ignored.
            if (item.getType().getCode() == 0) {
                // The limit is checked against the whole selection, including non-image items.
                // When it is exceeded, nothing is sent and the toast is shown once for each image
                // item.
                if (list.size() <= MAX_SEND_IMAGE) {
                    //判断时间是否大于10分钟，大于则显示时间
                    Message beforeMessage = conversation.getLatestMessage();//上一条消息
                    try {
                        // A missing file skips only that item. Items already sent stay sent, and
                        // the loop goes on to the next one.
                        final Message message = conversation.createSendMessage(new ImageContent(new File(item.getFilePath())));
                        final MyMessage myMessage = new MyMessage(null, IMessage.MessageType.SEND_IMAGE.ordinal());
                        myMessage.setMediaFilePath(item.getFilePath());
                        myMessage.setJpushMessage(message);
                        if (beforeMessage != null) {
                            Date beforeDate = new Date(beforeMessage.getCreateTime());
                            if (DateUtils.timeBetween(beforeDate, new Date(message.getCreateTime()), TimeUnit.MINUTES) >= 10) {
                                myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            }
                        }
                        String headPath = "default-head";
                        if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                            headPath = message.getFromUser().getAvatarFile().getPath();
                        }
                        myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), headPath));
                        myMessage.setStatus(IMessage.MessageStatus.SEND_GOING);
                        adapter.addToStart(myMessage, true);
                        message.setOnSendCompleteCallback(new BasicCallback() {
                            @Override
                            public void gotResult(int result, String s) {
                                if (result == 0) {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                    adapter.updateMessage(myMessage);
                                    sendBroadcast(new Intent(ActionConst.CHAT_REFRESH));//更新会话列表
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                                    adapter.updateMessage(myMessage);
                                }
                            }
                        });
                        JMessageClient.sendMessage(message);
                    } catch (FileNotFoundException e) {
                        Toast.makeText(getApplicationContext(), "包含找不到路径的文件", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "最多同时发送" + MAX_SEND_IMAGE + "张图片", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean switchToMicrophoneMode() {
        return true;
    }

    /**
     * 相册点击
     */
    @Override
    public boolean switchToGalleryMode() {
        DialogUtils.showStorageAuthDialog(ChatActivity.this, new DialogUtils.CallBack() {
            @Override
            public void confirm() {
                AndPermission
                        .with(ChatActivity.this)
                        .runtime()
                        .permission(Permission.Group.STORAGE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {

                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                Toast.makeText(SampleApplicationLike.getContext(), "未获取到文件权限，无法发送图片", Toast.LENGTH_LONG).show();
                            }
                        })
                        .start();
            }

            @Override
            public void cancel() {

            }
        });
        return true;
    }

    /**
     * 拍摄点击
     */
    @Override
    public boolean switchToCameraMode() {
        Toast.makeText(getApplicationContext(), "功能暂未开放", Toast.LENGTH_SHORT).show();
        // Returning false keeps the input from switching to camera mode.
        return false;
    }

    /**
     * 表情点击
     */
    @Override
    public boolean switchToEmojiMode() {

        return true;
    }

    /**
     * 开始录音
     */
    @Override
    public void onStartRecord() {
        DialogUtils.showMicroPhoneAuthDialog(ChatActivity.this, new DialogUtils.CallBack() {
            @Override
            public void confirm() {
                AndPermission.with(ChatActivity.this)
                        .runtime()
                        .permission(Permission.Group.MICROPHONE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                // The recording target is set only after the microphone permission
                                // is granted. The file goes into the app cache under voice, named
                                // with a millisecond timestamp.
                                String voiceDir = SampleApplicationLike.getContext().getCacheDir() + "/voice";
                                bt_record_voice.setVoiceFilePath(voiceDir,
                                        System.currentTimeMillis() + "-voice");
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {

                            }
                        }).start();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 录音完毕发送
     */
    @Override
    public void onFinishRecord(File voiceFile, final int duration) {
        MyMessage myMessage;
        // Read before createSendMessage, so the time gap is measured against the message before
        // this recording.
        final Message beforeMessage = conversation.getLatestMessage();//上一条消息
        try {
            final Message voiceMessage = conversation.createSendMessage(new VoiceContent(voiceFile, duration));
            myMessage = new MyMessage(null, IMessage.MessageType.SEND_VOICE.ordinal());
            myMessage.setMediaFilePath(voiceFile.getPath());
            myMessage.setDuration(duration);
            if (beforeMessage != null) {
                Date beforeDate = new Date(beforeMessage.getCreateTime());
                if (DateUtils.timeBetween(beforeDate, new Date(voiceMessage.getCreateTime()), TimeUnit.MINUTES) >= 10) {
                    myMessage.setTimeString(DateUtils.dateToString(new Date(voiceMessage.getCreateTime()), "MM-dd HH:mm"));
                }
            }
            String headPath = "default-head";
            if (!StringUtils.isEmpty(voiceMessage.getFromUser().getAvatar())) {//文件地址的赋值（头像）
                headPath = voiceMessage.getFromUser().getAvatarFile().getPath();
            }
            myMessage.setUserInfo(new DefaultUser(voiceMessage.getFromUser().getUserName(), voiceMessage.getFromUser().getNickname(), headPath));
            myMessage.setStatus(IMessage.MessageStatus.SEND_GOING);
            adapter.addToStart(myMessage, true);
            voiceMessage.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int result, String s) {
                    if (result == 0) {
                        myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        adapter.updateMessage(myMessage);
                        sendBroadcast(new Intent(ActionConst.CHAT_REFRESH));//更新会话列表
                    } else {
                        myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        adapter.updateMessage(myMessage);
                    }
                }
            });
            JMessageClient.sendMessage(voiceMessage);
        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "未找到语音文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取消录音
     */
    @Override
    public void onCancelRecord() {

    }

    /**
     * 试听的时候文件被删除
     */
    @Override
    public void onPreviewCancel() {

    }

    /**
     * 试听完毕发送
     */
    @Override
    public void onPreviewSend() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on every resume, so returning to this screen again adds it again.
        rl_chat.addOnLayoutChangeListener(this);//软件盘弹出监听
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {//获得焦点
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Position 0 is the newest message, because new items are added with
                    // addToStart. The 500 ms delay lets the keyboard finish resizing the layout
                    // first.
                    adapter.getLayoutManager().scrollToPosition(0);//滑动条自动滑动到底部
                }
            }, 500);
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes the open input menu first. Only a second press leaves the screen.
            if (chat_input.getMenuState() == View.VISIBLE) {
                chat_input.dismissMenuLayout();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 布局变化（软件盘弹出）时滑动到底部
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (chat_input.getMenuState() == View.VISIBLE) {
            adapter.getLayoutManager().scrollToPosition(0);//滑动条自动滑动到底部
        }
        // The zero checks skip the first layout pass. A bottom edge that moves up by more than
        // keyHeight is taken as the keyboard appearing. For example, with a 640 px threshold,
        // going from 1800 to 1000 counts.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            adapter.getLayoutManager().scrollToPosition(0);//滑动条自动滑动到底部
        }
    }

    /**
     * 聊天头像及图片加载
     */
    private class ChatHeadLoader implements ImageLoader {

        @Override
        public void loadAvatarImage(ImageView avatarImageView, String string) {
            // default-head is the marker set wherever no avatar path exists. It maps to the
            // bundled head drawable, and any other string is bound as an image path or URL.
            if (string.equals("default-head")) {
                avatarImageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
            } else {
                x.image().bind(avatarImageView, string);//显示头像
            }
        }

        @Override
        public void loadImage(ImageView imageView, String string) {
            if (string.equals("default-head")) {
                imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.ic_common_head));
            } else {
                x.image().bind(imageView, string);
            }
        }

        @Override
        public void loadVideo(ImageView imageCover, String uri) {

        }
    }

    /**
     * 进入对话
     */
    public static void actionStart(Context context, String targetId) {
        Intent intent = new Intent(context, ChatActivity.class);
        // This entry point passes no nickname or houseId. The title falls back to the connecting
        // text until the user info loads.
        intent.putExtra("username", targetId);
        context.startActivity(intent);
    }

    /**
     * 带昵称
     */
    public static void actionStart(Context context, String targetId, String nickName, Long houseId) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("username", targetId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            handler.removeCallbacks(task);
        }
        // shutdown lets any running tasks finish but accepts no new ones.
        executorService.shutdown();
        JMessageClient.unRegisterEventReceiver(this);
        JMessageClient.exitConversation();
        // Tells the server the chat has ended, pairing with startChat in initData. It uses the
        // same butlerId, taken from the conversation's target.
        if (conversation != null) {
            endChat();
        }
    }

}
