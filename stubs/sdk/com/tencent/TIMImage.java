// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

/** One size of a sent image. All sizes read the picture as it was sent (no server makes thumbnails here). */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String path;

    TIMImage(TIMImageType type, String uuid, String path) {
        this.type = type;
        this.uuid = uuid;
        this.path = path;
    }

    public TIMImageType getType() {
        return type;
    }

    /** Safe as a file name; the app caches the picture under it. */
    public String getUuid() {
        return uuid;
    }

    /** The picture's bytes, read off the main thread and handed over on it. */
    public void getImage(TIMValueCallBack<byte[]> callBack) {
        TIMManager.getInstance().readBytes(path, callBack);
    }
}
