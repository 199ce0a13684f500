/*
 * The scoring screen as ScorePresenter drives it, adding session calls to the ProgressView loading
 * hooks.
 */
package cn.dratavik.icard.module.score.view;

import cn.dratavik.icard.module.score.bean.score.ScoreParams;
import cn.dratavik.icard.module.score.presenter.ScoreActionCallback;
import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.net.vo.player.CourseVO;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.util.List;

public interface ScoreSessionView extends ProgressView
{
    void setHoleIndex(int holeIndex);

    void showEndResult(ScoreParams scoreParams, String s, Achievement achievement);

    void showCourse();

    void showScoreParams(ScoreParams scoreParams);

    void showPlayers();

    void refreshParams(ScoreParams scoreParams);

    void clearPlayers();

    /**
     * ScorePresenter calls this when a restart push for the current course score arrives.
     */
    void showLoadingDialog();

    /**
     * Called after hole scores in ScoreParams change, from both the push path and the response
     * path.
     */
    void refreshHoleScores();

    /**
     * Receives players whose groups were cleared, just before ScorePresenter finishes the score
     * activity.
     */
    void showRestartPlayers(List<PlayerVO> playerVOList, CourseVO courseVO, int courseScoreId);

    void showSingleEnd(ScoreActionCallback issueCallback, int courseScoreId, int playerId);
}
