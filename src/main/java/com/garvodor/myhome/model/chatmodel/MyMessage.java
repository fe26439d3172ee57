/*
 * Holds the data of one message-list row, which the list reads through the IMessage getters. A row
 * is created with its text and type, which stay fixed, and everything else is filled in through
 * setters afterwards. Fields that are never set stay null, and the duration stays 0. The status
 * starts as sending and changes only through setStatus.
 */
package com.garvodor.myhome.model.chatmodel;

import java.util.UUID;

import cn.jiguang.imui.commons.models.IMessage;
import cn.jiguang.imui.commons.models.IUser;
import cn.jpush.im.android.api.model.Message;

/**
 * One row of a chat or system message list. type is an IMessage.MessageType ordinal; the IM
 * message it was made from is kept so a tapped image can be opened large. System messages also
 * carry a url, a content text and an extra to open.
 */
public class MyMessage implements IMessage {

    /**
     * Unique per instance: the constructor assigns a fresh random UUID string, so the id is never
     * taken from the IM message, and two rows built from the same message get different ids.
     */
    private String msgId;
    private String text;
    private int type;
    private MessageStatus status = MessageStatus.SEND_GOING;
    private String timeString;
    /**
     * Returned by getFromUser; it stays null until setUserInfo is called.
     */
    private IUser userInfo;
    private String mediaFilePath;
    /**
     * Stays 0 unless setDuration is called.
     */
    private long duration;
    /**
     * Null unless setJpushMessage was called.
     */
    private Message jpushMessage;
    private String url;
    private String content;
    private String extra;

    public MyMessage(String text, int type) {
        this.text = text;
        this.type = type;
        this.msgId = UUID.randomUUID().toString();
    }

    public String getMsgId() {
        return msgId;
    }

    public IUser getFromUser() {
        return userInfo;
    }

    public void setUserInfo(IUser userInfo) {
        this.userInfo = userInfo;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }

    public int getType() {
        return type;
    }

    public MessageStatus getMessageStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public String getMediaFilePath() {
        return mediaFilePath;
    }

    public void setMediaFilePath(String mediaFilePath) {
        this.mediaFilePath = mediaFilePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Message getJpushMessage() {
        return jpushMessage;
    }

    public void setJpushMessage(Message jpushMessage) {
        this.jpushMessage = jpushMessage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
