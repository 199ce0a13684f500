/*
 * Login response that hands back the user's data as one UserVO, null until setUser is called.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;

public class LoginRespVO extends ResultRespVO {


	
	private static final long serialVersionUID = -746836343046835752L;
	
	/** 用户信息 */
	UserVO user;

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	} 
	
}
