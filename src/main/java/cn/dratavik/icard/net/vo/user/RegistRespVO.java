/*
 * Registration response carrying a user id string, null until setUser_id is called.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class RegistRespVO extends ResultRespVO {


	
	private static final long serialVersionUID = 3384793591760530299L;
	
	String 	user_id;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
