// Stand-in for Aurora IMUI (cn.jiguang.imui, not served by any registry): a hold-to-talk button that records a voice file while pressed.
package cn.jiguang.imui.chatinput.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;

import cn.jiguang.imui.chatinput.listener.RecordVoiceListener;

/**
 * Pressing calls onStartRecord and records into the file given by setVoiceFilePath (if one is
 * set by then); releasing on the button calls onFinishRecord with the file and its length in
 * seconds. Releasing after sliding up off the button, a recording under a second, or no file to
 * record into calls onCancelRecord instead and leaves no file.
 */
public class RecordVoiceButton extends Button {

    private RecordVoiceListener listener;
    private String voiceDir;
    private String voiceName;
    private MediaRecorder recorder;
    private File recordingFile;
    private long startTime;

    public RecordVoiceButton(Context context) {
        this(context, null);
    }

    public RecordVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setRecordVoiceListener(RecordVoiceListener listener) {
        this.listener = listener;
    }

    /** Where the next recording goes: folder and file name (without extension). */
    public void setVoiceFilePath(String path, String fileName) {
        this.voiceDir = path;
        this.voiceName = fileName;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                setText("松开 结束");
                if (listener != null) {
                    listener.onStartRecord();
                }
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                setText(event.getY() < 0 ? "松开手指，取消发送" : "松开 结束");
                return true;
            case MotionEvent.ACTION_UP:
                finish(event.getY() >= 0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finish(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        recordingFile = null;
        if (voiceDir == null || voiceName == null) {
            return;
        }
        File dir = new File(voiceDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, voiceName + ".m4a");
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(file.getPath());
            r.prepare();
            r.start();
            recorder = r;
            recordingFile = file;
            startTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            // No microphone or no permission: nothing is recorded.
            r.release();
            file.delete();
        }
    }

    private void finish(boolean send) {
        setPressed(false);
        setText("按住 说话");
        File file = recordingFile;
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        boolean stopped = false;
        if (recorder != null) {
            try {
                recorder.stop();
                stopped = true;
            } catch (RuntimeException e) {
                // Stopped too early to hold any sound.
            }
            recorder.release();
            recorder = null;
        }
        recordingFile = null;
        if (send && stopped && file != null && seconds >= 1) {
            if (listener != null) {
                listener.onFinishRecord(file, seconds);
            }
        } else {
            if (file != null) {
                file.delete();
            }
            if (listener != null) {
                listener.onCancelRecord();
            }
        }
    }
}
