/*
 * Request for one page of a course score's history, identified by course score id and page number.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class FindScoreHistoryReqVO extends RequestHeadVO {

    private static final long serialVersionUID = -6823420998856897854L;

    private int course_score_id;
    private int currentPage;

    /**
     * The only constructor, so both values must be supplied; both are ints, so swapping the
     * arguments still compiles.
     */
    public FindScoreHistoryReqVO(int course_score_id, int currentPage) {
        this.course_score_id = course_score_id;
        this.currentPage = currentPage;
    }

    public int getCourse_score_id() {
        return course_score_id;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }
}
