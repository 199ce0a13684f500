/*
 * Password reset request keyed by phone number rather than user id, carrying a password string.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class ResetPwdReqVO extends RequestHeadVO {

	private static final long serialVersionUID = 2499227681971652611L;
	
	String telnumber ;
	String pwd;
	
	public ResetPwdReqVO() {
		
	}
	
	
	/**
	 * Phone number first, then password; the no-arg form leaves both null.
	 */
	public ResetPwdReqVO(String telnumber, String pwd) {
		this.telnumber = telnumber;
		this.pwd = pwd;
	}


	public String getPwd() {
		return pwd;
	}


	public String getTelnumber() {
		return telnumber;
	}



	public void setPwd(String pwd) {
		this.pwd = pwd;
	}



	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	
}
