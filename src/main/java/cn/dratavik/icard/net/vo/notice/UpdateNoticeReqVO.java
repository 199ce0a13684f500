/*
 * Request body identifying one notice by its id, together with an int type.
 */
package cn.dratavik.icard.net.vo.notice;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class UpdateNoticeReqVO extends RequestHeadVO {
	// 消息类型
	public static final int TYPE_MESSAGE_CENTER = 1;
	
	public static final int TYPE_ACTIVITY_CENTER = 2;
	
	public static final int TYPE_REWARD = 3;
	private int notice_id;
	private int type;

	public int getNotice_id() {
		return notice_id;
	}

	public int getType() {
		return type;
	}

	public void setNotice_id(int notice_id) {
		this.notice_id = notice_id;
	}

	public void setType(int type) {
		this.type = type;
	}

}
