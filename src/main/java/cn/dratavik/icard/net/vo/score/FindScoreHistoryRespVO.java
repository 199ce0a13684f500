/*
 * Response for one page of score history: a list of ReviseScore entries and the total page count,
 * where the list stays null and the count 0 until set.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindScoreHistoryRespVO extends ResultRespVO {

    private static final long serialVersionUID = -317741112662999169L;

    private List<ReviseScore> reviseScores;
    private int totalPage;

    public List<ReviseScore> getReviseScores() {
        return reviseScores;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setReviseScores(List<ReviseScore> reviseScores) {
        this.reviseScores = reviseScores;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

}
