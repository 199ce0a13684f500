/*
 * Detail response for a pro match: names, times, player lists, the match image URL and per-hole
 * scores in scoreResults. getCompleteCount and getPlayerTotalScore scan scoreResults, so
 * setScoreResults must be called before them, because they throw on a null list. getPlayerId falls
 * back to the application context, and getStartTime formats createTime for display.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.common.util.TimeUtil;
import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;
import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;
import cn.dratavik.icard.module.score.summary.ScoreStatistics;
import cn.dratavik.icard.net.vo.ResultRespVO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

/**
 * 获取赛点详情响应VO
 */
public class ViewCourseScoreProRespVO extends ResultRespVO implements Serializable {

	private String after_half_name;

	/**
	 * 上半场名
	 */
	private String before_half_name;

	protected List<BaseUserInfo> caddiceUserInfos;

	private int config;

	/**
	 * 球场名
	 */
	protected String course_name;

	/**
	 * 赛点id
	 */
	protected int course_score_id;
	protected long createTime;

	/**
	 * 是否已结束
	 */
	private boolean ended;
	/**
	 * 赛点的选手列表
	 */
	protected List<BaseUserInfo> userInfos;
	protected int playerId;
	protected List<ProHoleScoreInfo> scoreResults;
	/**
	 * 赛点二维码
	 */
	private String score_img_url;
	protected String score_no;

	private int tee_type;

	public String getAfter_half_name() {
		return after_half_name;
	}

	public String getBefore_half_name() {
		return before_half_name;
	}

	public List<BaseUserInfo> getCaddiceUserInfos() {
		return caddiceUserInfos;
	}

	/**
	 * 该选手已登记分数的球洞数
	 */
	public int getCompleteCount(int userId) {
		// Counts ProPlayerScore entries across every hole whose player_id matches and whose
		// isHaveScore is true. If the player has one entry per hole across 18 holes and scores are
		// entered on 5, it returns 5.
		int count = 0;
		for (ProHoleScoreInfo proHoleScoreInfo : scoreResults) {
			for (ProPlayerScore proPlayerScore : proHoleScoreInfo
					.getPlayerScores()) {
				if (proPlayerScore.getPlayer_id() == userId
						&& proPlayerScore.isHaveScore()) {
					count++;
				}
			}
		}

		return count;
	}

	public int getConfig() {
		return config;
	}

	public String getCourse_name() {
		return course_name;
	}

	public int getCourse_score_id() {
		return course_score_id;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getPlayerId() {
		// 0 means unset. The first call fills in and caches the application's current player id,
		// and later calls return the cached value. setPlayerId with a non-zero id takes
		// precedence.
		if (playerId == 0) {
			playerId = ((ICardApplication) ICardApplication.getAppContext())
					.getPlayer().getPlayer_id();
		}
		return playerId;
	}

	/**
	 * 选手参赛时返回总分，否则返回-1
	 */
	public int getPlayerTotalScore(int userId) {
		// Stops at the first score entry for userId, then builds one ScoreStatistics over all of
		// scoreResults with true as its second argument and returns its totalSummary.score. The
		// labeled break leaves both loops, so this happens at most once. If no hole lists userId,
		// -1 is returned.
		int result = -1;
		loop: for (ProHoleScoreInfo proHoleScoreInfo : scoreResults) {
			for (ProPlayerScore proPlayerScore : proHoleScoreInfo
					.getPlayerScores()) {
				{
					if (proPlayerScore.getPlayer_id() == userId) {
						ScoreStatistics scoreStatistics = new ScoreStatistics(
								scoreResults, true);
						result = scoreStatistics.totalSummary.score;
						break loop;
					}
				}
			}

		}
		return result;
	}

	public List<ProHoleScoreInfo> getScoreResults() {
		return scoreResults;
	}

	public String getScore_img_url() {
		return score_img_url;
	}

	public String getScore_no() {
		return score_no;
	}

	public String getStartTime() {

		// Treats createTime as milliseconds, wraps it in a Timestamp and formats it to the minute
		// as year-month-day hour:minute.
		return TimeUtil.formatTimestamp(new Timestamp(createTime),
				"yyyy-MM-dd HH:mm");
	}

	public int getTee_type() {
		return tee_type;
	}

	public List<BaseUserInfo> getUserInfos() {
		return userInfos;
	}

	public boolean isEnded() {
		return ended;
	}

	public void setAfter_half_name(String after_half_name) {
		this.after_half_name = after_half_name;
	}

	public void setBefore_half_name(String before_half_name) {
		this.before_half_name = before_half_name;
	}

	public void setCaddiceUserInfos(List<BaseUserInfo> caddiceUserInfos) {
		this.caddiceUserInfos = caddiceUserInfos;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setEnded(boolean ended) {
		this.ended = ended;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public void setScoreResults(List<ProHoleScoreInfo> scoreResults) {
		this.scoreResults = scoreResults;
	}

	public void setScore_img_url(String score_img_url) {
		this.score_img_url = score_img_url;
	}

	public void setScore_no(String score_no) {
		this.score_no = score_no;
	}

	public void setTee_type(int tee_type) {
		this.tee_type = tee_type;
	}

	public void setUserInfos(List<BaseUserInfo> userInfos) {
		this.userInfos = userInfos;
	}

}
