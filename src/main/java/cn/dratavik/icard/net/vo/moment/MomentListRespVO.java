/*
 * Response for a moment list: a list of HoleMoment entries, each with its own moments and player
 * scores, and a list of SimpleUserInfo players.
 */
package cn.dratavik.icard.net.vo.moment;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class MomentListRespVO extends ResultRespVO {
	private List<HoleMoment> courseScoreHoleList;
	private List<SimpleUserInfo> playerList;

	/**
	 * Both getters return the stored list references, and either list is null until its setter is
	 * called.
	 */
	public List<HoleMoment> getCourseScoreHoleList() {
		return courseScoreHoleList;
	}

	public List<SimpleUserInfo> getPlayerList() {
		return playerList;
	}

	public void setCourseScoreHoleList(List<HoleMoment> courseScoreHoleList) {
		this.courseScoreHoleList = courseScoreHoleList;
	}

	public void setPlayerList(List<SimpleUserInfo> playerList) {
		this.playerList = playerList;
	}

}
