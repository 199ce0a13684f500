/*
 * Request that binds a phone number to a user, carrying the user id, the phone number, the
 * verification code and its int type, set through the four-argument constructor or through
 * setters.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class BoundTelnumberReqVO extends RequestHeadVO{

	
	String user_id; //用户id
	String telnumber;//手机号码
	String code;  //验证码
	int type;//验证码类型
	
	
	
	/**
	 * Leaves every String null and type at 0, for filling through the setters.
	 */
	public BoundTelnumberReqVO() {
		
	}
	
	public BoundTelnumberReqVO(String user_id, String telnumber, String code,
			int type) {
		this.user_id = user_id;
		this.telnumber = telnumber;
		this.code = code;
		this.type = type;
	}


	public String getCode() {
		return code;
	}
	public String getTelnumber() {
		return telnumber;
	}
	public int getType() {
		return type;
	}

	


	public String getUser_id() {
		return user_id;
	}


	public void setCode(String code) {
		this.code = code;
	}
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public void setType(int type) {
		this.type = type;
	}



	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
