/*
 * Logs the result of setting the profile face URL during login success handling. Neither outcome
 * changes state or affects the login result reported to the listener.
 */
package cn.dratavik.icard.util;

import cn.dratavik.common.util.AppLogger;

import com.tencent.TIMCallBack;

final class SetFaceUrlCallBack implements TIMCallBack {
    final ImManager imManager;

    SetFaceUrlCallBack(ImManager a) {
        this.imManager=a;
    }

    @Override
    public final void onError(int i, String s) {
        AppLogger.logLongMessage("wcl", "setFaceUrl i=" + i + " s=" + s);
    }

    @Override
    public final void onSuccess() {
        AppLogger.logLongMessage("wcl", " setFaceUrl  onSuccess");

    }
}
