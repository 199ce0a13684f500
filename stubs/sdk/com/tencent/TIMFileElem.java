// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. State is kept in this process (see TIMManager).
package com.tencent;

/** A file, sent from a local path; getFile reads it back. */
public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;

    public void setPath(String path) {
        this.path = path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    /** The file's bytes, read off the main thread and handed over on it. */
    public void getFile(TIMValueCallBack<byte[]> callBack) {
        TIMManager.getInstance().readBytes(path, callBack);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
