/*
 * Request body that adds one player, by player_id, to one chat group, by group_id; both
 * constructors get the header from RequestHeadVO.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class AddChatRoomMemberReqVO extends RequestHeadVO {

	int group_id;

	int player_id;

	public AddChatRoomMemberReqVO() {
		super();
	}

	public AddChatRoomMemberReqVO(int group_id, int player_id) {
		super();
		this.group_id = group_id;
		this.player_id = player_id;
	}

	public int getGroup_id() {
		return group_id;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public void setGroup_id(int group_id) {
		this.group_id = group_id;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

}
