/*
 * Connectivity receiver that hides the network warning view (GONE) when the device is connected
 * and shows it (VISIBLE) otherwise. It is registered in onCreate and unregistered in onDestroy
 * only when score data exists.
 */
package cn.dratavik.icard.ui.activity.score;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.dratavik.common.util.ToastUtil;

final class ScoreActivity$3 extends BroadcastReceiver {
    final ScoreActivity activity;

    ScoreActivity$3(ScoreActivity scoreActivity) {
        this.activity = scoreActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ToastUtil.isNetworkConnected(context)) {
            this.activity.networkTipView.setVisibility(8);
        } else {
            this.activity.networkTipView.setVisibility(0);
        }
    }
}
