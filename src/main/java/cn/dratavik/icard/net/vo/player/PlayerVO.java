/*
 * Carries a player's identity, location and registration data, the PLAY or NON_PLAY role, and Bar
 * settlement totals. build maps BaseUserInfo entries with the record flag cleared, while
 * buildFromPlayerScoreBean maps PlayerScoreBean entries and adds group, role and the four bar
 * totals. isRecord() reads only the type string; setRecord and setIsRecord keep type and the
 * transient isRecord field in step. group is stored as a GroupEnum but read and written by
 * fastjson as its string label, and equality and hashing use player_id when it is non-zero.
 */
package cn.dratavik.icard.net.vo.player;

import cn.dratavik.icard.util.ScoreTextUtils;
import cn.dratavik.icard.net.netty.action.bean.score.PlayerScoreBean;
import cn.dratavik.icard.net.vo.score.BaseUserInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 球友信息，含记分保存的球友信息和Bar结算后的成绩
 */
public class PlayerVO implements Serializable {

	private static final long serialVersionUID = -1039101837798616874L;

	int addanner;

	double distance;

	/**
	 * Defaults to -1 rather than the int default of 0 while no location is set.
	 */
	int location = -1;

	long location_time;

	String nickname;

	String small_icon;

	String telnumber;
	
	String user_id;

	int player_id;

	String player_key;

	GroupEnum group;

	/** NON_PLAY 或 PLAY */
	String type;

	/**
	 * Transient, so Java serialization drops it; isRecord() ignores it and reads type instead.
	 */
	transient boolean isRecord;

	String player_type;

	String let_point;

	boolean registed;

	// ******************以下是bar结算的时候使用的返回********************
	float tot_bar;

	float three_bar;

	float four_bar;

	float five_bar;

	public PlayerVO() {
		super();
	}

	public PlayerVO(int player_id, String user_id, String nickname, String small_icon) {
		super();
		this.player_id = player_id;
		this.user_id = user_id;
		this.nickname = nickname;
		this.small_icon = small_icon;
	}

	public PlayerVO(String nickname, String telnumber) {
		super();
		this.nickname = nickname;
		this.telnumber = telnumber;
	}

	/**
	 * 根据参赛球员组装球员对象
	 * 
	 * @param joinPlayers
	 *            参赛的球员信息列表
	 */
	public static List<PlayerVO> build(List<BaseUserInfo> joinPlayers) {
		List<PlayerVO> list = new ArrayList<PlayerVO>();

		// A null list throws NullPointerException and an empty one gives an empty list;
		// setRecord(false) sets each type to PLAY.
		for (BaseUserInfo player : joinPlayers) {
			PlayerVO vo = new PlayerVO();
			vo.setPlayer_id(player.getPlayer_id());
			vo.setNickname(player.getNickname());
			vo.setSmall_icon(player.getSmall_icon());
			vo.setRecord(false);
			list.add(vo);
		}
		return list;
	}

	/**
	 * 只是针对打Bar赛的球员信息组装
	 */
	public static List<PlayerVO> buildFromPlayerScoreBean(List<PlayerScoreBean> beanList) {
		List<PlayerVO> list = new ArrayList<PlayerVO>();

		for (PlayerScoreBean bean : beanList) {
			PlayerVO vo = new PlayerVO();
			vo.player_id = bean.getPlayer_id();
			// When neither check matches, group stays null.
			if (ScoreTextUtils.isGroupA(bean.getGroup())) {
				vo.group = GroupEnum.GA;
			} else if (ScoreTextUtils.isGroupB(bean.getGroup())) {
				vo.group = GroupEnum.GB;
			}

			// Only a NON_PLAY bean type marks the player as a record; any other value leaves type
			// null rather than PLAY.
			if ("NON_PLAY".equals(bean.getType())) {
				vo.setRecord(true);
			}
			vo.nickname = bean.getNickname();
			vo.small_icon = bean.getSmall_icon();
			vo.user_id = bean.getUser_id();
			vo.tot_bar = bean.getTot_bar();
			vo.three_bar = bean.getThree_bar();
			vo.four_bar = bean.getFour_bar();
			vo.five_bar = bean.getFive_bar();
			list.add(vo);
		}
		return list;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (null != o && o instanceof PlayerVO) {
			PlayerVO playerVO = (PlayerVO) o;
			// Two players both with id 0 fall back to identity, so distinct unsaved players
			// differ; for example ids 5 and 5 are equal, while 0 and 0 are equal only for the same
			// object.
			if (playerVO.getPlayer_id() == 0 && getPlayer_id() == 0) {
				return super.equals(o);
			}
			// If only one id is 0, the ids differ and the result is false.
			return playerVO.getPlayer_id() == getPlayer_id();
		}
		// For null or a non-PlayerVO, Object.equals compares identity and returns false.
		return super.equals(o);
	}

	@Override
	public int hashCode() {
		// Matches equals: the player_id when non-zero, otherwise the identity hash.
		return getPlayer_id() != 0 ? getPlayer_id() : super.hashCode();
	}

	public int getAddanner() {
		return addanner;
	}

	public double getDistance() {
		return distance;
	}

	public float getFive_bar() {
		return five_bar;
	}

	public float getFour_bar() {
		return four_bar;
	}

	/**
	 * fastjson writes the group under the key "group" as its label string, or null when unset.
	 */
	@JSONField(name = "group")
	public String getGroup() {
		return group == null ? null : group.getGroup();
	}

	/**
	 * Marked deserialize = false so fastjson does not fill this enum form from input; the
	 * string-based group accessors handle JSON.
	 */
	@JSONField(deserialize = false)
	public GroupEnum getGroupEnum() {
		return group;
	}

	public String getLet_point() {
		return let_point;
	}

	public int getLocation() {
		return location;
	}

	public long getLocation_time() {
		return location_time;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public String getPlayer_key() {
		return player_key;
	}

	public String getPlayer_type() {
		return player_type;
	}

	public String getSmall_icon() {
		return small_icon;
	}

	public String getTelnumber() {
		return telnumber;
	}

	public float getThree_bar() {
		return three_bar;
	}

	public float getTot_bar() {
		return tot_bar;
	}

	public String getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	@JSONField(serialize = false)
	public boolean isRecord() {
		// Follows type, not the isRecord field, so after setType the field and this method can
		// disagree.
		return "NON_PLAY".equals(type);
	}

	public boolean isRegisted() {
		return registed;
	}

	public void setAddanner(int addanner) {
		this.addanner = addanner;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setFive_bar(float five_bar) {
		this.five_bar = five_bar;
	}

	public void setFour_bar(float four_bar) {
		this.four_bar = four_bar;
	}

	@JSONField(name = "group")
	public void setGroup(String group) {
		// An unknown or null label maps to null through GroupEnum.getEnum.
		this.group = GroupEnum.getEnum(group);
	}

	@JSONField(deserialize = false)
	public void setGroupEnum(GroupEnum groupEnum) {
		this.group = groupEnum;
	}

	/**
	 * Sets both the flag and type, like setRecord: true gives NON_PLAY and false gives PLAY.
	 */
	public void setIsRecord(boolean record) {
		isRecord = record;
		type = record ? "NON_PLAY" : "PLAY";
	}

	public void setLet_point(String let_point) {
		this.let_point = let_point;
	}

	public void setLocation(int location) {
		this.location = location;
	}

	public void setLocation_time(long location_time) {
		this.location_time = location_time;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	public void setPlayer_key(String player_key) {
		this.player_key = player_key;
	}

	public void setPlayer_type(String player_type) {
		this.player_type = player_type;
	}

	@JSONField(serialize = false)
	public void setRecord(boolean record) {
		type = record ? "NON_PLAY" : "PLAY";
		isRecord = record;
	}

	public void setRegisted(boolean registed) {
		this.registed = registed;
	}

	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public void setThree_bar(float three_bar) {
		this.three_bar = three_bar;
	}

	public void setTot_bar(float tot_bar) {
		this.tot_bar = tot_bar;
	}

	/**
	 * Changes type alone; isRecord() follows it while the isRecord field keeps its old value.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
