/*
 * Holds one UserVO, null until setUser is called; the getter returns the same object that was set.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;

/**
 * 注册设置密码完毕后返回用户信息
 *
 */
public class RegistSetRespVO extends ResultRespVO {


	private static final long serialVersionUID = 351661699885373829L;
	
	UserVO user;

	public UserVO getUser() {
		return user;
	}

	public void setUser(UserVO user) {
		this.user = user;
	}
	
}
