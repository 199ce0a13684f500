/*
 * Registration request made of a phone number and a password string.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class RegistReqVO extends RequestHeadVO
{
	
	private static final long serialVersionUID = -8297628040602345101L;
	
	String telnumber ;
	String pwd;
	
	
	public RegistReqVO(){
		
	}
	
	/**
	 * Phone number first, then password; both are String, so swapped arguments still compile. The
	 * no-arg form leaves both null.
	 */
	public RegistReqVO(String telnumber, String pwd) {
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
