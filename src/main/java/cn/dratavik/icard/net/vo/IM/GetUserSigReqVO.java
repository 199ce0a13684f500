/*
 * Request body naming the player whose user_sig is wanted; the header comes from RequestHeadVO.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class GetUserSigReqVO extends RequestHeadVO {

	int player_id;

	public int getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

}
