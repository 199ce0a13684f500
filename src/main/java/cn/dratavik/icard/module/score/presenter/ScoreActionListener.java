/*
 * Callbacks for a click and a long click on one score row.
 */
package cn.dratavik.icard.module.score.presenter;

import cn.dratavik.icard.net.vo.score.ScoresVO;

public interface ScoreActionListener {

    void onScoreClick(ScoresVO scoresVO);

    void onScoreLongClick(ScoresVO scoresVO);
}
