/*
 * Pairs a player id with a group label and makes the pair parcelable; the two-argument constructor
 * builds it directly, and the parcel constructor restores it from the order writeToParcel uses,
 * player_id then group.
 */
package cn.dratavik.icard.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

public class Player implements Parcelable {
    private int player_id;
    private String group;
    public Player() {
    }
    public Player(String group,int player_id) {
        this.group = group;
        this.player_id = player_id;
    }

	/**
	 * Reachable only from the package and subclasses; the framework gets to it through CREATOR.
	 */
	protected Player(Parcel in) {
		player_id = in.readInt();
		group = in.readString();
	}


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
