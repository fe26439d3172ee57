/*
 * Shared helpers for the messaging layer: delivering BasicCallback results, relaying upload
 * progress and send completion to callbacks registered per target, app key and message id,
 * checking SDK state and arguments before a request, resolving display names, and supplying server
 * time and request ids. Results reach callers through dispatchCallback, which either calls
 * gotResult on the current thread or wraps it in a Callable for AsyncExecutor, picking the UI or
 * background executor from the callback's isRunInUIThread. invokeCallback catches exceptions from
 * the callback, so a failing listener is only logged. The check methods log, report a fixed error
 * code through the callback and return false, so callers stop on false.
 */
package cn.jpush.im.android.message;

import android.text.TextUtils;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.ImSdkContext;
import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.common.progress.ProgressManager;
import cn.jpush.im.android.conversation.GroupInfoData;
import cn.jpush.im.android.conversation.GroupMemberData;
import cn.jpush.im.android.conversation.UserData;
import cn.jpush.im.android.helpers.ConversationHelper;
import cn.jpush.im.android.db.ConversationCleaner;
import cn.jpush.im.android.db.ConversationEraser;
import cn.jpush.im.android.db.GroupDataStore;
import cn.jpush.im.android.db.UserInfoCache;
import cn.jpush.im.android.tasks.AsyncExecutor;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class CallbackDispatcher {
    /**
     * Created lazily by getProgressManager; the method is static synchronized and is the only
     * place that assigns it, so concurrent first calls still build a single instance.
     */
    private static ProgressManager progressManager;
    /**
     * Decoded text shared by the methods below; entry 1 is passed as the log tag throughout.
     */
    private static final String[] strings;

    // Builds the string table by XOR-decoding each entry.
    static {
        String[] table = new String[21];
        String encoded = "";
        int state = -1;
        int index = 0;
        decoding:
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            boolean decodeNext = length <= 1;
            while (true) {
                if (decodeNext) {
                    int keyPos = pos;
                    while (true) {
                        int k = keyPos % 5;
                        chars[pos] = (char) (chars[pos] ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 74 : 56 : 30 : 17 : 45));
                        keyPos++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = keyPos;
                    decodeNext = false;
                    continue;
                }
                if (length <= pos) {
                    table[index] = new String(chars).intern();
                    if (state == 19) {
                        strings = table;
                        break decoding;
                    }
                    encoded = "";
                    state++;
                    index++;
                    continue decoding;
                }
                decodeNext = true;
            }
        }
    }

    public static synchronized ProgressManager getProgressManager() {
        if (progressManager == null) {
            progressManager = new ProgressManager(SdkConfig.getContext());
        }
        return progressManager;
    }

    /**
     * Prefers the group's own member display name and falls back to the user cache for uids that
     * are not members. Uids found in neither are skipped, so the result can be shorter than the
     * input, but it keeps input order. A null list or an uncached group goes straight to
     * getUserDisplayNames.
     */
    public static List<String> getGroupMemberDisplayNames(long groupId, List<Long> list) {
        GroupInfoData groupInfoData = GroupDataStore.getInstance().getGroup(groupId);
        if (list == null || groupInfoData == null) {
            return getUserDisplayNames(list);
        }
        List<String> arrayList = new ArrayList();
        for (Long uid : list) {
            long uidValue = uid.longValue();
            UserData userData;
            GroupMemberInfo memberInfo = groupInfoData.getMemberInfo(uidValue);
            if (memberInfo != null) {
                arrayList.add(memberInfo.getDisplayName());
            } else {
                userData = UserInfoCache.getInstance().getUser(uidValue);
                if (userData == null) {
                    continue;
                }
                arrayList.add(userData.getDisplayName(true));
            }
        }
        return arrayList;
    }

    /**
     * A null list gives an empty list; otherwise count and order follow whatever the user cache
     * returns, and each entry is cast to UserData to get its display name.
     */
    private static List<String> getUserDisplayNames(List<Long> list) {
        List<String> arrayList = new ArrayList();
        if (list != null) {
            for (UserInfo userInfo : UserInfoCache.getInstance().getUsers(list)) {
                arrayList.add(((UserData) userInfo).getDisplayName(true));
            }
        }
        return arrayList;
    }

    /**
     * Always dispatches asynchronously, so the result arrives after this call returns.
     */
    public static void doCallback(BasicCallback basicCallback, int i, String str, Object... params) {
        dispatchCallback(false, basicCallback, i, str, params);
    }

    /**
     * Each registered progress callback gets its own task on the executor its isRunInUIThread
     * picks, and receives code 0 with the progress boxed as a Double as the only extra parameter.
     */
    public static void updateProgress(String targetId, String appKey, int messageId, final double progress) {
        Collection<ProgressUpdateCallback> callbacks = ProgressCallbackRegistry.getProgressCallbacks(targetId, appKey, messageId);
        if (callbacks != null) {
            for (final ProgressUpdateCallback progressUpdateCallback : callbacks) {
                Callable task = new Callable() {
                    private static final String[] strings;

                    // Builds the string table by XOR-decoding each entry.
                    static {
                        String[] table = new String[3];
                        String encoded = "";
                        int state = -1;
                        int index = 0;
                        decoding:
                        while (true) {
                            char[] chars = encoded.toCharArray();
                            int length = chars.length;
                            int pos = 0;
                            boolean decodeNext = length <= 1;
                            while (true) {
                                if (decodeNext) {
                                    int keyPos = pos;
                                    while (true) {
                                        int k = keyPos % 5;
                                        chars[pos] = (char) (chars[pos]
                                                ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 61 : 65 : 22 : 45 : 62));
                                        keyPos++;
                                        if (length != 0) {
                                            break;
                                        }
                                        pos = length;
                                    }
                                    pos = keyPos;
                                    decodeNext = false;
                                    continue;
                                }
                                if (length <= pos) {
                                    table[index] = new String(chars).intern();
                                    if (state == 1) {
                                        strings = table;
                                        break decoding;
                                    }
                                    encoded = "";
                                    state++;
                                    index++;
                                    continue decoding;
                                }
                                decodeNext = true;
                            }
                        }
                    }

                    // Goes through doCallback, so this task only schedules a second task that runs
                    // gotResult. The Throwable catch covers failures while scheduling, which are
                    // logged, and the task still returns null.
                    private Void doCall() throws Exception {
                        try {
                            CallbackDispatcher.doCallback(progressUpdateCallback, 0, strings[1], Double.valueOf(progress));
                        } catch (Throwable th) {
                            Logger.error(strings[0], strings[2], th);
                        }
                        return null;
                    }

                    @Override
                    public final Object call() throws Exception {
                        return doCall();
                    }
                };
                AsyncExecutor.call(task, progressUpdateCallback.isRunInUIThread() ? AsyncExecutor.uiThreadExecutor : AsyncExecutor.backgroundExecutor);
            }
        }
    }

    /**
     * Every completion callback for the message gets the code and description asynchronously, then
     * the registrations are removed so later progress or completion for the same id finds none.
     * The removal and onSendFinished run even when no callbacks were registered.
     */
    public static void notifySendComplete(String targetId, String appKey, ConversationType conversationType, int messageId, int code, String desc) {
        Collection<BasicCallback> callbacks = ProgressCallbackRegistry.getCompletionCallbacks(targetId, appKey, messageId);
        if (callbacks != null) {
            for (BasicCallback callback : callbacks) {
                doCallback(callback, code, desc);
            }
        }
        ProgressCallbackRegistry.removeCallbacks(targetId, appKey, messageId);
        ConversationHelper.onSendFinished(targetId, appKey, conversationType, messageId);
    }

    // Once the set holds more than 500 ids, drops the first 300 of them.
    public static void trimIdSet(Set<Long> set, String str) {
        // Example: with 650 ids the copied list keeps indices 300 to 649, leaving 350 ids. Sets of
        // 500 or fewer are left untouched, and then no conversation cleanup runs either.
        if (500 < set.size()) {
            Logger.debug(strings[1], strings[15] + set.size());
            // The copy gives a stable list to take the tail from, so retainAll does not read the
            // set while changing it.
            List arrayList = new ArrayList(set);
            set.retainAll(arrayList.subList(300, arrayList.size()));
            if (str.startsWith(strings[17])) {
                // Which cleanup runs depends only on the prefix of str; a str matching neither
                // prefix trims the set and clears nothing.
                ConversationCleaner.clear(str);
            } else if (str.startsWith(strings[18])) {
                ConversationEraser.erase(str);
            }
            Logger.debug(strings[1], strings[16] + set.size());
        }
    }

    /**
     * A null callback is only logged. With synchronous true, gotResult runs on the calling thread
     * before this method returns; otherwise the call is queued.
     */
    public static void dispatchCallback(boolean synchronous, BasicCallback basicCallback, int i, String str, Object... params) {
        if (basicCallback != null) {
            final BasicCallback finalCallback = basicCallback;
            final int finalCode = i;
            final String finalDesc = str;
            final Object[] finalParams = params;
            Callable task = new Callable() {
                @Override
                public final Object call() throws Exception {
                    CallbackDispatcher.invokeCallback(finalCallback, finalCode, finalDesc, finalParams);
                    return null;
                }
            };
            if (synchronous) {
                invokeCallback(basicCallback, i, str, params);
                return;
            } else {
                AsyncExecutor.call(task, basicCallback.isRunInUIThread() ? AsyncExecutor.uiThreadExecutor : AsyncExecutor.backgroundExecutor);
                return;
            }
        }
        Logger.debug(strings[1], strings[14]);
    }

    public static boolean checkUserLoggedIn(String str) {
        // A current uid of 0 is taken to mean no user is logged in.
        if (0 == SdkConfig.getCurrentUid()) {
            Logger.notice(strings[1], str + strings[13]);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order: initialization (871308), then connection (871310), then login (871300).
     * So a disconnected client reports 871310 even when nobody is logged in.
     */
    public static boolean checkReadyAndConnected(String str, BasicCallback basicCallback) {
        if (!checkInitialized(str)) {
            doCallback(basicCallback, 871308, strings[11]);
            return false;
        } else if (SdkConfig.isConnected()) {
            if (checkUserLoggedIn(str)) {
                return true;
            }
            doCallback(basicCallback, 871300, strings[12]);
            return false;
        } else {
            doCallback(basicCallback, 871310, strings[19]);
            return false;
        }
    }

    /**
     * Stops at the first null argument. Collection arguments must also pass checkCollectionParams;
     * other types are only null-checked. No arguments at all returns true.
     */
    public static boolean checkObjectParams(String str, Object... params) {
        for (int i = 0; i < params.length; i++) {
            if (params[i] == null) {
                Logger.notice(strings[1], str + strings[9]);
                return false;
            } else if (params[i] instanceof Collection) {
                if (!checkCollectionParams(str, (Collection) params[i])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Zero strings is a failure. Each string must be non-empty after trimming, and the log names
     * the index of the first bad one: for ("a", " ") it fails at index 1.
     */
    public static boolean checkStringParams(String str, String... values) {
        if (values.length > 0) {
            int index = 0;
            while (index <= values.length - 1) {
                if (TextUtils.isEmpty(values[index]) || TextUtils.isEmpty(values[index].trim())) {
                    Logger.notice(strings[1], str + strings[0] + index + strings[3]);
                    return false;
                }
                index++;
            }
            return true;
        }
        Logger.notice(strings[1], str + strings[2]);
        return false;
    }

    /**
     * Only collections[0] is examined. It must be non-empty and hold at most 500 elements, so
     * exactly 500 passes and 501 fails.
     */
    private static boolean checkCollectionParams(String str, Collection... collections) {
        for (int i = 0; i <= 0; i++) {
            String logTag;
            StringBuilder stringBuilder;
            StringBuilder message;
            if (collections[0].isEmpty()) {
                logTag = strings[1];
                stringBuilder = new StringBuilder("");
                message = stringBuilder.append(str);
                Logger.notice(logTag, message.append(strings[5]).toString());
                return false;
            } else if (500 < collections[0].size()) {
                logTag = strings[1];
                stringBuilder = new StringBuilder("");
                message = stringBuilder.append(str);
                Logger.notice(logTag, message.append(strings[4]).toString());
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized so that generating and logging each id happen together for one caller at a
     * time.
     */
    public static synchronized long nextRequestId() {
        long requestId = SdkConfig.generateRequestId();
        Logger.debug(strings[1], strings[20] + requestId);
        return requestId;
    }

    /**
     * Initialization is judged only by ImSdkContext.context being non-null.
     */
    public static boolean checkInitialized(String str) {
        if (ImSdkContext.context != null) {
            return true;
        }
        Logger.notice(strings[1], str + strings[8]);
        return false;
    }

    /**
     * Same as checkReadyAndConnected minus the connection check: 871308 if not initialized, 871300
     * if no user is logged in.
     */
    public static boolean checkReady(String str, BasicCallback basicCallback) {
        if (!checkInitialized(str)) {
            doCallback(basicCallback, 871308, strings[11]);
            return false;
        } else if (checkUserLoggedIn(str)) {
            return true;
        } else {
            doCallback(basicCallback, 871300, strings[12]);
            return false;
        }
    }

    /**
     * Moves the last known server time forward by the local time elapsed since it was synced.
     * Example: serverTime 1000000, syncTime 400000 and now 400500 give 1000500. Changing the
     * device clock after the sync shifts the result by the same amount.
     */
    public static long getServerTime() {
        long serverTime = SdkConfig.getServerTime();
        long syncTime = SdkConfig.getLocalSyncTime();
        Logger.debug(strings[1], strings[7] + serverTime + strings[6] + syncTime);
        return serverTime + (System.currentTimeMillis() - syncTime);
    }

    /**
     * Catches Exception only, so an Error thrown by the callback is not caught here.
     */
    private static void invokeCallback(BasicCallback basicCallback, int i, String str, Object... params) {
        try {
            basicCallback.gotResult(i, str, params);
        } catch (Exception e) {
            Logger.warn(strings[1], strings[10] + e.getMessage());
            e.printStackTrace();
        }
    }

    // Orders group members by join time, then by uid.
    public static final class GroupMemberComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            GroupMemberInfo firstInfo = (GroupMemberInfo) first;
            GroupMemberInfo secondInfo = (GroupMemberInfo) second;
            if (firstInfo.getJoinGroupTime() > secondInfo.getJoinGroupTime()) {
                return 1;
            }
            if (firstInfo.getJoinGroupTime() < secondInfo.getJoinGroupTime()) {
                return -1;
            }
            // Equal join times fall back to uid, so members compare as 0 only when both join time
            // and uid match. The cast requires every element to be a GroupMemberData.
            GroupMemberData firstMember = (GroupMemberData) firstInfo;
            long firstUid = firstMember.getUid();
            GroupMemberData secondMember = (GroupMemberData) secondInfo;
            if (firstUid > secondMember.getUid()) {
                return 1;
            }
            if (firstMember.getUid() < secondMember.getUid()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Orders by unboxed numeric value, ascending.
     */
    public static final class LongComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            Long firstValue = (Long) first;
            Long secondValue = (Long) second;
            if (firstValue > secondValue) {
                return 1;
            }
            if (firstValue < secondValue) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Ascending by creation time; messages created at the same time compare as 0.
     */
    public static final class MessageComparator implements Comparator {
        @Override
        public final int compare(Object first, Object second) {
            Message firstMessage = (Message) first;
            Message secondMessage = (Message) second;
            if (firstMessage.getCreateTime() > secondMessage.getCreateTime()) {
                return 1;
            }
            if (firstMessage.getCreateTime() < secondMessage.getCreateTime()) {
                return -1;
            }
            return 0;
        }
    }
}
