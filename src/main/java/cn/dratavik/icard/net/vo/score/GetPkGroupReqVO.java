/*
 * Request naming both a course score and a score PK record. No constructor is declared, so both
 * ids stay 0 until set.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class GetPkGroupReqVO extends RequestHeadVO {
    private int course_score_id;
    private int course_score_pk_id;

    public int getCourse_score_id() {
        return course_score_id;
    }

    public int getCourse_score_pk_id() {
        return course_score_pk_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setCourse_score_pk_id(int course_score_pk_id) {
        this.course_score_pk_id = course_score_pk_id;
    }
}
