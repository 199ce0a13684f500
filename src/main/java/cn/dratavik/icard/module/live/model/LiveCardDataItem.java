/*
 * Plain data holder for one hole's row in the live score card. It holds the hole name, sn, par, a
 * PK flag, and PlayerScoreBean entries keyed by Integer.
 */
package cn.dratavik.icard.module.live.model;

import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;

import java.util.Map;

public class LiveCardDataItem {

	/**
	 * The fields are package-private, so classes in this package can set them directly as well as
	 * through the setters.
	 */
	String holeName;

	int sn;

	int par;

	boolean isPK;

	Map<Integer, PlayerScoreBean> scoreMap;

	public String getHoleName() {
		return holeName;
	}

	public int getPar() {
		return par;
	}

	public Map<Integer, PlayerScoreBean> getScoreMap() {
		return scoreMap;
	}

	public int getSn() {
		return sn;
	}

	public boolean isPK() {
		return isPK;
	}

	public void setHoleName(String holeName) {
		this.holeName = holeName;
	}

	public void setPK(boolean isPK) {
		this.isPK = isPK;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public void setScoreMap(Map<Integer, PlayerScoreBean> scoreMap) {
		this.scoreMap = scoreMap;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

}
