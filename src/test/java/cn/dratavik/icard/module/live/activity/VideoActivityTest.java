package cn.dratavik.icard.module.live.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.dratavik.icard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stub.host.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Test
    public void startedByIntentItLoopsTheVideoUntilATouchClosesIt() throws Exception {
        String path = "/sdcard/ICard/clip.mp4";
        // the device's media player knows the clip: 3 s long, ready at once
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("path", path)).setup().get();
        // the window makes the video's surface, as Android does once the screen is shown
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) video.findViewById(R.id.video)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppHost.waitFor(() -> video.mediaPlayer.isPlaying());
        assertTrue(video.mediaPlayer.isLooping());

        long now = SystemClock.uptimeMillis();
        video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(video.isFinishing());
    }

    @Test
    public void leftAndReturnedToItPlaysTheVideoAgain() throws Exception {
        String path = "/sdcard/ICard/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("path", path)).setup();
        VideoActivity video = controller.get();
        // as on a device, a released player refuses any further call
        shadowOf(video.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) video.findViewById(R.id.video)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppHost.waitFor(() -> video.mediaPlayer.isPlaying());

        // the user switches to another app and comes back: the window makes the surface again
        controller.pause().stop();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
        controller.restart().start().resume();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppHost.waitFor(() -> video.mediaPlayer.isPlaying());
        assertTrue(video.mediaPlayer.isLooping());
    }
}
