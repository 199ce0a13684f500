// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A picture, sent from a local path (uploaded to the service); once sent it has its list of sizes. */
public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
    private String url;
    private String uuid;
    private final List<TIMImage> images = new ArrayList<>();

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Compression level asked for (0 original); kept, since nothing here compresses. */
    public void setLevel(int level) {
        this.level = level;
    }

    /** Empty until the message is sent. */
    public List<TIMImage> getImageList() {
        synchronized (images) {
            return new ArrayList<>(images);
        }
    }

    /** Gives the sent picture its sizes, each under an id of its own, all read from the uploaded file. */
    @Override
    void onSent() {
        synchronized (images) {
            if (images.isEmpty() && url != null) {
                for (TIMImageType type : TIMImageType.values()) {
                    images.add(new TIMImage(type, uuid + "_" + type.name().toLowerCase(), url));
                }
            }
        }
    }

    @Override
    void upload(TIMManager manager) throws ImCloud.Failure {
        if (url == null) {
            url = manager.upload(path);
            uuid = TIMManager.newUuid();
        }
    }

    @Override
    JSONObject toService() {
        return super.toService().fluentPut("url", url).fluentPut("uuid", uuid).fluentPut("level", level);
    }

    static TIMImageElem received(JSONObject json) {
        TIMImageElem elem = new TIMImageElem();
        elem.url = json.getString("url");
        elem.uuid = json.getString("uuid");
        elem.level = json.getIntValue("level");
        elem.onSent();
        return elem;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
