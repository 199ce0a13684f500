/*
 * Holds one player's score record for a hole together with the player's profile fields, and
 * carries it between Android components as a Parcelable. Beans come from two static builders: one
 * reads server PlayerVO lists and the other reads per-hole ScoreInfo lists. Each builder creates
 * fresh beans and copies only part of the fields. sortByPlayerId reorders a caller's list in
 * place. writeToParcel and the private Parcel constructor must handle the fields in the same
 * order, because Parcel reads are positional.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.module.score.bean.score.ScoreInfo;
import cn.dratavik.icard.net.vo.player.PlayerVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 球员成绩类
 * 
 * 
 */
public class PlayerScoreBean implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = -5429395348100449884L;

	/**
	 * Splits beans into two groups only: the counted player and everyone else. Collections.sort is
	 * stable, so players within a group keep their original relative order.
	 */
	private final static class PlayerInfoComparator implements
			Comparator<PlayerScoreBean> {

		/**
		 * Set by sortByPlayerId before sorting; it stays 0 if the comparator is used without
		 * setting it.
		 */
		private int playerId;

		public final int compare(PlayerScoreBean player1, PlayerScoreBean player2) {
			// The counted player sorts ahead of the others; two players on the same side compare
			// as equal.
			boolean first = player1.getPlayer_id() == playerId;
			boolean second = player2.getPlayer_id() == playerId;
			// Example: with playerId 7, compare(bean 7, bean 3) gives first=true and second=false,
			// so it returns -1 and bean 7 sorts first.
			return first == second ? 0 : (first ? -1 : 1);
		}

	}

	/** 把球员id为countPlayerId的球员排到前面 */
	public static void sortByPlayerId(int countPlayerId,
			List<PlayerScoreBean> src) {
		// A null list is ignored. Otherwise the list is sorted in place, for example [3, 7, 5]
		// with countPlayerId 7 becomes [7, 3, 5]. If several beans share the id, all of them move
		// to the front.
		if (src == null) {
			return;
		}
		PlayerInfoComparator cp = new PlayerInfoComparator();
		cp.playerId = countPlayerId;
		Collections.sort(src, cp);

	}

	/** 没有成绩 */
	public static final int NO_SCORE = -1;
	/**
	 * Starting value of point until setPoint is called; it is kept apart from NO_SCORE.
	 */
	public static final int NO_POINT = -4369;
	
	/**进行中*/
	public static final String PLAY = "PLAY";
	
	/**观战者*/
	public static final String NON_PLAY = "NON_PLAY";

	/** 结束 */
	public static final String END = "END";

	/**修订*/
	public static final boolean REVISE = true;
	
	public static final boolean NON_REVISE = false;
	
	/**
	 * 从服务端数据得到客户端
	 * 
	 * @return
	 */
	public static ArrayList<PlayerScoreBean> buildListFromPlayerVO(
			List<PlayerVO> players) {
		// Passes false, so players whose isRecord() is true are left out of the result.
		return buildListFromPlayerVO(players, false);
	}

	/**
	 * 从服务端数据得到客户端
	 * 
	 * @return
	 */
	public static ArrayList<PlayerScoreBean> buildListFromPlayerVO(
			List<PlayerVO> players, boolean containRecord) {
		
		// An empty list, never null, is returned for null input.
		ArrayList<PlayerScoreBean> scorers = new ArrayList<PlayerScoreBean>();
		if (players == null) {
			return scorers;
		}
		int len = players.size();
		PlayerVO player = null;
		PlayerScoreBean scorer = null;
		for (int i = 0; i < len; i++) {
			player = players.get(i);
			scorer = new PlayerScoreBean();
			scorer.setUser_id(player.getUser_id());
			scorer.setPlayer_id(player.getPlayer_id());
			
			// A recorded player is dropped before any other field is copied unless containRecord
			// is true. When kept, the player is marked NON_PLAY; every other player gets PLAY.
			if(player.isRecord()){//如果是观战者
				if(!containRecord){
					continue;
				}
				
				scorer.setType(NON_PLAY);
			}else{//是比赛中的球员
				scorer.setType(PLAY);
			}
			
			scorer.setSmall_icon(player.getSmall_icon());
			scorer.setNickname(player.getNickname());
			scorer.setTot_bar(player.getTot_bar());
			scorer.setThree_bar(player.getThree_bar());
			scorer.setFour_bar(player.getFour_bar());
			scorer.setFive_bar(player.getFive_bar());
			// group stays null when the player has no group enum.
			if (player.getGroupEnum() != null) {
				scorer.setGroup(player.getGroupEnum().toString());
			}
			scorers.add(scorer);
		}
		return scorers;
	}

	/**
	 * Copies only id, player id, score and old score; all profile fields keep their defaults.
	 */
	public static List<PlayerScoreBean> buildListFromHoleScoreInfo(
			List<ScoreInfo> transfer_scores) {
		List<PlayerScoreBean> scorers = new ArrayList<PlayerScoreBean>();
		if (transfer_scores == null) {
			return scorers;
		}
		ScoreInfo score = null;
		PlayerScoreBean scorer = null;
		int len = transfer_scores.size();
		for (int i = 0; i < len; i++) {
			score = transfer_scores.get(i);
			scorer = new PlayerScoreBean();
			scorer.setId(score.getId());
			scorer.setPlayer_id(score.getPlayerId());
			scorer.setScore(score.getScore());
			// Must follow setScore: setScore moves the bean's previous score (0 for a fresh bean)
			// into old_score, and this call then overwrites it with the server's old score. In the
			// reverse order old_score would end up 0.
			scorer.setOld_score(score.getOldScore());
			scorers.add(scorer);
		}
		return scorers;

	}

	private float tot_point;

	public float getTot_point() {
		return tot_point;
	}

	public void setTot_point(float tot_point) {
		this.tot_point = tot_point;
	}

	private int old_score = 0;

	public int getOld_score() {
		return old_score;
	}

	public void setOld_score(int old_score) {
		this.old_score = old_score;
	}

	private boolean revise = NON_REVISE;

	public boolean isRevise() {
		return revise;
	}

	public void setRevise(boolean revise) {
		this.revise = revise;
	}

	/**
	 * Starts at NO_POINT, so a bean that never received a point can be told apart from one that
	 * holds 0.
	 */
	private float point = NO_POINT;

	public float getPoint() {
		return point;
	}

	public void setPoint(float point) {
		this.point = point;
	}

	@Override
	public PlayerScoreBean clone() {
		PlayerScoreBean mScore = null;
		try {
			// super.clone copies every field; the class holds only primitives and immutable
			// Strings, so changing the clone does not affect the original. The class implements
			// Cloneable, so the catch is not expected to run; if it did, null would be returned.
			mScore = (PlayerScoreBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return mScore;
	}

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String group;

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	/** 球员信息 */
	private String user_id;

	private int player_id;

	private String nickname;

	private String small_icon;

	private float tot_bar;

	private float three_bar;

	private float four_bar;

	private float five_bar;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSmall_icon() {
		return small_icon;
	}

	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

	public float getTot_bar() {
		return tot_bar;
	}

	public void setTot_bar(float tot_bar) {
		this.tot_bar = tot_bar;
	}

	public float getThree_bar() {
		return three_bar;
	}

	public void setThree_bar(float three_bar) {
		this.three_bar = three_bar;
	}

	public float getFour_bar() {
		return four_bar;
	}

	public void setFour_bar(float four_bar) {
		this.four_bar = four_bar;
	}

	public float getFive_bar() {
		return five_bar;
	}

	public void setFive_bar(float five_bar) {
		this.five_bar = five_bar;
	}

	/**
	 * -1 until setId is called, for example by buildListFromHoleScoreInfo.
	 */
	private int id = -1;

	private int score = 0;

	/** 类型 */
	private String type = PLAY;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/* 本次成绩 */

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		// Keeps the score being replaced: with score 4, setScore(5) leaves old_score 4 and score
		// 5.
		this.old_score = this.score;
		this.score = score;
	}

	/** 球洞id */
	private int holeId;

	public int getHoleId() {
		return holeId;
	}

	public void setHoleId(int holeId) {
		this.holeId = holeId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private boolean is_cumulate;

	public boolean is_cumulate() {
		return is_cumulate;
	}

	public void setIs_cumulate(boolean is_cumulate) {
		this.is_cumulate = is_cumulate;
	}

	public PlayerScoreBean() {

	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding a field means adding
	 * it at the same position in both places.
	 */
	private PlayerScoreBean(Parcel in) {
		id = in.readInt();
		user_id = in.readString();
		player_id = in.readInt();
		score = in.readInt();
		nickname = in.readString();
		small_icon = in.readString();
		type = in.readString();
		holeId = in.readInt();
		old_score = in.readInt();
		// Booleans travel as ints; 1 reads back as true and any other value as false.
		revise = in.readInt() == 1 ? true : false;
		tot_bar = in.readFloat();
		three_bar = in.readFloat();
		four_bar = in.readFloat();
		five_bar = in.readFloat();
		group = in.readString();
		point = in.readFloat();
		tot_point = in.readFloat();
		is_cumulate = in.readInt() == 1 ? true : false;
		status = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format read by the Parcel constructor.
		dest.writeInt(id);
		dest.writeString(user_id);
		dest.writeInt(player_id);
		dest.writeInt(score);
		dest.writeString(nickname);
		dest.writeString(small_icon);
		dest.writeString(type);
		dest.writeInt(holeId);
		dest.writeInt(old_score);
		dest.writeInt(revise ? 1 : 0);
		dest.writeFloat(tot_bar);
		dest.writeFloat(three_bar);
		dest.writeFloat(four_bar);
		dest.writeFloat(five_bar);
		dest.writeString(group);
		dest.writeFloat(point);
		dest.writeFloat(tot_point);
		dest.writeInt(is_cumulate ? 1 : 0);
		dest.writeString(status);
	}

	/**
	 * Required by Parcelable; Parcel.readList uses it to rebuild beans, for example the players
	 * list in PushScoreBeginOk.
	 */
	public static final Parcelable.Creator<PlayerScoreBean> CREATOR = new Parcelable.Creator<PlayerScoreBean>() {
		public PlayerScoreBean createFromParcel(Parcel in) {
			return new PlayerScoreBean(in);
		}

		public PlayerScoreBean[] newArray(int size) {
			return new PlayerScoreBean[size];
		}
	};

}
