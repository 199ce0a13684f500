package cn.dratavik.icard.net.netty.action.bean.score;

import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;

import java.util.List;

/**
 * 专业化记分
 * 
 */
public class ProScoreReq extends BaseScoreReq {

	/**
	 * Every instance, including those from buildRequestBean, carries action PROFESSION_SCORE.
	 */
	public ProScoreReq() {
		action = "PROFESSION_SCORE";
	}

	/**
	 * {@link #action}固定为PROFESSION_SCORE
	 * 
	 * @param hole_id
	 *            球洞id
	 * @param course_sore_id
	 *            场次id
	 * @param player_id
	 *            球员id
	 * @param holename
	 *            球洞名称
	 * @param hole_type
	 *            球洞类型
	 * @return
	 */
	public static ProScoreReq buildRequestBean(int hole_id, int course_sore_id,
			int player_id, String holename, String hole_type, List<ProPlayerScore> p_scores) {
		// p_scores is stored by reference, so later changes to that list show up in the request.
		ProScoreReq sore = new ProScoreReq();
		sore.hole_type = hole_type;
		sore.course_score_id = course_sore_id;
		sore.player_id = player_id;
		sore.hole_id = hole_id;
		sore.holename = holename;
		sore.playerScores = p_scores;
		return sore;
	}

	private List<ProPlayerScore> playerScores;

	/** /List<{@linkplain ProPlayerScore 专业化记分}> */
	public List<ProPlayerScore> getPlayerScores() {
		return playerScores;
	}

	/**
	 * /List<{@linkplain ProPlayerScore 专业化记分}>
	 * 
	 * */
	public void setPlayerScores(List<ProPlayerScore> playerScores) {
		this.playerScores = playerScores;
	}

}
