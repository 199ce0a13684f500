/*
 * Request that sets a phone number for a user, holding the user id, the phone number and a
 * password string.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class SetTelnumberReqVO extends RequestHeadVO{

	private static final long serialVersionUID = 797650644589610624L;
	
	String user_id;
	String telnumber ;
	String pwd;
	
	public SetTelnumberReqVO() {
		
	}
	
	/**
	 * Argument order is user id, phone number, password; all three are String, so a wrong order
	 * still compiles.
	 */
	public SetTelnumberReqVO(String user_id, String telnumber, String pwd) {
		this.user_id = user_id;
		this.telnumber = telnumber;
		this.pwd = pwd;
	}

	public String getPwd() {
		return pwd;
	}


	public String getTelnumber() {
		return telnumber;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}



	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
