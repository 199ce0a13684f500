/*
 * Per-hole score detail for a match, with static helpers that work over a list of holes.
 * buildHoleType labels the halves in place, sortByPlayerId reorders each hole's PK score list, and
 * build converts the list into HoleScoreInfo objects. Run buildHoleType before build when the half
 * should be set, since build copies hole_type as it stands.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.module.score.bean.score.HoleScoreInfo;
import cn.dratavik.icard.module.score.bean.score.ScoreInfo;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分数详情
 */
public class ScoreDetailResult implements Serializable {
	private static final long serialVersionUID = -9160949755568486852L;
	private String hole_type;
	private String holename;
	private int id;
	private int moment_count;
	private int par;
	private List<PlayerScoreBean> playerScorePks;
	private List<PlayerScoreBean> playerScores;
	private int sn = 0;
	private boolean isSoncede;

	/**
	 * Copies par, name, id and type into each HoleScoreInfo and converts playerScores, not
	 * playerScorePks, through ScoreInfo.buildScoreInfos. sn, moment_count and isSoncede are not
	 * carried over, and a null list throws.
	 */
	public static List<HoleScoreInfo> build(List<ScoreDetailResult> results) {
		List<HoleScoreInfo> holeScoreInfos=new ArrayList<HoleScoreInfo>();
		for(ScoreDetailResult tmp:results){
			HoleScoreInfo hole = new HoleScoreInfo();
			hole.setPar(tmp.par);
			hole.setName(tmp.holename);
			hole.setId(tmp.id);
			hole.setType(tmp.hole_type);
			hole.setScoreInfos(ScoreInfo.buildScoreInfos(tmp
					.getPlayerScores()));
			holeScoreInfos.add(hole);
		}
		return holeScoreInfos;
	}

	/**
	 * Acts only on exactly 18 entries: indexes 0 to 8 get BEFORE and 9 to 17 get AFTER. A null
	 * list or any other size, such as 9, leaves every hole_type unchanged.
	 */
	public static void buildHoleType(List<ScoreDetailResult> results) {
		if (results != null && results.size() == 18) {
			for (int i = 0, size = results.size(); i < size; i++) {
				ScoreDetailResult scoreDetailResult = results.get(i);
				scoreDetailResult.hole_type = i < 9 ? ReviseScore.BEFORE
						: ReviseScore.AFTER;
			}
		}
	}

	/**
	 * Sorts only each entry's playerScorePks and leaves playerScores in their existing order; the
	 * ordering rule is PlayerScoreBean's.
	 */
	public static void sortByPlayerId(int id, List<ScoreDetailResult> result) {
		for (int i = 0, size = result.size(); i < size; i++) {
			PlayerScoreBean.sortByPlayerId(id,
					result.get(i).getPlayerScorePks());
		}
	}

	public String getHole_type() {
		return hole_type;
	}

	public String getHolename() {
		return holename;
	}

	public int getId() {
		return id;
	}

	public int getMoment_count() {
		return moment_count;
	}

	public int getPar() {
		return par;
	}

	public List<PlayerScoreBean> getPlayerScorePks() {
		return playerScorePks;
	}

	public List<PlayerScoreBean> getPlayerScores() {
		return playerScores;
	}

	public int getSn() {
		return sn;
	}

	public boolean isSoncede() {
		return isSoncede;
	}

	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}

	public void setHolename(String holename) {
		this.holename = holename;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMoment_count(int moment_count) {
		this.moment_count = moment_count;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public void setPlayerScorePks(List<PlayerScoreBean> playerScorePks) {
		this.playerScorePks = playerScorePks;
	}

	public void setPlayerScores(List<PlayerScoreBean> playerScores) {
		this.playerScores = playerScores;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setSoncede(boolean isSoncede) {
		this.isSoncede = isSoncede;
	}

}
