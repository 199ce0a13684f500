/*
 * Two group constants, GA and GB, each holding a string label that getEnum maps back to a
 * constant. A constant travels in an Android Parcel as its ordinal followed by its label, and
 * CREATOR reads them back in that same order.
 */
package cn.dratavik.icard.net.vo.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public enum GroupEnum implements Parcelable, Serializable {

	GA("GA"),GB("GB");
	
	private String group;
	
	GroupEnum(String group) {
		this.group = group;
	}

	public static GroupEnum getEnum(String group){
		if (GA.group.equals(group)) {
			return GA;
		}else if (GB.group.equals(group)) {
			return GB;
		}
		// Any other string, including null, gives null; the match is case-sensitive.
		return null;
	}

	public static final Parcelable.Creator<GroupEnum> CREATOR = new Creator<GroupEnum>() {

		@Override
		public final GroupEnum createFromParcel(Parcel source) {
			// The ordinal picks the constant; an ordinal out of range throws
			// ArrayIndexOutOfBoundsException.
			GroupEnum g = GroupEnum.values()[source.readInt()];
			// Assigns the string read to the constant's label; since each enum constant is a
			// single shared instance, the new label holds for that constant everywhere.
			g.setGroup(source.readString());
			return g;
		}

		@Override
		public final GroupEnum[] newArray(int size) {
			return new GroupEnum[size];
		}

	};

	/**
	 * @param group
	 *            the group to set
	 */
	private void setGroup(String group) {
		this.group = group;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	/**
	 * @return the group
	 */
	public final String getGroup() {
		return group;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(ordinal());
		dest.writeString(group);
	}
}
