/*
 * Request body naming one moment and one player. Callers build it empty and use setters, or use
 * the two-argument constructor.
 */
package cn.dratavik.icard.net.vo.moment;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class DeleteMomentReqVO extends RequestHeadVO {
	private int moment_id;
	private int player_id;

	public DeleteMomentReqVO() {
		super();
	}

	/**
	 * Arguments go in moment-then-player order. Swapping them still compiles because both are int,
	 * but the request then carries the wrong ids.
	 */
	public DeleteMomentReqVO(int moment_id, int player_id) {
		super();
		this.moment_id = moment_id;
		this.player_id = player_id;
	}

	public int getMoment_id() {
		return moment_id;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public void setMoment_id(int moment_id) {
		this.moment_id = moment_id;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}
}
