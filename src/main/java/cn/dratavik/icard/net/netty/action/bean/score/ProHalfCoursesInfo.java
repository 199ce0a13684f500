/*
 * Extends the base half-course parcel format with a list of ProHoleScoreInfo holes, which is
 * written after the base class's fields and read back in the same order.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.module.score.bean.proscore.ProHoleScoreInfo;

import java.util.ArrayList;
import java.util.List;

public class ProHalfCoursesInfo extends BaseHalfCoursesInfo {
	protected ProHalfCoursesInfo(Parcel in) {
		super(in);
		// readList fills an existing list, so the list is created first.
		holes =new ArrayList<ProHoleScoreInfo>();
		in.readList(holes, ProHoleScoreInfo.class.getClassLoader());
	}

	public ProHalfCoursesInfo() {
		super();
	}

	public static final Parcelable.Creator<ProHalfCoursesInfo> CREATOR = new Parcelable.Creator<ProHalfCoursesInfo>() {

		@Override
		public ProHalfCoursesInfo createFromParcel(Parcel in) {
			return new ProHalfCoursesInfo(in);
		}

		@Override
		public ProHalfCoursesInfo[] newArray(int size) {
			return new ProHalfCoursesInfo[size];
		}

	};

	List<ProHoleScoreInfo> holes;

	public List<ProHoleScoreInfo> getHoles() {
		return holes;
	}

	public void setHoles(List<ProHoleScoreInfo> holes) {
		this.holes = holes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		
		// Written after the base fields so the order matches the Parcel constructor.
		dest.writeList(holes);
	}

	

}
