/*
 * Response with three independent parts: the PK record, a list of score detail results and a list
 * of BaseUserInfo. No code here links the lists to each other or keeps them in step.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.live.ScorePKVO;

import java.util.List;

public class GetPkRespVO extends ResultRespVO {
    private ScorePKVO scorePKVO;
    private List<ScoreDetailResult> scoreResults;
    private List<BaseUserInfo> userInfos;

    public ScorePKVO getScorePKVO() {
        return scorePKVO;
    }

    public List<ScoreDetailResult> getScoreResults() {
        return scoreResults;
    }

    public List<BaseUserInfo> getUserInfos() {
        return userInfos;
    }

    public void setScorePKVO(ScorePKVO scorePKVO) {
        this.scorePKVO = scorePKVO;
    }

    public void setScoreResults(List<ScoreDetailResult> scoreResults) {
        this.scoreResults = scoreResults;
    }

    public void setUserInfos(List<BaseUserInfo> userInfos) {
        this.userInfos = userInfos;
    }
}
