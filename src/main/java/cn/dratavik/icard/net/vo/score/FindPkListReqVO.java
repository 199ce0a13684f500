/*
 * Request naming a course score and a player. It has no explicit constructor, so both ids start at
 * 0 until their setters run.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class FindPkListReqVO extends RequestHeadVO {
    private int course_score_id;
    private int player_id;

    public int getCourse_score_id() {
        return course_score_id;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }
}
