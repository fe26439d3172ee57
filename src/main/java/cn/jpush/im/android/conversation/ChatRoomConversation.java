/*
 * Implements a chat-room conversation in which message edits are made directly on the message
 * objects. The extra, content, time, status and id setters each pass a shared precondition check
 * and then cast the message to ChatMessage to change it; most of them also validate their
 * arguments first. Unread counts, drafts, descriptions, retraction, removal and id-range queries
 * are unsupported and only log a warning, returning false, zero or nothing. Receipt updates and
 * received-marking look only at the latest message. getTargetInfo lazily builds a ChatRoomDetails
 * and starts a fetch; TitleRefreshCallback then fills it in, updates the title and posts a refresh
 * event, or drops the cache on failure.
 */
package cn.jpush.im.android.conversation;

import cn.jpush.im.android.async.AsyncExecutor;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.protocol.im.receipt.ReceiptInfo;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.android.message.CallbackDispatcher;
import cn.jpush.im.android.message.Logger;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.api.BasicCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 聊天室会话对象，未读数、草稿、撤回等本地会话操作不支持。
 */
public class ChatRoomConversation extends Conversation2 {


    /**
     * Tag for every log line in this class, including those from the nested callback.
     */
    static final String logTag = ChatRoomConversation.class.getSimpleName();

    /**
     * Returns the conversation title.
     */
    @Override
    protected final String resolveTitle() {
        // The stored title is set by TitleRefreshCallback from the room name, falling back to
        // targetId when the room has no name.
        return title;
    }

    @Override
    public boolean updateMessageExtra(Message msg, String key, String value) {
        // When the shared precondition check fails, this returns false without touching the
        // message; the other overloads follow the same pattern with their own key from the string
        // table.
        if (! CallbackDispatcher.checkBasicPreconditions(strings[2], null))
            return false;
        // A null message, content, key or value is logged as an error and rejected; the cast below
        // requires the message to be a ChatMessage.
        if (null == msg || null == msg.getContent() || null == key || null == value) {
            Logger.error(logTag, strings[3] + msg + strings[1] + key + strings[4] + value);
            return false;
        }
        ChatMessage msgImpl = (ChatMessage) msg;
        msgImpl.getContent().setStringExtra(key, value);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message message, String key, Number value) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[2], null))
            return false;
        if (null == message || null == message.getContent() || null == key || null == value) {
            Logger.error(logTag, strings[3] + message + strings[1] + key + strings[4] + value);
            return false;
        }
        ChatMessage msgImpl = (ChatMessage) message;
        // Number overload with the same checks as the String version, stored through
        // setNumberExtra.
        msgImpl.getContent().setNumberExtra(key, value);
        return true;
    }

    @Override
    public boolean updateMessageExtra(Message message, String key, Boolean value) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[2], null))
            return false;
        if (null == message || null == message.getContent() || null == key || null == value) {
            Logger.error(logTag, strings[3] + message + strings[1] + key + strings[4] + value);
            return false;
        }
        ChatMessage msgImpl = (ChatMessage) message;
        msgImpl.getContent().setBooleanExtra(key, value);
        return true;
    }

    @Override
    public boolean updateMessageExtras(Message message, Map<String, String> extrasMap) {
        // This uses a different precondition key from the single-extra overloads.
        if (! CallbackDispatcher.checkBasicPreconditions(strings[6], null))
            return false;
        if (null == message || null == message.getContent() || null == extrasMap) {
            Logger.error(logTag, strings[5] + message + strings[7] + extrasMap);
            return false;
        }
        ChatMessage msgImpl = (ChatMessage) message;
        // The whole map goes to setExtras; an empty but non-null map passes the check and is
        // handed over as is.
        msgImpl.getContent().setExtras(extrasMap);
        return true;
    }

    @Override
    public final void setDescription(String description) {
        // Descriptions are not kept for chat rooms: the value is ignored and only a warning is
        // logged.
        Logger.warn(logTag, strings[10]);
    }

    @Override
    public Object getTargetInfo() {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[12], null))
            return null;

        // The first call, or the first call after a failed fetch cleared targetInfo, creates a
        // placeholder and starts a server fetch; later calls return the cached object, which is
        // filled in once the callback succeeds.
        if (null == targetInfo) {
            // targetId must parse as a long room id; a non-numeric id makes parseLong throw
            // NumberFormatException.
            targetInfo = new ChatRoomDetails(Long.parseLong(targetId));
            // A title that differs from the id is treated as a known name and pre-filled, so the
            // placeholder shows it before the fetch returns; when the title equals the id, the
            // name stays unset.
            if (! targetId.equals(title))
                ((ChatRoomDetails) targetInfo).setName(title);

            // The callback holds this conversation so it can update title and targetInfo in place;
            // the object returned below may still be incomplete at this point.
            new GetChatRoomInfoTask(Collections.singleton(Long.parseLong(targetId)), new TitleRefreshCallback(this), false).execute();
        }
        return targetInfo;
    }

    @Override
    public final boolean setMessageContent(Message message, MessageContent content) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[13], null))
            return false;
        if (null == message || null == content) {
            Logger.error(logTag, strings[14] + message + strings[15] + content);
            return false;
        }
        ChatMessage msgImpl = (ChatMessage) message;
        // The content type and its string name are set together with the content so that all three
        // agree.
        msgImpl.setContentType(content.getContentType());
        msgImpl.setContentTypeName(content.getContentType().toString());
        msgImpl.setContent(content);
        return true;
    }

    @Override
    public void retractMessage(Message message, BasicCallback callback) {
        // Only a warning is logged; the callback is never called.
        Logger.warn(logTag, strings[16]);
    }

    @Override
    public final boolean setMessageTime(Message message, Long timeInMillis) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[17], null))
            return false;
        // Non-positive times are rejected: 0 or -5 fail, while 1 is accepted.
        if (null == message || 0 >= timeInMillis) {
            Logger.error(logTag, strings[19] + message + strings[18] + timeInMillis);
            return false;
        }
        ChatMessage msgImpl = (ChatMessage) message;
        msgImpl.setCreateTime(timeInMillis);
        return true;
    }

    @Override
    protected final boolean removeMessage(int msgId) {
        Logger.warn(logTag, strings[20]);
        // Removal is unsupported, so this reports false for any id.
        return false;
    }

    @Override
    public final AsyncExecutor<Void> updateReceipts(Collection<ReceiptInfo> statuses) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[21], null))
            return null;
        // Each receipt is compared only with the latest message's server id, so receipts for older
        // messages are ignored; a match overwrites count and mtime without the timestamp
        // comparison that updateUnreceiptCount makes.
        for (ReceiptInfo status : statuses) {
            ChatMessage msgImpl = (ChatMessage) getLatestMessage();        //聊天室只需要判断一下是不是最新一条消息
            if (msgImpl != null && (status.getMsgId() == msgImpl.getServerMessageId())) {
                msgImpl.setUnreceiptCnt(status.getUnreceiptCount());
                msgImpl.setUnreceiptMtime(status.getUnreceiptMtime());
            }
        }
        // Returns an already completed executor with a null result; a failed precondition returns
        // null instead of an executor.
        return AsyncExecutor.forResult((Void) null);
    }

    @Override
    public final void setDraft(String draft) {
        Logger.warn(logTag, strings[23]);
    }

    @Override
    public final synchronized int getUnreadCount() {
        // Unread counts are not tracked for chat rooms, so this returns 0.
        Logger.warn(logTag, strings[22]);
        return 0;
    }

    @Override
    public final boolean updateUnreceiptCount(Message message, int unreceiptCnt,
            long unreceiptMtime) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[0], null))
            return false;
        ChatMessage msgImpl = (ChatMessage) message;
        // Only newer data is applied. With a stored mtime of 100, an incoming 120 updates the
        // message and returns true, while an incoming 100 or 90 leaves it unchanged and returns
        // false, so repeated or older receipts are dropped.
        if (unreceiptMtime > msgImpl.getUnreceiptMtime()) {
            msgImpl.setUnreceiptCnt(unreceiptCnt);
            msgImpl.setUnreceiptMtime(unreceiptMtime);
            return true;
        }
        return false;
    }

    @Override
    public final boolean markMessagesReceived(Collection<Long> serverMsgIds) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[28], null))
            return false;
        // As in updateReceipts, only the latest message can be marked; ids that do not match it
        // are skipped, and the method still returns true.
        for (Long MsgId : serverMsgIds) {
            ChatMessage msgImpl = (ChatMessage) getLatestMessage();
            if (msgImpl != null && MsgId.equals(msgImpl.getServerMessageId())) {
                msgImpl.setReceiptState(1);
            }
        }
        return true;
    }

    @Override
    protected final Message appendMessage(ChatMessage message) {
        // The message becomes the latest only if its create time is not older than the current
        // last-message date, so equal times also replace it; the message is returned either way.
        if (message.getCreateTime() >= getLastMsgDate()) {
            ConversationManager.getInstance().updateLatestMessage(type,  targetId, targetAppKey, message);
        }
        return message;
    }

    @Override
    public final AsyncExecutor<Long> getMessageIdsBetween(long beginMsgId, long endMsgId) {
        Logger.warn(logTag, strings[9]);
        // Unsupported: returns a completed executor holding 0.
        return AsyncExecutor.forResult(0L);
    }

    @Override
    public final boolean setMessageStatus(Message message, MessageStatus status) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[25], null))
            return false;
        if (null == message || null == status) {
            Logger.error(logTag, strings[19] + message + strings[24] + status);
            return false;
        }
        ChatMessage msgImpl = (ChatMessage) message;
        msgImpl.setStatus(status);
        return true;
    }

    @Override
    public final boolean setMessageId(Message message, long msgId) {
        if (! CallbackDispatcher.checkBasicPreconditions(strings[26], null))
            return false;
        // Any msgId, including 0 or a negative value, is stored as given.
        ChatMessage msgImpl = (ChatMessage) message;
        msgImpl.setMsgId(msgId);
        return true;
    }

    @Override
    public synchronized boolean setUnReadMessageCnt(int unReadMessageCnt) {
        Logger.warn(logTag, strings[11]);
        // Unsupported for chat rooms; the count is not stored and false is returned.
        return false;
    }

    @Override
    public int getUnReadMsgCnt() {
        Logger.warn(logTag, strings[8]);
        // Unsupported; returns 0.
        return 0;
    }

    @Override
    public synchronized boolean resetUnreadCount() {
        Logger.warn(logTag, strings[27]);
        // Unsupported; returns false.
        return false;
    }

    /**
     * 拉取聊天室信息后刷新会话标题，失败时清空缓存的 targetInfo。
     */
    static final class TitleRefreshCallback extends RequestCallback {

        /**
         * The conversation whose targetInfo and title are updated from the fetch result.
         */
        private final ChatRoomConversation conversation;

        TitleRefreshCallback(ChatRoomConversation _conversation) {
            super();
            conversation = _conversation;
        }

        @Override
        public final void gotResult(int status, String desc, Object data) {
            // data is taken as a list of ChatRoomDetails; on success only the first entry is used.
            List<ChatRoomDetails> chatRoomInfoList = (List<ChatRoomDetails>) data;
            if (status == 0 && chatRoomInfoList.size() > 0) {

                // Copies into the existing placeholder instead of replacing it, so any reference
                // already returned by getTargetInfo sees the fetched fields.
                ChatRoomDetails chatRoomDetails = (ChatRoomDetails) conversation.targetInfo;
                chatRoomDetails.copyFrom(chatRoomInfoList.get(0));
                // Falls back to the room id as the title when the fetched room has no name.
                conversation.title = chatRoomDetails.getName() == null ? conversation.targetId : chatRoomDetails.getName();
                ConversationRefreshEvent event = new ConversationRefreshEvent(conversation, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
                // Posts on the default EventBus so subscribers learn that this conversation's info
                // changed.
                EventBus.getDefault().post(event);
            } else {
                // Clearing the cache makes the next getTargetInfo call build a new placeholder and
                // fetch again.
                conversation.targetInfo = null;
                Logger.info(ChatRoomConversation.logTag, failureMessage);
            }
        }

        private static final String failureMessage;
        static {
            // Each character is XORed with a key chosen by its position modulo 5, and the result
            // is interned.
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0: key = 8; break;
                    case 1: key = 62; break;
                    case 2: key = 7; break;
                    case 3: key = 70; break;
                    default: key = 84; break;
                }
                chars[pos] ^= key;
            }
            failureMessage = new String(chars).intern();
        }
    }

    /**
     * Fixed table of 29 texts, used by the methods above as precondition keys or as pieces of log
     * messages.
     */
    private static final String[] strings = new String[29];
    static {
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        // Each entry is turned into its text by XORing every character with a key that repeats
        // every five positions, then interned and stored at the same index; the table must not
        // have more entries than strings can hold.
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0: key = 44; break;
                    case 1: key = 116; break;
                    case 2: key = 108; break;
                    case 3: key = 117; break;
                    default: key = 56; break;
                }
                chars[pos] ^= key;
            }
            strings[index] = new String(chars).intern();
        }
    }
}
