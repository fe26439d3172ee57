// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): what the chat input tells the app (send text or files, switch menu).
package cn.jiguang.imui.chatinput.listener;

import java.util.List;

import cn.jiguang.imui.chatinput.model.FileItem;

public interface OnMenuClickListener {

    /** Send pressed with text in the field; true clears the field. */
    boolean onSendTextMessage(CharSequence input);

    /** Send pressed with files picked in the gallery menu. */
    void onSendFiles(List<FileItem> list);

    /** The voice button was pressed; true opens the voice menu. */
    boolean switchToMicrophoneMode();

    /** The gallery button was pressed; true opens the gallery menu. */
    boolean switchToGalleryMode();

    /** The camera button was pressed; true lets camera mode open. */
    boolean switchToCameraMode();

    /** The emoji button was pressed; true opens the emoji menu. */
    boolean switchToEmojiMode();
}
