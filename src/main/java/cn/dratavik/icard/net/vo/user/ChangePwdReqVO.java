/*
 * Request to change a user's password, holding the user id with the old and the new password as
 * plain strings.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

/**
 * 类说明: 修改密码请求信息
 */
public class ChangePwdReqVO extends RequestHeadVO{
	

	private static final long serialVersionUID = 5395334302200085277L;
	
	/** 用户id  */
	String user_id ;   
	/** 旧密码  */
	String pwd_old ;  
	/** 新密码  */
	String pwd_new ;  
	
	public ChangePwdReqVO() {
		
	}
	
	/**
	 * Arguments run user id, old password, new password; swapping the two passwords would still
	 * compile, since both are String.
	 */
	public ChangePwdReqVO(String user_id, String pwd_old, String pwd_new) {
		this.user_id = user_id;
		this.pwd_old = pwd_old;
		this.pwd_new = pwd_new;
	}
	public String getPwd_new() {
		return pwd_new;
	}
	public String getPwd_old() {
		return pwd_old;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setPwd_new(String pwd_new) {
		this.pwd_new = pwd_new;
	}
	public void setPwd_old(String pwd_old) {
		this.pwd_old = pwd_old;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
