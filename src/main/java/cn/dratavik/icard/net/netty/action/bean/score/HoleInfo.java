/*
 * Describes one hole: its id, name, par, completion status, per-player scores, sequence number,
 * fairway_url, moment count and tee value. It is Parcelable for passing between Android
 * components, Serializable, and Cloneable through a shallow copy. A new instance starts with
 * status NON_COMPLETE.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class HoleInfo implements Parcelable, Serializable, Cloneable {

	private static final long serialVersionUID = -1118300332911150027L;
	private int id;
	private String holename;
	private int par;
	/**
	 * With this default, getFlag returns false for a freshly built hole. The Parcel constructor
	 * replaces it with the parcelled value.
	 */
	private String status = NON_COMPLETE;
	private ArrayList<PlayerScoreBean> playerScores;
	private int sn;
	private String fairway_url; // 开球地图

	private int moment_count; // 瞬间个数
	private int tee;
	public static final String COMPLETE = "COMPLETE";
	public static final String NON_COMPLETE = "NON_COMPLETE";

	/*
	 * 是否全部打完(0:否 false , 1:是 true) ture is complete false is incomplete
	 */
	public boolean getFlag() {
		// Any status other than NON_COMPLETE counts as complete, so both "COMPLETE" and an
		// unrecognised string give true.
		return !status.equals(NON_COMPLETE);
	}

	public HoleInfo() {
	}

	private HoleInfo(Parcel in) {
		id = in.readInt();
		holename = in.readString();
		par = in.readInt();
		status = in.readString();
		// readList fills an existing list, so a fresh ArrayList is created first.
		// PlayerScoreBean's class loader lets the parcel rebuild those elements.
		playerScores = new ArrayList<PlayerScoreBean>();
		in.readList(playerScores, PlayerScoreBean.class.getClassLoader());
		// sn, moment_count, fairway_url and tee follow in the same order as writeToParcel, which
		// is not the field declaration order.
		sn = in.readInt();
		moment_count = in.readInt();
		fairway_url = in.readString();
		tee = in.readInt();
	}

	public String getFairway_url() {
		return fairway_url;
	}

	public String getHolename() {
		return holename;
	}

	public int getId() {
		return id;
	}

	public int getMoment_count() {
		return moment_count;
	}

	public int getPar() {
		return par;
	}

	public ArrayList<PlayerScoreBean> getPlayerScores() {
		return playerScores;
	}

	public int getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public int getTee() {
		return tee;
	}

	public void setFairway_url(String fairway_url) {
		this.fairway_url = fairway_url;
	}

	public void setHolename(String holename) {
		this.holename = holename;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMoment_count(int moment_count) {
		this.moment_count = moment_count;
	}

	public void setPar(int par) {
		this.par = par;
	}

	public void setPlayerScores(ArrayList<PlayerScoreBean> playerScores) {
		this.playerScores = playerScores;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTee(int tee) {
		this.tee = tee;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(holename);
		dest.writeInt(par);
		dest.writeString(status);
		dest.writeList(playerScores);
		dest.writeInt(sn);
		dest.writeInt(moment_count);
		dest.writeString(fairway_url);
		dest.writeInt(tee);
	}

	public static final Parcelable.Creator<HoleInfo> CREATOR = new Creator<HoleInfo>() {
		@Override
		public HoleInfo createFromParcel(Parcel source) {
			return new HoleInfo(source);
		}

		@Override
		public HoleInfo[] newArray(int size) {
			return new HoleInfo[size];
		}
	};

	@Override
	public HoleInfo clone() {
		HoleInfo o = null;
		try {
			// Object.clone copies fields shallowly, so the clone shares the same playerScores list
			// and its PlayerScoreBean objects with the original. Because the class implements
			// Cloneable the catch does not run, and null is not returned in practice.
			o = (HoleInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

}
