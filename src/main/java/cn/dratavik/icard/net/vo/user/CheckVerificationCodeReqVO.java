/*
 * Request to check a verification code sent to a phone number, carrying the code's type, the
 * number and the code itself, all as strings.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class CheckVerificationCodeReqVO extends RequestHeadVO{

	
	private static final long serialVersionUID = 4755681787539040248L;
	
	String type; 
	String telnumber; 
	String code;
	
	
	public CheckVerificationCodeReqVO() {
		
	}
	/**
	 * Parameter order is type, phone number, code; all three are String, so a wrong order still
	 * compiles.
	 */
	public CheckVerificationCodeReqVO(String type, String telnumber, String code) {
		this.type = type;
		this.telnumber = telnumber;
		this.code = code;
	}
	public String getCode() {
		return code;
	}
	public String getTelnumber() {
		return telnumber;
	}
	public String getType() {
		return type;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	public void setType(String type) {
		this.type = type;
	}
	
}
