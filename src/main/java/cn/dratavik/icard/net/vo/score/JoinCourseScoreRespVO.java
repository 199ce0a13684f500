/*
 * Response to joining a match: the half courses with their holes, the players' scores, a revise
 * counter and the match number. Two helpers derive flat views from halfCourses. Each builds a new
 * list on every call, so adding or removing items in a result does not change halfCourses itself.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.net.netty.action.bean.score.HalfCoursesInfo;
import cn.dratavik.icard.net.netty.action.bean.score.HoleInfo;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入赛事响应VO
 */
public class JoinCourseScoreRespVO extends ResultRespVO {
	private static final long serialVersionUID = 2464558234455221412L;
	/**
	 * 半场列表
	 */
	private List<HalfCoursesInfo> halfCourses;
	/**
	 * 选手列表
	 */
	private ArrayList<PlayerScoreBean> players;
	
	/**
	 * 修改分数次数
	 */
	private int reviseCount;
	
	/**
	 * 赛点编号
	 */
	private String score_no;
	
	/**
	 * A null halfCourses yields an empty list. Null entries are skipped, so the result can be
	 * shorter than halfCourses.
	 */
	public List<String> getHalfCourseNames() {
		int size = halfCourses == null ? 0 : halfCourses.size();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			HalfCoursesInfo halfCoursesInfo = halfCourses.get(i);
			if (halfCoursesInfo != null) {
				names.add(halfCoursesInfo.getName());
			}
		}
		return names;
	}
	
	public List<HalfCoursesInfo> getHalfCourses() {
		return halfCourses;
	}

	/**
	 * Concatenates each half course's holes in list order and skips null hole lists. For two half
	 * courses of 9 holes each, the result has 18 holes, with the first half's holes at indexes 0
	 * to 8.
	 */
	public List<HoleInfo> getHoles() {
		int holeCount = halfCourses == null ? 0 : halfCourses.size();
		List<HoleInfo> holeInfos = new ArrayList<HoleInfo>();
		for (int i = 0; i < holeCount; i++) {
			ArrayList<HoleInfo> holes = halfCourses.get(i).getHoles();
			if (holes != null) {
				holeInfos.addAll(holes);
			}
		}
		return holeInfos;
	}


	public ArrayList<PlayerScoreBean> getPlayers() {
		return players;
	}

	public int getReviseCount() {
		return reviseCount;
	}

	public String getScore_no() {
		return score_no;
	}

	public void setHalfCourses(List<HalfCoursesInfo> halfCourses) {
		this.halfCourses = halfCourses;
	}

	public void setPlayers(ArrayList<PlayerScoreBean> players) {
		this.players = players;
	}

	public void setReviseCount(int reviseCount) {
		this.reviseCount = reviseCount;
	}

	public void setScore_no(String score_no) {
		this.score_no = score_no;
	}

}
