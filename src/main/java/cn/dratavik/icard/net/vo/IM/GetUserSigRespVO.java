/*
 * Reply carrying the user_sig string for the requested player alongside the result fields.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.ResultRespVO;

public class GetUserSigRespVO extends ResultRespVO {

	String user_sig;

	public String getUser_sig() {
		return user_sig;
	}

	public void setUser_sig(String user_sig) {
		this.user_sig = user_sig;
	}

}
