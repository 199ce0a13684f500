/*
 * Pairs a player id with a group string and makes the pair Parcelable.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

public class Player implements Parcelable {

	private String group;
	private int player_id;

	public Player() {
	};

	public String getGroup() {
		return group;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	public Player(String group, int player_id) {
		super();
		this.group = group;
		this.player_id = player_id;
	}

	/**
	 * Reads player_id before group, the same order writeToParcel writes. The fields are declared
	 * the other way round, so the parcel order has to be kept by hand in both methods.
	 */
	protected Player(Parcel in) {
		player_id = in.readInt();
		group = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(player_id);
		dest.writeString(group);
	}

	public static final Creator<Player> CREATOR = new Creator<Player>() {
		@Override
		public Player createFromParcel(Parcel in) {
			return new Player(in);
		}

		@Override
		public Player[] newArray(int size) {
			return new Player[size];
		}
	};
}
