/*
 * Plays the media at the intent's path extra full screen on a SurfaceView, looping, and closes on
 * any touch. The player is created in onCreate, then bound to the surface and prepared
 * asynchronously once the surface exists. It is started in onPrepared, and onStop releases and
 * nulls it. surfaceCreated rebuilds a null player, so returning after onStop plays again from the
 * start with a new player.
 */
package cn.dratavik.icard.module.live.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import cn.dratavik.icard.R;

import java.io.IOException;

public class VideoActivity extends Activity implements MediaPlayer.OnPreparedListener, SurfaceHolder.Callback {
    private SurfaceView surfaceView;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video);
        surfaceView = findViewById(R.id.video);
        surfaceView.getHolder().addCallback(this);
        // If the path is rejected, the screen closes right away.
        if (!openPlayer()) {
            finish();
        }
    }

    /** Makes the player for the intent's path; on a rejected path it is released and left null. */
    private boolean openPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        // Looping means playback never reaches an end on its own; it stops only through onStop or
        // a touch.
        mediaPlayer.setLooping(true);
        try {
            mediaPlayer.setDataSource(getIntent().getStringExtra("path"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            return false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mediaPlayer.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null player here was released by onStop. It is rebuilt, and binding is skipped when
        // the path is rejected.
        if (mediaPlayer == null && !openPlayer()) {
            return;
        }
        mediaPlayer.setDisplay(holder);
        mediaPlayer.prepareAsync();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event closes the screen. The return value of false marks the event as not
        // handled.
        finish();
        return false;
    }
}
