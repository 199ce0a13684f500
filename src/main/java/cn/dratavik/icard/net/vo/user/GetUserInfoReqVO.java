package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestVO;

public class GetUserInfoReqVO extends RequestVO {

	private static final long serialVersionUID = 986671807166913481L;

	String user_id;

	public GetUserInfoReqVO() {
	}

	public GetUserInfoReqVO(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
