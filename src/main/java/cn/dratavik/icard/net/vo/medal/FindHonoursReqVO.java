package cn.dratavik.icard.net.vo.medal;

import cn.dratavik.icard.net.vo.RequestVO;

public class FindHonoursReqVO extends RequestVO {

	private static final long serialVersionUID = 8713800292673318135L;

	int player_id;

	public FindHonoursReqVO() {
	}

	public FindHonoursReqVO(int player_id) {
		this.player_id = player_id;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}
}
