// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. State is kept in this process (see TIMManager).
package com.tencent;

/** The video of a video element; once sent it has a uuid and getVideo copies it to a file. */
public class TIMVideo {
    private String type = "";
    private long duration;
    private volatile String uuid = "";
    private volatile String source;

    public void setType(String type) {
        this.type = type;
    }

    /** Seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** "" until sent; safe as a file name. */
    public String getUuid() {
        return uuid;
    }

    /** Copies the video to path, off the main thread; the result comes on it. */
    public void getVideo(String path, TIMCallBack callBack) {
        TIMManager.getInstance().copy(source, path, callBack);
    }

    void sent(String source) {
        this.source = source;
        if (uuid.isEmpty()) {
            uuid = TIMManager.newUuid();
        }
    }

    @Override
    public String toString() {
        return "TIMVideo{type=" + type + ", duration=" + duration + ", uuid=" + uuid + "}";
    }
}
