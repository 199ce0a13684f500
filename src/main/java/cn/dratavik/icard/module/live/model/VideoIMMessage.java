package cn.dratavik.icard.module.live.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.FileUtils;
import cn.dratavik.common.util.ImageUtil;
import cn.dratavik.icard.R;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.live.activity.VideoActivity;
import cn.dratavik.icard.module.live.adapter.ChatAdapter;
import cn.dratavik.icard.module.live.callback.LiveScoreListener;
import cn.dratavik.im.data.MediaProbe;

import com.tencent.TIMCallBack;
import com.tencent.TIMMessage;
import com.tencent.TIMSnapshot;
import com.tencent.TIMVideo;
import com.tencent.TIMVideoElem;

import java.io.File;
import java.io.IOException;

/**
 * Short video chat message: the snapshot with a play icon; a tap plays the video full screen in
 * VideoActivity (the sender's own file, or the downloaded one, cached by uuid).
 */
public class VideoIMMessage extends IMMessage {
    /**
     * Per-message flag so repeated taps start only one download of the video.
     */
    private boolean isDownloading;

    public VideoIMMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * Builds an outgoing video message from a recorded mp4; its first frame is saved as the
     * snapshot.
     */
    public VideoIMMessage(String path) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(path);
        TIMVideo video = new TIMVideo();
        video.setType("mp4");
        video.setDuration(durationSeconds(path));
        elem.setVideo(video);
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        File snapshotFile = MediaProbe.createFile(MediaProbe.MediaType.IMG);
        if (frame != null && snapshotFile != null && ImageUtil.saveBitmapAsJpeg(frame, snapshotFile)) {
            elem.setSnapshotPath(snapshotFile.getAbsolutePath());
            TIMSnapshot snapshot = new TIMSnapshot();
            snapshot.setType("jpg");
            snapshot.setWidth(frame.getWidth());
            snapshot.setHeight(frame.getHeight());
            elem.setSnapshot(snapshot);
        }
        message.addElement(elem);
    }

    private static long durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return millis == null ? 0 : Long.parseLong(millis) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release(); // declared to throw IOException on newer platforms
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    @Override
    public String getSummary() {
        return ICardApplication.getAppContext().getString(R.string.summary_video);
    }

    /**
     * Saves the video into the public Movies directory.
     */
    @Override
    public void save() {
        final TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        fetchVideo(elem, new Runnable() {
            @Override
            public void run() {
                File source = new File(localVideoPath(elem));
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
                boolean saved;
                try {
                    saved = (dir.exists() || dir.mkdirs())
                            && FileUtils.copyFile(source, new File(dir, source.getName()));
                } catch (IOException e) {
                    saved = false;
                }
                Toast.makeText(ICardApplication.getAppContext(), ICardApplication.getAppContext().getString(saved ? R.string.save_succ : R.string.save_fail), Toast.LENGTH_SHORT).show();
            }
        }, null);
    }

    @Override
    public void showMessage(ChatAdapter.MessageViewHolder viewHolder, final Context context, LiveScoreListener liveScoreListener) {
        final RelativeLayout contentLayout = readyBubbleView(viewHolder);
        final TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        final ImageView imageView = new ImageView(ICardApplication.getAppContext());
        int margin = AndroidUtils.dpToPx(context, 2);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(AndroidUtils.dpToPx(context, 150), AndroidUtils.dpToPx(context, 200));
        layoutParams.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentLayout.addView(imageView);
        ImageView playIcon = new ImageView(ICardApplication.getAppContext());
        RelativeLayout.LayoutParams playIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playIcon.setImageResource(R.drawable.video_play_selector);
        playIcon.setLayoutParams(playIconParams);
        contentLayout.addView(playIcon);

        String snapshotPath = elem.getSnapshotPath();
        if (snapshotPath != null && new File(snapshotPath).exists()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(snapshotPath));
        } else if (elem.getSnapshotInfo() != null) {
            // The snapshot is fetched once and kept in the IM cache under its uuid.
            final String cacheName = elem.getSnapshotInfo().getUuid() + ".jpg";
            if (MediaProbe.fileExists(cacheName)) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(MediaProbe.getFilePath(cacheName)));
            } else {
                elem.getSnapshotInfo().getImage(MediaProbe.getFilePath(cacheName), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                        imageView.setImageBitmap(BitmapFactory.decodeFile(MediaProbe.getFilePath(cacheName)));
                    }
                });
            }
        }
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchVideo(elem, new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("path", localVideoPath(elem));
                        context.startActivity(intent);
                    }
                }, context);
            }
        });
        showStatus(viewHolder);
    }

    /**
     * The sender's own file, or the cache file named by the video's uuid.
     */
    private String localVideoPath(TIMVideoElem elem) {
        String path = elem.getVideoPath();
        if (path != null && new File(path).exists()) {
            return path;
        }
        return MediaProbe.getFilePath(elem.getVideoInfo().getUuid() + ".mp4");
    }

    /**
     * Runs then once the video file is on the device, downloading it first when needed. A toast
     * (on context, when given) tells about a download in progress or a failed one.
     */
    private void fetchVideo(TIMVideoElem elem, final Runnable then, final Context context) {
        final String path = localVideoPath(elem);
        if (new File(path).exists()) {
            then.run();
            return;
        }
        if (isDownloading) {
            if (context != null) {
                Toast.makeText(context, ICardApplication.getAppContext().getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        isDownloading = true;
        elem.getVideoInfo().getVideo(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                isDownloading = false;
                new File(path).delete();
                if (context != null) {
                    Toast.makeText(context, ICardApplication.getAppContext().getString(R.string.download_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess() {
                isDownloading = false;
                then.run();
            }
        });
    }
}
