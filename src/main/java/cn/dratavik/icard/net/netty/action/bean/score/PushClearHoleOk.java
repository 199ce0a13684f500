/*
 * Carries the CLEAR_HOLE_OK reply: the course score id, half-course type and hole id of the
 * cleared hole. The fields travel as a Parcel after the base response fields, in a fixed order
 * shared by writeToParcel and the private constructor.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

/**
 * CLEAR_HOLE_OK
 * 
 * 清洞返回结果
 * 
 */
public class PushClearHoleOk extends BaseActionResp {

	public PushClearHoleOk() {
		super();
		// The no-argument constructor tags the object with its action; the Parcel constructor
		// takes action from whatever super reads.
		action = "CLEAR_HOLE_OK";
	}

	/**
	 * Reads in the same order as writeToParcel: course_score_id, hole_type, hole_id.
	 */
	private PushClearHoleOk(Parcel in) {
		super(in);
		course_score_id = in.readInt();
		hole_type = in.readString();
		hole_id = in.readInt();
	}

	public static final Parcelable.Creator<PushClearHoleOk> CREATOR = new Parcelable.Creator<PushClearHoleOk>() {

		@Override
		public PushClearHoleOk createFromParcel(Parcel in) {
			return new PushClearHoleOk(in);
		}

		@Override
		public PushClearHoleOk[] newArray(int size) {
			return new PushClearHoleOk[size];
		}

	};

	/** 场次id */
	private int course_score_id;

	public int getCourse_score_id() {
		return course_score_id;
	}

	/** 半场类型(礼计赛) */
	private String hole_type;

	public String getHole_type() {
		return hole_type;
	}

	public int getHole_id() {
		return hole_id;
	}

	/** 球洞id */
	private int hole_id;

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}

	public void setHole_id(int hole_id) {
		this.hole_id = hole_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The order after super must match the private constructor, or the fields are read into
		// the wrong places.
		dest.writeInt(course_score_id);
		dest.writeString(hole_type);
		dest.writeInt(hole_id);
	}

}
