/*
 * Builds the request that sends a group type, the creating user's id and a list of player ids
 * under the action tag SAVEROOMMENMBERS, and lets it cross Android components as a Parcelable. The
 * base request's fields go into the parcel first, followed by type, create_user_id and playerIds.
 * The Parcel constructor reads them back in exactly this order, so the two must change together.
 */
package cn.dratavik.icard.net.netty.action.bean.radar;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

import java.util.List;

/**
 * 组局
 *
 */
public class SaveRoomMenmbersReq extends BaseActionReq {

	int type;
	String create_user_id;
	List<Integer> playerIds;

	/**
	 * Sets only the action tag; type stays 0 and both references stay null until the setters fill
	 * them.
	 */
	public SaveRoomMenmbersReq() {
		this.setAction("SAVEROOMMENMBERS");
	}

	public SaveRoomMenmbersReq(int type, String create_user_id, List<Integer> playerIds) {
		this.setAction("SAVEROOMMENMBERS");
		this.type = type;
		this.create_user_id = create_user_id;
		this.playerIds = playerIds;
	}
	
	public String getCreate_user_id() {
		return create_user_id;
	}
	public List<Integer> getPlayerIds() {
		return playerIds;
	}	

	public int getType() {
		return type;
	}

	public void setCreate_user_id(String create_user_id) {
		this.create_user_id = create_user_id;
	}

	public void setPlayerIds(List<Integer> playerIds) {
		this.playerIds = playerIds;
	}

	public void setType(int type) {
		this.type = type;
	}

	public SaveRoomMenmbersReq(Parcel in) {
		super(in);
		type = in.readInt();
		create_user_id = in.readString();
		// Reads back the list that writeList wrote, using Integer's class loader to rebuild the
		// boxed ids.
		playerIds = in.readArrayList(Integer.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest,flags);
		dest.writeInt(type);
		dest.writeString(create_user_id);
		dest.writeList(playerIds);
	}
	
	public static final Parcelable.Creator<SaveRoomMenmbersReq> CREATOR = new Parcelable.Creator<SaveRoomMenmbersReq>() {
		public SaveRoomMenmbersReq createFromParcel(Parcel in) {
			return new SaveRoomMenmbersReq(in);
		}

		public SaveRoomMenmbersReq[] newArray(int size) {
			return new SaveRoomMenmbersReq[size];
		}
	};
}
