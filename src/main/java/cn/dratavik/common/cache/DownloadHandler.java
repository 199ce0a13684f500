/*
 * Delivers download results to a callback on the handler's thread: what 1 passes the local path in
 * obj to onSuccess, and is skipped when obj is null; what 2 calls onFailure.
 */
package cn.dratavik.common.cache;

import android.os.Handler;
import android.os.Message;

public final class DownloadHandler extends Handler {

    final VideoCache cache;
    final VideoCache.DownloadCallback callback;

    public DownloadHandler(VideoCache cache, VideoCache.DownloadCallback callback) {
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (msg.obj != null) {
                this.callback.onSuccess(msg.obj.toString());
            }
        } else if (msg.what == 2) {
            this.callback.onFailure();
        }
    }

}
