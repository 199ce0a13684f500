/*
 * Holds the server's reply to a score action for one hole and turns it into the app's CourseHole
 * model. The string fields type and status carry markers that are compared against the END and
 * COMPLETE constants. buildHoleScoreInfoMap derives boolean end and complete flags from them and
 * converts the PlayerScoreBean list into HoleScoreInfo entries. Parcelling reads and writes type
 * before hole_id, which is not the declaration order.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.dratavik.icard.bean.CourseHole;
import cn.dratavik.icard.bean.HoleScoreInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreResp extends BaseScoreResp {

	/**
	 * END and NON_END are values of type; COMPLETE and NON_COMPLETE are values of status. Code
	 * checks only END and COMPLETE, so any other value, NON_END included, counts as false.
	 */
	public static final String END = "END";
	public static final String NON_END = "NON_END";
	public static final String COMPLETE = "COMPLETE";
	public static final String NON_COMPLETE = "NON_COMPLETE";

	public static final Parcelable.Creator<ScoreResp> CREATOR = new Parcelable.Creator<ScoreResp>() {
		@Override
		public ScoreResp createFromParcel(Parcel source) {
			return new ScoreResp(source);
		}

		@Override
		public ScoreResp[] newArray(int size) {
			return new ScoreResp[size];
		}
	};
	private int hole_id;
	private String type;
	private String status;
	private List<PlayerScoreBean> playerScores;
	private String hole_type;
	private int sn;

	/**
	 * After the base fields, reads type, hole_id, status, the list, hole_type and sn; this must
	 * match writeToParcel exactly.
	 */
	ScoreResp(Parcel in) {
		super(in);
		this.type = in.readString();
		this.hole_id = in.readInt();
		this.status = in.readString();
		// The list is created before readList because readList fills an existing list.
		playerScores = new ArrayList<>();
		in.readList(playerScores, PlayerScoreBean.class.getClassLoader());
		this.hole_type = in.readString();
		this.sn = in.readInt();
	}

	public ScoreResp() {
		super();
	}

	/**
	 * Returns a map with one entry, keyed by hole id joined to hole type as strings. For example,
	 * hole_id 7 with hole_type "A" gives key "7A", and a null hole_type gives "7null".
	 */
	public static Map<String, CourseHole> buildHoleScoreInfoMap(ScoreResp scoreResp) {
		CourseHole scoreHole = new CourseHole();
		// The raw type string is kept on the hole as well as turned into the end flag below.
		scoreHole.setType(scoreResp.getType());
		scoreHole.setHoleId(scoreResp.getHole_id());
		// A null or empty status gives false. Otherwise only an exact, case-sensitive "COMPLETE"
		// sets complete, and the emptiness check keeps equals off a null string.
		if (!TextUtils.isEmpty(scoreResp.status)) {
			scoreHole.complete = scoreResp.status.equals(ScoreResp.COMPLETE);
		} else {
			scoreHole.complete = false;
		}
		// The same rule applies to end: only an exact "END" in type sets it, and null or empty
		// gives false.
		if (!TextUtils.isEmpty(scoreResp.type)) {
			scoreHole.end = scoreResp.type.equals(ScoreResp.END);
		} else {
			scoreHole.end = false;
		}
		scoreHole.playerScores = HoleScoreInfo.buildListFromPlayerScores(scoreResp.getPlayerScores());
		Map<String, CourseHole> holes = new HashMap<>();
		holes.put(scoreResp.getHole_id() + scoreResp.getHole_type(), scoreHole);
		return holes;
	}

	public int getHole_id() {
		return hole_id;
	}

	public String getHole_type() {
		return hole_type;
	}

	public List<PlayerScoreBean> getPlayerScores() {
		return playerScores;
	}

	public int getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public void setHole_id(int hole_id) {
		this.hole_id = hole_id;
	}

	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}

	public void setPlayerScores(List<PlayerScoreBean> playerScores) {
		this.playerScores = playerScores;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "ScoreResp{" +
				"hole_id=" + hole_id +
				", type='" + type + '\'' +
				", status='" + status + '\'' +
				", playerScores=" + playerScores +
				", hole_type='" + hole_type + '\'' +
				", sn=" + sn +
				'}';
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.type);
		dest.writeInt(this.hole_id);
		dest.writeString(this.status);
		dest.writeList(this.playerScores);
		dest.writeString(this.hole_type);
		dest.writeInt(this.sn);
	}


}
