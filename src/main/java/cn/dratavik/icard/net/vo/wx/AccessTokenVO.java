package cn.dratavik.icard.net.vo.wx;

import java.io.Serializable;

/**
 * 微信 sns/oauth2/access_token 的返回, 出错时 errcode 非 0
 */
public class AccessTokenVO implements Serializable {

	private static final long serialVersionUID = 1918604691201053979L;

	int errcode;
	String access_token;
	String refresh_token;
	String openid;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}
}
