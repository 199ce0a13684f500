/*
 * Response to the WeChat callback, returning the user's data and a short invitation code flag.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;

public class WechatCallBackResp extends ResultRespVO {

	private static final long serialVersionUID = 4005873300843685226L;
	
	/** 1表示已填写邀请码，0表示没有 */
	short has_check;
	
	/** 用户信息 */
	UserVO   user;

	/**
	 * Reads 0 on a new instance, meaning no code filled in, until setHas_check is called.
	 */
	public short getHas_check() {
		return has_check;
	}

	public UserVO getUser() {
		return user;
	}

	public void setHas_check(short has_check) {
		this.has_check = has_check;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}

}
