/*
 * Turns score row gestures into search input: a click puts the formatted name into the keyword,
 * and a long click submits the formatted time.
 */
package cn.dratavik.icard.module.score.presenter;

import cn.dratavik.icard.module.score.summary.ScoreInfoFormatter;
import cn.dratavik.icard.module.score.summary.ScoreInfoFormatterImpl;
import cn.dratavik.icard.module.score.view.SearchInputListener;
import cn.dratavik.icard.net.vo.score.ScoresVO;

public final class ScoreActionListenerImpl implements ScoreActionListener {

    private SearchInputListener view;
    private ScoreInfoFormatter formatter;

    public ScoreActionListenerImpl(SearchInputListener view) {
        this.view = view;
        // The formatter is created here, and only the input listener is supplied by the caller.
        formatter = new ScoreInfoFormatterImpl();
    }

    @Override
    public void onScoreClick(ScoresVO scoresVO) {
        String name = formatter.formatName(scoresVO);
        view.onKeywordChanged(name);
    }

    @Override
    public void onScoreLongClick(ScoresVO scoresVO) {
        String time = formatter.formatTime(scoresVO);
        view.onKeywordSubmitted(time);
    }
}
