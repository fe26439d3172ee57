// Stand-in for JMessage's Message: one user's copy of a chat message in the in-process store (stub.im.ImStore).
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.api.BasicCallback;
import stub.im.ImStore;

public class Message {

    private final String owner;
    private final String fromUser;
    private final String peer;
    private final MessageContent content;
    private final MessageDirect direct;
    private final long createTime;
    private volatile MessageStatus status;
    private volatile BasicCallback onSendComplete;

    /**
     * Used by the store: owner is the user whose conversation holds this copy, peer the other side
     * of that conversation.
     */
    public Message(String owner, String fromUser, String peer, MessageContent content,
                   MessageDirect direct, MessageStatus status, long createTime) {
        this.owner = owner;
        this.fromUser = fromUser;
        this.peer = peer;
        this.content = content;
        this.direct = direct;
        this.status = status;
        this.createTime = createTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public ContentType getContentType() {
        return content.getContentType();
    }

    public MessageDirect getDirect() {
        return direct;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ConversationType getTargetType() {
        return ConversationType.single;
    }

    /** The user name of the conversation's other side. */
    public String getTargetID() {
        return peer;
    }

    public UserInfo getFromUser() {
        return ImStore.userInfo(fromUser);
    }

    public void setOnSendCompleteCallback(BasicCallback callback) {
        this.onSendComplete = callback;
    }

    // ---- used by the store ----

    public String getOwnerName() {
        return owner;
    }

    public String getFromUserName() {
        return fromUser;
    }

    public String getPeerName() {
        return peer;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public BasicCallback getOnSendCompleteCallback() {
        return onSendComplete;
    }
}
