/*
 * What a search screen shows: suggested search keys, a page of score results with paging counts,
 * and the refresh indicator.
 */
package cn.dratavik.icard.module.score.view;

import cn.dratavik.icard.net.vo.score.ScoresVO;
import cn.dratavik.icard.net.vo.score.SearchKeyVO;

import java.util.List;

public interface SearchResultView
{
    void showSearchKeys(List<SearchKeyVO> searchKeys);
    void showScores(List<ScoresVO> cachedScores, int cachedPage, int totalPages, float VERSION);
    void setRefreshing(boolean isRefreshing);
}
