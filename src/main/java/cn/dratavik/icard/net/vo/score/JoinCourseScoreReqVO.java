/*
 * Request body for joining a match. It carries the match id and the player id on top of the shared
 * request header fields.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

/**
 * 加入赛事请求VO
 */
public class JoinCourseScoreReqVO extends RequestHeadVO {
	private static final long serialVersionUID = 4752523018845923420L;

	/**
	 * 赛事Id
	 */
	private int course_score_id;
	/**
	 * 选手ID
	 */
	private int player_id;

	public JoinCourseScoreReqVO() {
		super();
	}

	/**
	 * Leaves player_id at its default of 0. Use the two-argument form when a player must be named.
	 */
	public JoinCourseScoreReqVO(int course_score_id) {
		super();
		this.course_score_id = course_score_id;
	}

	public JoinCourseScoreReqVO(int course_score_id, int player_id) {
		super();
		this.course_score_id = course_score_id;
		this.player_id = player_id;
	}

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
