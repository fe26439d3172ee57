/*
 * Shows the single conversation with target "root" as a list of text messages. initView creates
 * the conversation and binds the RecyclerView and pull-to-refresh to the shared messages list.
 * initMessages, on a pool thread, snapshots the local message count into baseSize and converts the
 * last 15 entries, then posts them to the UI thread. Each pull-down in onRefresh reads the next
 * earlier slice of 15, counted from baseSize, and prepends it, while onEventMainThread appends
 * arriving messages at the end. Only text content becomes a MyMessage, and a time label appears on
 * the first entry of each batch and after gaps of at least 10 minutes.
 */
package com.garvodor.myhome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.FalsifyHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.chat.SystemMsgRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.model.chatmodel.MyMessage;
import com.garvodor.myhome.utils.PageUrlUtils;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;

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

/**
 * 系统消息
 */

@ContentView(R.layout.activity_system_msg)
public class SystemMsgActivity extends BaseActivity implements OnRefreshListener, AdapterView.OnItemClickListener {

    // 获取会话
    private Conversation conversation;

    /**
     * Thread pool used only for the initial load in initMessages and shut down in onDestroy.
     */
    private ExecutorService executorService;

    private List<MyMessage> messages;

    /**
     * Page size shared by the initial load and every refresh.
     */
    public static final int ROWS = 15;

    /**
     * Equals 1 once the initial page is loaded; onRefresh increments it before computing which
     * slice to read.
     */
    private int page = 1;

    /**
     * Written on the pool thread and read on the main thread in onRefresh, hence volatile. Paging
     * counts from this snapshot rather than the current size, so entries added to the end of the
     * conversation later do not move the page boundaries.
     */
    private volatile int baseSize;//打开时本地消息总数

    private SystemMsgRVAdapter systemMsgRVAdapter;

    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;

    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;

    @ViewInject(R.id.rv_system_msg)
    private RecyclerView rv_system_msg;

    @ViewInject(R.id.sf_load)
    private SmartRefreshLayout sf_load;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        executorService = Executors.newFixedThreadPool(10);
        ImmersionBar.with(this).titleBar(rl_tb_title).statusBarDarkFont(true).init();
        // Registration lets the messaging client deliver MessageEvent to onEventMainThread; it is
        // undone in onDestroy.
        JMessageClient.registerEventReceiver(this);
        initView();
    }

    private void initView() {
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base_1));
        tv_tb_title.setText("系统消息");
        // If no conversation object is returned, the else branch shows a toast and closes the
        // page.
        conversation = Conversation.createSingleConversation("root");

        if (null != conversation) {

            JMessageClient.enterSingleConversation("root");

            messages = new ArrayList<>();
            systemMsgRVAdapter = new SystemMsgRVAdapter(this, messages);
            systemMsgRVAdapter.setOnItemClickListener(this);
            rv_system_msg.setLayoutManager(new LinearLayoutManager(this));
            rv_system_msg.setAdapter(systemMsgRVAdapter);

            // The pull-down gesture here prepends earlier messages rather than reloading;
            // onRefresh dismisses the header after a fixed second.
            sf_load.setRefreshHeader(new FalsifyHeader(this));
            sf_load.setOnRefreshListener(this);

            // Called only after the adapter is bound to messages, because the loaded batch is
            // inserted into that same list.
            initMessages();
        } else {
            Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_sys_msg_failed), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Event(R.id.rl_tb_back)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.rl_tb_back:
                finish();
                break;
        }
    }

    /**
     * The first page is built off the main thread, and only the final insert, notify and scroll
     * run on the UI thread.
     */
    private void initMessages() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                int messageCount = conversation.getAllMessage().size();
                baseSize = messageCount;

                final List<MyMessage> loaded = new ArrayList<>();

                List<Message> allMessages = conversation.getAllMessage();

                int lastMessages = 0;

                // lastMessages is how many entries back from the end reading starts, minus one: 40
                // messages give 14, 6 give 5, and 0 gives -1, so the loop never runs.
                if (messageCount < ROWS) {
                    lastMessages = messageCount - 1;
                } else {
                    lastMessages = ROWS - 1;
                }

                for (int i = lastMessages; i >= 0; i--) {

                    // order runs from messageCount - lastMessages up to messageCount, so index
                    // order - 1 walks the last entries in list order; with 40 messages that is
                    // indices 25 through 39.
                    int order = messageCount - i;
                    Message message = allMessages.get(order - 1);

                    // Only text content is converted; other types match no case and are left out,
                    // so a batch can hold fewer than 15 entries.
                    switch (message.getContentType()) {
                        case text:
                            TextContent textContent = (TextContent) message.getContent();
                            MyMessage myMessage = null;

                            if (message.getDirect().equals(MessageDirect.receive)) {
                                myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());
                                // The url, content and extra string extras are copied only when
                                // non-empty, so MyMessage keeps its defaults otherwise.
                                if (!StringUtils.isEmpty(message.getContent().getStringExtra("url"))) {
                                    myMessage.setUrl(message.getContent().getStringExtra("url"));
                                }

                                if (!StringUtils.isEmpty(message.getContent().getStringExtra("content"))) {
                                    myMessage.setContent(message.getContent().getStringExtra("content"));
                                }

                                if (!StringUtils.isEmpty(message.getContent().getStringExtra("extra"))) {
                                    myMessage.setExtra(message.getContent().getStringExtra("extra"));
                                }

                                // Any stored status other than receive_success is shown as a
                                // failed receive.
                                if (message.getStatus().equals(MessageStatus.receive_success)) {
                                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                                }

                            } else {
                                myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());

                                if (!StringUtils.isEmpty(message.getContent().getStringExtra("url"))) {
                                    myMessage.setUrl(message.getContent().getStringExtra("url"));
                                }

                                if (!StringUtils.isEmpty(message.getContent().getStringExtra("content"))) {
                                    myMessage.setContent(message.getContent().getStringExtra("content"));
                                }

                                if (!StringUtils.isEmpty(message.getContent().getStringExtra("extra"))) {
                                    myMessage.setExtra(message.getContent().getStringExtra("extra"));
                                }

                                if (message.getStatus().equals(MessageStatus.send_success)) {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                                } else {
                                    myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                                }
                            }
                            // The first entry of the batch always gets a time label. Later entries
                            // get one only when they are at least 10 minutes after the previous
                            // entry in the conversation, whether or not that entry is displayed;
                            // with times 09:00, 09:05 and 09:20, labels fall on 09:00 and 09:20.
                            if (i == lastMessages) {
                                myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                            } else {
                                Date current = new Date(message.getCreateTime());
                                Date last = new Date(allMessages.get(order - 2).getCreateTime());

                                if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                                    myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                                }
                            }
                            loaded.add(myMessage);
                            break;
                    }
                }

                // Nothing is posted to the UI thread when the batch holds no text messages.
                if (loaded.size() - 1 >= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The batch is prepended and the list scrolled to its last item, so
                            // the end of the conversation is in view.
                            messages.addAll(0, loaded);
                            systemMsgRVAdapter.notifyDataSetChanged();
                            rv_system_msg.scrollToPosition(messages.size() - 1);
                        }
                    });
                }
            }
        });
    }
    
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // The refresh header is dismissed after one second regardless of what the load below
        // finds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sf_load.finishRefresh();
            }
        }, 1000);
        page++;

        // messageCount is where this page ends, counted from the start of the list. With baseSize
        // 40, page 2 gives 25, so indices 10 to 24 are read, and page 3 gives 10, so indices 0 to
        // 9 are read. From page 4 the value is negative, lastMessages is negative too, and nothing
        // is added.
        int messageCount = baseSize - ((page - 1) * ROWS);

        List<Message> allMessages = conversation.getAllMessage();

        List<MyMessage> messageList = new ArrayList<>();

        int lastMessages = 0;

        if (messageCount < ROWS) {
            lastMessages = messageCount - 1;
        } else {
            lastMessages = ROWS - 1;
        }

        for (int i = lastMessages; i >= 0; i--) {

            int order = messageCount - i;
            Message message = allMessages.get(order - 1);

            // This uses the same conversion and time-label rules as initMessages, but it runs
            // synchronously on the main thread.
            switch (allMessages.get(order - 1).getContentType()) {
                case text:
                    TextContent textContent = (TextContent) message.getContent();
                    MyMessage myMessage = null;

                    if (message.getDirect().equals(MessageDirect.receive)) {
                        myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());

                        if (!StringUtils.isEmpty(message.getContent().getStringExtra("url"))) {
                            myMessage.setUrl(message.getContent().getStringExtra("url"));
                        }

                        if (!StringUtils.isEmpty(message.getContent().getStringExtra("content"))) {
                            myMessage.setContent(message.getContent().getStringExtra("content"));
                        }

                        if (!StringUtils.isEmpty(message.getContent().getStringExtra("extra"))) {
                            myMessage.setExtra(message.getContent().getStringExtra("extra"));
                        }

                        if (message.getStatus().equals(MessageStatus.receive_success)) {
                            myMessage.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);
                        } else {
                            myMessage.setStatus(IMessage.MessageStatus.RECEIVE_FAILED);
                        }

                    } else {
                        myMessage = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());

                        if (!StringUtils.isEmpty(message.getContent().getStringExtra("url"))) {
                            myMessage.setUrl(message.getContent().getStringExtra("url"));
                        }

                        if (!StringUtils.isEmpty(message.getContent().getStringExtra("content"))) {
                            myMessage.setContent(message.getContent().getStringExtra("content"));
                        }

                        if (!StringUtils.isEmpty(message.getContent().getStringExtra("extra"))) {
                            myMessage.setExtra(message.getContent().getStringExtra("extra"));
                        }

                        if (message.getStatus().equals(MessageStatus.send_success)) {
                            myMessage.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                        } else {
                            myMessage.setStatus(IMessage.MessageStatus.SEND_FAILED);
                        }
                    }
                    // The first entry of each page always gets a time label even if it is close in
                    // time to the entry just after it.
                    if (i == lastMessages) {
                        myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                    } else {
                        Date current = new Date(message.getCreateTime());
                        Date last = new Date(allMessages.get(order - 2).getCreateTime());

                        if (DateUtils.timeBetween(last, current, TimeUnit.MINUTES) >= 10) {
                            myMessage.setTimeString(DateUtils.dateToString(new Date(message.getCreateTime()), "MM-dd HH:mm"));
                        }
                    }
                    messageList.add(myMessage);
                    break;
            }
        }
        // The page is prepended as a whole; unlike the initial load, no scroll is requested.
        messages.addAll(0, messageList);
        systemMsgRVAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes messages directly because the adapter was built over this same list.
        PageUrlUtils.toTargetPage(this, messages.get(position));
    }

    /**
     * 极光消息事件监听
     */
    public void onEventMainThread(MessageEvent event) {
        // Events for other conversations, or events without a message, are ignored. The displayed
        // entry is rebuilt from the conversation's latest message rather than from the event's own
        // message.
        if (null == event.getMessage() || !conversation.getTargetId().equals(event.getMessage().getTargetID())) {
            return;
        }
        Message msg = conversation.getLatestMessage();

        MyMessage message = null;

        switch (msg.getContentType()) {
            case text:

                if (msg.getDirect().equals(MessageDirect.receive)) {
                    TextContent textContent = (TextContent) msg.getContent();
                    message = new MyMessage(textContent.getText(), IMessage.MessageType.RECEIVE_TEXT.ordinal());

                    if (!StringUtils.isEmpty(msg.getContent().getStringExtra("url"))) {
                        message.setUrl(msg.getContent().getStringExtra("url"));
                    }

                    if (!StringUtils.isEmpty(msg.getContent().getStringExtra("content"))) {
                        message.setContent(msg.getContent().getStringExtra("content"));
                    }

                    if (!StringUtils.isEmpty(msg.getContent().getStringExtra("extra"))) {
                        message.setExtra(msg.getContent().getStringExtra("extra"));
                    }

                    // The status is set to success outright here, whereas the loaders map the
                    // stored status.
                    message.setStatus(IMessage.MessageStatus.RECEIVE_SUCCEED);

                } else {

                    TextContent textContent = (TextContent) msg.getContent();
                    message = new MyMessage(textContent.getText(), IMessage.MessageType.SEND_TEXT.ordinal());

                    if (!StringUtils.isEmpty(msg.getContent().getStringExtra("url"))) {
                        message.setUrl(msg.getContent().getStringExtra("url"));
                    }

                    if (!StringUtils.isEmpty(msg.getContent().getStringExtra("content"))) {
                        message.setContent(msg.getContent().getStringExtra("content"));
                    }

                    if (!StringUtils.isEmpty(msg.getContent().getStringExtra("extra"))) {
                        message.setExtra(msg.getContent().getStringExtra("extra"));
                    }
                    message.setStatus(IMessage.MessageStatus.SEND_SUCCEED);
                }
                break;
        }

        // size is the index of the second-to-last entry. The new message gets a time label only
        // when it is at least 10 minutes after that entry, and never when the conversation holds a
        // single message.
        int size = conversation.getAllMessage().size() - 2;

        if (size >= 0 && null != message) {
            Date current = new Date(conversation.getAllMessage().get(size).getCreateTime());
            Date last = new Date(msg.getCreateTime());

            if (DateUtils.timeBetween(current, last, TimeUnit.MINUTES) >= 10) {
                message.setTimeString(DateUtils.dateToString(new Date(msg.getCreateTime()), "MM-dd HH:mm"));
            }
        }

        if (null != message) {
            messages.add(message);
        }
        // The adapter is notified, the list scrolled and the broadcast sent even when the latest
        // message was not text and nothing was appended.
        systemMsgRVAdapter.notifyDataSetChanged();
        rv_system_msg.scrollToPosition(messages.size() - 1);

        // 未读消息清零。
        conversation.setUnReadMessageCnt(0);
        // CHAT_REFRESH is sent after the unread count has been set to 0.
        sendBroadcast(new Intent(ActionConst.CHAT_REFRESH));
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SystemMsgActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the pool, the event registration and the conversation entry set up in
        // onCreate and initView.
        executorService.shutdown();
        JMessageClient.unRegisterEventReceiver(this);
        JMessageClient.exitConversation();
    }
}
