/*
 * Serializable record of one score change on a hole. It holds the old and new score, the hole and
 * its half, when the change was made, and the nicknames and icon of those involved.
 */
package cn.dratavik.icard.net.vo.score;

import java.io.Serializable;

/**
 * 修改球洞分数后的分数结果
 */
public class ReviseScore implements Serializable{
	//上半场
	public final static String BEFORE = "BEFORE";
	//下半场
	public final static String AFTER = "AFTER";
	private static final long serialVersionUID = 9137645328294725154L;
	private long createTime;//修改时间
	/**
	 * Holds BEFORE or AFTER. ScoreDetailResult.buildHoleType assigns these same constants to
	 * 18-hole results, giving the first nine holes BEFORE and the rest AFTER.
	 */
	private String hole_type;//上下半场
	private String holename;//洞名
	private int id;//修改分数编号
	/**
	 * Both scores are plain ints with no range check here, so the size of a change is new_score
	 * minus old_score; a change from 5 to 4 gives -1.
	 */
	private int new_score;//新分数
	private int old_score;//原分数
	private String playee_nickname;//被修改的选手昵称
	private String player_nickname;//操作的选手昵称
	private String small_icon;//操作者的头像
	public long getCreateTime() {
		return createTime;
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
	public int getNew_score() {
		return new_score;
	}
	public int getOld_score() {
		return old_score;
	}
	public String getPlayee_nickname() {
		return playee_nickname;
	}
	public String getPlayer_nickname() {
		return player_nickname;
	}
	public String getSmall_icon() {
		return small_icon;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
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
	public void setNew_score(int new_score) {
		this.new_score = new_score;
	}
	public void setOld_score(int old_score) {
		this.old_score = old_score;
	}
	public void setPlayee_nickname(String playee_nickname) {
		this.playee_nickname = playee_nickname;
	}
	public void setPlayer_nickname(String player_nickname) {
		this.player_nickname = player_nickname;
	}
	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}
	
}
