/*
 * Response holding one page of MatchVO entries and the total page count, on top of the shared
 * result fields.
 */
package cn.dratavik.icard.net.vo.home;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindMatchsRespVO extends ResultRespVO {
    /**
     * Stays null until set, so code that iterates it needs a null check.
     */
    private List<MatchVO> matchs;

    private int totalPage;

    public List<MatchVO> getMatchs() {
        return matchs;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setMatchs(List<MatchVO> matchs) {
        this.matchs = matchs;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
