/*
 * Request naming a course score and a user id. The only constructor takes both values, so there is
 * no no-argument way to create it, and the setters can replace either value afterwards.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class DeleteScoreReqVO extends RequestHeadVO {

    private static final long serialVersionUID = 8691758450013384624L;

    private int course_score_id;
    private String user_id;

    public DeleteScoreReqVO(int course_score_id, String user_id) {
        this.course_score_id = course_score_id;
        this.user_id = user_id;
    }

    public int getCourse_score_id() {
        return course_score_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
