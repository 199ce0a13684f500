/*
 * Holds the reply to a score update: the hole by id and type, and playee_id, added to
 * BaseScoreResp's fields. It is parcelled in the order hole_id, hole_type, playee_id on both the
 * write and read sides.
 */
package cn.dratavik.icard.netty.action.bean.score;

import cn.dratavik.icard.net.netty.action.bean.score.BaseScoreResp;

import android.os.Parcel;
import android.os.Parcelable;

public class ScoreUpdateResp extends BaseScoreResp {

	public static final Parcelable.Creator<ScoreUpdateResp> CREATOR = new Parcelable.Creator<ScoreUpdateResp>() {
		@Override
		public ScoreUpdateResp createFromParcel(Parcel source) {
			return new ScoreUpdateResp(source);
		}

		@Override
		public ScoreUpdateResp[] newArray(int size) {
			return new ScoreUpdateResp[size];
		}
	};
	private int hole_id;
	private String hole_type;
	private int playee_id;

	public ScoreUpdateResp() {
		super();
	}

	/**
	 * Reads hole_id, hole_type and playee_id after the base fields, mirroring writeToParcel; a
	 * change on one side alone misreads the rest.
	 */
	public ScoreUpdateResp(Parcel in) {
		super(in);
		this.hole_id = in.readInt();
		this.hole_type = in.readString();
		this.playee_id = in.readInt();
	}

	public int getHole_id() {
		return hole_id;
	}

	public String getHole_type() {
		return hole_type;
	}

	public int getPlayee_id() {
		return playee_id;
	}

	public void setHole_id(int hole_id) {
		this.hole_id = hole_id;
	}

	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}

	public void setPlayee_id(int playee_id) {
		this.playee_id = playee_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.hole_id);
		dest.writeString(this.hole_type);
		dest.writeInt(playee_id);
	}
}
