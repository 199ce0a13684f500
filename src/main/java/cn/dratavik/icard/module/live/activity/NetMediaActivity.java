/*
 * Shows one remote image or video full screen, chosen by the type extra. Type 0 loads a thumbnail
 * and then the full image into a zoomable view that can be saved with a long press. Type 1 shows
 * the thumbnail with a play button. play() resolves the file URL into something the player can
 * open: the URL itself, a cached file, or a download through VideoCache. All three routes end in
 * the same callback, which prepares the player. With promptlyPlay set, onStart calls play() and
 * the end of playback closes the screen; the player is released in onDestroy.
 */
package cn.dratavik.icard.module.live.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import cn.dratavik.common.cache.VideoCache;
import cn.dratavik.common.cache.DownloadHandler;
import cn.dratavik.common.cache.DownloadTask;
import cn.dratavik.common.util.ImageLoader;
import cn.dratavik.common.util.StringUtils;
import cn.dratavik.common.view.photoview.PhotoView;
import cn.dratavik.icard.R;
import cn.dratavik.icard.deprecated.LegacyActivity;
import cn.dratavik.icard.module.components.PlaybackSpeedView;
import cn.dratavik.icard.module.live.dialog.SaveImageDialog;
import cn.dratavik.icard.util.ThreadPools;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ui.DebugTextViewHelper;

public class NetMediaActivity extends LegacyActivity implements View.OnClickListener {

    /**
     * 0 means image and 1 means video. Any other value leaves the views as the layout inflates
     * them.
     */
    int mediaType;
    String fileUrl;
    String thumbnailUrl;
    PhotoView photoView;
    PlaybackSpeedView playbackView;
    ProgressBar loadingBar;
    ImageButton playButton;
    private ProgressBar progressBar;
    private Bitmap bitmap;
    /**
     * When true, playback starts on every onStart and the activity finishes when playback reaches
     * its end.
     */
    boolean promptlyPlay = false;

    /**
     * Opens the viewer without autoplay.
     */
    public static void start(Context context, int mediaType, String fileUrl, String thumbnailUrl) {
        start(context, mediaType, fileUrl, thumbnailUrl, false);
    }

    public static void start(Context context, int mediaType, String fileUrl, String thumbnailUrl, boolean promptlyPlay) {
        Intent intent = new Intent();
        intent.setClass(context, NetMediaActivity.class);
        intent.putExtra("type", mediaType);
        intent.putExtra("file_url", fileUrl);
        intent.putExtra("thumbnail_url", thumbnailUrl);
        intent.putExtra("promptlyPlay", promptlyPlay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_media);
        progressBar = findViewById(R.id.progressbar);
        mediaType = getIntent().getIntExtra("type", 0);
        fileUrl = getIntent().getStringExtra("file_url");
        thumbnailUrl = getIntent().getStringExtra("thumbnail_url");
        promptlyPlay = getIntent().getBooleanExtra("promptlyPlay", false);

        photoView = findViewById(R.id.image_view);
        playbackView = findViewById(R.id.video_view);
        playbackView.setEventListener(new ExoPlayer.EventListener() {

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                // 播放结束
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    // At the end of playback, the play button returns and the player view hides so
                    // the user can play again. When promptlyPlay is set, the screen closes
                    // instead.
                    playButton.setVisibility(View.VISIBLE);
                    playbackView.setVisibility(View.GONE);
                    if (promptlyPlay) {
                        finish();
                    }
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason, long position) {
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object o) {
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
            }
        });
        playButton = findViewById(R.id.btn_video_play);
        loadingBar = findViewById(R.id.pb_video_load);

        findViewById(R.id.bt_close).setOnClickListener(this);

        if (mediaType == 0) {
            photoView.setVisibility(View.VISIBLE);
            playbackView.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            // progressBar stays visible until the full-image task completes, and the long-press
            // handler uses it to tell whether loading is done.
            progressBar.setVisibility(View.VISIBLE);
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The save dialog opens only after loading has finished. Returning false
                    // leaves the long press unconsumed.
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        SaveImageDialog picDialog = new SaveImageDialog(NetMediaActivity.this, fileUrl);
                        picDialog.show();
                    }
                    return false;
                }
            });
            new AsyncTask() {

                @Override
                protected Object doInBackground(Object[] params) {
                    // The thumbnail goes through publishProgress, so onProgressUpdate shows it on
                    // the UI thread while the full image is still loading on the pool thread.
                    publishProgress(new Bitmap[]{ImageLoader.loadBitmap(thumbnailUrl)});
                    return ImageLoader.loadBitmap(fileUrl);
                }

                @Override
                protected void onProgressUpdate(Object[] values) {
                    Bitmap[] tmp = (Bitmap[]) values;
                    if (tmp != null && tmp.length > 0) {
                        photoView.setImageBitmap(tmp[0]);
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    // If the full image is null, the thumbnail stays on screen. The progress bar
                    // is hidden either way, which enables the long-press save.
                    Bitmap bitmap = (Bitmap) result;
                    if (bitmap != null) {
                        NetMediaActivity.this.bitmap = bitmap;
                        photoView.setImageBitmap(bitmap);
                    }
                    progressBar.setVisibility(View.GONE);
                }
            }.executeOnExecutor(ThreadPools.commonPool, new Void[0]);
        } else if (mediaType == 1) {
            photoView.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            playbackView.setVisibility(View.GONE);
            ImageLoader.displayImage(thumbnailUrl, photoView, R.drawable.image_default, 0);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    play();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_close:
                finish();
                break;
        }
    }

    public void play() {
        // The play button is hidden and the player view shown before the source is known. A
        // failure hides only the loading bar.
        playButton.setVisibility(View.GONE);
        playbackView.setVisibility(View.VISIBLE);
        VideoCache videoCache = VideoCache.getInstance();
        String url = fileUrl;
        VideoCache.DownloadCallback callback = new VideoCache.DownloadCallback() {
            @Override
            public void onStart() {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String filePath) {
                loadingBar.setVisibility(View.GONE);
                Uri uri = Uri.parse(filePath);
                // Every route (remote URL, cached path or finished download) arrives here with a
                // single string that is parsed and prepared the same way.
                playbackView.speedController.prepare(uri);
                // The overlay is recreated only when it is missing or bound to a different
                // ExoPlayer than the one the speed controller reports now; otherwise it is reused.
                if (playbackView.speedOverlay == null
                        || playbackView.speedOverlay.player != playbackView.speedController.getExoPlayer()) {
                    playbackView.speedOverlay = new DebugTextViewHelper(playbackView.speedController.getExoPlayer());
                }
                DebugTextViewHelper updater = playbackView.speedOverlay;
                // started guards this updater so registration and run happen only once.
                if (!updater.started) {
                    updater.started = true;
                    updater.player.addListener(updater);
                    updater.run();
                }
            }

            @Override
            public void onFailure() {
                loadingBar.setVisibility(View.GONE);
            }
        };
        // onStart is invoked directly and synchronously, so the loading bar shows before any
        // branch below runs.
        callback.onStart();
        // A string StringUtils does not accept as a URL fails at once. A URL that does not match
        // VideoCache.urlPattern is handed to the player as is. A matching URL plays from its
        // cached path when one exists, or is downloaded on VideoCache.executor, with
        // DownloadHandler carrying the result to the callback.
        if (StringUtils.isUrl(url)) {
            if (TextUtils.isEmpty(url) || !VideoCache.urlPattern.matcher(url).matches()) {
                callback.onSuccess(url);
            } else {
                // 已缓存则直接播放，否则先下载
                String cachedPath = videoCache.getCachedPath(url);
                if (!TextUtils.isEmpty(cachedPath)) {
                    callback.onSuccess(cachedPath);
                } else {
                    DownloadHandler listener = new DownloadHandler(videoCache, callback);
                    VideoCache.executor.execute(new DownloadTask(videoCache, listener, url));
                }
            }
        } else {
            callback.onFailure();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity returns to the foreground, so a promptlyPlay screen
        // calls play() again on every return.
        if (promptlyPlay) {
            play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playbackView.releasePlayer();
    }
}
