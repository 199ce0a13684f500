/*
 * Request for one page of activity items for a course score record, sent with the shared request
 * head; it only stores the two values.
 */
package cn.dratavik.icard.net.vo.activities;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class FindItemsByConditionReq extends RequestHeadVO {
    int course_score_id;
    int currentPage;

    public FindItemsByConditionReq() {
    }

    /**
     * Takes the course score id first and the page number second, the reverse of the order in
     * FindMatchsByConditionReqVO's constructor.
     */
    public FindItemsByConditionReq(int course_score_id, int currentPage) {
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
