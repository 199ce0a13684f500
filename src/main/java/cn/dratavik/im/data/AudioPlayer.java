package cn.dratavik.im.data;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放: one voice message plays at a time; starting another stops the current one.
 */
public final class AudioPlayer {

    private static final AudioPlayer instance = new AudioPlayer();

    private MediaPlayer player;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    /**
     * Plays the audio file at path. The listener (may be null) is told when it ends by itself.
     * Returns false when the file cannot be played.
     */
    public synchronized boolean play(String path, final MediaPlayer.OnCompletionListener listener) {
        stop();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                    if (listener != null) {
                        listener.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            player = mediaPlayer;
            return true;
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            return false;
        }
    }

    public synchronized boolean isPlaying() {
        return player != null;
    }

    /** Stops and releases the current playback, if any. */
    public synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // already stopped
            }
            player.release();
            player = null;
        }
    }
}
