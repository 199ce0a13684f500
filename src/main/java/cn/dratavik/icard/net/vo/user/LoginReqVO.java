/*
 * Login request made of a phone number and a password string.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class LoginReqVO extends RequestHeadVO {

	
	
	private static final long serialVersionUID = 8712567605903836633L;

	String telnumber ;
	String pwd;
	
	public LoginReqVO() {
	}
	
	
	
	
	/**
	 * Phone number comes before password; the no-arg form leaves both null for filling through the
	 * setters.
	 */
	public LoginReqVO(String telnumber, String pwd) {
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
