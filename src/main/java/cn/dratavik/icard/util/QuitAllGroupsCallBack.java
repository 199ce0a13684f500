/*
 * Receives the list of joined groups fetched after a successful login and asks ImManager to quit
 * each group. Each quit reports only to the log, and a failed list fetch leaves all groups joined.
 */
package cn.dratavik.icard.util;

import cn.dratavik.common.util.AppLogger;

import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMValueCallBack;

import java.util.List;

final class QuitAllGroupsCallBack implements TIMValueCallBack<List<TIMGroupBaseInfo>> {
    final ImManager imManager;

    QuitAllGroupsCallBack(ImManager a) {
        this.imManager = a;
    }

    @Override
    public final void onError(int i, String s) {
        AppLogger.logLongMessage("wcl", "quitAllGroup====" + i + " " + s);

    }

    @Override
    public final void onSuccess(List<TIMGroupBaseInfo> result) {
        // Quit requests are issued back to back without waiting for each other's results.
        for (TIMGroupBaseInfo info : result) {
            final String groupId = info.getGroupId();

            imManager.quitGroup2(groupId);
        }
    }
}
