package cn.dratavik.common.log;

import android.content.Context;

import cn.dratavik.common.util.AppLogger;

/**
 * The "net log" tab: the network log file written through {@link AppLogger} (netlog.log). Clear
 * deletes the file.
 */
public class NetLogFragment extends TextLogFragment {

    public static NetLogFragment newInstance() {
        return new NetLogFragment();
    }

    @Override
    String readLog(Context context) {
        return AppLogger.readNetLog(context);
    }

    @Override
    void clearLog(Context context) {
        AppLogger.deleteNetLog(context);
    }
}
