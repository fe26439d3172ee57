// Stand-in for JMessage's JMessageClient: the IM client of this process, backed by the in-process store stub.im.ImStore (chat works between the app's users).
package cn.jpush.im.android.api;

import android.content.Context;

import java.util.List;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;
import stub.im.ImStore;

public class JMessageClient {

    private static Context context;

    /**
     * Only keeps the application context; the real JMessageClient.init also starts the SDK and its
     * connection to the JMessage servers.
     */
    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void registerEventReceiver(Object receiver) {
        ImStore.registerReceiver(receiver);
    }

    public static void unRegisterEventReceiver(Object receiver) {
        ImStore.unregisterReceiver(receiver);
    }

    public static void register(String userName, String password, BasicCallback callback) {
        ImStore.register(userName, password, callback);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        ImStore.login(userName, password, callback);
    }

    public static void logout() {
        ImStore.logout();
    }

    public static UserInfo getMyInfo() {
        return ImStore.myInfo();
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        ImStore.updateMyInfo(field, info, callback);
    }

    public static int getAllUnReadMsgCount() {
        return ImStore.unreadCount();
    }

    public static List<Conversation> getConversationList() {
        return ImStore.conversationList();
    }

    public static Conversation getSingleConversation(String userName) {
        return ImStore.singleConversation(userName);
    }

    public static boolean deleteSingleConversation(String userName) {
        return ImStore.deleteConversation(userName);
    }

    public static void enterSingleConversation(String userName) {
        ImStore.enterConversation(userName);
    }

    public static void exitConversation() {
        ImStore.exitConversation();
    }

    public static void getUserInfo(String userName, GetUserInfoCallback callback) {
        ImStore.getUserInfo(userName, callback);
    }

    public static void sendMessage(Message message) {
        ImStore.sendMessage(message);
    }
}
