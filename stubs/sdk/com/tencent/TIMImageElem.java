// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. State is kept in this process (see TIMManager).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/** A picture, sent from a local path (or a URL); once sent it has its list of sizes. */
public class TIMImageElem extends TIMElem {
    private String path;
    private int level;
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

    /** Gives the sent picture its sizes, each under an id of its own. */
    @Override
    void onSent() {
        synchronized (images) {
            if (images.isEmpty() && path != null) {
                String id = TIMManager.newUuid();
                for (TIMImageType type : TIMImageType.values()) {
                    images.add(new TIMImage(type, id + "_" + type.name().toLowerCase(), path));
                }
            }
        }
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
