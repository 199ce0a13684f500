/*
 * Runs one VideoCache download off the calling thread and reports back through the handler: what 1
 * carries the cached file path, what 2 marks failure, matching the codes DownloadHandler reads.
 */
package cn.dratavik.common.cache;

import android.os.Handler;
import android.os.Message;

public final class DownloadTask implements Runnable {

    final VideoCache cache;
    final Handler handler;
    final String url;

    public DownloadTask(VideoCache cache, Handler handler, String url) {
        this.cache = cache;
        this.handler = handler;
        this.url = url;
    }


    @Override
    public final void run() {
        Message message = this.handler.obtainMessage();
        if (this.cache.download(this.url)) {
            String localPath = this.cache.getCachedPath(this.url);
            message.what = 1;
            message.obj = localPath;
        } else {
            message.what = 2;
        }
        this.handler.sendMessage(message);
    }

}
