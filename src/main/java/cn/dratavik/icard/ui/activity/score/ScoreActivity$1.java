/*
 * Main-thread handler for the score screen: message 1 moves the hole pager to the position in arg1
 * unless it is -1, and message 2 closes the photo preview popup.
 */
package cn.dratavik.icard.ui.activity.score;

import android.os.Handler;
import android.os.Message;

final class ScoreActivity$1 extends Handler {
    final ScoreActivity activity;

    ScoreActivity$1(ScoreActivity scoreActivity) {
        this.activity = scoreActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            if (msg.arg1 != -1) {
                this.activity.holePager.setCurrentItem(msg.arg1);
            }
        } else if (msg.what == 2) {
            this.activity.photoPopup.dismiss();
        }
    }
}
