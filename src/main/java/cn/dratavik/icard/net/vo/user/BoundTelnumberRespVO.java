/*
 * Response to binding a phone number: a short existence flag and a token string, both set and read
 * as plain fields.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class BoundTelnumberRespVO extends ResultRespVO {
	
	short exist;//0标示该手机号不存在，1标示已存在
	String token;
	
	
	public short getExist() {
		return exist;
	}
	public String getToken() {
		return token;
	}
	
	public void setExist(short exist) {
		this.exist = exist;
	}
	


	public void setToken(String token) {
		this.token = token;
	}
	
}
