/*
 * Response to a verification code check: an int result flag, the phone number, a token and the
 * user's data.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.UserVO;

public class CheckVerificationCodeResp extends ResultRespVO {

	
	/**
	 * A new instance holds 0 here, so the flag reads as failed until setFlag is called.
	 */
	int flag;//验证状态：0-验证失败,1-验证成功
	String telephone;
	String token;
	UserVO user;
	
	
	public int getFlag() {
		return flag;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getToken() {
		return token;
	}
	public UserVO getUser() {
		return user;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUser(UserVO user) {
		this.user = user;
	}
	
}
