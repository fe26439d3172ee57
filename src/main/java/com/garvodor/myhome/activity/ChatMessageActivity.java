/*
 * Keeps a list of chat conversations in step with the conversation list held by JMessageClient. It
 * reloads that list on pull-to-refresh, on incoming message events, on the CHAT_REFRESH broadcast,
 * after an item click, and after a deletion. Each reload is preceded by a call to
 * MainActivity.setUnReadMsgCount. Long-pressing a row opens a popup whose only option, id 1,
 * deletes that conversation. The broadcast receiver and the JMessage event receiver are registered
 * in onCreate and released in onDestroy, so the two methods must stay paired.
 */
package com.garvodor.myhome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.garvodor.myhome.adapter.chat.ChatMessageRVAdapter;
import com.garvodor.myhome.adapter.chat.ChatOptionRVAdapter;
import com.garvodor.myhome.interfaces.callback.IMInitCallBack;
import com.garvodor.myhome.R;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.widget.popwindow.ChatOptionPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * <p>
 *     聊天信息列表界面
 * </p>
 */
@ContentView(R.layout.fg_chat_message_test)
public class ChatMessageActivity extends BaseActivity implements OnRefreshListener , AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * This action string is the one ChatRefreshReceiver reacts to. Sending an intent with this
     * action triggers a recount and a list reload.
     */
    public static final String CHAT_REFRESH = "com.garvodor.myhome.CHAT_REFRESH";

    @ViewInject(R.id.rv_chat_message)
    private RecyclerView rv_chat_message;

    @ViewInject(R.id.sf_chat_message)
    private SmartRefreshLayout sf_chat_message;

    /**
     * Looked up from AppManager and used only by onRefresh to re-initialise IM. It is cleared in
     * onDestroy.
     */
    private MainActivity activity;

    /**
     * 聊天会话对象列表
     */
    private List<Conversation> conversations;

    /**
     * 聊天信息适配器
     */
    private ChatMessageRVAdapter chatMessageRVAdapter;

    private ChatOptionPopupWindow chatOptionPopupWindow;
    /**
     * 弹窗可选ID列表
     */
    private List<Integer> chatOptionList;
    /**
     * 弹窗选项适配器
     */
    private ChatOptionRVAdapter chatOptionRVAdapter;
    /**
     * 广播接收器，更新信息列表
     */
    private ChatRefreshReceiver chatRefreshReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CHAT_REFRESH);
        intentFilter.addCategory("com.garvodor.myhome");
        chatRefreshReceiver = new ChatRefreshReceiver();
        registerReceiver(chatRefreshReceiver,intentFilter);
        JMessageClient.registerEventReceiver(this);
        initView();
    }

    private void initView(){
        chatOptionPopupWindow = new ChatOptionPopupWindow(this);
        chatOptionList = new ArrayList<>();
        // Id 1 is the delete option. ChatOptionItemListener matches on these ids, so a new option
        // needs an id here and a matching case there.
        chatOptionList.add(1);
        chatOptionRVAdapter = new ChatOptionRVAdapter(ChatMessageActivity.this,chatOptionList);
        chatOptionRVAdapter.setOnItemClickListener(new ChatOptionItemListener());
        chatOptionPopupWindow.setChatOptionAdapter(chatOptionRVAdapter);
        // This same list instance is handed to the adapter. refreshMsg refills it in place, so
        // reassigning the field would leave the adapter showing a stale list.
        conversations = new ArrayList<>();
        chatMessageRVAdapter = new ChatMessageRVAdapter(this,conversations);
        chatMessageRVAdapter.setOnItemClickListener(this);
        chatMessageRVAdapter.setOnItemLongClickListener(this);
        rv_chat_message.setLayoutManager(new LinearLayoutManager(this));
        rv_chat_message.setAdapter(chatMessageRVAdapter);
        activity = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
        sf_chat_message.setOnRefreshListener(this);
        // The list and the unread count are loaded at startup only when a user is logged in.
        // Otherwise the list stays empty until a successful pull-to-refresh.
        if(JMessageClient.getMyInfo() != null){
            activity.setUnReadMsgCount();
            refreshMsg();
        }
    }

    @Event(R.id.tv_chat_back)
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.tv_chat_back:
                break;
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The spinner stops whatever the outcome. The recount and reload run only when
        // MainActivity reports that IM initialised.
        activity.initIMState(new IMInitCallBack() {
            @Override
            public void iminit(boolean isInitSuccess) {
                sf_chat_message.finishRefresh();
                if(isInitSuccess){
                    activity.setUnReadMsgCount();
                    refreshMsg();
                }
            }
        });

    }

    /**
     * 信息列表单项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the local mirror, which holds the SDK list in the same order. The
        // target is cast to UserInfo, so rows are treated as single-user chats. The user "root"
        // opens the system message screen instead of a chat.
        UserInfo userInfo = (UserInfo) conversations.get(position).getTargetInfo();
        if(userInfo.getUserName().equals("root")){
            SystemMsgActivity.actionStart(this);
        }else {
            ChatActivity.actionStart(this,userInfo.getUserName());
        }
        if(JMessageClient.getConversationList() != null){
            // Clears the unread count on the SDK conversation at the same index. This relies on
            // both lists still sharing one order. The recount and reload that follow update the
            // badge and the row.
            JMessageClient.getConversationList().get(position).setUnReadMessageCnt(0);
        }
        activity.setUnReadMsgCount();
        refreshMsg();
    }

    /**
     * 信息列表单项长按事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        // Places the popup inside the pressed row in screen coordinates. For a row at y=400 with
        // height 200 and width 1000, h = 400 + 140 = 540 and w = 300. Note that w does not add the
        // row's x position.
        int h = location[1] + (int)(height * 0.7);
        int w =  (int)(width * 0.3);
        chatOptionPopupWindow.setConversation(conversations.get(position));
        chatOptionPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, w, h);
        return false;
    }

    /**
     * Once this activity is registered as an event receiver, JMessage calls this on the main
     * thread for incoming messages. Each call reloads the whole list.
     */
    public void onEventMainThread(MessageEvent event) {
        refreshMsg();
    }

    /**
     * 增加或更新信息
     */
    public void refreshMsg(){
        // A null list from the SDK means chat is not initialised. In that case the toast asks the
        // user to refresh, and the current rows stay as they are.
        if(JMessageClient.getConversationList() != null){
            // Passes the shared list and the SDK list to ListUtil.reconvertList, then redraws
            // every row because there is no per-item notification.
            ListUtil.reconvertList(conversations,JMessageClient.getConversationList());
            chatMessageRVAdapter.notifyDataSetChanged();
        }else {
            Toast.makeText(SampleApplicationLike.getContext(),"聊天功能未初始化，请刷新重试",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 长按弹窗单项点击事件
     */
    private class ChatOptionItemListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup closes before the option runs, whether or not the action succeeds.
            chatOptionPopupWindow.dismiss();
            switch (chatOptionList.get(position)){
                case 1:
                    // The conversation is attached in onItemLongClick, so a null here means the
                    // popup was opened without one.
                    if(chatOptionPopupWindow.getConversation() != null){
                        UserInfo userInfo = (UserInfo) chatOptionPopupWindow.getConversation().getTargetInfo();
                        // Deletes by the target user name, then recounts unread messages and
                        // reloads so the row disappears.
                        JMessageClient.deleteSingleConversation(userInfo.getUserName());
                        activity.setUnReadMsgCount();
                        refreshMsg();
                    }else {
                        Toast.makeText(SampleApplicationLike.getContext(),"弹窗获取会话对象为空",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    public static void actionStart(Context context){
        Intent intent = new Intent(context,ChatMessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
        unregisterReceiver(chatRefreshReceiver);
        JMessageClient.unRegisterEventReceiver(this);
    }


    /**
     * 广播接收器，更新信息列表
     */
    private class ChatRefreshReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again even though the filter admits only CHAT_REFRESH.
            if(intent.getAction().equals(CHAT_REFRESH)){
                activity.setUnReadMsgCount();
                refreshMsg();
            }
        }
    }
}
