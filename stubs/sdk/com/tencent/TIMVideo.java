// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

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

    JSONObject toService() {
        return new JSONObject().fluentPut("type", type).fluentPut("duration", duration).fluentPut("uuid", uuid);
    }

    void received(String uuid, String source) {
        this.uuid = uuid == null ? "" : uuid;
        this.source = source;
    }

    @Override
    public String toString() {
        return "TIMVideo{type=" + type + ", duration=" + duration + ", uuid=" + uuid + "}";
    }
}
