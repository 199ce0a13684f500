/*
 * Request with action CLEAR_HOLE that names one hole of a score card by course_score_id, hole_type
 * and hole_id, passed between components as a Parcelable.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionReq;

public class ClearHoleReq extends BaseActionReq {

	/**
	 * 清除指定洞记分
	 * request:
	 * action:CLEAR_HOLE
	 * course_score_id:
	 * hole_type:
	 * hole_id:
	 */
	
	private int course_score_id;
	private String hole_type;
	private int hole_id;
	public int getCourse_score_id() {
		return course_score_id;
	}
	public int getHole_id() {
		return hole_id;
	}
	public String getHole_type() {
		return hole_type;
	}
	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}
	public void setHole_id(int hole_id) {
		this.hole_id = hole_id;
	}
	public void setHole_type(String hole_type) {
		this.hole_type = hole_type;
	}
	
	/**
	 * Sets only the action tag; the two ids stay 0 and hole_type stays null until set.
	 */
	public ClearHoleReq() {
		action = "CLEAR_HOLE";
	}
	/**
	 * Private, so within this class only CREATOR builds instances from a parcel. Reads
	 * course_score_id, hole_type and hole_id after the base fields, the same order writeToParcel
	 * uses.
	 */
	private ClearHoleReq(Parcel in) {
		super(in);
		course_score_id = in.readInt();
		hole_type = in.readString();
		hole_id = in.readInt();
	}
	
	public static final Parcelable.Creator<ClearHoleReq> CREATOR = new Parcelable.Creator<ClearHoleReq>() {
		@Override
		public ClearHoleReq createFromParcel(Parcel in) {
			return new ClearHoleReq(in);
		}

		@Override
		public ClearHoleReq[] newArray(int size) {
			return new ClearHoleReq[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(course_score_id);
		dest.writeString(hole_type);
		dest.writeInt(hole_id);
	}
}
