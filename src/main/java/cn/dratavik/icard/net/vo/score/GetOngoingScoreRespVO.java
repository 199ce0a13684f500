/*
 * Response wrapping a single ScoresVO that stays null until set.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class GetOngoingScoreRespVO extends ResultRespVO {
    private ScoresVO ongoingScore;

    public ScoresVO getOngoingScore() {
        return ongoingScore;
    }

    public void setOngoingScore(ScoresVO ongoingScore) {
        this.ongoingScore = ongoingScore;
    }
}
