/*
 * Carries the "UPDATE_SCORE" action, which replaces old_score with new_score for the entry named
 * by player_score_id. It also carries revise_player_id, playee_id, the course score id, hole id,
 * name and type, an end flag and end_time. writeToParcel and the Parcel constructor use one fixed
 * order of eleven fields, with the boolean sent as an int and end_time as a long.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class ScoreUpdateReq extends BaseActionReq {

	public static final Parcelable.Creator<ScoreUpdateReq> CREATOR =
			new Parcelable.Creator<ScoreUpdateReq>() {
				@Override
				public ScoreUpdateReq createFromParcel(Parcel source) {
					return new ScoreUpdateReq(source);
				}

				@Override
				public ScoreUpdateReq[] newArray(int size) {
					return new ScoreUpdateReq[size];
				}
			};
	private int player_score_id;
	private int old_score;
	private int new_score;
	private int revise_player_id;
	private int playee_id;
	private int course_score_id;
	private String holename;
	private boolean isEnd;
	private long end_time;
	private int hole_id;
	private String hole_type;

	public ScoreUpdateReq() {
		super();
		this.action = "UPDATE_SCORE";
	}

	/**
	 * After the base fields, reads player_score_id, old_score, new_score, revise_player_id,
	 * playee_id, course_score_id, holename, the end flag, end_time, hole_id and hole_type, in
	 * writeToParcel's order.
	 */
	ScoreUpdateReq(Parcel in) {
		super(in);
		this.player_score_id = in.readInt();
		this.old_score = in.readInt();
		this.new_score = in.readInt();
		this.revise_player_id = in.readInt();
		this.playee_id = in.readInt();
		this.course_score_id = in.readInt();
		this.holename = in.readString();
		// The end flag comes back true only for 1: for example, 1 gives true and 0 gives false,
		// and any other int also gives false.
		this.isEnd = in.readInt() == 1;
		this.end_time = in.readLong();
		hole_id = in.readInt();
		hole_type = in.readString();
	}

	public int getCourse_score_id() {
		return course_score_id;
	}

	public long getEnd_time() {
		return end_time;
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

	/**
	 * The getter and setter keep the field's own name, isEnd, so they are getIsEnd and setIsEnd.
	 */
	public boolean getIsEnd() {
		return isEnd;
	}

	public int getNew_score() {
		return new_score;
	}

	public int getOld_score() {
		return old_score;
	}

	public int getPlayee_id() {
		return playee_id;
	}

	public int getPlayer_score_id() {
		return player_score_id;
	}

	public int getRevise_player_id() {
		return revise_player_id;
	}

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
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

	public void setIsEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public void setNew_score(int new_score) {
		this.new_score = new_score;
	}

	public void setOld_score(int old_score) {
		this.old_score = old_score;
	}

	public void setPlayee_id(int playee_id) {
		this.playee_id = playee_id;
	}

	public void setPlayer_score_id(int player_score_id) {
		this.player_score_id = player_score_id;
	}

	public void setRevise_player_id(int revise_player_id) {
		this.revise_player_id = revise_player_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.player_score_id);
		dest.writeInt(this.old_score);
		dest.writeInt(this.new_score);
		dest.writeInt(this.revise_player_id);
		dest.writeInt(this.playee_id);
		dest.writeInt(this.course_score_id);
		dest.writeString(this.holename);
		// The boolean is written as the int 1 or 0, which the reader turns back into true or
		// false.
		dest.writeInt(this.isEnd ? 1 : 0);
		dest.writeLong(this.end_time);
		dest.writeInt(hole_id);
		dest.writeString(hole_type);
	}
}
