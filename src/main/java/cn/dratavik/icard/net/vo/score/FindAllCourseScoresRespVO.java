/*
 * Paged response holding two separate ScoresVO lists, named begin and end, together with a total
 * page count. Both lists stay null until set, and totalPage defaults to 0.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindAllCourseScoresRespVO extends ResultRespVO {
    List<ScoresVO> beginCourseScores;
    List<ScoresVO> endCourseScores;
    int totalPage;

    public List<ScoresVO> getBeginCourseScores() {
        return beginCourseScores;
    }

    public List<ScoresVO> getEndCourseScores() {
        return endCourseScores;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setBeginCourseScores(List<ScoresVO> beginCourseScores) {
        this.beginCourseScores = beginCourseScores;
    }

    public void setEndCourseScores(List<ScoresVO> endCourseScores) {
        this.endCourseScores = endCourseScores;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
