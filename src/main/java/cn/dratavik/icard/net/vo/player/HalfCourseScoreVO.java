/*
 * Holds the pair of half courses chosen for scoring, an id and a name for each half. It can be
 * built from two HalfCourseVO objects and passed through an Android Parcel, but only the two ids
 * are parceled, so the names come back null after createFromParcel.
 */
package cn.dratavik.icard.net.vo.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class HalfCourseScoreVO implements Parcelable, Serializable {

	int half_course_id_one;

	String half_course_name_one;

	int half_course_id_two;

	String half_course_name_two;

	public HalfCourseScoreVO() {
	}

	/**
	 * Both arguments must be non-null; passing the same HalfCourseVO twice gives a pair whose
	 * halves match, as CourseVO does for a single half course.
	 */
	public HalfCourseScoreVO(HalfCourseVO half_course_id_one, HalfCourseVO half_course_id_two) {
		this.half_course_id_one = half_course_id_one.getId();
		this.half_course_name_one = half_course_id_one.getName();
		this.half_course_id_two = half_course_id_two.getId();
		this.half_course_name_two = half_course_id_two.getName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getHalf_course_id_one() {
		return half_course_id_one;
	}

	public int getHalf_course_id_two() {
		return half_course_id_two;
	}

	public String getHalf_course_name_one() {
		return half_course_name_one;
	}

	public String getHalf_course_name_two() {
		return half_course_name_two;
	}

	public void setHalf_course_id_one(int half_course_id_one) {
		this.half_course_id_one = half_course_id_one;
	}

	public void setHalf_course_id_two(int half_course_id_two) {
		this.half_course_id_two = half_course_id_two;
	}

	public void setHalf_course_name_one(String half_course_name_one) {
		this.half_course_name_one = half_course_name_one;
	}

	public void setHalf_course_name_two(String half_course_name_two) {
		this.half_course_name_two = half_course_name_two;
	}

	/**
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes id one then id two; the Parcel constructor must read them in exactly this order,
		// and the names are not written.
		dest.writeInt(this.half_course_id_one);
		dest.writeInt(this.half_course_id_two);
	}

	public static final Parcelable.Creator<HalfCourseScoreVO> CREATOR = new Parcelable.Creator<HalfCourseScoreVO>() {
		@Override
		public final HalfCourseScoreVO createFromParcel(Parcel source) {
			return new HalfCourseScoreVO(source);
		}

		@Override
		public final HalfCourseScoreVO[] newArray(int size) {
			return new HalfCourseScoreVO[size];
		}
	};

	/**
	 * Reads the two ints in the order writeToParcel wrote them; both name fields stay null.
	 */
	private HalfCourseScoreVO(Parcel in) {
		this.half_course_id_one = in.readInt();
		this.half_course_id_two = in.readInt();
	}
}
