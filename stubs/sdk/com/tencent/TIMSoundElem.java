// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

/** A recorded sound, sent from a local path (uploaded to the service); once sent it has a uuid and getSound reads it back. */
public class TIMSoundElem extends TIMElem {
    private String path;
    private long duration;
    private volatile String uuid = "";
    private String url;

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Seconds. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    /** "" until sent; safe as a file name. */
    public String getUuid() {
        return uuid;
    }

    /** The sound's bytes, read off the main thread and handed over on it. */
    public void getSound(TIMValueCallBack<byte[]> callBack) {
        TIMManager.getInstance().readBytes(path, callBack);
    }

    @Override
    void upload(TIMManager manager) throws ImCloud.Failure {
        if (url == null) {
            url = manager.upload(path);
        }
    }

    @Override
    JSONObject toService() {
        onSent();
        return super.toService().fluentPut("url", url).fluentPut("uuid", uuid).fluentPut("duration", duration);
    }

    static TIMSoundElem received(JSONObject json) {
        TIMSoundElem elem = new TIMSoundElem();
        elem.path = json.getString("url");
        elem.url = elem.path;
        elem.uuid = json.getString("uuid");
        elem.duration = json.getLongValue("duration");
        return elem;
    }

    @Override
    void onSent() {
        if (uuid.isEmpty()) {
            uuid = TIMManager.newUuid();
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }
}
