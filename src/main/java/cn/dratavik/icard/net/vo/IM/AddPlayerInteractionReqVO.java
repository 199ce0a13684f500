/*
 * Request body that links a player to a course score with an int type code; the header comes from
 * RequestHeadVO, and the no-arg constructor leaves all three fields at zero.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class AddPlayerInteractionReqVO extends RequestHeadVO {

	int course_score_id;

	int player_id;

	int type;

	public AddPlayerInteractionReqVO() {
		super();
	}

	public AddPlayerInteractionReqVO(int course_score_id, int player_id,
			int type) {
		super();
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
