/*
 * Response to a feedback submission that returns the feedback's int id; the id stays 0 until
 * setFeedback_id runs.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class FeedBackRespVO  extends ResultRespVO{

	
	
	private static final long serialVersionUID = -1168911872579864289L;
	
	/** 意见反馈ID */
	int  feedback_id;
	
	

	
	public FeedBackRespVO() {
		
	}



	public int getFeedback_id() {
		return feedback_id;
	}



	public void setFeedback_id(int feedback_id) {
		this.feedback_id = feedback_id;
	}

}
