/*
 * One hole of the pro scoring view: its id, sn, name, par, fairway URL, status and the per-player
 * ProPlayerScore list, exposed through plain getters and setters.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;

import java.util.List;

/**
 * 专业版球洞数据
 */
public class ProHoleScoreBean {
	/**
	 * Fields have package access, so other classes in this package can read and write them without
	 * the accessors.
	 */
	int id;
	int sn;
	String holename;
	int par;
	String fairway_url;
	String status;
	List<ProPlayerScore> playerScores;

	public String getFairway_url() {
		return fairway_url;
	}

	public String getHolename() {
		return holename;
	}

	public int getId() {
		return id;
	}

	public int getPar() {
		return par;
	}

	public List<ProPlayerScore> getPlayerScores() {
		return playerScores;
	}

	public int getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public void setFairway_url(String fairway_url) {
		this.fairway_url = fairway_url;
	}

	public void setHolename(String holename) {
		this.holename = holename;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public void setPlayerScores(List<ProPlayerScore> playerScores) {
		this.playerScores = playerScores;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
