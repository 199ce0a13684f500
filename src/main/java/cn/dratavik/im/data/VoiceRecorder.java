package cn.dratavik.im.data;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音状态: the chat screen drives the MediaRecorder itself (source, AMR format, start) and this
 * object holds the recorder, the output file and the timing. Every recording reuses the file made
 * on construction.
 */
public final class VoiceRecorder {

    /** AMR output file, or null when none could be created (recording then never starts). */
    public String filePath;
    public boolean recording;
    public MediaRecorder recorder;
    /** When the current recording started (System.currentTimeMillis). */
    public long startTime;
    private long duration;

    public VoiceRecorder() {
        File file = MediaProbe.createFile(MediaProbe.MediaType.VOICE);
        filePath = file != null ? file.getAbsolutePath() : null;
    }

    /**
     * Ends the recording and releases the recorder; the length is measured up to now.
     */
    public void stop() {
        if (recorder == null) {
            return;
        }
        if (recording) {
            duration = (System.currentTimeMillis() - startTime) / 1000;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any audio was captured: nothing usable was written
                duration = 0;
            }
        } else {
            duration = 0;
        }
        recorder.release();
        recorder = null;
        recording = false;
    }

    /** Length of the last recording in whole seconds. */
    public long getDuration() {
        return duration;
    }
}
