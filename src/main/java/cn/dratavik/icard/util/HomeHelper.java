package cn.dratavik.icard.util;

import android.app.Activity;

import cn.dratavik.common.util.AndroidUtils;
import cn.dratavik.icard.net.NetApi;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The home screen's automatic update check, run from onResume.
 */
public class HomeHelper extends UpdateChecker {

    public HomeHelper(Activity activity, NetApi netApi) {
        super(activity, netApi);
    }

    /**
     * Dates are compared as yyyyMMdd numbers: a check runs when the stored date is more than 1
     * behind today (0 on the first run), and the date is then stored. Otherwise a check still runs
     * while the installed version is older than a remembered forced-update version.
     */
    public void refresh() {
        if (!enabled || settings == null) {
            return;
        }
        long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        long lastDate = settings.get("detected_version_time", Long.valueOf(0L)).longValue();
        if ((today - lastDate) > 1) {
            check();
            settings.put("detected_version_time", Long.valueOf(today));
        } else {
            String forceUpdatedVersion = settings.get("force_update_version", "");
            if (AndroidUtils.isNewerVersion(AndroidUtils.getVersionName(activity), forceUpdatedVersion)) {
                check();
            }
        }
    }
}
