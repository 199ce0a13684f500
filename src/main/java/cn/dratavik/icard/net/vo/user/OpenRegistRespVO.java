/*
 * Response carrying a UserVO under the name cacheUser, set and read only through its one setter
 * and getter pair.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;

public class OpenRegistRespVO extends ResultRespVO {


	private static final long serialVersionUID = -6990189889129280742L;
	
	/** 用户信息 */
	UserVO cacheUser;

	public UserVO getCacheUser() {
		return cacheUser;
	}

	public void setCacheUser(UserVO cacheUser) {
		this.cacheUser = cacheUser;
	}
	
}
