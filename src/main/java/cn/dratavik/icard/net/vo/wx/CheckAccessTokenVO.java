package cn.dratavik.icard.net.vo.wx;

import java.io.Serializable;

/**
 * 微信 sns/auth 的返回, access_token 有效时 errcode 为 0
 */
public class CheckAccessTokenVO implements Serializable {

	private static final long serialVersionUID = 3727458713131192799L;

	int errcode;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
}
