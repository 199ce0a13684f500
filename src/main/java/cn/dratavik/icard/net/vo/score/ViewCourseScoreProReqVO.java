/*
 * Request for a pro match's details, built from the match id. There is no no-argument constructor,
 * so the id must be given on creation.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 专业版赛点详情请求VO
 */
public class ViewCourseScoreProReqVO extends RequestVO{
	public ViewCourseScoreProReqVO(int course_score_id) {
		super();
		this.course_score_id = course_score_id;
	}

	/**
	 * 赛事Id
	 */
	private int course_score_id;

	public int getCourse_score_id() {
		return course_score_id;
	}

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}
}
