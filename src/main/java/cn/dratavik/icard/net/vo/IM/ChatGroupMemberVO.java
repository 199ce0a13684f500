/*
 * Serializable holder for one chat group member's nickname and small icon value, as listed in
 * FindChatGroupMembersRespVO.
 */
package cn.dratavik.icard.net.vo.IM;

import java.io.Serializable;

public class ChatGroupMemberVO implements Serializable{
	
	String nickname;

	String small_icon;

	public String getNickname() {
		return nickname;
	}

	public String getSmall_icon() {
		return small_icon;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

}
