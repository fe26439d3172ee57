/*
 * Shows a one-to-one JMessage chat with the user named by the "username" extra, turning JMessage
 * Message objects into MyMessage rows for a MsgListAdapter. onCreate builds the conversation in
 * initView. initMessages then loads the newest ROWS messages on a worker thread, and each
 * pull-to-refresh (onRefresh) loads the next older page using the shared page counter. Incoming
 * messages arrive through onEventMainThread, while text, image and voice sends appear at once as
 * SEND_GOING and are updated by a JMessage send callback. Every conversion applies the same rules:
 * direction picks the SEND or RECEIVE type, status maps to succeeded or failed, a time label marks
 * gaps of ten minutes or more, and avatars fall back to DEFAULT_HEAD.
 */
package com.garvodor.myhome.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.FalsifyHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.garvodor.myhome.Entity.ChatModel.DefaultUser;
import com.garvodor.myhome.Entity.ChatModel.MyMessage;
import com.garvodor.myhome.R;
import com.garvodor.myhome.Utils.APP.Application;
import com.garvodor.myhome.Utils.DataContainer;
import com.garvodor.myhome.Utils.Date.DateUtils;
import com.garvodor.myhome.Utils.EditTextUtils;
import com.garvodor.myhome.Utils.Image.ImageUtils;
import com.garvodor.myhome.Utils.Resource.ResourceManagerUtil;
import com.garvodor.myhome.Utils.StringUtils;
import com.garvodor.myhome.Widget.Dialog.NormalDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseActivity implements OnRefreshListener, OnMenuClickListener, View.OnLayoutChangeListener, MsgListAdapter.OnMsgClickListener
        , MsgListAdapter.OnAvatarClickListener, RecordVoiceListener, View.OnFocusChangeListener {

    /**
     * Page size: the initial load and every refresh convert at most this many messages. See
     * onRefresh for how page maps to list indexes.
     */
    public static final int ROWS = 15;
    /**
     * Upper bound checked in onSendFiles. The check counts the whole selection, not only the image
     * items.
     */
    public static final int MAX_SEND_IMAGE = 3;
    // Avatar path marker meaning the built-in default head image
    public static final String DEFAULT_HEAD = "IMAGE";

    /**
     * These injected views stay null until x.view().inject runs in onCreate, so nothing may touch
     * them before that call.
     */
    @ViewInject(R.id.msg_list)
    private MessageList msg_list;
    @ViewInject(R.id.sf_load)
    private SmartRefreshLayout sf_load;
    @ViewInject(R.id.iv_title_back)
    private ImageView iv_title_back;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.chat_input)
    private ChatInputView chat_input;
    @ViewInject(R.id.aurora_menuitem_tv_send_count)
    private TextView tv_send_count;
    /**
     * Its listener is this activity: onStartRecord sets the target file and onFinishRecord sends
     * the result.
     */
    @ViewInject(R.id.aurora_rvb_recordvoice_record)
    private RecordVoiceButton bt_record_voice;
    @ViewInject(R.id.rl_chat)
    private RelativeLayout rl_chat;

    /**
     * Created only in initView when the conversation exists. Position 0 is where addToStart puts
     * rows and where the scroll calls below return to.
     */
    private MsgListAdapter adapter;

    /**
     * Null when createSingleConversation fails; initView then shows the fail dialog and wires none
     * of the listeners.
     */
    private Conversation conversation;

    /**
     * Counts ROWS-sized pages already loaded. It starts at 1 for the batch initMessages loads, and
     * onRefresh increments it before computing the next older page.
     */
    private int page = 1;
    // Message count when initMessages read the conversation; onRefresh pages back from it.
    private volatile int totalAtLoad;
    /**
     * Buffer for the initial load only; it is filled on the worker thread and then handed to the
     * adapter on the UI thread.
     */
    private List<MyMessage> messages;

    /**
     * Screen height in pixels. keyHeight is one third of it and serves both as the input menu
     * height and as the minimum bottom shift onLayoutChange treats as the keyboard opening.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;

    /**
     * Ten-thread pool used only by initMessages and shut down in onDestroy.
     */
    private ExecutorService executorService;

    /**
     * Shown when the conversation cannot be created; confirming closes the activity.
     */
    private NormalDialog failDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, which reads the injected views.
        x.view().inject(this);

        // Example: a 1920-pixel-tall display gives keyHeight 640.
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        screenHeight = outSize.y;
        keyHeight = screenHeight / 3;

        // Built up front so initView can show it as soon as conversation creation fails.
        failDialog = new NormalDialog(this);
        failDialog.setTitleText("会话错误");
        failDialog.setContentText("创建会话失败，请刷新消息页面重启消息服务");
        failDialog.setConfirmText("确定");
        // Confirming dismisses the dialog and closes the chat, since nothing on this screen works
        // without a conversation.
        failDialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failDialog.dismiss();
                finish();
            }
        });

        executorService = Executors.newFixedThreadPool(10);

        // Registering makes JMessage deliver MessageEvent to onEventMainThread; onDestroy
        // unregisters.
        JMessageClient.registerEventReceiver(this);

        initView();
    }

    private void initView() {
        // The username extra comes from actionStart; a null result means the chat cannot be
        // opened.
        conversation = Conversation.createSingleConversation(getIntent().getStringExtra("username"));
        if (conversation != null) {
            // Marks this user's conversation as the one being viewed; onDestroy calls
            // exitConversation to end it.
            JMessageClient.enterSingleConversation(((UserInfo) conversation.getTargetInfo()).getUserName());
            tv_title.setText(conversation.getTitle());
            tv_title.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
            iv_title_back.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.arrow_left));

            // ChatHeadLoader resolves the avatar and image paths set on each MyMessage, including
            // the DEFAULT_HEAD marker.
            adapter = new MsgListAdapter<>("0", new ChatHeadLoader());
            adapter.setOnMsgClickListener(this);
            adapter.setOnAvatarClickListener(this);
            msg_list.setAdapter(adapter);

            chat_input.setMenuClickListener(this);
            // The input menu gets the same height as the keyboard threshold.
            chat_input.setMenuContainerHeight(keyHeight);
            // Focus on the text field triggers onFocusChange, which scrolls to the newest row.
            chat_input.getInputView().setOnFocusChangeListener(this);

            EditTextUtils.setCursorDrawableColor(chat_input.getInputView(), R.color.main);

            bt_record_voice.setRecordVoiceListener(this);

            tv_send_count.setTextColor(ResourceManagerUtil.getColor(R.color.main));

            messages = new ArrayList<>();
            // Pulling down calls onRefresh, which loads the next older page.
            sf_load.setRefreshHeader(new FalsifyHeader(this));
            sf_load.setOnRefreshListener(this);

            // Runs last so the adapter and the messages list exist before the worker thread uses
            // them.
            initMessages();
        } else {
            failDialog.show();
        }
    }

    /**
     * Converts the newest ROWS messages off the UI thread. With 40 messages, maxCount is 14 and i
     * runs from 14 down to 0, reading indexes 25 through 39 oldest first. With 5 messages it reads
     * indexes 0 to 4. With none, maxCount is -1 and the loop is skipped.
     */
    private void initMessages() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                int length = conversation.getAllMessage().size();
                totalAtLoad = length;
                List<Message> allMessages = conversation.getAllMessage();
                // maxCount is one less than the number of rows to read, so at most ROWS - 1.
                int maxCount = (length < ROWS ? length - 1 : ROWS - 1);
                for (int i = maxCount; i >= 0; i--) {
                    // length - i - 1 walks from the oldest selected message to the newest.
                    Message message = allMessages.get(length - i - 1);
                    MyMessage myMessage;
                    // Kept unless the sender has a non-empty avatar whose local file exists, in
                    // which case that file path replaces it.
                    String avatar = DEFAULT_HEAD;
                    switch (message.getContentType()) {
                        // Text, image and voice go through the same steps; any other content type
                        // adds nothing.
                        case text:
                            TextContent textContent = (TextContent) message.getContent();
                            // Direction picks the RECEIVE or SEND row type. Any JMessage status
                            // other than the matching success value is shown as failed.
                            if (message.getDirect().equals(MessageDirect.receive)) {
                                myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());
                                if (message.getStatus().equals(MessageStatus.receive_success)) {
                                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                                }
                            } else {
                                myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());
                                if (message.getStatus().equals(MessageStatus.send_success)) {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                                }
                            }
                            // The oldest message in the batch always gets a time label. Later ones
                            // get one only when at least ten minutes passed since the message
                            // before them, at index length - i - 2. Example: 09:00 then 09:12
                            // labels both; 09:00 then 09:05 labels only the first.
                            if (i == maxCount) {
                                myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            } else {
                                Date current = new Date(message.getCreateTime());
                                Message lastMessage = allMessages.get(length - i - 2);
                                Date last = new Date(lastMessage.getCreateTime());
                                if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                                    myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                                }
                            }
                            if (!StringUtils.isEmpty(message.getFromUser().getAvatar()) && message.getFromUser().getAvatarFile() != null) {
                                avatar = message.getFromUser().getAvatarFile().getPath();
                            }
                            // DefaultUser carries username, nickname and the avatar path that
                            // ChatHeadLoader later resolves.
                            myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
                            messages.add(myMessage);
                            break;
                        case image:
                            ImageContent imageContent = (ImageContent) message.getContent();
                            if (message.getDirect().equals(MessageDirect.receive)) {
                                myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE.ordinal());
                                // The list shows the local thumbnail; the JMessage object is kept
                                // so onMessageClick can open the full image.
                                myMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                                myMessage.setJpushMessage(message);
                                if (message.getStatus().equals(MessageStatus.receive_success)) {
                                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                                }
                            } else {
                                myMessage = new MyMessage(null, IMessage.MessageType.SEND_IMAGE.ordinal());
                                myMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                                myMessage.setJpushMessage(message);
                                if (message.getStatus().equals(MessageStatus.send_success)) {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                                }
                            }
                            if (i == maxCount) {
                                myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            } else {
                                Date current = new Date(message.getCreateTime());
                                Message lastMessage = allMessages.get(length - i - 2);
                                Date last = new Date(lastMessage.getCreateTime());
                                if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                                    myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                                }
                            }
                            if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
                                avatar = message.getFromUser().getAvatarFile().getPath();
                            }
                            myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
                            messages.add(myMessage);
                            break;
                        case voice:
                            VoiceContent voiceContent = (VoiceContent) message.getContent();
                            if (message.getDirect().equals(MessageDirect.receive)) {
                                myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE.ordinal());
                                // Voice rows use the local file path and show the stored duration.
                                myMessage.setMediaFilePath(voiceContent.getLocalPath());
                                myMessage.setDuration(voiceContent.getDuration());
                                if (message.getStatus().equals(MessageStatus.receive_success)) {
                                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                                }
                            } else {
                                myMessage = new MyMessage(null, IMessage.MessageType.SEND_VOICE.ordinal());
                                myMessage.setMediaFilePath(voiceContent.getLocalPath());
                                myMessage.setDuration(voiceContent.getDuration());
                                if (message.getStatus().equals(MessageStatus.send_success)) {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                                }
                            }
                            if (i == maxCount) {
                                myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            } else {
                                Date current = new Date(message.getCreateTime());
                                Message lastMessage = allMessages.get(length - i - 2);
                                Date last = new Date(lastMessage.getCreateTime());
                                if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                                    myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                                }
                            }
                            if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
                                avatar = message.getFromUser().getAvatarFile().getPath();
                            }
                            myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
                            messages.add(myMessage);
                        default:
                            break;
                    }
                }
                // Runs only when at least one message was converted.
                if (messages.size() - 1 >= 0) {
                    // The newest message is split off and added with addToStart after the older
                    // ones are appended, so the list ends on it. Removing it from the buffer first
                    // keeps it from being added twice.
                    final MyMessage bottomMessage = messages.get(messages.size() - 1);
                    messages.remove(messages.size() - 1);
                    // Adapter changes happen on the UI thread. The runnable is posted only after
                    // the loop has finished filling messages.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addToEndChronologically(messages);
                            // The true flag asks the adapter to scroll to the added row.
                            adapter.addToStart(bottomMessage, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * xUtils binds this to clicks on rl_title_back; the back arrow just closes the chat.
     */
    @Event(R.id.rl_title_back)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_title_back:
                finish();
                break;
        }
    }

    /**
     * Only image rows with a success status open the viewer. The JMessage object is stored in
     * DataContainer under "jpush_message" before JpushBigImageActivity is started, so it is
     * present when that screen opens.
     */
    @Override
    public void onMessageClick(IMessage message) {
        MyMessage myMessage = (MyMessage) message;
        if (message.getType() == IMessage.MessageType.SEND_IMAGE.ordinal() || message.getType() == IMessage.MessageType.RECEIVE_IMAGE.ordinal()) {
            if (message.getMessageStatus().equals(IMessage.MessageStatus.SEND_SUCCEED) || message.getMessageStatus().equals(IMessage.MessageStatus.RECEIVE_SUCCEED)) {
                DataContainer.getInstance().setElement(myMessage.getJpushMessage(), "jpush_message");
                JpushBigImageActivity.actionStart(this);
            }
        }
    }

    /**
     * BigImageActivity is given file paths, so the bundled default head is first written out as a
     * bitmap file with ImageUtils.BitmapToFile and that path is passed. Any other avatar path is
     * passed as is.
     */
    @Override
    public void onAvatarClick(IMessage message) {
        List<String> urls = new ArrayList<>();
        if (message.getFromUser().getAvatarFilePath().equals(DEFAULT_HEAD)) {
            Drawable d = ResourceManagerUtil.getDrawable(R.drawable.default_head);
            // The cast requires default_head to resolve to a BitmapDrawable.
            BitmapDrawable bd=(BitmapDrawable)d;
            Bitmap dh=bd.getBitmap();
            File f = ImageUtils.BitmapToFile(dh, Application.getContext());
            String defaultHead = f.getPath();
            urls.add(defaultHead);
        } else {
            urls.add(message.getFromUser().getAvatarFilePath());
        }
        BigImageActivity.actionStart(this, urls, 2);
    }

    /**
     * Loads the next older page synchronously on the UI thread and appends it at the old end of
     * the list. The refresh indicator closes after a fixed second whether or not anything was
     * added.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // finishRefresh runs one second later from a Handler on the UI thread.
                sf_load.finishRefresh();
            }
        }, 1000);
        // Page is advanced first, so length becomes the count of messages older than everything
        // shown. With 40 messages, page 2 gives length 25 and reads indexes 10 to 24, and page 3
        // gives length 10 and indexes 0 to 9. Page 4 gives length -5 and maxCount -6, so the loop
        // is skipped and an empty list is appended.
        page++;
        int length = totalAtLoad - (page - 1) * ROWS;
        List<Message> allMessages = conversation.getAllMessage();
        List<MyMessage> currentMessages = new ArrayList<>();
        int maxCount = (length < ROWS ? length - 1 : ROWS - 1);
        for (int i = maxCount; i >= 0; i--) {
            Message message = allMessages.get(length - i - 1);
            String avatar = DEFAULT_HEAD;
            MyMessage myMessage;
            switch (allMessages.get(length - i - 1).getContentType()) {
                case text:
                    TextContent textContent = (TextContent) message.getContent();
                    if (message.getDirect().equals(MessageDirect.receive)) {
                        myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());
                        if (message.getStatus().equals(MessageStatus.receive_success)) {
                            myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                        } else {
                            myMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                        }
                    } else {
                        myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());
                        if (message.getStatus().equals(MessageStatus.send_success)) {
                            myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        } else {
                            myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        }
                    }
                    // As in initMessages, the oldest message of each page is always labelled, even
                    // when it is close in time to the page shown below it.
                    if (i == maxCount) {
                        myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        Date current = new Date(message.getCreateTime());
                        Message lastMessage = allMessages.get(length - i - 2);
                        Date last = new Date(lastMessage.getCreateTime());
                        if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                            myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                        }
                    }
                    if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
                        avatar = message.getFromUser().getAvatarFile().getPath();
                    }
                    myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
                    currentMessages.add(myMessage);
                    break;
                case image:
                    ImageContent imageContent = (ImageContent) message.getContent();
                    if (message.getDirect().equals(MessageDirect.receive)) {
                        myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_IMAGE.ordinal());
                        myMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                        myMessage.setJpushMessage(message);
                        if (message.getStatus().equals(MessageStatus.receive_success)) {
                            myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                        } else {
                            myMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                        }
                    } else {
                        myMessage = new MyMessage(null, IMessage.MessageType.SEND_IMAGE.ordinal());
                        myMessage.setMediaFilePath(imageContent.getLocalThumbnailPath());
                        myMessage.setJpushMessage(message);
                        if (message.getStatus().equals(MessageStatus.send_success)) {
                            myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        } else {
                            myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        }
                    }
                    if (i == maxCount) {
                        myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        Date current = new Date(message.getCreateTime());
                        Message lastMessage = allMessages.get(length - i - 2);
                        Date last = new Date(lastMessage.getCreateTime());
                        if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                            myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                        }
                    }
                    if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
                        avatar = message.getFromUser().getAvatarFile().getPath();
                    }
                    myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
                    currentMessages.add(myMessage);
                    break;
                case voice:
                    VoiceContent voiceContent = (VoiceContent) message.getContent();
                    if (message.getDirect().equals(MessageDirect.receive)) {
                        myMessage = new MyMessage(null, IMessage.MessageType.RECEIVE_VOICE.ordinal());
                        myMessage.setMediaFilePath(voiceContent.getLocalPath());
                        myMessage.setDuration(voiceContent.getDuration());
                        if (message.getStatus().equals(MessageStatus.receive_success)) {
                            myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                        } else {
                            myMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                        }
                    } else {
                        myMessage = new MyMessage(null, IMessage.MessageType.SEND_VOICE.ordinal());
                        myMessage.setMediaFilePath(voiceContent.getLocalPath());
                        myMessage.setDuration(voiceContent.getDuration());
                        if (message.getStatus().equals(MessageStatus.send_success)) {
                            myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        } else {
                            myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        }
                    }
                    if (i == maxCount) {
                        myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        Date current = new Date(message.getCreateTime());
                        Message lastMessage = allMessages.get(length - i - 2);
                        Date last = new Date(lastMessage.getCreateTime());
                        if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                            myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                        }
                    }
                    if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
                        avatar = message.getFromUser().getAvatarFile().getPath();
                    }
                    myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
                    currentMessages.add(myMessage);
                default:
                    break;
            }
        }
        // currentMessages is in oldest-first order, matching what addToEndChronologically receives
        // in initMessages.
        adapter.addToEndChronologically(currentMessages);
    }

    /**
     * JMessage calls this on the main thread for each MessageEvent while registered. The event
     * itself is not read; the newest conversation message is converted instead, always with a
     * succeeded status.
     */
    public void onEventMainThread(MessageEvent event) {
        if (!conversation.getTargetId().equals(event.getMessage().getTargetID())) {
            return;
        }
        Message message = conversation.getLatestMessage();
        MyMessage myMessage = null;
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
            default:
                return;
        }
        // The second-to-last message is the one before the new arrival. With only one message in
        // the conversation, no time label is set.
        int lastIndex = conversation.getAllMessage().size() - 2;
        if (lastIndex >= 0) {
            Date last = new Date(conversation.getAllMessage().get(lastIndex).getCreateTime());
            Date current = new Date(message.getCreateTime());
            if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
            }
        }
        // Same avatar fallback as the loaders: DEFAULT_HEAD unless the sender has a non-empty
        // avatar.
        String avatar = DEFAULT_HEAD;
        if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
            avatar = message.getFromUser().getAvatarFile().getPath();
        }
        myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
        // Adds the row at position 0, then clears the unread count because the chat is open, and
        // broadcasts CHAT_REFRESH so receivers of that action can update.
        adapter.addToStart(myMessage, true);
        conversation.setUnReadMessageCnt(0);
        sendBroadcast(new Intent("com.garvodor.myhome.CHAT_REFRESH"));
    }

    /**
     * Blank input is dropped; true is returned either way.
     */
    @Override
    public boolean onSendTextMessage(CharSequence input) {
        if (!StringUtils.isBlank(input.toString())) {
            // Captured before the new message is created so the ten-minute gap compares against
            // the preceding message. It is null in an empty chat, which leaves the row unlabelled.
            Message lastMessage = conversation.getLatestMessage();
            Message message = conversation.createSendMessage(new TextContent(input.toString()));
            TextContent content = (TextContent) message.getContent();
            final MyMessage myMessage = new MyMessage(content.getText(), IMessage.MessageType.SEND_TEXT.ordinal());
            if (lastMessage != null) {
                Date last = new Date(lastMessage.getCreateTime());
                Date current = new Date(message.getCreateTime());
                if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                    myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                }
            }
            String avatar = DEFAULT_HEAD;
            if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
                avatar = message.getFromUser().getAvatarFile().getPath();
            }
            myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
            // The row appears immediately as SEND_GOING; the callback below moves it to
            // SEND_SUCCEED or SEND_FAILED.
            myMessage.setStatus(IMessage.MessageStatus.SEND_GOING);
            adapter.addToStart(myMessage, true);
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseDesc) {
                    // A responseCode of 0 means success, and only success broadcasts CHAT_REFRESH.
                    if (responseCode == 0) {
                        myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        adapter.updateMessage(myMessage);
                        sendBroadcast(new Intent("com.garvodor.myhome.CHAT_REFRESH"));
                    } else {
                        myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        adapter.updateMessage(myMessage);
                    }
                }
            });
            // Sending starts only after the row and its callback are in place.
            JMessageClient.sendMessage(message);
        }

        return true;
    }

    /**
     * Sends each item whose type code is 0 as an image message, each with its own row and send
     * callback.
     */
    @Override
    public void onSendFiles(List<FileItem> list) {
        for (FileItem item : list) {
            if (item.getType().getCode() == 0) {
                // The limit counts every item in the list. With four items, no image is sent and
                // the toast appears once per code-0 item.
                if (list.size() <= MAX_SEND_IMAGE) {
                    Message lastMessage = conversation.getLatestMessage();
                    try {
                        // A missing file lands in the catch below, which shows a toast and moves
                        // on to the next item.
                        Message message = conversation.createSendMessage(new ImageContent(new File(item.getFilePath())));
                        final MyMessage myMessage = new MyMessage(null, IMessage.MessageType.SEND_IMAGE.ordinal());
                        // The row shows the picked file itself, while the JMessage object is kept
                        // for the full-image viewer.
                        myMessage.setMediaFilePath(item.getFilePath());
                        myMessage.setJpushMessage(message);
                        if (lastMessage != null) {
                            Date last = new Date(lastMessage.getCreateTime());
                            Date current = new Date(message.getCreateTime());
                            if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                                myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            }
                        }
                        String avatar = DEFAULT_HEAD;
                        if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
                            avatar = message.getFromUser().getAvatarFile().getPath();
                        }
                        myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
                        myMessage.setStatus(IMessage.MessageStatus.SEND_GOING);
                        adapter.addToStart(myMessage, true);
                        message.setOnSendCompleteCallback(new BasicCallback() {
                            @Override
                            public void gotResult(int responseCode, String responseDesc) {
                                if (responseCode == 0) {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                    adapter.updateMessage(myMessage);
                                    sendBroadcast(new Intent("com.garvodor.myhome.CHAT_REFRESH"));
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
                    // Shown once for each code-0 item when the selection exceeds MAX_SEND_IMAGE.
                    Toast.makeText(getApplicationContext(), "最多同时发送3张图片", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Microphone and emoji modes need no setup here and report true.
     */
    @Override
    public boolean switchToMicrophoneMode() {
        return true;
    }

    /**
     * Asks for storage permission each time the gallery mode is chosen. A refusal only shows a
     * toast, and true is returned in every case.
     */
    @Override
    public boolean switchToGalleryMode() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(permissions -> {

                })
                .onDenied(permissions ->
                        Toast.makeText(Application.getContext(), "未获取到文件权限，无法发送图片", Toast.LENGTH_LONG).show())
                .start();
        return true;
    }

    /**
     * Camera mode is refused by returning false after a not-yet-available toast.
     */
    @Override
    public boolean switchToCameraMode() {
        Toast.makeText(getApplicationContext(), "功能暂未开放", Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean switchToEmojiMode() {
        return true;
    }

    /**
     * Points the record button at a file under the app's files directory, in a voice folder. The
     * name is the current time in milliseconds followed by "voice".
     */
    @Override
    public void onStartRecord() {
        File rootDir = Application.getContext().getFilesDir();
        String fileDir = rootDir.getAbsolutePath() + "/voice";
        bt_record_voice.setVoiceFilePath(fileDir, System.currentTimeMillis() + "voice");
    }

    /**
     * Sends the finished recording the same way text is sent: a SEND_GOING row first, then the
     * status from the callback. A missing file only shows a toast.
     */
    @Override
    public void onFinishRecord(File voiceFile, int duration) {
        final Message lastMessage = conversation.getLatestMessage();
        try {
            final Message message = conversation.createSendMessage(new VoiceContent(voiceFile, duration));
            final MyMessage myMessage = new MyMessage(null, IMessage.MessageType.SEND_VOICE.ordinal());
            myMessage.setMediaFilePath(voiceFile.getPath());
            myMessage.setDuration(duration);
            if (lastMessage != null) {
                Date last = new Date(lastMessage.getCreateTime());
                Date current = new Date(message.getCreateTime());
                if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                    myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                }
            }
            String avatar = DEFAULT_HEAD;
            if (!StringUtils.isEmpty(message.getFromUser().getAvatar())) {
                avatar = message.getFromUser().getAvatarFile().getPath();
            }
            myMessage.setUserInfo(new DefaultUser(message.getFromUser().getUserName(), message.getFromUser().getNickname(), avatar));
            myMessage.setStatus(IMessage.MessageStatus.SEND_GOING);
            adapter.addToStart(myMessage, true);
            message.setOnSendCompleteCallback(new BasicCallback() {
                @Override
                public void gotResult(int responseCode, String responseDesc) {
                    if (responseCode == 0) {
                        myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        adapter.updateMessage(myMessage);
                        sendBroadcast(new Intent("com.garvodor.myhome.CHAT_REFRESH"));
                    } else {
                        myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        adapter.updateMessage(myMessage);
                    }
                }
            });
            JMessageClient.sendMessage(message);
        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), "未找到语音文件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCancelRecord() {

    }

    @Override
    public void onPreviewCancel() {

    }

    @Override
    public void onPreviewSend() {

    }

    /**
     * The layout listener is attached here, so onLayoutChange runs only once the activity has
     * resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        rl_chat.addOnLayoutChangeListener(this);
    }

    /**
     * After the text field gains focus, waits half a second and then scrolls to position 0, where
     * addToStart puts the newest row.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.getLayoutManager().scrollToPosition(0);
                }
            }, 500);
        }
    }

    /**
     * Back closes an open input menu first and finishes the activity only when no menu shows;
     * either way the key is consumed. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tag;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (chat_input.getMenuState() == View.VISIBLE) {
                chat_input.dismissMenuLayout();
            } else {
                finish();
            }
            tag = true;
        } else {
            tag = super.onKeyDown(keyCode, event);
        }
        return tag;
    }

    /**
     * Scrolls to the newest row when the menu is visible, or when the root's bottom edge moved up
     * by more than keyHeight. With keyHeight 640, a move from 1800 to 1000 drops by 800 and
     * scrolls, while 1800 to 1500 does not. Zero bottoms, as on a first layout, are ignored.
     */
    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (chat_input.getMenuState() == View.VISIBLE) {
            adapter.getLayoutManager().scrollToPosition(0);
        }
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)){
            adapter.getLayoutManager().scrollToPosition(0);
        }else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)){

        }
    }

    /**
     * Resolves the path strings set on MyMessage: the DEFAULT_HEAD marker maps to the bundled
     * default_head drawable, and anything else is loaded through the xUtils image binder.
     */
    private class ChatHeadLoader implements ImageLoader {
        @Override
        public void loadAvatarImage(ImageView avatarImageView, String string) {
            if (string.equals(DEFAULT_HEAD)) {
                avatarImageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));
            } else {
                x.image().bind(avatarImageView, string);
            }
        }

        @Override
        public void loadImage(ImageView imageView, String string) {
            if (string.equals(DEFAULT_HEAD)) {
                imageView.setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.default_head));
            } else {
                x.image().bind(imageView, string);
            }
        }

        @Override
        public void loadVideo(ImageView imageCover, String uri) {

        }
    }

    /**
     * Entry point for other screens; initView opens the conversation with the username extra set
     * here.
     */
    public static void actionStart(Context context, String username) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    /**
     * Shutdown lets an already-started initial load finish but accepts no new work. Unregistering
     * stops onEventMainThread calls, and exitConversation pairs with enterSingleConversation from
     * initView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        executorService.shutdown();
        JMessageClient.unRegisterEventReceiver(this);
        JMessageClient.exitConversation();
    }
}
