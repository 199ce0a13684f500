/*
 * Request asking to remove one PK, identified by course_score_pk_id and sent with the shared
 * request header fields.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.vo.RequestHeadVO;

/**
 * 移除pk请求
 */
public class RemovePkReqVO extends RequestHeadVO {
	private int course_score_pk_id;

	public int getCourse_score_pk_id() {
		return course_score_pk_id;
	}

	public void setCourse_score_pk_id(int course_score_pk_id) {
		this.course_score_pk_id = course_score_pk_id;
	}
}
