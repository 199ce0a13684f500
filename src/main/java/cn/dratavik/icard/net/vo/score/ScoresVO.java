/*
 * Serializable summary of one match for listing: ids, timing, counts, status and the joined
 * players. Most getters return fields as stored, but a few turn raw flags into booleans.
 * getPlayerNames builds a display string by reading the current user from the application context,
 * so that context must be set up before it is called.
 */
package cn.dratavik.icard.net.vo.score;

import cn.dratavik.icard.application.ICardApplication;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.io.Serializable;
import java.util.List;

/**
 * 赛点
 */
public class ScoresVO implements Serializable{
	private static final long serialVersionUID = -4044407400079937043L;
	/**
	 * The two score_type values this class names. score_type itself is set from outside and is
	 * never checked against them here.
	 */
	public final static int SCORE_TYPE_NORMAL = 1;
	public final static int SCORE_TYPE_PRO = 2;
	/**
	 * 完成数
	 */
	int completeCount;
	/**
	 * config is private while most other fields have package access. Same-package code can read
	 * those fields directly but must use getConfig for this one.
	 */
	private int config;
	int course_id;
	/**
	 * 开始时间
	 */
	long create_time;
	/**
	 * 结束时间
	 */
	long end_time;

	boolean flag;
	boolean has_pass;
	/**
	 * 是否存在pk赛（1存在）
	 */
	int has_pk;
	/**
	 * 是否存在奖品
	 */
	int has_prize;

	int id;
	/**
	 * 赛点状态
	 */
	String live_status;
	/**
	 * 比赛类型
	 */
	String match_type;
	int moment_count;
	/**
	 * 赛点名字
	 */
	String name;
	String nickname;
	/**
	 * 第几洞
	 */
	int played_hole;
	/**
	 * 参加选手
	 */
	List<PlayerVO> playerList;
	/**
	 * 选手id
	 */
	int player_id;
	/**
	 * 赛点编号
	 */
	String score_no;
	//赛点类型
	int score_type;

	/**
	 * 球洞总分
	 */
	int totalScore;
	/**
	 * 有多少洞
	 */
	int total_hole;
	/**
	 * 赛点类型
	 */
	String type;


	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public int getCompleteCount() {
		return completeCount;
	}

 	public int getConfig() {
		return config;
	}

	public int getCourse_id() {
		return course_id;
	}

	public long getCreate_time() {
		return create_time;
	}

	public long getEnd_time() {
		return end_time;
	}

	/**
	 * True only when has_pk is exactly 1; 0, 2 or any other value reads as false.
	 */
	public boolean getHas_pk() {
		return has_pk == 1;
	}

	public int getHas_prize() {
		return has_prize;
	}

	public int getId() {
		return id;
	}

	/**
	 * 赛点是否进行中
	 */
	public boolean getLive_status() {
		// A null status gives false, and "begin" or "Begin" count as in progress just like
		// "BEGIN".
		return "BEGIN".equalsIgnoreCase(this.live_status);
	}

	public String getMatch_type() {
		return match_type;
	}
	public int getMoment_count() {
		return moment_count;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPlayed_hole() {
		return played_hole;
	}

	public List<PlayerVO> getPlayerList() {
		return playerList;
	}


	/**
	 * 选手昵称以“、”连接，当前用户排在最后
	 */
	public String getPlayerNames() {
		// Appends each nickname followed by "、", but skips the current user's entry, separator
		// included, and adds the current user's nickname last. With players A, B, C and B as
		// current user, the result is "A、C、B". If the current user is not in the list, "A、B、C、"
		// loses its trailing separator and becomes "A、B、C". Returns "" when playerList is null or
		// empty or getCurrentUser is null.
		String result = "";
		ICardApplication application = (ICardApplication) ICardApplication.getAppContext();
		if (playerList != null && playerList.size() > 0 && application.getCurrentUser() != null) {
			StringBuilder sb = new StringBuilder();
			boolean has = false;
			for (PlayerVO vo : playerList) {
				// Matching is by player_id, so the name appended later comes from the current user
				// object, not from this list entry.
				if (application.getCurrentUser().getPlayer_id() == vo.getPlayer_id()) {
					has = true;
					continue;
				}
				sb.append(vo.getNickname()).append("、");
			}
			if (has) {
				sb.append(application.getCurrentUser().getNickname());
			}
			result = sb.toString();
			if (result.endsWith("、")) {
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public String getScore_no() {
		return score_no;
	}

	public int getScore_type() {
		return score_type;
	}

	public int getTotalScore() {
		return totalScore;
	}

	public int getTotal_hole() {
		return total_hole;
	}

	public String getType() {
		return type;
	}

	public boolean isFlag() {
		return flag;
	}

	public boolean isHas_pass() {
		return has_pass;
	}

	public void setCompleteCount(int completeCount) {
		this.completeCount = completeCount;
	}

	public void setConfig(int config) {
		this.config = config;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setHas_pass(boolean has_pass) {
		this.has_pass = has_pass;
	}

	public void setHas_pk(int has_pk) {
		this.has_pk = has_pk;
	}

	public void setHas_prize(int has_prize) {
		this.has_prize = has_prize;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLive_status(String live_status) {
		this.live_status = live_status;
	}

	public void setMatch_type(String match_type) {
		this.match_type = match_type;
	}

	public void setMoment_count(int moment_count) {
		this.moment_count = moment_count;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPlayed_hole(int played_hole) {
		this.played_hole = played_hole;
	}

	public void setPlayerList(List<PlayerVO> playerList) {
		this.playerList = playerList;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	public void setScore_no(String score_no) {
		this.score_no = score_no;
	}

	public void setScore_type(int score_type) {
		this.score_type = score_type;
	}

	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}

	public void setTotal_hole(int total_hole) {
		this.total_hole = total_hole;
	}

	public void setType(String type) {
		this.type = type;
	}
}
