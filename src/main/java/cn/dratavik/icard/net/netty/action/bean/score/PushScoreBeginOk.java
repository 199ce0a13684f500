/*
 * Carries the score-begin response: course id, creation time, title, players, half courses with
 * their holes, match type, config id, previous course score id and match number. The players and
 * half courses travel as Parcel lists after the base score response fields, in a fixed order
 * shared by writeToParcel and the private constructor. getHoles and getHalfCourseNames build fresh
 * lists from halfCourses on each call, so changing the returned lists does not change this object.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.vo.player.TypeEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始记分Response
 * 
 */
public class PushScoreBeginOk extends BaseScoreResp {
	/**
	 * Reads in the order writeToParcel writes: course_id, create_time, name, players, halfCourses,
	 * type, config, old_course_score_id, score_no.
	 */
	private PushScoreBeginOk(Parcel in) {
		super(in);
		course_id = in.readInt();
		create_time = in.readLong();
		name = in.readString();
		// readList fills an existing list and rebuilds each bean through PlayerScoreBean.CREATOR.
		players = new ArrayList<PlayerScoreBean>();
		in.readList(players, PlayerScoreBean.class.getClassLoader());
		halfCourses = new ArrayList<HalfCoursesInfo>();
		in.readList(halfCourses, HalfCoursesInfo.class.getClassLoader());
		type = in.readString();
		config = in.readInt();
		old_course_score_id = in.readInt();
		score_no = in.readString();
	}

	public PushScoreBeginOk() {
		super();
	}

	public static final Parcelable.Creator<PushScoreBeginOk> CREATOR = new Parcelable.Creator<PushScoreBeginOk>() {

		@Override
		public PushScoreBeginOk createFromParcel(Parcel in) {
			return new PushScoreBeginOk(in);
		}

		@Override
		public PushScoreBeginOk[] newArray(int size) {
			return new PushScoreBeginOk[size];
		}

	};

	/** 比赛类型 */
	private String type = TypeEnum.NON_PK.toString();

	/** 场次id */
	private int course_id;

	/**
	 * Read from and written to the Parcel as a long.
	 */
	private long create_time;

	/** 比赛标题 */
	private String name;

	/**
	 * 半场对象
	 */
	private List<HalfCoursesInfo> halfCourses;

	/** 球员信息 */
	private List<PlayerScoreBean> players;

	/** 比赛配置ID */
	private int config;

	/**
	 * 上一场比赛ID, 默认-1
	 */
	private int old_course_score_id = -1;

	/** 比赛编号 */
	private String score_no;

	/**
	 * 场次id
	 * 
	 * @return
	 */
	public int getCourse_id() {
		return course_id;
	}

	/**
	 * 比赛创建时间
	 * 
	 * @return
	 */
	public long getCreate_time() {
		return create_time;
	}

	/**
	 * 所有半场的球洞
	 * 
	 * @return
	 */
	public List<HoleInfo> getHoles() {
		// Joins the holes of every half course in list order, for example two halves of 9 holes
		// each give 18 holes. A half whose hole list is null adds nothing, and null halfCourses
		// gives an empty list.
		List<HoleInfo> holes = new ArrayList<HoleInfo>();
		ArrayList<HoleInfo> hole;
		int len1 = halfCourses == null ? 0 : halfCourses.size();
		for (int i = 0; i < len1; i++) {
			HalfCoursesInfo halfCourse = halfCourses.get(i);
			hole = halfCourse.getHoles();
			if (hole != null) {
				holes.addAll(hole);
			}
		}
		return holes;
	}

	/**
	 * 半场名称
	 * 
	 * @return
	 */
	public List<String> getHalfCourseNames() {
		// Null half courses are skipped, so an index in this list may not match the same index in
		// getHalfCourses.
		List<String> names = new ArrayList<String>();
		int len1 = halfCourses == null ? 0 : halfCourses.size();
		for (int i = 0; i < len1; i++) {
			HalfCoursesInfo halfCourse = halfCourses.get(i);
			if (halfCourse != null) {
				names.add(halfCourse.getName());
			}
		}
		return names;
	}

	/**
	 * 半场信息
	 * 
	 * @return
	 */
	public List<HalfCoursesInfo> getHalfCourses() {
		return halfCourses;
	}

	/**
	 * 比赛标题
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * 球员信息
	 * 
	 * @return
	 */
	public List<PlayerScoreBean> getPlayers() {
		return players;
	}

	/**
	 * 获得比赛的类型
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置比赛配置ID
	 * 
	 * @param config
	 */
	public void setConfig(int config) {
		this.config = config;
	}

	/**
	 * 获得比赛配置ID
	 * 
	 * @return {@link #config}
	 */
	public int getConfig() {
		return config;
	}

	/**
	 * 获得上一场比赛的ID
	 * 
	 * @return
	 */
	public int getOld_course_score_id() {
		return old_course_score_id;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHalfCourses(List<HalfCoursesInfo> halfCourses) {
		this.halfCourses = halfCourses;
	}

	public void setPlayers(List<PlayerScoreBean> players) {
		this.players = players;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setOld_course_score_id(int oldCourseScoreId) {
		old_course_score_id = oldCourseScoreId;
	}

	public String getScore_no() {
		return score_no;
	}

	public void setScore_no(String scoreNo) {
		score_no = scoreNo;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order after super must stay in step with the private constructor.
		super.writeToParcel(dest, flags);
		dest.writeInt(course_id);
		dest.writeLong(create_time);
		dest.writeString(name);
		dest.writeList(players);
		dest.writeList(halfCourses);
		dest.writeString(type);
		dest.writeInt(config);
		dest.writeInt(old_course_score_id);
		dest.writeString(score_no);
	}

}
