/*
 * Request body naming a moment and a player. Unlike DeleteMomentReqVO it has only the implicit
 * constructor, so both values are set through setters.
 */
package cn.dratavik.icard.net.vo.moment;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class ReportMomentReqVO extends RequestHeadVO {

	private int moment_id;
	private int player_id;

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
