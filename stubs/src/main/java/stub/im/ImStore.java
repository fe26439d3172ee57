// In-process store behind the JMessage IM stand-in (cn.jpush.im.*): accounts, each user's conversations and messages, the logged-in session and event delivery.
package stub.im;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

public final class ImStore {

    /** Sender of system messages. */
    public static final String SYSTEM_USER = "root";

    public static final int OK = 0;
    public static final String OK_MESSAGE = "Success";
    public static final int ERR_INVALID = 871301;
    public static final int ERR_USER_EXISTS = 898001;
    public static final int ERR_NO_USER = 898002;
    public static final int ERR_WRONG_PASSWORD = 801004;
    public static final int ERR_NOT_LOGGED_IN = 871300;
    public static final int ERR_FILE_MISSING = 871310;

    private static final class Account {
        final String userName;
        String password;
        String nickname = "";
        String signature = "";
        String address = "";

        Account(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }
    }

    /**
     * Accounts and conversations live only in these static maps, so they are lost when the process
     * ends, whereas JMessage keeps them on its server.
     */
    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    /** owner user name -> (other user name -> conversation) */
    private static final Map<String, Map<String, Conversation>> CONVERSATIONS = new HashMap<String, Map<String, Conversation>>();
    private static final List<Object> RECEIVERS = new CopyOnWriteArrayList<Object>();
    private static String currentUser;
    private static String enteredConversation;

    static {
        Account system = new Account(SYSTEM_USER, null);
        system.nickname = "系统消息";
        ACCOUNTS.put(SYSTEM_USER, system);
    }

    private ImStore() {
    }

    // ---------------------------------------------------------------- for the backend stand-in

    /** True while userName is the user logged in to the IM client of this process. */
    public static synchronized boolean isOnline(String userName) {
        return userName != null && userName.equals(currentUser);
    }

    public static synchronized boolean hasUser(String userName) {
        return ACCOUNTS.containsKey(userName);
    }

    /**
     * Creates the account if it does not exist (password may be null: it cannot log in then), and sets the
     * nickname and signature when given ("JIM_ADMIN" as signature marks a butler).
     */
    public static synchronized void putUser(String userName, String password, String nickname, String signature) {
        Account account = ACCOUNTS.get(userName);
        if (account == null) {
            account = new Account(userName, password);
            ACCOUNTS.put(userName, account);
        }
        if (nickname != null) {
            account.nickname = nickname;
        }
        if (signature != null) {
            account.signature = signature;
        }
    }

    /** A system message from "root" whose text is content; url and extra ride as string extras. */
    public static boolean sendSystemMessage(String toUser, String content, String url, String extra) {
        return sendSystemMessage(toUser, content, null, url, extra);
    }

    /** A system message from "root": text (the title), and the string extras content, url and extra. */
    public static boolean sendSystemMessage(String toUser, String text, String content, String url, String extra) {
        TextContent body = new TextContent(text);
        if (content != null) {
            body.setStringExtra("content", content);
        }
        if (url != null) {
            body.setStringExtra("url", url);
        }
        if (extra != null) {
            body.setStringExtra("extra", extra);
        }
        return deliver(SYSTEM_USER, toUser, body);
    }

    /** A text message from one existing account to another, as if fromUser had sent it from its own device. */
    public static boolean sendTextMessage(String fromUser, String toUser, String text) {
        synchronized (ImStore.class) {
            if (!ACCOUNTS.containsKey(fromUser)) {
                return false;
            }
        }
        return deliver(fromUser, toUser, new TextContent(text));
    }

    // ---------------------------------------------------------------- for the client stand-in (JMessageClient)

    public static void register(String userName, String password, BasicCallback callback) {
        int code;
        String message;
        synchronized (ImStore.class) {
            if (isEmpty(userName) || isEmpty(password)) {
                code = ERR_INVALID;
                message = "user name and password must not be empty";
            } else if (ACCOUNTS.containsKey(userName)) {
                code = ERR_USER_EXISTS;
                message = "user exists";
            } else {
                ACCOUNTS.put(userName, new Account(userName, password));
                code = OK;
                message = OK_MESSAGE;
            }
        }
        reply(callback, code, message);
    }

    public static void login(String userName, String password, BasicCallback callback) {
        int code;
        String message;
        synchronized (ImStore.class) {
            Account account = ACCOUNTS.get(userName);
            if (account == null) {
                code = ERR_NO_USER;
                message = "user not exist";
            } else if (account.password == null || !account.password.equals(password)) {
                code = ERR_WRONG_PASSWORD;
                message = "invalid password";
            } else {
                currentUser = userName;
                enteredConversation = null;
                code = OK;
                message = OK_MESSAGE;
            }
        }
        reply(callback, code, message);
    }

    public static synchronized void logout() {
        currentUser = null;
        enteredConversation = null;
    }

    public static synchronized UserInfo myInfo() {
        return currentUser == null ? null : userInfo(currentUser);
    }

    public static void updateMyInfo(UserInfo.Field field, UserInfo info, BasicCallback callback) {
        int code = OK;
        String message = OK_MESSAGE;
        synchronized (ImStore.class) {
            if (currentUser == null) {
                code = ERR_NOT_LOGGED_IN;
                message = "not logged in";
            } else if (info == null || !currentUser.equals(info.getUserName())) {
                code = ERR_INVALID;
                message = "not the logged-in user's info";
            } else if (field == UserInfo.Field.address) {
                ACCOUNTS.get(currentUser).address = info.getAddress();
            }
        }
        reply(callback, code, message);
    }

    /** Profile of userName; a bare one (name only) when there is no such account. */
    public static synchronized UserInfo userInfo(String userName) {
        Account account = ACCOUNTS.get(userName);
        if (account == null) {
            return new UserInfo(userName, "", "", "");
        }
        return new UserInfo(account.userName, account.nickname, account.signature, account.address);
    }

    public static void getUserInfo(final String userName, final cn.jpush.im.android.api.callback.GetUserInfoCallback callback) {
        final boolean exists = hasUser(userName);
        final UserInfo info = exists ? userInfo(userName) : null;
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(exists ? OK : ERR_NO_USER, exists ? OK_MESSAGE : "user not exist", info);
                }
            }
        });
    }

    /** The logged-in user's conversations, most recently active first; null when nobody is logged in. */
    public static synchronized List<Conversation> conversationList() {
        if (currentUser == null) {
            return null;
        }
        List<Conversation> list = new ArrayList<Conversation>(conversationsOf(currentUser).values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLastActiveTime(), a.getLastActiveTime());
            }
        });
        return list;
    }

    public static synchronized Conversation singleConversation(String userName) {
        return currentUser == null ? null : conversationsOf(currentUser).get(userName);
    }

    public static synchronized Conversation openConversation(String userName) {
        if (currentUser == null || userName == null || !ACCOUNTS.containsKey(userName)) {
            return null;
        }
        return conversation(currentUser, userName);
    }

    public static synchronized boolean deleteConversation(String userName) {
        return currentUser != null && conversationsOf(currentUser).remove(userName) != null;
    }

    public static synchronized int unreadCount() {
        if (currentUser == null) {
            return 0;
        }
        int count = 0;
        for (Conversation conversation : conversationsOf(currentUser).values()) {
            count += conversation.getUnReadMsgCnt();
        }
        return count;
    }

    /** Messages that arrive in the entered conversation count as read. */
    public static synchronized void enterConversation(String userName) {
        enteredConversation = userName;
        markRead(userName);
    }

    public static synchronized void exitConversation() {
        markRead(enteredConversation);
        enteredConversation = null;
    }

    public static Message createSendMessage(Conversation conversation, MessageContent content) {
        if (content == null) {
            return null;
        }
        Message message = new Message(conversation.getOwnerName(), conversation.getOwnerName(),
                conversation.getTargetUserName(), content, MessageDirect.send, MessageStatus.created,
                System.currentTimeMillis());
        conversation.addMessage(message, false);
        return message;
    }

    /** Sends a message the logged-in user created: stored for the receiver, then the send-complete callback. */
    public static void sendMessage(final Message message) {
        int code = OK;
        String text = OK_MESSAGE;
        Message received = null;
        boolean toCurrent = false;
        synchronized (ImStore.class) {
            if (currentUser == null || !currentUser.equals(message.getOwnerName())) {
                code = ERR_NOT_LOGGED_IN;
                text = "the sender is not logged in";
            } else if (message.getDirect() != MessageDirect.send || message.getStatus() == MessageStatus.send_success) {
                code = ERR_INVALID;
                text = "message already sent";
            } else if (!ACCOUNTS.containsKey(message.getPeerName())) {
                code = ERR_NO_USER;
                text = "receiver not exist";
            } else {
                // Delivery happens at once inside this process: the receiver's copy is stored
                // before the send-complete callback is posted, with no network round trip as in
                // JMessage.
                message.setStatus(MessageStatus.send_going);
                received = receive(message.getFromUserName(), message.getPeerName(), message.getContent(),
                        message.getCreateTime());
                toCurrent = message.getPeerName().equals(currentUser);
            }
            if (code == OK) {
                message.setStatus(MessageStatus.send_success);
            } else if (code != ERR_INVALID) {
                message.setStatus(MessageStatus.send_fail);
            }
        }
        final int resultCode = code;
        final String resultText = text;
        main().post(new Runnable() {
            @Override
            public void run() {
                BasicCallback callback = message.getOnSendCompleteCallback();
                if (callback != null) {
                    callback.gotResult(resultCode, resultText);
                }
            }
        });
        if (toCurrent) {
            post(new MessageEvent(received));
        }
    }

    public static void registerReceiver(Object receiver) {
        if (receiver != null && !RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static void unregisterReceiver(Object receiver) {
        RECEIVERS.remove(receiver);
    }

    // ---------------------------------------------------------------- internals

    /** A message from fromUser to toUser that did not come through the client: stored on both sides. */
    private static boolean deliver(String fromUser, String toUser, MessageContent content) {
        Message received;
        boolean toCurrent;
        synchronized (ImStore.class) {
            if (!ACCOUNTS.containsKey(toUser)) {
                return false;
            }
            long now = System.currentTimeMillis();
            conversation(fromUser, toUser).addMessage(new Message(fromUser, fromUser, toUser, content,
                    MessageDirect.send, MessageStatus.send_success, now), false);
            received = receive(fromUser, toUser, content, now);
            toCurrent = toUser.equals(currentUser);
        }
        if (toCurrent) {
            post(new MessageEvent(received));
        }
        return true;
    }

    /** Caller holds the lock. */
    private static Message receive(String fromUser, String toUser, MessageContent content, long time) {
        Message received = new Message(toUser, fromUser, fromUser, content, MessageDirect.receive,
                MessageStatus.receive_success, time);
        boolean read = toUser.equals(currentUser) && fromUser.equals(enteredConversation);
        conversation(toUser, fromUser).addMessage(received, !read);
        return received;
    }

    /** Caller holds the lock. */
    private static Map<String, Conversation> conversationsOf(String owner) {
        Map<String, Conversation> map = CONVERSATIONS.get(owner);
        if (map == null) {
            map = new LinkedHashMap<String, Conversation>();
            CONVERSATIONS.put(owner, map);
        }
        return map;
    }

    /** Caller holds the lock. */
    private static Conversation conversation(String owner, String target) {
        Map<String, Conversation> map = conversationsOf(owner);
        Conversation conversation = map.get(target);
        if (conversation == null) {
            conversation = new Conversation(owner, target, System.currentTimeMillis());
            map.put(target, conversation);
        }
        return conversation;
    }

    /** Caller holds the lock. */
    private static void markRead(String userName) {
        if (currentUser != null && userName != null) {
            Conversation conversation = conversationsOf(currentUser).get(userName);
            if (conversation != null) {
                conversation.setUnReadMessageCnt(0);
            }
        }
    }

    /** Hands the event to every registered receiver's onEventMainThread/onEvent method that takes it, on the main thread. */
    private static void post(final Object event) {
        for (final Object receiver : RECEIVERS) {
            for (final Method method : receiver.getClass().getMethods()) {
                if ((method.getName().equals("onEventMainThread") || method.getName().equals("onEvent"))
                        && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    // Both onEventMainThread and onEvent run on the main thread here, whereas
                    // JMessage runs onEvent on a background thread and only onEventMainThread on
                    // the main thread.
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            if (!RECEIVERS.contains(receiver)) {
                                return;
                            }
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, event);
                            } catch (Exception e) {
                                throw new RuntimeException("event receiver " + method + " failed", e);
                            }
                        }
                    });
                }
            }
        }
    }

    private static void reply(final BasicCallback callback, final int code, final String message) {
        main().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.gotResult(code, message);
                }
            }
        });
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
