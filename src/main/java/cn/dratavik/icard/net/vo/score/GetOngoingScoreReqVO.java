/*
 * Request naming one course score; it extends RequestVO rather than RequestHeadVO, and the
 * no-argument constructor leaves the id at 0.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestVO;

public class GetOngoingScoreReqVO extends RequestVO {
    int course_score_id;

    public GetOngoingScoreReqVO() {
    }

    public GetOngoingScoreReqVO(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public int getCourse_score_id() {
        return course_score_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }
}
