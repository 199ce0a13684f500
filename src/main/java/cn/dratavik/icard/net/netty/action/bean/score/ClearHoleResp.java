/*
 * Response to the hole-clearing request, holding course_score_id, hole_type and hole_id and
 * carried as a Parcelable after the base response's fields.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

public class ClearHoleResp extends BaseActionResp {
	
	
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
	 * The parcel order here is course_score_id, hole_id, hole_type, which differs from
	 * ClearHoleReq's order. writeToParcel must keep matching this constructor, not the request
	 * class.
	 */
	private ClearHoleResp(Parcel in) {
		super(in);
		course_score_id = in.readInt();
		hole_id = in.readInt();
		hole_type = in.readString();
	}
	
	/**
	 * Leaves all three fields at 0 or null for the setters to fill.
	 */
	public ClearHoleResp() {}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(course_score_id);
		dest.writeInt(hole_id);
		dest.writeString(hole_type);
	}
	
	public static final Parcelable.Creator<ClearHoleResp> CREATOR = new Parcelable.Creator<ClearHoleResp>() {
		@Override
		public ClearHoleResp createFromParcel(Parcel in) {
			return new ClearHoleResp(in);
		}

		@Override
		public ClearHoleResp[] newArray(int size) {
			return new ClearHoleResp[size];
		}
	};
	
	
}
