// Stand-in for JMessage's Conversation: one user's single chat with another, kept in the in-process store (stub.im.ImStore).
package cn.jpush.im.android.api.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.content.MessageContent;
import stub.im.ImStore;

public class Conversation {

    private final String owner;
    private final String target;
    private final long createTime;
    private final List<Message> messages = new ArrayList<Message>();
    private int unread;

    /** Used by the store. */
    public Conversation(String owner, String target, long createTime) {
        this.owner = owner;
        this.target = target;
        this.createTime = createTime;
    }

    /** The logged-in user's conversation with userName, created if needed; null when not logged in or no such user. */
    public static Conversation createSingleConversation(String userName) {
        return ImStore.openConversation(userName);
    }

    public synchronized List<Message> getAllMessage() {
        return new ArrayList<Message>(messages);
    }

    public synchronized Message getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** A new outgoing message, kept in this conversation with status created until JMessageClient.sendMessage. */
    public Message createSendMessage(MessageContent content) {
        return ImStore.createSendMessage(this, content);
    }

    public Object getTargetInfo() {
        return ImStore.userInfo(target);
    }

    /** The user name of the conversation's other side. */
    public String getTargetId() {
        return target;
    }

    public String getTitle() {
        String nickname = ImStore.userInfo(target).getNickname();
        return nickname.isEmpty() ? target : nickname;
    }

    public File getAvatarFile() {
        return ImStore.userInfo(target).getAvatarFile();
    }

    public synchronized int getUnReadMsgCnt() {
        return unread;
    }

    public synchronized boolean setUnReadMessageCnt(int count) {
        if (count < 0) {
            return false;
        }
        unread = count;
        return true;
    }

    // ---- used by the store ----

    public String getOwnerName() {
        return owner;
    }

    public String getTargetUserName() {
        return target;
    }

    public synchronized void addMessage(Message message, boolean countUnread) {
        messages.add(message);
        if (countUnread) {
            unread++;
        }
    }

    /** Time of the latest message, or of creation when empty: the order of the conversation list. */
    public synchronized long getLastActiveTime() {
        return messages.isEmpty() ? createTime : messages.get(messages.size() - 1).getCreateTime();
    }
}
