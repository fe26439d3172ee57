// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): a chat message as the message list shows it.
package cn.jiguang.imui.commons.models;

public interface IMessage {

    /** The kinds of message the list can show; getType() returns one's ordinal. */
    enum MessageType {
        SEND_TEXT,
        RECEIVE_TEXT,
        SEND_IMAGE,
        RECEIVE_IMAGE,
        SEND_VOICE,
        RECEIVE_VOICE
    }

    enum MessageStatus {
        SEND_GOING,
        SEND_SUCCEED,
        SEND_FAILED,
        RECEIVE_SUCCEED,
        RECEIVE_FAILED
    }

    IUser getFromUser();

    /** Time shown above the message, or null/empty for none. */
    String getTimeString();

    /** Ordinal of a MessageType. */
    int getType();

    MessageStatus getMessageStatus();

    /** Text of a text message. */
    String getText();

    /** Local path (or URL) of an image or voice message. */
    String getMediaFilePath();

    /** Length of a voice message in seconds. */
    long getDuration();
}
