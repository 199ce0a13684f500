/*
 * Carries a professional score push for one hole: the hole id, name and type, a status, a score
 * type, an sn value and the list of ProPlayerScore entries. All of it travels as a Parcel after
 * the base score response fields. writeToParcel and the Parcel constructor must use the same
 * order.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.module.score.bean.proscore.ProPlayerScore;

import java.util.ArrayList;
import java.util.List;

/**
 * 新专业化记分
 * 
 */
public class PushProScoreOk extends BaseScoreResp {
	protected PushProScoreOk(Parcel in) {
		// Field order after super: hole_id, status, type, playerScores, hole_name, hole_type, sn.
		// It must match writeToParcel.
		super(in);
		hole_id = in.readInt();
		status = in.readString();
		type = in.readString();
		// readList fills an existing list, so the list is created first.
		playerScores = new ArrayList<ProPlayerScore>();
		in.readList(playerScores, ProPlayerScore.class.getClassLoader());
		hole_name = in.readString();
		hole_type = in.readString();
		sn = in.readInt();
	}

	public PushProScoreOk() {
		super();
	}

	public static final Parcelable.Creator<PushProScoreOk> CREATOR = new Parcelable.Creator<PushProScoreOk>() {

		@Override
		public PushProScoreOk createFromParcel(Parcel in) {
			return new PushProScoreOk(in);
		}

		@Override
		public PushProScoreOk[] newArray(int size) {
			return new PushProScoreOk[size];
		}

	};

	/** 球洞id */
	private int hole_id;

	/** 客商保存的状态(non_end)(end) */
	private String status;

	/** 成绩类型 */
	private String type;

	/** 专业化成绩 */
	private List<ProPlayerScore> playerScores;

	private String hole_name;

	private String hole_type;

	/**
	 * Carried and exposed unchanged; nothing in this class reads it.
	 */
	private int sn;

	/**
	 * 球洞id
	 * 
	 * @return
	 */
	public int getHole_id() {
		return hole_id;
	}

	/**
	 * 客商保存的状态(non_end)(end)
	 * 
	 * @return
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 成绩类型
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 专业化成绩
	 * 
	 * @return
	 */
	public List<ProPlayerScore> getPlayerScores() {
		return playerScores;
	}

	public String getHole_name() {
		return hole_name;
	}

	public String getHole_type() {
		return hole_type;
	}

	public int getSn() {
		return sn;
	}

	public void setHole_id(int hole_id) {
		this.hole_id = hole_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setPlayerScores(List<ProPlayerScore> playerScores) {
		this.playerScores = playerScores;
	}

	public void setHole_name(String holeName) {
		hole_name = holeName;
	}

	public void setHole_type(String holeType) {
		hole_type = holeType;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the wire format read by the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeInt(hole_id);
		dest.writeString(status);
		dest.writeString(type);
		dest.writeList(playerScores);
		dest.writeString(hole_name);
		dest.writeString(hole_type);
		dest.writeInt(sn);
	}

}
