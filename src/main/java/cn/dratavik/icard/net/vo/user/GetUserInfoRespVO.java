/*
 * Response to a user info request, carrying one UserVO that is null until setUser is called.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;

public class GetUserInfoRespVO extends ResultRespVO {

	private static final long serialVersionUID = -3353395223811579436L;
	
	UserVO user;

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}
	
}
