/*
 * Processes batches of server notification packets: each packet is skipped if an app-key check
 * fails or if the notification store already holds its (group id, event id) pair, and is otherwise
 * handled by event type and then recorded so a repeat is ignored. Account-level types post
 * login-state events and log out or reset state, while other types refresh profiles, the friend
 * list, the no-disturb list, the blacklist or the blocked-group list in the background, and type
 * 55 retracts a message. Group membership types first load the affected users' profiles, then in
 * that callback update the local group store and append an event notification message to the group
 * conversation. The group dispatch methods are synchronized on the handler instance, and a string
 * table built in the static initializer supplies log tags, column names and message text.
 */
package cn.jpush.im.android.helpers.notice;

import android.content.ContentValues;

import cn.jpush.im.android.SdkConfig;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetGroupInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.event.MessageRetractEvent;
import cn.jpush.im.android.api.event.UserDeletedEvent;
import cn.jpush.im.android.api.event.UserLogoutEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.ErrorReporter;
import cn.jpush.im.android.conversation.ChatMessage;
import cn.jpush.im.android.conversation.Conversation2;
import cn.jpush.im.android.conversation.EventNotificationMessageBuilder;
import cn.jpush.im.android.conversation.GroupInfoData;
import cn.jpush.im.android.conversation.GroupMemberData;
import cn.jpush.im.android.conversation.UserData;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.db.ConversationUnreadStore;
import cn.jpush.im.android.db.GroupDataStore;
import cn.jpush.im.android.db.ServerNotificationStore;
import cn.jpush.im.android.db.UserInfoCache;
import cn.jpush.im.android.message.CallbackDispatcher;
import cn.jpush.im.android.message.Digester;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.message.UserProfileLoader;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.helpers.ConversationHelper;
import cn.jpush.im.android.helpers.LoginStateHelper;
import cn.jpush.im.android.protocol.packet.event.ServerNotificationPacket;
import cn.jpush.im.android.tasks.GetFriendListTask;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only processServerNotifications does work here; onGroupEvent is overridden with an empty body.
 */
public final class ServerNotificationHandler extends BaseEventHandler {
    /**
     * Action 1 marks the listed members silenced and action 2 clears the mark; any other action
     * leaves the store unchanged and gives the builder a null type, so a notice is written only if
     * create still returns a builder.
     */
    private synchronized void dispatchKeepSilence(long fromUid, long targetId, long mEventId, List<Long> uidList, List<String> namesList,
                                                  long ctime, int action) {
        Boolean isSilence = null;
        if (action == 1) {
            isSilence = true;
        } else if (action == 2) {
            isSilence = false;
        }
        if (isSilence != null) {
            GroupDataStore.getInstance().updateSilence(targetId, uidList, isSilence);
        }
        // True when the current user is among the affected members; this forces the conversation
        // to exist and the notice to be written even when the unread column below is non-zero.
        boolean flag = uidList.contains(SdkConfig.getMyUid());
        Conversation2 conversation = ConversationManager.getInstance().getGroupConversation(targetId);
        // Reads the column named by strings[1] for this group; a zero value is the case in which
        // notices are written for members other than the current user.
        int unReadCount = ConversationUnreadStore.getColumnValue(targetId, strings[1]);
        // Example: with a value of 3 and the current user not in uidList, nothing is created or
        // written and only the debug line runs; with the same value and the current user listed,
        // the conversation is created and the notice is written.
        if (conversation == null && (unReadCount == 0 || flag)) {
            conversation = ConversationManager.getInstance().createGroupConversation(targetId);
        }
        if (conversation != null && (unReadCount == 0 || flag)) {
            EventNotificationMessageBuilder builder = EventNotificationMessageBuilder.create(targetId, fromUid,
                    action == 1 ? EventNotificationContent.EventNotificationType.group_member_keep_silence
                            : action == 2 ? EventNotificationContent.EventNotificationType.group_member_keep_silence_cancel : null,
                    uidList, namesList, null);
            if (builder != null) {
                // The new event message carries the packet's ctime and event id and is then handed
                // to ErrorReporter with code 0.
                Message msg = conversation.createEventMessage(builder, "", strings[2], "", ctime, mEventId, "");
                ErrorReporter.getInstance().report(0, strings[0], msg);

            }
        } else {
            Logger.debug(strings[4], strings[14]);
        }
    }


    /**
     * Removes the leaving members from the stored group before any gating below, so membership is
     * updated even when no notice is written.
     */
    private synchronized void dispatchMemberExit(long fromUid, long targetId, long mEventId, List<Long> uidList, List<String> namesList,
                                                 long ctime, String ope) {
        GroupDataStore.getInstance().removeMembers(targetId, uidList);
        // The packet's desc text is parsed as a uid; a non-zero result is stored as the group's
        // new owner, and zero leaves the owner unchanged.
        long operator = Digester.toLong(ope);
        if (operator != 0) {
            GroupDataStore.getInstance().updateOwner(targetId, operator);
        }
        boolean flag = false;
        if (uidList.contains(SdkConfig.getMyUid())) {
            flag = true;
        }
        int unReadCount = ConversationUnreadStore.getColumnValue(targetId, strings[1]);
        // When the current user is among those leaving, the group row's strings[1] and strings[12]
        // columns are reset to 0; unReadCount was read just before, so the checks below still use
        // the earlier value.
        if (flag) {
            ContentValues values = new ContentValues();
            values.put(strings[1], 0);
            values.put(strings[12], 0);
            GroupDataStore.getInstance().updateGroup(targetId, values);
        }
        Conversation2 conversation = ConversationManager.getInstance().getGroupConversation(targetId);
        // Unlike the other dispatchers, a missing conversation is created only when the current
        // user did not leave and the count is zero, so if the current user left and no
        // conversation exists, no notice is written.
        if (conversation == null && unReadCount == 0 && !flag) {
            conversation = ConversationManager.getInstance().createGroupConversation(targetId);
        }

        // An existing conversation still gets the notice when the current user left, because the
        // flag bypasses the unread check here.
        if (conversation != null && (unReadCount == 0 || flag)) {
            EventNotificationMessageBuilder builder = EventNotificationMessageBuilder.create(targetId, fromUid,
                    EventNotificationContent.EventNotificationType.group_member_exit, uidList, namesList, null);
            if (builder != null) {
                Message msg = conversation.createEventMessage(builder, "", strings[2], "", ctime, mEventId, "");
                ErrorReporter.getInstance().report(0, strings[0], msg);

            }
        } else {
            Logger.debug(strings[4], strings[13]);
        }
    }

    /**
     * Action 1 sets the listed members' type to group_keeper and action 2 to group_member;
     * creation and writing of the notice follow the same rule as dispatchKeepSilence.
     */
    private synchronized void dispatchKeeperChange(long fromUid, long targetId, long mEventId, List<Long> uidList, List<String> namesList,
                                                   long ctime, int action) {
        if (action == 1) {
            GroupDataStore.getInstance().updateMemberType(targetId, uidList, GroupMemberInfo.Type.group_keeper.getValue());
        } else if (action == 2) {
            GroupDataStore.getInstance().updateMemberType(targetId, uidList, GroupMemberInfo.Type.group_member.getValue());
        }
        boolean flag = uidList.contains(SdkConfig.getMyUid());
        Conversation2 conversation = ConversationManager.getInstance().getGroupConversation(targetId);
        int unReadCount = ConversationUnreadStore.getColumnValue(targetId, strings[1]);
        if (conversation == null && (unReadCount == 0 || flag)) {
            conversation = ConversationManager.getInstance().createGroupConversation(targetId);
        }

        if (conversation != null && (unReadCount == 0 || flag)) {
            EventNotificationMessageBuilder builder = EventNotificationMessageBuilder.create(targetId, fromUid,
                    action == 1 ? EventNotificationContent.EventNotificationType.group_keeper_added
                            : action == 2 ? EventNotificationContent.EventNotificationType.group_keeper_removed : null,
                    uidList, namesList, null);
            if (builder != null) {
                Message msg = conversation.createEventMessage(builder, "", strings[2], "", ctime, mEventId, "");
                ErrorReporter.getInstance().report(0, strings[0], msg);
            }
        } else {
            Logger.debug(strings[4], strings[3]);
        }
    }

    /**
     * Same store updates as dispatchMemberExit, but here the conversation is created whenever the
     * count is zero or the current user was removed.
     */
    private synchronized void dispatchMemberRemoved(long fromUid, long targetId, long mEventId, List<Long> uidList, List<String> namesList,
                                                    long ctime, String ope) {
        GroupDataStore.getInstance().removeMembers(targetId, uidList);
        long operator = Digester.toLong(ope);
        if (operator != 0) {
            GroupDataStore.getInstance().updateOwner(targetId, operator);
        }
        boolean flag = uidList.contains(SdkConfig.getMyUid());
        int unReadCount = ConversationUnreadStore.getColumnValue(targetId, strings[1]);
        // The reset happens after unReadCount was read, so removing the current user from a group
        // with a non-zero count still writes the notice through the flag.
        if (flag) {
            ContentValues values = new ContentValues();
            values.put(strings[1], 0);
            values.put(strings[12], 0);
            GroupDataStore.getInstance().updateGroup(targetId, values);
        }
        Conversation2 conversation = ConversationManager.getInstance().getGroupConversation(targetId);
        if (conversation == null && (unReadCount == 0 || flag)) {
            conversation = ConversationManager.getInstance().createGroupConversation(targetId);
        }

        if (conversation != null && (unReadCount == 0 || flag)) {
            EventNotificationMessageBuilder builder = EventNotificationMessageBuilder.create(targetId, fromUid,
                    EventNotificationContent.EventNotificationType.group_member_removed, uidList, namesList, null);
            if (builder != null) {
                Message msg = conversation.createEventMessage(builder, "", strings[2], "", ctime, mEventId, "");
                ErrorReporter.getInstance().report(0, strings[0], msg);

            }
        } else {
            Logger.debug(strings[4], strings[11]);
        }
    }

    /**
     * Runs after the caller has resolved both users. A target group id of 0 selects the single
     * conversation keyed by the owner's user name and app key; any other value selects that
     * group's conversation.
     */
    static void handleMessageRetract(ServerNotificationPacket mEvent, UserData operatorInfo, UserData ownerInfo) {
        long targetId = mEvent.getTargetGid();
        long serverID = mEvent.getMsgId();
        Conversation2 conv = null;
        if (targetId == 0) {
            conv = ConversationManager.getInstance().getSingleConversation(ownerInfo.getUserName(), ownerInfo.getAppKey());
        } else {
            conv = ConversationManager.getInstance().getGroupConversation(targetId);
        }
        // Without a local conversation nothing is changed, not even the retracted mark below.
        if (conv == null) {
            Logger.warn(strings[4], strings[6]);
            return;
        }
        // The message is looked up by its server id; if it is not stored locally, only a log line
        // runs, but the retraction is still marked below.
        ChatMessage msg = (ChatMessage) conv.getMessage(serverID);
        if (msg != null) {
            String promptTitle;
            // When another user retracted, the prompt is the operator's display name followed by a
            // fixed suffix; when the current user did, a fixed text is used instead.
            if (SdkConfig.getMyUid() != mEvent.getFromUid()) {
                promptTitle = operatorInfo.getDisplayName(true) + strings[5];
            } else {
                promptTitle = strings[8];
            }
            PromptContent promptContent = new PromptContent(promptTitle, PromptContent.PromptType.message_retract);
            Logger.info(strings[4], strings[9] + promptContent.getPromptText());
            // The message is replaced with the prompt before MessageRetractEvent is posted, so
            // listeners see the retracted state.
            conv.retractMessage(msg, promptContent);
            EventBus.getDefault().post(new MessageRetractEvent(conv, msg));
            // Latest-message state in ErrorReporter and ConversationManager is refreshed only when
            // the retracted message is the conversation's latest one.
            if (serverID == conv.getLatestMessage().getServerMessageId()) {
                ErrorReporter.getInstance().updateLatestMessage(msg);
                ConversationManager.getInstance().updateLatestMessage(conv.getType(), conv.getTargetId(), conv.getTargetAppKey(), msg);
            }
        } else {
           Logger.info(strings[4],strings[7]);
        }
        // Records the server id and the event time for both the found and the not-found case.
        conv.markRetracted(serverID, mEvent.getCtime());
    }

    /**
     * Takes one of two paths. If the current uid is non-zero and among the added members, the
     * group info is fetched and the method returns at once, leaving dispatch to the callback;
     * otherwise the new members are written to the store immediately and dispatched with the
     * combined member set.
     */
    final synchronized void addGroupMembers(final long fromUid, final long targetId, final long mEventId, final List<Long> uidList, final List<String> namesList,
                                                final long ctime, final String ope) {
        final long selfUid = SdkConfig.getMyUid();
        if (selfUid != 0 && uidList.contains(selfUid)) {
            //self joined group
            Logger.info(strings[4],strings[10]);
            GetGroupInfoTask task = new GetGroupInfoTask(targetId, new GetGroupInfoCallback(false) {
                @Override
                public final void gotResult(int status, String desc, GroupInfo info) {
                    Set<Long> newList;
                    // On success the member set comes from the fetched group; on failure it is the
                    // stored member ids plus the new ids, or just the new ids if the group is not
                    // stored.
                    if (status == 0) {
                        newList = ((GroupInfoData) info).getMemberIds();
                    } else {
                        GroupInfoData prev = GroupDataStore.getInstance().queryGroupInfo(targetId);
                        if (prev != null) {
                            newList = prev.getMemberIds();
                            newList.addAll(uidList);
                            // On this failure path the stored member map is replaced with an empty
                            // map after the combined id set has been taken.
                            GroupDataStore.getInstance().setMembers(targetId, new HashMap<Long, GroupMemberData>());
                        } else {
                            newList = new HashSet<Long>(uidList);
                        }
                    }
                    dispatchMemberAdded(fromUid, targetId, mEventId, ctime, uidList, namesList, newList, ope);
                }
            }, true, false);
            task.execute();
            return;
        }
        Set<Long> originList;
        GroupInfoData prev = GroupDataStore.getInstance().queryGroupInfo(targetId);
        if (prev != null) {
            originList = prev.getMemberIds();
            // The combined set is the stored member ids plus the new ones; the set collapses any
            // duplicates.
            originList.addAll(uidList);
            // A LinkedHashMap keeps the order of uidList, and a uid listed twice gives a single
            // entry.
            Map<Long, GroupMemberData> map = new LinkedHashMap<Long, GroupMemberData>();
            for (long id : uidList) {
                // The join time is ctime divided by 1000 with integer division, so 12345 becomes
                // 12.
                map.put(id, new GroupMemberData(id, ctime / 1000));
            }
            GroupDataStore.getInstance().addMembers(targetId, map);
        } else {
            originList = new HashSet<Long>(uidList);
        }
        dispatchMemberAdded(fromUid, targetId, mEventId, ctime, uidList, namesList, originList, ope);

    }

    /**
     * The builder is created first, with the full member set. A conversation is created and a
     * notice written only when the unread column is zero and the builder is non-null; unlike the
     * other dispatchers, there is no bypass for the current user.
     */
    private static void dispatchMemberAdded(long fromUid, long targetId, long mEventId, long ctime, List<Long> uidList, List<String> namesList, Set<Long> allMember, String ope) {
        EventNotificationMessageBuilder builder = EventNotificationMessageBuilder.create(targetId, fromUid,
                EventNotificationContent.EventNotificationType.group_member_added, uidList, namesList, allMember);
        Conversation2 conversation = ConversationManager.getInstance().getGroupConversation(targetId);
        int unReadCount = ConversationUnreadStore.getColumnValue(targetId, strings[1]);
        if (conversation == null && unReadCount == 0 && builder != null) {
            conversation = ConversationManager.getInstance().createGroupConversation(targetId);
        }

        if (conversation != null && (unReadCount == 0) && builder != null) {
            // The operator taken from the packet's desc is set on the builder before the message
            // is created from it.
            builder.setOperator(ope);
            Message message = conversation.createEventMessage(builder, "", strings[2], "", ctime, mEventId, "");
            ErrorReporter.getInstance().report(0, strings[0], message);

        }
    }

    /**
     * Left empty; every group event in this handler goes through processServerNotifications
     * instead.
     */
    @Override
    protected final void onGroupEvent(String event, List<ServerNotificationPacket> list, int type) {

    }

    @Override
    protected final void processServerNotifications(List<ServerNotificationPacket> notifications, BasicCallback callback) {
        for (final ServerNotificationPacket mEvent : notifications) {
            // A packet that fails the app-key check is skipped without being inserted into the
            // store, so it is not recorded as seen.
            if (!CallbackDispatcher.checkAppKey(strings[26])) {
                Logger.warn(strings[4], strings[19]);
                continue;
            }
            int eventType = mEvent.getEventType();
            // only group events carry a group id for de-duplication
            long groupId = 0;
            // This list must match the group cases of the switch below; every other type uses
            // group id 0, so its de-duplication key is (0, event id).
            if (eventType == 8 || eventType == 10 || eventType == 11 || eventType == 9 || eventType == 12
                    || eventType == 65 || eventType == 80 || eventType == 82 || eventType == 85) {
                groupId = mEvent.getGid();
            }
            Logger.verbose(strings[4],strings[16] + mEvent.getEventId());
            // A duplicate is skipped before any handling and is not inserted again.
            if (ServerNotificationStore.getInstance().contains(groupId, mEvent.getEventId())) {
                Logger.debug(strings[4],strings[18] + mEvent.getEventId());
                continue;
            }
            switch (mEvent.getEventType()) {
                case 1:
                    // The current user's info is read before any reset or logout, so the posted
                    // events carry it.
                    UserInfo myInfo = JMessageClient.getMyInfo();
                    // A sender uid of 0 leads to a reset of conversations and login state without
                    // calling logout; any other sender leads to logout events and
                    // JMessageClient.logout().
                    if (0 == mEvent.getFromUid()) {
                        Logger.debug(strings[4], strings[27]);
                        // An extra value of 1 posts only the user_disabled reason; any other value
                        // posts UserDeletedEvent and then the user_deleted reason.
                        if (mEvent.getExtra() == 1) {
                            EventBus.getDefault().post(new LoginStateChangeEvent(myInfo, LoginStateChangeEvent.Reason.user_disabled));
                        } else {
                            EventBus.getDefault().post(new UserDeletedEvent(myInfo));
                            EventBus.getDefault().post(new LoginStateChangeEvent(myInfo, LoginStateChangeEvent.Reason.user_deleted));
                        }
                        ConversationHelper.reset();
                        LoginStateHelper.clearLoginState();
                    } else {
                        Logger.debug(strings[4], strings[20]);
                        EventBus.getDefault().post(new UserLogoutEvent(myInfo));
                        EventBus.getDefault().post(new LoginStateChangeEvent(myInfo, LoginStateChangeEvent.Reason.user_logout));

                        JMessageClient.logout();
                    }

                    break;
                case 2:
                    UserInfo userInfo = JMessageClient.getMyInfo();
                    Logger.verbose(strings[4],strings[22]);
                    // The password-change event is posted before logout is called.
                    EventBus.getDefault().post(new LoginStateChangeEvent(userInfo, LoginStateChangeEvent.Reason.user_password_change));
                    JMessageClient.logout();
                    break;
                case 5:
                case 6:
                    // The log line joins the sender, group, target uids, extra and desc.
                    Logger.info(strings[4], strings[25] + mEvent.getFromUid() + strings[15] + mEvent.getGid()
                            + strings[24] + mEvent.getToUidList() + strings[17] + mEvent.getExtra()
                            + strings[21] + mEvent.getDesc());
                    // Only the side effects of loading the sender's profile matter here; the
                    // callback does nothing.
                    UserProfileLoader.loadUserInfo(mEvent.getFromUid(), new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int status, String desc, UserInfo info) {
                        }
                    });
                    break;
                case 7:
                    // Refetches the friend list; the empty callback ignores the result.
                    GetFriendListTask friendListTask = new GetFriendListTask(new GetUserInfoListCallback() {
                        @Override
                        public void gotResult(int status, String desc, List<UserInfo> userInfoList) {
                        }
                    }, false);
                    friendListTask.execute();
                    break;
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 65:
                case 80:
                case 82:
                case 85:
                    // All group types load the target users' profiles first, and the inner switch
                    // runs only in the callback; types 8 and 12 reach the inner default, so they
                    // load profiles but dispatch nothing.
                    UserProfileLoader.loadUserInfoList(mEvent.getToUidList(), new GetUserInfoListCallback() {
                        @Override
                        public void gotResult(int status, String desc, List<UserInfo> userInfoList) {
                            List<String> namesList = new ArrayList<String>();
                            // A null result gives an empty name list, and the dispatch still runs.
                            if (userInfoList != null) {
                                for (UserInfo info : userInfoList) {
                                    namesList.add(info.getUserName());
                                }
                            }
                            // The packet fields are read inside the callback from the final loop
                            // variable, so each callback uses its own packet.
                            long fromUid = mEvent.getFromUid();
                            long targetId = mEvent.getGid();
                            long mEventId = mEvent.getEventId();
                            long ctime = mEvent.getCtime();
                            List<Long> uidList = mEvent.getToUidList();
                            switch (mEvent.getEventType()) {
                                case 9:
                                    dispatchMemberExit(fromUid, targetId, mEventId, uidList, namesList, ctime, mEvent.getDesc());
                                    break;
                                case 10:
                                    addGroupMembers(fromUid, targetId, mEventId, uidList, namesList, ctime, mEvent.getDesc());
                                    break;
                                case 11:
                                    dispatchMemberRemoved(fromUid, targetId, mEventId, uidList, namesList, ctime, mEvent.getDesc());
                                    break;
                                case 65:
                                    dispatchKeeperChange(fromUid, targetId, mEventId, uidList, namesList, ctime, 1);
                                    break;
                                case 80:
                                    dispatchKeeperChange(fromUid, targetId, mEventId, uidList, namesList, ctime, 2);
                                    break;
                                case 82:
                                    dispatchKeepSilence(fromUid, targetId, mEventId, uidList, namesList, ctime, 1);
                                    break;
                                case 85:
                                    dispatchKeepSilence(fromUid, targetId, mEventId, uidList, namesList, ctime, 2);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    break;
                // Types 37 to 39 refetch the no-disturb list, the blacklist and the blocked-group
                // list, each with a null callback.
                case 37:
                    JMessageClient.getNoDisturblist(null);
                    break;
                case 38:
                    JMessageClient.getBlacklist(null);
                    break;
                case 39:
                    JMessageClient.getBlockedGroupsList(null);
                    break;
                case 40:
                    // Reloads the current user's own profile by user name; the callback ignores
                    // the result.
                    JMessageClient.getUserInfo(SdkConfig.getMyUserName(), new GetUserInfoCallback() {
                        @Override
                        public void gotResult(int status, String desc, UserInfo info) {
                        }
                    });
                    break;
                case 55:
                    // The operator is the sender. When the sender is the current user, the owner
                    // is the first uid in the target list; otherwise it is the sender. Example:
                    // current uid 100 retracts in a chat with 200, so fromUid is 100 and the list
                    // is [200], giving owner 200; if 200 retracts, fromUid is 200, giving owner
                    // 200.
                    long operatorUid = mEvent.getFromUid();
                    long targetUid = operatorUid;
                    if (operatorUid == SdkConfig.getMyUid()) {
                        List<Long> toList = mEvent.getToUidList();
                        if (toList != null && !toList.isEmpty()) {
                            targetUid = toList.get(0);
                        }
                    }
                    final UserData operatorInfo = UserInfoCache.getInstance().getUserInfo(operatorUid);
                    UserData ownerInfo = UserInfoCache.getInstance().getUserInfo(targetUid);
                    // If the owner is not cached, it is fetched first. On success an uncached
                    // operator falls back to the fetched info; on failure the retraction is
                    // dropped.
                    if (ownerInfo == null) {
                        Logger.debug(strings[4], strings[23]);
                        new GetUserInfoTask(targetUid, new GetUserInfoCallback() {
                            @Override
                            public void gotResult(int status, String desc, UserInfo info) {
                                if (status == 0) {
                                    // Another user's retract: the fetched user is the operator.
                                    handleMessageRetract(mEvent, operatorInfo != null ? operatorInfo : (UserData) info, (UserData) info);
                                }
                            }
                        }, false, false,true).execute();
                    } else {
                        handleMessageRetract(mEvent, operatorInfo, ownerInfo);
                    }
                    break;
                default:
                    Logger.warn(strings[4], strings[28] + mEvent.getEventType());
            }
            // The pair is recorded right after the switch, even when the handling is still pending
            // in a callback.
            ServerNotificationStore.getInstance().insert(groupId, mEvent.getEventId(), mEvent.getCtime());
        }

        // The callback always gets status 0 once the loop ends, whatever happened to the
        // individual packets.
        CallbackDispatcher.postResult(callback, 0, strings[0]);
    }

    /**
     * This table is shared by every method above and is indexed directly, so the positions of its
     * entries must stay fixed.
     */
    private static final String[] strings;
    static {
        // each entry is XOR-decoded with a rolling five-character key
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // The output array has a fixed length of 29, and each index is read from the encoded array
        // of the same position, so both must have the same length.
        String[] ss = new String[29];
        for (int index = 0; index < ss.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            do {
                int keyIndex = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (keyIndex == 0 ? 'z' : (keyIndex == 1 ? '(' : (keyIndex == 2 ? 'L' : (keyIndex == 3 ? 'I' : 'Z')))));
                pos++;
            } while (pos < chars.length);
            // Each converted entry is interned before it is stored in the table.
            ss[index] = new String(chars).intern();
        }
        strings = ss;
    }
}
