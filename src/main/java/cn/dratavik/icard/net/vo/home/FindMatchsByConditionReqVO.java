/*
 * Request for one page of matches for a course score record; unlike the other request classes in
 * this package it extends RequestVO, not RequestHeadVO.
 */
package cn.dratavik.icard.net.vo.home;

import cn.dratavik.icard.net.vo.RequestVO;

public class FindMatchsByConditionReqVO extends RequestVO {

    private int course_score_id;

    private int currentPage;

    public FindMatchsByConditionReqVO() {
    }

    /**
     * Takes the page number first and the course score id second, then assigns each to its own
     * field; swapping the two int arguments still compiles.
     */
    public FindMatchsByConditionReqVO(int currentPage, int course_score_id) {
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
