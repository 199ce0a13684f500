/*
 * Request for a match's results for one player, carrying the match id and player id along with the
 * shared request header fields.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

/**
 * 获取赛点结果请求VO
 */
public class ViewCourseScoreResultReqVO extends RequestHeadVO{
	private static final long serialVersionUID = 3774204513969067841L;

	/**
	 * This is the only constructor, so both ids must be given on creation.
	 */
	public ViewCourseScoreResultReqVO(int course_score_id, int player_id) {
		super();
		this.course_score_id = course_score_id;
		this.player_id = player_id;
	}

	/**赛事Id*/
	private int course_score_id;
	/**选手ID*/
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
