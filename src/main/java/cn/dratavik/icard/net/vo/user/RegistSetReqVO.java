package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 注册后设置昵称 (user/registSet.do), 头像作为文件部分上传
 */
public class RegistSetReqVO extends RequestVO {

	private static final long serialVersionUID = 3762551044431125330L;

	String user_id;
	String nickname;

	public RegistSetReqVO() {
	}

	public RegistSetReqVO(String user_id, String nickname) {
		this.user_id = user_id;
		this.nickname = nickname;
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
}
