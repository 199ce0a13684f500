/*
 * Response for a page of ongoing scores as a ScoresVO list with a total page count; the list is
 * null until setScoreList is called.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class GetOngoingScoreListRespVO extends ResultRespVO {

    private static final long serialVersionUID = 8607568419268693339L;

    List<ScoresVO> scoreList;
    int totalPage;

    public List<ScoresVO> getScoreList() {
        return scoreList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setScoreList(List<ScoresVO> scoreList) {
        this.scoreList = scoreList;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
