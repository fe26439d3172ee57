/*
 * Shows the signed-in user's chat conversations in a pull-to-refresh list, with the chat SDK's
 * conversation list as the source. The list is reloaded when the SDK delivers a new message, when
 * an app broadcast asks for a chat refresh or a user change, and after the user opens or deletes a
 * conversation. Each reload first updates the unread count on the host MainActivity. For incoming
 * messages the fragment also shows a snackbar banner on whatever screen is in front, unless that
 * screen is a chat or system message screen.
 */
package com.garvodor.myhome.fragment.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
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
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sun.easysnackbar.EasySnackBar;
import com.garvodor.myhome.R;
import com.garvodor.myhome.activity.ChatActivity;
import com.garvodor.myhome.activity.MainActivity;
import com.garvodor.myhome.activity.SystemMsgActivity;
import com.garvodor.myhome.adapter.chat.ChatMessageRVAdapter;
import com.garvodor.myhome.adapter.chat.ChatOptionRVAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.interfaces.callback.IMInitCallBack;
import com.garvodor.myhome.utils.ListUtil;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.date.DateUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.widget.popwindow.ChatOptionPopupWindow;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fg_chat_message)
public class MessageFragment extends SimpleImmersionFragment implements OnRefreshListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
    /**
     * Host activity, looked up through AppManager in initView and used by every refresh path to
     * recount unread messages; it is set to null in onDestroy.
     */
    private MainActivity activity;
    private View view;
    public static final int ROWS = 20;
    private int page = 1;
    /**
     * Milliseconds the incoming-message snackbar stays up before showNotify dismisses it.
     */
    public static final int NOTIFY_INTERVAL = 5000;
    @ViewInject(R.id.tv_tb_title)
    private TextView tv_tb_title;
    @ViewInject(R.id.iv_tb_back)
    private ImageView iv_tb_back;
    @ViewInject(R.id.rl_tb_title)
    private RelativeLayout rl_tb_title;
    @ViewInject(R.id.sf_chat_message)
    private SmartRefreshLayout sf_chat_message;
    @ViewInject(R.id.rv_chat_message)
    private RecyclerView rv_chat_message;
    /**
     * Popup shown on long press; it keeps the pressed conversation so the option listener can act
     * on it after the press ends.
     */
    private ChatOptionPopupWindow chatOptionPopupWindow;
    private List<Integer> chatOptionList;
    private ChatOptionRVAdapter chatOptionRVAdapter;
    private ChatMessageRVAdapter chatMessageRVAdapter;
    /**
     * Backing list shared with chatMessageRVAdapter; refreshMsg refills it in place, so the
     * adapter keeps the same list reference.
     */
    private List<Conversation> conversations;
    private ChatReceiver chatReceiver;

    private static MessageFragment fragment;
    /**
     * Lazily creates one shared fragment and returns the same object until recycleInstance clears
     * it.
     */
    public static MessageFragment getInstance()
    {
        if(fragment == null){
            fragment = new MessageFragment();
        }
        return fragment;
    }

    /**
     * Drops the shared reference so the next getInstance call builds a fresh fragment.
     */
    public static void recycleInstance(){
        if(fragment != null){
            fragment = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Both actions go to ChatReceiver; a broadcast also has to carry the package-name category
        // added below to match this filter.
        intentFilter.addAction(ActionConst.USER_ACTION);
        intentFilter.addAction(ActionConst.CHAT_REFRESH);
        intentFilter.addCategory(AppManager.getPackageName());
        chatReceiver = new ChatReceiver();
        getActivity().registerReceiver(chatReceiver, intentFilter);
        // Subscribes this fragment to chat SDK events, which then arrive in onEventMainThread;
        // onDestroy undoes both registrations.
        JMessageClient.registerEventReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated view is cached across view re-creation, so injection and initView run once
        // per fragment instance.
        if(view == null){
            view = x.view().inject(this, inflater, container);
            initView();
        }
        return view;
    }

    private void initView(){
        tv_tb_title.setText("消息");
        rl_tb_title.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base_1));
        iv_tb_back.setVisibility(View.GONE);
        chatOptionPopupWindow = new ChatOptionPopupWindow(getActivity());
        chatOptionList = new ArrayList<>();
        // Option 1 is the only entry and means delete conversation, as handled in
        // ChatOptionItemListener.
        chatOptionList.add(1);
        chatOptionRVAdapter = new ChatOptionRVAdapter(getActivity(), chatOptionList);
        chatOptionRVAdapter.setOnItemClickListener(new ChatOptionItemListener());
        chatOptionPopupWindow.setChatOptionAdapter(chatOptionRVAdapter);
        conversations = new ArrayList<>();
        chatMessageRVAdapter = new ChatMessageRVAdapter(getActivity(), conversations);
        chatMessageRVAdapter.setOnItemClickListener(this);
        chatMessageRVAdapter.setOnItemLongClickListener(this);
        rv_chat_message.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_chat_message.setAdapter(chatMessageRVAdapter);
        // Taken from AppManager rather than getActivity(), so the host must already be registered
        // there when the view is first built.
        activity = (MainActivity) AppManager.getAppManager().getActivity(MainActivity.class);
        sf_chat_message.setOnRefreshListener(this);
    }

    @Event(R.id.iv_tb_back)
    private void getEvent(View view){
        switch (view.getId()){
            case R.id.iv_tb_back:
                break;
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout)
    {
        // Re-initialises the IM connection before reloading, so a pull can recover a session that
        // failed to start.
        activity.initIMState(new IMInitCallBack()
        {
            @Override
            public void iminit(boolean success)
            {
                // Stops the spinner whether or not init succeeded; the list and unread count are
                // only reloaded on success.
                sf_chat_message.finishRefresh();
                if(success){
                    activity.setUnReadMsgCount();
                    refreshMsg();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The target of a single chat is cast to UserInfo, so every listed conversation is
        // expected to be one-to-one.
        UserInfo userInfo = (UserInfo) conversations.get(position).getTargetInfo();
        //root系统消息会话
        if(userInfo.getUserName().equals("root")){
            SystemMsgActivity.actionStart(getActivity());
        }else{
            ChatActivity.actionStart(getActivity(), userInfo.getUserName());
        }
        // The same position is applied to the SDK's own list, which relies on conversations having
        // been filled from it in the same order.
        if(JMessageClient.getConversationList() != null){
            JMessageClient.getConversationList().get(position).setUnReadMessageCnt(0);
        }
        activity.setUnReadMsgCount();
        refreshMsg();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        // The popup anchors 70% of the way down the pressed row and 30% in from its left edge,
        // e.g. a 200 px row at screen y 400 and 1080 px wide gives y 540 and x 324.
        int yOffset = location[1] + (int) (height * 0.7);
        chatOptionPopupWindow.setConversation(conversations.get(position));
        chatOptionPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (int) (width * 0.3), yOffset);
        return false;
    }

    private class ChatOptionItemListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            chatOptionPopupWindow.dismiss();
            // Compares against option id 1 (delete), not the position, so the check stays correct
            // if more options are added to chatOptionList.
            if(chatOptionList.get(position) == 1){
                if(chatOptionPopupWindow.getConversation() != null){
                    // Deletes the SDK conversation by the target's user name, then recounts and
                    // reloads so the row and badge disappear.
                    JMessageClient.deleteSingleConversation(((UserInfo)chatOptionPopupWindow.getConversation().getTargetInfo()).getUserName());
                    activity.setUnReadMsgCount();
                    refreshMsg();
                }else{
                    Toast.makeText(SampleApplicationLike.getContext(), "弹窗获取会话对象为空", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 接收消息
     * @param event
     */
    public void onEventMainThread(MessageEvent event)
    {
        // Reloads on every incoming message even when this fragment is hidden, so the list is
        // current when the user returns to it.
        refreshMsg();
        showNotify(event);
    }

    public void refreshMsg(){
        if(JMessageClient.getConversationList() != null){
            // Only runs when the SDK returns a list; otherwise the current rows are kept as they
            // are.
            ListUtil.reconvertList(conversations, JMessageClient.getConversationList());
            chatMessageRVAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示消息
     * @param event
     */
    private void showNotify(final MessageEvent event){
        Activity activity = AppManager.getAppManager().getCurrentActivity();
        // The banner is skipped on chat and system message screens, where the message is already
        // visible.
        if(!(activity instanceof ChatActivity) && !(activity instanceof SystemMsgActivity)){
            View decorView = activity.getWindow().getDecorView();
            View view = EasySnackBar.convertToContentView(decorView, R.layout.v_push_snack);
            LinearLayout ll_push_content = view.findViewById(R.id.ll_push_content);
            TextView tv_push_name = view.findViewById(R.id.tv_push_name);
            TextView tv_push_time = view.findViewById(R.id.tv_push_time);
            TextView tv_push_content = view.findViewById(R.id.tv_push_content);
            tv_push_name.setText(event.getMessage().getFromUser().getNickname());
            // Formats the message creation time, in epoch milliseconds, as hours and minutes, e.g.
            // 14:05.
            tv_push_time.setText(DateUtils.dateToString(new Date(event.getMessage().getCreateTime()), "HH:mm"));
            // Only text messages fill the content line; other message types leave it as laid out.
            if(event.getMessage().getContent() instanceof TextContent){
                tv_push_content.setText(((TextContent)event.getMessage().getContent()).getText());
            }
            ll_push_content.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Tapping the banner opens the sender's chat, or the system message screen for
                    // root, and then zeroes that conversation's unread count.
                    UserInfo userInfo = event.getMessage().getFromUser();
                    //root系统消息会话
                    if(userInfo.getUserName().equals("root")){
                        SystemMsgActivity.actionStart(getActivity());
                    }else{
                        ChatActivity.actionStart(getActivity(), userInfo.getUserName());
                    }
                    // Looked up by user name rather than list position, because the banner is not
                    // tied to a row.
                    Conversation conversation = JMessageClient.getSingleConversation(userInfo.getUserName());
                    if(conversation != null){
                        conversation.setUnReadMessageCnt(0);
                    }
                    // Qualified because the local variable named activity in showNotify hides the
                    // field.
                    MessageFragment.this.activity.setUnReadMsgCount();
                    refreshMsg();
                }
            });
            final EasySnackBar snackBar = EasySnackBar.make(decorView, view, -2, true);
            snackBar.show();
            // The snackbar is dismissed by this delayed task after NOTIFY_INTERVAL.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    snackBar.dismiss();
                }
            }, NOTIFY_INTERVAL);
        }
    }

    @Override
    public void initImmersionBar() {
        // Pads the title bar below the status bar and uses dark status bar icons over the light
        // title background.
        ImmersionBar.with(this).titleBar(rl_tb_title).statusBarDarkFont(true).init();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(view != null){
            // Detaches the cached view from its old container so onCreateView can return it again
            // to a new one.
            if(view.getParent() != null){
                ((ViewGroup)view.getParent()).removeView(view);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        activity = null;
        // Undoes the registrations made in onCreate; getActivity() must still be attached here.
        getActivity().unregisterReceiver(chatReceiver);
        JMessageClient.unRegisterEventReceiver(this);
    }

    private class ChatReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // CHAT_REFRESH only recounts and reloads, without re-initialising the IM connection.
            if(intent.getAction().equals(ActionConst.CHAT_REFRESH)){
                activity.setUnReadMsgCount();
                refreshMsg();
            }
            if(intent.getAction().equals(ActionConst.USER_ACTION)){
                // With no current user the list is emptied and redrawn without asking the SDK;
                // otherwise the IM state is re-initialised for the new user before reloading.
                if(UserModel.getUser() == null){
                    activity.setUnReadMsgCount();
                    conversations.clear();
                    chatMessageRVAdapter.notifyDataSetChanged();
                }else{
                    activity.initIMState(new IMInitCallBack()
                    {
                        @Override
                        public void iminit(boolean success)
                        {
                            if(success){
                                activity.setUnReadMsgCount();
                                refreshMsg();
                            }
                        }
                    });
                }
            }
        }
    }

}
