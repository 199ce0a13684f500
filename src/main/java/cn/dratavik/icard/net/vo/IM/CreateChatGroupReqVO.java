/*
 * Request body that asks for a chat group for a course score; the no-arg constructor leaves
 * course_score_id at zero, and both constructors get the header from RequestHeadVO.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class CreateChatGroupReqVO extends RequestHeadVO {

	int course_score_id;

	public CreateChatGroupReqVO() {
		super();
	}

	public CreateChatGroupReqVO(int course_score_id) {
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
