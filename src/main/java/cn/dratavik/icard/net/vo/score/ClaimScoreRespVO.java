/*
 * Response carrying one course_score_id on top of the fields of ResultRespVO; the field is public
 * and also reachable through its accessors.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class ClaimScoreRespVO extends ResultRespVO {

    public int course_score_id;

    public ClaimScoreRespVO() {
    }

    public ClaimScoreRespVO(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public int getCourse_score_id() {
        return course_score_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }
}
