package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 清除用户在服务器上的位置 (player/clear.do)
 */
public class ClearLocationReqVO extends RequestVO {

	private static final long serialVersionUID = 549130436290186765L;

	String user_id;

	public ClearLocationReqVO() {
	}

	public ClearLocationReqVO(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
