// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. State is kept in this process (see TIMManager).
package com.tencent;

/** A video with its snapshot, sent from local paths. */
public class TIMVideoElem extends TIMElem {
    private String videoPath;
    private String snapshotPath;
    private TIMVideo video;
    private TIMSnapshot snapshot;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setVideo(TIMVideo video) {
        this.video = video;
    }

    public TIMVideo getVideoInfo() {
        return video;
    }

    public void setSnapshot(TIMSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    /** null when the video has no snapshot. */
    public TIMSnapshot getSnapshotInfo() {
        return snapshot;
    }

    @Override
    void onSent() {
        if (video != null) {
            video.sent(videoPath);
        }
        if (snapshot != null) {
            snapshot.sent(snapshotPath);
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
