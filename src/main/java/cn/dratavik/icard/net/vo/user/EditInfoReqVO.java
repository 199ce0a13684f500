package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestVO;

public class EditInfoReqVO extends RequestVO {

	private static final long serialVersionUID = 4355630161632145446L;

	String user_id;
	String nickname;
	int sex;
	String signature;

	public EditInfoReqVO() {
	}

	public EditInfoReqVO(String user_id, String nickname, int sex, String signature) {
		this.user_id = user_id;
		this.nickname = nickname;
		this.sex = sex;
		this.signature = signature;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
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

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}
}
