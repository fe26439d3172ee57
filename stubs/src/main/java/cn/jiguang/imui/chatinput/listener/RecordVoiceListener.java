// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): what the record button tells the app about a voice recording.
package cn.jiguang.imui.chatinput.listener;

import java.io.File;

public interface RecordVoiceListener {

    void onStartRecord();

    /** Recording ended normally; duration in seconds. */
    void onFinishRecord(File voiceFile, int duration);

    void onCancelRecord();

    void onPreviewCancel();

    void onPreviewSend();
}
