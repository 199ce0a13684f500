/*
 * Handles the reply to ending the round, but only when the score id is the round on screen. On
 * failure it hides loading and shows the message. On success it hides loading and passes the
 * current score data, message and achievement to onScoreEnd, which finishes the activity.
 */
package cn.dratavik.icard.ui.activity.score;

import cn.dratavik.common.util.ToastUtil;
import cn.dratavik.icard.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.ui.handler.ScoreEndCallback;

final class ScoreActivity$9 implements ScoreEndCallback {
    final ScoreActivity activity;

    ScoreActivity$9(ScoreActivity scoreActivity) {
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
    public final void onSuccess(int scoreId, String errMsg, Achievement achievement) {
        if (this.activity.scoreData.isCurrentScore(scoreId)) {
            this.activity.hideLoading();
            this.activity.onScoreEnd(this.activity.scoreData, errMsg, achievement);
        }
    }
}
