/*
 * Request that records a like for one player in a course score, carrying the course score id, the
 * player id and the like type.
 */
package cn.dratavik.icard.net.vo.live;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class UpdateCsPlayerLikeReqVO extends RequestHeadVO {
    /**
     * {"course_score_id":9,
     * "player_id":161,
     * "type":3}
     * */

    private int course_score_id;
    private int player_id;
    /**点赞的类型 1-4*/
    private int type;

    public int getCourse_score_id() {
        return course_score_id;
    }

    public int getPlayer_id() {
        return player_id;
    }

    public int getType() {
        return type;
    }

    public void setCourse_score_id(int course_score_id) {
        this.course_score_id = course_score_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    /**
     * The field comment limits type to 1-4, but this setter stores any int unchecked.
     */
    public void setType(int type) {
        this.type = type;
    }
}
