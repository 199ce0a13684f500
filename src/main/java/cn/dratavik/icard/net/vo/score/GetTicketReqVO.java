/*
 * Request for a ticket, naming a course score, a player and an int type. The no-argument
 * constructor leaves all three at 0.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class GetTicketReqVO extends RequestHeadVO {
    int course_score_id;
    int player_id;
    int type;

    public GetTicketReqVO() {
    }

    /**
     * Parameters are all ints in the order course score, player, type, so a wrong order still
     * compiles.
     */
    public GetTicketReqVO(int course_score_id, int player_id, int type) {
        this.course_score_id = course_score_id;
        this.player_id = player_id;
        this.type = type;
    }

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

    public void setType(int type) {
        this.type = type;
    }
}
