// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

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

    private String videoUrl;
    private String snapshotUrl;

    @Override
    void onSent() {
        if (video != null) {
            video.sent(videoUrl);
        }
        if (snapshot != null) {
            snapshot.sent(snapshotUrl);
        }
    }

    @Override
    void upload(TIMManager manager) throws ImCloud.Failure {
        if (videoUrl == null) {
            videoUrl = manager.upload(videoPath);
        }
        if (snapshotUrl == null && snapshotPath != null) {
            snapshotUrl = manager.upload(snapshotPath);
        }
    }

    @Override
    JSONObject toService() {
        onSent();
        return super.toService().fluentPut("video_url", videoUrl).fluentPut("snapshot_url", snapshotUrl)
                .fluentPut("video", video == null ? null : video.toService())
                .fluentPut("snapshot", snapshot == null ? null : snapshot.toService());
    }

    static TIMVideoElem received(JSONObject json) {
        TIMVideoElem elem = new TIMVideoElem();
        elem.videoUrl = json.getString("video_url");
        elem.snapshotUrl = json.getString("snapshot_url");
        elem.videoPath = elem.videoUrl;
        elem.snapshotPath = elem.snapshotUrl;
        JSONObject video = json.getJSONObject("video");
        if (video != null) {
            elem.video = new TIMVideo();
            elem.video.setType(video.getString("type"));
            elem.video.setDuration(video.getLongValue("duration"));
            elem.video.received(video.getString("uuid"), elem.videoUrl);
        }
        JSONObject snapshot = json.getJSONObject("snapshot");
        if (snapshot != null) {
            elem.snapshot = new TIMSnapshot();
            elem.snapshot.setType(snapshot.getString("type"));
            elem.snapshot.setWidth(snapshot.getLongValue("width"));
            elem.snapshot.setHeight(snapshot.getLongValue("height"));
            elem.snapshot.received(snapshot.getString("uuid"), elem.snapshotUrl);
        }
        return elem;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Video;
    }
}
