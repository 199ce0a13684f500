package cn.dratavik.icard.net.vo.wx;

import java.io.Serializable;

/**
 * 微信 sns/userinfo 的返回, 出错时 errcode 非 0
 */
public class WXUserInfoVO implements Serializable {

	private static final long serialVersionUID = 835769422535508319L;

	int errcode;
	String openid;
	String nickname;
	int sex;
	String headimgurl;
	String unionid;

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}
}
