/*
 * Progress callback for Qiniu uploads that only logs the key and the progress value it receives.
 */
package cn.dratavik.icard.net.upload;

import cn.dratavik.common.util.AppLogger;

import com.qiniu.android.storage.UpProgressHandler;

public final class UploadProgressHandler implements UpProgressHandler {
    @Override
    public void progress(String s, double v) {
        AppLogger.logLongMessage("wcl", "上传进度========s=" + s + " v=" + v);
    }
}
