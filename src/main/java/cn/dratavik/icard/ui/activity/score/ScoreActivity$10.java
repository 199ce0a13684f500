/*
 * Handles the reply to a single-player end request. Both outcomes are ignored unless the score id
 * is the round shown here, so replies for another round leave this screen alone. On failure it
 * shows the server message; on success it calls onSingleEnd.
 */
package cn.dratavik.icard.ui.activity.score;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.ui.handler.SingleEndCallback;

final class ScoreActivity$10 implements SingleEndCallback {
    final ScoreActivity activity;

    ScoreActivity$10(ScoreActivity scoreActivity) {
        this.activity = scoreActivity;
    }

    @Override
    public final void onFailure(int scoreId, String errMsg) {
        if (this.activity.scoreData.isCurrentScore(scoreId)) {
            this.activity.hideLoading();
            ToastUtil.show(this.activity, errMsg);
        }
    }

    @Override
    public final void onSuccess(int scoreId) {
        if (this.activity.scoreData.isCurrentScore(scoreId)) {
            this.activity.hideLoading();
            this.activity.onSingleEnd();
        }
    }
}
