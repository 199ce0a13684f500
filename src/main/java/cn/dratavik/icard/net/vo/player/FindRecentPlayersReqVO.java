package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.net.vo.RequestVO;

/**
 * 最近一起打球的球友 (player/findRecentPlayers.do)
 */
public class FindRecentPlayersReqVO extends RequestVO {

	private static final long serialVersionUID = 2615495393825871761L;

	int player_id;

	public FindRecentPlayersReqVO() {
	}

	public FindRecentPlayersReqVO(int player_id) {
		this.player_id = player_id;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}
}
