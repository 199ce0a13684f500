/*
 * Request carrying the int id of a feedback entry; the no-arg constructor leaves it at 0, the
 * other sets it directly.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class FeedBackUploadReqVO  extends RequestHeadVO{

	
	private static final long serialVersionUID = 1655732915987955093L;
	
	/** 意见反馈ID号 */
	int  feedback_id;

	public FeedBackUploadReqVO() {
	}
	
	public FeedBackUploadReqVO(int feedback_id) {
		this.feedback_id = feedback_id;
	}
	
	public int getFeedback_id() {
		return feedback_id;
	}

	public void setFeedback_id(int feedback_id) {
		this.feedback_id = feedback_id;
	}

}
