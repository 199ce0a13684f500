/*
 * Opens the system package installer for a finished download. The constructor registers a receiver
 * for the download-complete broadcast right away. When a broadcast arrives whose id equals
 * downloadId and fileName is not empty, the receiver builds the file path from external storage,
 * dirName and fileName, starts an install activity for it, and unregisters itself. downloadId and
 * fileName are read only when the broadcast arrives, so the caller must set them before the
 * download ends.
 */
package cn.dratavik.common.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class ApkDownloader {

    public ApkDownloader(Context context, String dirName) {
        this.context = context;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        receiver = new ApkInstallReceiver();
        this.dirName = dirName;
        context.registerReceiver(receiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
    }

    public long downloadId = -1;
    public Context context;
    public DownloadManager downloadManager;
    public String fileName = "";
    public String dirName = "";
    private ApkInstallReceiver receiver;
    public static final String LOG_TAG = ApkDownloader.class.getSimpleName();

    private final class ApkInstallReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The default for a missing extra and the starting value of downloadId are both -1.
            // The first test stops a broadcast that carries no id from matching a downloadId that
            // was never set.
            long completeDownLoadId = intent.getLongExtra("extra_download_id", -1);
            if (completeDownLoadId != -1 && completeDownLoadId == downloadId) {
                if (!TextUtils.isEmpty(fileName)) {
                    File sdDir = Environment.getExternalStorageDirectory();
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    // The receiver's context is not necessarily an activity, so NEW_TASK is needed
                    // to start the installer from it.
                    installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent
                            .setDataAndType(
                                    Uri.fromFile(new File(sdDir.getAbsoluteFile() + File.separator + dirName+ File.separator, fileName)),
                                    "application/vnd.android.package-archive");
                    context.startActivity(installIntent);
                    try {
                        // Only a matching broadcast with a file name reaches this point, so other
                        // downloads leave the receiver registered. Unregistering a receiver that
                        // is already gone throws; that exception is printed and ignored.
                        ApkDownloader.this.context.unregisterReceiver(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
