package cn.dratavik.icard.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.R;
import cn.dratavik.icard.module.about.UpdateDialog;
import cn.dratavik.icard.net.CheckVersionTask;
import cn.dratavik.icard.net.NetApi;
import cn.dratavik.icard.net.vo.update.CheckUpdateRespVO;
import cn.dratavik.icard.net.vo.update.NewVersionInfo;
import cn.dratavik.icard.prefs.IcardPreferences;

/**
 * Asks the server for the newest app version (others/checkVersion.do) and offers it in an
 * UpdateDialog when it is newer than the installed one. A forced version is remembered in settings
 * (force_update_version) so later automatic checks keep insisting.
 */
public class UpdateChecker {

    protected final Activity activity;
    protected final NetApi netApi;
    public IcardPreferences settings;
    /**
     * Automatic (daily) checks are on; see HomeHelper.refresh.
     */
    public boolean enabled = false;
    /**
     * The user asked: "no update" and failures are shown as a toast too.
     */
    public boolean active = true;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1006) {
                onResult((CheckUpdateRespVO) msg.obj);
            }
        }
    };

    public UpdateChecker(Activity activity, NetApi netApi) {
        this.activity = activity;
        this.netApi = netApi;
    }

    public void check() {
        ThreadPools.commonPool.execute(new CheckVersionTask(netApi, handler));
    }

    private void onResult(CheckUpdateRespVO resp) {
        if (activity.isFinishing()) {
            return;
        }
        NewVersionInfo info = resp != null && resp.resultStatus() ? resp.getNewVersion() : null;
        if (info != null && AndroidUtils.isNewerVersion(AndroidUtils.getVersionName(activity), info.getVersion())) {
            if (settings != null && info.getForce() == NewVersionInfo.FORCE_UPDATE_FLAG) {
                settings.put("force_update_version", info.getVersion());
            }
            UpdateDialog dialog = new UpdateDialog(activity);
            dialog.versionInfo = info;
            dialog.show();
        } else if (active) {
            if (resp == null) {
                AndroidUtils.showToast(activity, R.string.network_connect_fail);
            } else if (!resp.resultStatus()) {
                AndroidUtils.showToast(activity, resp.getText());
            } else {
                AndroidUtils.showToast(activity, R.string.update_no_new_version);
            }
        }
    }
}
