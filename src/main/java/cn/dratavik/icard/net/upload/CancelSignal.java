/*
 * Cancellation flag that the Qiniu SDK polls through isCancelled, logging each poll; volatile, so
 * UploadHelper.cancelUpload's write from another thread is seen.
 */
package cn.dratavik.icard.net.upload;

import cn.dratavik.common.util.AppLogger;

import com.qiniu.android.storage.UpCancellationSignal;

public final class CancelSignal implements UpCancellationSignal {
    volatile boolean cancelled;

    @Override
    public boolean isCancelled() {
        AppLogger.logLongMessage("wcl", "isCancelled == " + cancelled);
        return cancelled;
    }
}
