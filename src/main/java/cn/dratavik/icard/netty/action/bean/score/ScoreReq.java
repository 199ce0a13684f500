/*
 * Builds and parcels the "SCORE" request for one hole. It carries the hole id, name and type, the
 * course score and player ids, and a list of PlayerScoreBean entries. buildRequestBean is the
 * usual entry point: it fills a fresh request and converts HoleScoreInfo items through
 * PlayerScoreBean.buildListFromHoleScoreInfo. writeToParcel and the Parcel constructor share one
 * field order: three ints, the list, then the two strings.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.bean.HoleScoreInfo;
import cn.dratavik.icard.netty.action.bean.BaseActionReq;

import java.util.ArrayList;
import java.util.List;

public class ScoreReq extends BaseActionReq {

	public static final Parcelable.Creator<ScoreReq> CREATOR = new Parcelable.Creator<ScoreReq>() {
		@Override
		public ScoreReq createFromParcel(Parcel source) {
			return new ScoreReq(source);
		}

		@Override
		public ScoreReq[] newArray(int size) {
			return new ScoreReq[size];
		}
	};
	private int course_score_id;
	private int hole_id;
	private int player_id;
	private List<PlayerScoreBean> playerScores;
	private String holename;
	private String hole_type;

	/**
	 * After the base fields, reads course_score_id, hole_id, player_id, the list, holename and
	 * hole_type, matching writeToParcel.
	 */
	ScoreReq(Parcel in) {
		super(in);
		this.course_score_id = in.readInt();
		this.hole_id = in.readInt();
		this.player_id = in.readInt();
		// The list is created first because readList appends into a list it is given rather than
		// making one.
		playerScores = new ArrayList<>();
		in.readList(playerScores, PlayerScoreBean.class.getClassLoader());
		this.holename = in.readString();
		this.hole_type = in.readString();
	}

	/**
	 * Fixes the action to "SCORE"; buildRequestBean relies on this constructor for that.
	 */
	public ScoreReq() {
		super();
		this.action = "SCORE";
	}

	/**
	 * Parameter order differs from field order: hole_id comes first, then course_score_id and
	 * player_id. All three are ints, so a swapped call still compiles and sends wrong ids.
	 */
	public static ScoreReq buildRequestBean(int hole_id, int course_score_id, int player_id,
	                                        String holename, String hole_type, List<HoleScoreInfo> playerScores) {
		ScoreReq requestBean = new ScoreReq();
		requestBean.setHole_type(hole_type);
		requestBean.setCourse_score_id(course_score_id);
		requestBean.setPlayer_id(player_id);
		requestBean.setHole_id(hole_id);
		requestBean.setHolename(holename);
		// Stores the converted PlayerScoreBean list returned by the helper, not the HoleScoreInfo
		// list passed in.
		requestBean.setPlayerScores(PlayerScoreBean.buildListFromHoleScoreInfo(playerScores));
		return requestBean;
	}

	public int getCourse_score_id() {
		return course_score_id;
	}

	public int getHole_id() {
		return hole_id;
	}

	public String getHole_type() {
		return hole_type;
	}

	public String getHolename() {
		return holename;
	}

	public List<PlayerScoreBean> getPlayerScores() {
		return playerScores;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

	public void setHole_id(int hole_id) {
		this.hole_id = hole_id;
	}

	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}

	public void setHolename(String holename) {
		this.holename = holename;
	}

	public void setPlayerScores(List<PlayerScoreBean> playerScores) {
		this.playerScores = playerScores;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	@Override
	public String toString() {
		return "ScoreRecordReq{" +
				"course_score_id=" + course_score_id +
				", holename='" + holename + '\'' +
				", hole_id=" + hole_id +
				", player_id=" + player_id +
				", playerScores=" + playerScores +
				", hole_type='" + hole_type + '\'' +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.course_score_id);
		dest.writeInt(this.hole_id);
		dest.writeInt(this.player_id);
		dest.writeList(this.playerScores);
		dest.writeString(this.holename);
		dest.writeString(this.hole_type);
	}
}
