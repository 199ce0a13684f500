/*
 * Request asking for a verification code, holding the phone number and the code type as strings.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class GetVerificationCodeReqVO extends RequestHeadVO {
	
	private static final long serialVersionUID = -7642318613141723071L;
	
	String telnumber;
	String type;
	
	public GetVerificationCodeReqVO() {
		
	}
	

	/**
	 * Takes phone number then type, the reverse of CheckVerificationCodeReqVO's constructor; both
	 * are String, so a swap still compiles.
	 */
	public GetVerificationCodeReqVO(String telnumber, String type) {
		this.telnumber = telnumber;
		this.type = type;
	}

	public String getTelnumber() {
		return telnumber;
	}

	public String getType() {
		return type;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public void setType(String type) {
		this.type = type;
	}

}
