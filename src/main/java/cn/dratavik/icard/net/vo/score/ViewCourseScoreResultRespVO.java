/*
 * Carries the result of viewing a course's scores: an achievement, a half-course list, per-hole
 * score details, an image path for the score and a list of user info entries. Each field is null
 * until its setter runs, and each getter returns exactly what was set.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.netty.action.bean.achievement.Achievement;
import cn.dratavik.icard.net.vo.ResultRespVO;
import cn.dratavik.icard.net.vo.player.HalfCourseVO;

import java.util.List;

public class ViewCourseScoreResultRespVO extends ResultRespVO{

	private static final long serialVersionUID = -8482269213854144948L;
	
	private Achievement 		achievement;//积分

	private List<HalfCourseVO>  halfCourseList;

	private List<ScoreDetailResult> scoreResults;//球洞数据
	
	private String 				score_img_url;//成绩图片路径
	private List<BaseUserInfo> 	userInfos;//数据里面全部信息

	

	public Achievement getAchievement() {
		return achievement;
	}

	public void setAchievement(Achievement achievement) {
		this.achievement = achievement;
	}

	public List<HalfCourseVO> getHalfCourseList() {
		return halfCourseList;
	}

	public void setHalfCourseList(List<HalfCourseVO> halfCourseList) {
		this.halfCourseList = halfCourseList;
	}

	/**
	 * Lists are stored and returned by reference, so a change a caller makes to a returned list
	 * shows up in this response as well.
	 */
	public List<ScoreDetailResult> getScoreResults() {
		return scoreResults;
	}

	public void setScoreResults(List<ScoreDetailResult> scoreResults) {
		this.scoreResults = scoreResults;
	}

	public String getScore_img_url() {
		return score_img_url;
	}

	public void setScore_img_url(String score_img_url) {
		this.score_img_url = score_img_url;
	}

	public List<BaseUserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(List<BaseUserInfo> userInfos) {
		this.userInfos = userInfos;
	}
	
}
