/*
 * Adds a list of HoleInfo to the inherited half-course data and makes it Parcelable, with a
 * toString that prints the inherited name and the holes.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HalfCoursesInfo extends BaseHalfCoursesInfo implements
		Parcelable {
	private ArrayList<HoleInfo> holes;

	public HalfCoursesInfo() {
	}

	protected HalfCoursesInfo(Parcel in) {
		// Only the typed hole list is read, rebuilt through HoleInfo.CREATOR. writeToParcel writes
		// it with writeTypedList, and the two calls must stay paired.
		holes = in.createTypedArrayList(HoleInfo.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ArrayList<HoleInfo> getHoles() {
		return holes;
	}

	public void setHoles(ArrayList<HoleInfo> holes) {
		this.holes = holes;
	}

	@Override
	public String toString() {
		return "HalfCoursesInfo [name=" + name + ", holes=" + holes + "]";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(holes);
	}

	public static final Parcelable.Creator<HalfCoursesInfo> CREATOR = new Creator<HalfCoursesInfo>() {
		@Override
		public HalfCoursesInfo createFromParcel(Parcel source) {
			return new HalfCoursesInfo(source);
		}

		@Override
		public HalfCoursesInfo[] newArray(int size) {
			return new HalfCoursesInfo[size];
		}
	};
}
