/*
 * Deprecated Parcelable request holding a course score id, a login player id and a player list,
 * written after the base request's fields.
 */
package cn.dratavik.icard.deprecated;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;
import cn.dratavik.icard.net.netty.action.bean.score.Player;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ScoreUpdateGroupReq extends BaseActionReq {

	int courseScoreId;
	int loginPlayerId;
	List<Player> players = new ArrayList<Player>();

	/**
	 * Parcelable requires this; createFromParcel defers to the Parcel constructor.
	 */
	public static final Parcelable.Creator<ScoreUpdateGroupReq> CREATOR = new Parcelable.Creator<ScoreUpdateGroupReq>() {

		@Override
		public ScoreUpdateGroupReq createFromParcel(Parcel source) {
			return new ScoreUpdateGroupReq(source);
		}

		@Override
		public ScoreUpdateGroupReq[] newArray(int size) {
			return new ScoreUpdateGroupReq[size];
		}
	};

	public ScoreUpdateGroupReq() {
		super();
	}

	/**
	 * Reads follow writeToParcel's order: base fields, course score id, login player id, then the
	 * list. Changing either side alone misreads every field after the change.
	 */
	public ScoreUpdateGroupReq(Parcel in) {
		super(in);
		courseScoreId = in.readInt();
		loginPlayerId = in.readInt();
		// readList appends into this fresh list, using Player's class loader to rebuild each
		// element.
		players = new ArrayList<Player>();
		in.readList(players, Player.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(courseScoreId);
		dest.writeInt(loginPlayerId);
		dest.writeList(players);
	}

}
