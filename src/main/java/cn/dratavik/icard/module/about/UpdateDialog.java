/*
 * Shows a new version's number and release notes and, when the user taps update, queues the file
 * at the version's url in the system DownloadManager. A caller sets versionInfo before the dialog
 * starts. onStart fills the texts from it, and onCreate builds the ApkDownloader whose file name
 * and download id the update click sets. Both buttons dismiss the dialog, and it cannot be
 * cancelled with back or an outside tap.
 */
package cn.dratavik.icard.module.about;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dratavik.common.config.RawSettings;
import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.common.util.ApkDownloader;
import cn.dratavik.icard.R;
import cn.dratavik.icard.dialog.BaseDialog;
import cn.dratavik.icard.net.vo.update.NewVersionInfo;

import java.io.File;

public final class UpdateDialog extends BaseDialog implements
        View.OnClickListener {

    /**
     * Must be set before the dialog is shown, because onStart reads it to fill the version texts.
     */
    public NewVersionInfo versionInfo;

    private TextView versionNumText, versionDetailText;
    private Button pauseButton, updateButton;
    private ApkDownloader downloadConfig;
    private Context context;

    public UpdateDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pause:
                // The pause button queues nothing and only reaches the dismiss after the switch.
                break;
            case R.id.btn_update:
                AndroidUtils.showToast(getContext(), R.string.update_watiing_tips);
                ApkDownloader downloader = this.downloadConfig;
                String url = versionInfo.getUrl();
                String title = this.context.getString(R.string.download_title);
                String description = this.context.getString(R.string.download_content_desc);
                try {
                    // The target folder is the external storage root plus the downloader's
                    // dirName. It is created if missing; if mkdir fails, nothing is queued.
                    String dirPath = Environment.getExternalStorageDirectory().getAbsoluteFile()
                            + File.separator + downloader.dirName;
                    File dir = new File(dirPath);
                    if ((dir.exists() && dir.isDirectory()) || dir.mkdir()) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        // Keeps the notification visible while downloading and after the download
                        // completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setTitle(title);
                        request.setDescription(description);
                        // use the last path segment of the url as the file name
                        String[] parts = url.split("/");
                        // Example: a url ending in "/app-release.apk" gives the file name
                        // "app-release.apk"; a url without "/" keeps the downloader's existing
                        // fileName.
                        if (parts.length > 1) {
                            downloader.fileName = parts[parts.length - 1];
                        }
                        // The same file as the public-dir call gave (<storage>/<dirName>/<fileName>, where the
                        // install receiver looks), without that call's check that dirName is one of
                        // Android's standard directories, which it is not.
                        request.setDestinationUri(Uri.fromFile(new File(dir, downloader.fileName)));
                        request.allowScanningByMediaScanner();
                        // Stores the id returned by enqueue on the downloader; DownloadManager
                        // uses this id to identify the download.
                        downloader.downloadId = downloader.downloadManager.enqueue(request);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building or queueing the request, such as an unparsable
                    // url, ends here with an error toast, and the dialog still closes.
                    AndroidUtils.showToast(downloader.context, cn.dratavik.common.R.string.update_error);
                }
                break;
            default:
                break;
        }
        // Runs for every click, so both buttons close the dialog.
        dismiss();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_info);
        // The dialog is not cancelable, so it closes only through its buttons.
        setCancelable(false);
        // The download folder name comes from the raw setting "default_application_sdpath".
        this.downloadConfig = new ApkDownloader(this.getContext(), RawSettings.getSetting(this.getContext(), "default_application_sdpath"));
        /**
         * UI Initialize
         */
        versionNumText = findViewById(R.id.tv_version_num);
        versionDetailText = findViewById(R.id.tv_version_detail);
        pauseButton = findViewById(R.id.btn_pause);
        updateButton = findViewById(R.id.btn_update);
        pauseButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);

    }

    /**
     * Set data
     */
    @Override
    protected final void onStart() {
        super.onStart();
        if (versionInfo != null) {
            versionNumText.setText(getContext().getString(
                    R.string.update_version_to, versionInfo.getVersion()));
            // Turns literal backslash-n sequences in the notes into real line breaks.
            versionDetailText.setText(versionInfo.getContent().replace("\\n",
                    "\n"));
            // A force value of 1 hides pause. Because the dialog cannot be cancelled, update is
            // then the only way to close it.
            if (versionInfo.getForce() == 1) {
                // hide pause for force update
                pauseButton.setVisibility(View.GONE);
            }
        }
    }
}
