/*
 * Home screen that hosts the four main fragments in a tabbed pager and tracks login and chat state
 * for the app. onCreate wires the pager and tabs, registers this activity for JMessage events,
 * and, if a saved token pair exists, restores the session by fetching /user/info through
 * AutoLoginCallBack. Other screens call initIMState to make sure the chat client is logged in
 * before use; it registers, then logs in, with the stored user. The onEventMainThread overloads
 * react to chat events by opening conversations or refreshing the unread badge, and onDestroy
 * unregisters and recycles the fragment instances.
 */
package com.garvodor.myhome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.bugly.Bugly;
import com.garvodor.myhome.R;
import com.garvodor.myhome.adapter.main.MainFragmentAdapter;
import com.garvodor.myhome.constant.ActionConst;
import com.garvodor.myhome.fragment.main.FindFragment;
import com.garvodor.myhome.fragment.main.IndexFragment;
import com.garvodor.myhome.fragment.main.MessageFragment;
import com.garvodor.myhome.fragment.main.PersonalFragment;
import com.garvodor.myhome.interfaces.callback.IMInitCallBack;
import com.garvodor.myhome.model.commonmodel.JsonResult;
import com.garvodor.myhome.utils.StringUtils;
import com.garvodor.myhome.utils.app.AppManager;
import com.garvodor.myhome.utils.app.SampleApplicationLike;
import com.garvodor.myhome.utils.app.UserModel;
import com.garvodor.myhome.utils.http.AsyncHttpClientUtils;
import com.garvodor.myhome.utils.json.JsonUtils;
import com.garvodor.myhome.utils.resource.ResourceManagerUtil;
import com.garvodor.myhome.utils.resource.SharedPreferencesUtil;
import com.garvodor.myhome.widget.dialog.AVLoadingDialog;
import com.garvodor.myhome.widget.pager.AdvancedPagerSlidingTabStrip;

import cz.msebera.android.httpclient.Header;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {

    @ViewInject(R.id.pager_main)
    private ViewPager pager_main;
    private AVLoadingDialog loadingDialog;
    private long exitTime = 0;

    @ViewInject(R.id.tabs_main)
    private AdvancedPagerSlidingTabStrip tabs_main;
    /**
     * Built once when the class loads, from the selected icon's width and the unselected icon's
     * height, so resources must already be reachable through ResourceManagerUtil at that point.
     */
    public static final Rect rect = new Rect(0, 0, ResourceManagerUtil.getDrawable(R.drawable.ic_tab_home_selected).getMinimumWidth(),
            ResourceManagerUtil.getDrawable(R.drawable.ic_tab_home_unselected).getMinimumHeight());
    public static final int fg_count = 4;
    //获取城市的请求码
    public static final int GET_CITY = 0X25A;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // A non-null state means the system is recreating this activity; AppExit is then called
        // instead of restoring the previous screens.
        if (savedInstanceState != null) {
            AppManager.getAppManager().AppExit();
        }
        Bugly.init(this, ResourceManagerUtil.getString(R.string.bugly_app_id), false);
        //极光注册消息监听
        JMessageClient.registerEventReceiver(this);
        pager_main.setAdapter(new MainFragmentAdapter(getSupportFragmentManager()));
        tabs_main.setViewPager(pager_main);
        // One visible page plus three offscreen pages keeps all fg_count (4) fragments alive, so
        // switching tabs does not recreate them.
        pager_main.setOffscreenPageLimit(3);
        tabs_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //自动登录
        loadingDialog = new AVLoadingDialog(this);
        loadingDialog.setTipText("自动登录中");
        String tokenName = SharedPreferencesUtil.getData("tokenName", "");
        String tokenValue = SharedPreferencesUtil.getData("tokenValue", "");
        // Auto-login runs only when both token parts were saved earlier; the token is attached to
        // the shared HTTP client before the request is sent.
        if (!StringUtils.isEmpty(tokenName) && !StringUtils.isEmpty(tokenValue)) {
            loadingDialog.show();
            AsyncHttpClientUtils.getInstance().addToken();
            AsyncHttpClientUtils.getInstance().get("/user/info", null, new AutoLoginCallBack());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // The first back press records the time and shows a hint; a second press within 2000
            // ms exits the app, while a later one restarts the window. Returning true consumes the
            // key either way.
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public AdvancedPagerSlidingTabStrip getTabs_main() {
        return tabs_main;
    }

    private class AutoLoginCallBack extends AsyncHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The dialog is dismissed first in both outcomes so it cannot stay on screen.
            loadingDialog.dismiss();
            String content = new String(responseBody);
            JsonResult result = JsonResult.format(content);
            if (result.getStatus() == 200) {
                // On success the user data is cached as JSON, a USER_ACTION broadcast notifies
                // listeners, and the personal fragment reloads its info.
                SharedPreferencesUtil.putData("user", JsonUtils.objectToJson(result.getData()));
                sendBroadcast(new Intent(ActionConst.USER_ACTION));
                PersonalFragment.getInstance().getInfo();
            } else {
                Toast.makeText(getApplicationContext(), result.getMsg(),
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            loadingDialog.dismiss();
            // A failure with a body is read as a JsonResult to show the server's message; without
            // a body a generic re-login hint is shown.
            if (responseBody != null) {
                String content = new String(responseBody);
                JsonResult result = JsonResult.format(content);
                Toast.makeText(getApplicationContext(), result.getMsg(),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "自动登录失败，请您重新登录",
                        Toast.LENGTH_LONG).show();
            }
            // Any failed auto-login clears the stored user data, drops the client token and logs
            // out of chat.
            SharedPreferencesUtil.clearUserData();
            AsyncHttpClientUtils.getInstance().removeToken();
            JMessageClient.logout();
        }
    }

    public void initIMState(IMInitCallBack callBack) {
        //极光IM部分 如果极光没有初始化，且本地有账号记录则做初始化 否则默认为失败
        if (JMessageClient.getMyInfo() == null) {
            // Chat setup needs a locally stored user; with none, the callback receives false and
            // the user is asked to log in.
            if (UserModel.getUser() != null) {
                // The user id serves as the chat username and the uid as the password; register's
                // result is ignored, so login is attempted whatever register reports.
                JMessageClient.register(String.valueOf(UserModel.getUser().getId()), UserModel.getUser().getUid(), new BasicCallback() {
                    @Override
                    public void gotResult(int status, String desc) {
                        JMessageClient.login(String.valueOf(UserModel.getUser().getId()), UserModel.getUser().getUid(), new BasicCallback() {
                            @Override
                            public void gotResult(int status, String s) {
                                if (status == 0) {
                                    // The callback learns of success before the phone number is
                                    // copied into the chat profile's address field; that update's
                                    // result is ignored.
                                    callBack.iminit(true);
                                    UserInfo info = JMessageClient.getMyInfo();
                                    info.setAddress(UserModel.getUser().getPhone());
                                    JMessageClient.updateMyInfo(UserInfo.Field.address, info, new BasicCallback() {
                                        @Override
                                        public void gotResult(int status, String desc) {

                                        }
                                    });
                                } else {
                                    Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_im_init_failed), Toast.LENGTH_LONG).show();
                                    callBack.iminit(false);
                                }
                            }
                        });
                    }
                });
            } else {
                callBack.iminit(false);
                Toast.makeText(SampleApplicationLike.getContext(), "请登录后再尝试聊天功能哦", Toast.LENGTH_SHORT).show();
            }
        } else {
            // A non-null own profile is taken as an active chat session, so success is reported
            // without any network call.
            callBack.iminit(true);
        }
    }

    public void onEventMainThread(LoginStateChangeEvent event) {
        Toast.makeText(SampleApplicationLike.getContext(), ResourceManagerUtil.getString(R.string.toast_im_init_failed), Toast.LENGTH_LONG).show();
    }

    public void onEventMainThread(NotificationClickEvent event) {
        UserInfo userInfo = event.getMessage().getFromUser();
        // Messages from the user named root open the system message screen; any other sender opens
        // a chat with that user.
        if (userInfo.getUserName().equals("root")) {
            SystemMsgActivity.actionStart(this);
        } else {
            ChatActivity.actionStart(this, userInfo.getUserName());
        }
        // Opening a conversation marks it read, and CHAT_REFRESH tells listeners to redraw.
        Conversation conversation = JMessageClient.getSingleConversation(userInfo.getUserName());
        conversation.setUnReadMessageCnt(0);
        sendBroadcast(new Intent(ActionConst.CHAT_REFRESH));
    }

    public void onEventMainThread(MessageEvent event) {
        setUnReadMsgCount();
    }

    public void setUnReadMsgCount() {
        if (JMessageClient.getAllUnReadMsgCount() > 0) {
            // The badge shows the count up to 99 and 99+ above that; for example, 42 shows 42 and
            // 150 shows 99+. The badge sits on tab index 2.
            String dotValue = JMessageClient.getAllUnReadMsgCount() <= 99 ? String.valueOf(JMessageClient.getAllUnReadMsgCount()) : "99+";
            tabs_main.showDot(2, dotValue);
        } else {
            tabs_main.hideDot(2);
        }
    }


    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the event receiver registration in onCreate, which the onEventMainThread
        // methods depend on.
        JMessageClient.unRegisterEventReceiver(this);
        // Each main fragment's shared instance is released along with the activity.
        FindFragment.recycleInstance();
        MessageFragment.recycleInstance();
        IndexFragment.recycleInstance();
        PersonalFragment.recycleInstance();
    }
}
