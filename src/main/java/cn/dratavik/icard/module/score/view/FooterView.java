package cn.dratavik.icard.module.score.view;

import cn.dratavik.icard.net.vo.score.ScoresVO;

import java.util.List;

/**
 * Paged score list with a footer row. AllCourseScoresPresenter hands it the combined list after
 * every page and sets the footer to IDLE while pages remain, FULL after the last one and LOADING
 * while a next page is requested.
 */
public interface FooterView {
    void setScores(List<ScoresVO> scores);

    void setFooterState(int state);

    interface FooterState {
        int IDLE = 0;
        int LOADING = 1;
        int FULL = 2;
    }
}
