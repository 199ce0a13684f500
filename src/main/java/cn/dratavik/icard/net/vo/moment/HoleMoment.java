/*
 * Serializable per-hole record that groups the hole's id, name, type and par with the moments
 * attached to it and each player's score on it. MomentListRespVO carries a list of these.
 */
package cn.dratavik.icard.net.vo.moment;

import java.io.Serializable;
import java.util.List;

public class HoleMoment implements Serializable {
	private int hole_id;
	private String hole_name;
	private String hole_type;
	private List<Moment> momentList;
	private int par;
	private List<PlayerScore> playerScoreList;

	/**
	 * The getter and setter are spelled Hole_Id with a capital I, while the field is hole_id.
	 * Callers must use the accessor spelling.
	 */
	public int getHole_Id() {
		return hole_id;
	}

	public String getHole_name() {
		return hole_name;
	}

	public String getHole_type() {
		return hole_type;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes appear in this object.
	 * Returns null until setMomentList is called.
	 */
	public List<Moment> getMomentList() {
		return momentList;
	}

	public int getPar() {
		return par;
	}

	public List<PlayerScore> getPlayerScoreList() {
		return playerScoreList;
	}

	public void setHole_Id(int hole_id) {
		this.hole_id = hole_id;
	}

	public void setHole_name(String hole_name) {
		this.hole_name = hole_name;
	}

	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}

	public void setMomentList(List<Moment> momentList) {
		this.momentList = momentList;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public void setPlayerScoreList(List<PlayerScore> playerScoreList) {
		this.playerScoreList = playerScoreList;
	}
	
}
