// Stand-in for the Tencent IM SDK 2.x (com.tencent.TIM*), which is not served from any registry here.
// Only the members the app calls, written from its callers. Messages travel through the IM service (see TIMManager).
package com.tencent;

import com.alibaba.fastjson.JSONObject;

/** A file, sent from a local path (uploaded to the service); getFile reads it back. */
public class TIMFileElem extends TIMElem {
    private String path;
    private String fileName;
    private String url;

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
    void upload(TIMManager manager) throws ImCloud.Failure {
        if (url == null) {
            url = manager.upload(path);
        }
    }

    @Override
    JSONObject toService() {
        return super.toService().fluentPut("url", url).fluentPut("file_name", fileName);
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.File;
    }
}
