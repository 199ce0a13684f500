/*
 * Logs the outcome of an SDK logout. Neither branch calls into the stored ImManager or changes any
 * state.
 */
package cn.dratavik.icard.util;

import cn.dratavik.common.util.AppLogger;

import com.tencent.TIMCallBack;

public final class LogoutCallBack implements TIMCallBack {
    final ImManager imManager;

    public LogoutCallBack(ImManager intMixedFactorModel) {
        this.imManager=intMixedFactorModel;
    }

    @Override
    public final void onError(int i, String s) {
        // The error code and message are only written to the log.
        AppLogger.logLongMessage("wcl", "logout failed. code: " + i + " errmsg: " + s);


    }

    @Override
    public final void onSuccess() {
        AppLogger.logLongMessage("wcl", "logout onSuccess");
    }
}
