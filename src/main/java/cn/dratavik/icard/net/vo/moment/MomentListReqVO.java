/*
 * Request body asking for the moments of one course_score_id. The id stays 0 if the no-argument
 * constructor is used and no setter follows.
 */
package cn.dratavik.icard.net.vo.moment;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class MomentListReqVO extends RequestHeadVO {
	private int course_score_id;

	public MomentListReqVO() {
		super();
	}

	public MomentListReqVO(int course_score_id) {
		super();
		this.course_score_id = course_score_id;
	}

	public int getCourse_score_id() {
		return course_score_id;
	}

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

}
