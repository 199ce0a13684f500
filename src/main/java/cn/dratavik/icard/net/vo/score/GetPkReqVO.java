/*
 * Request selecting a score PK by its own id, the course score id and an int type. The no-argument
 * constructor leaves all three at 0.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class GetPkReqVO extends RequestHeadVO {
    private int course_score_pk_id;
    private int course_score_id;
    private int type;

    public GetPkReqVO() {
    }

    /**
     * Takes the PK id before the course score id; all three are ints, so passing them in another
     * order compiles and sends the wrong values.
     */
    public GetPkReqVO(int course_score_pk_id, int course_score_id, int type) {
        this.course_score_pk_id = course_score_pk_id;
        this.course_score_id = course_score_id;
        this.type = type;
    }

    public int getCourse_score_id() {
        return course_score_id;
    }

    public int getCourse_score_pk_id() {
        return course_score_pk_id;
    }

    public int getType() {
        return type;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setCourse_score_pk_id(int course_score_pk_id) {
        this.course_score_pk_id = course_score_pk_id;
    }

    public void setType(int type) {
        this.type = type;
    }
}
