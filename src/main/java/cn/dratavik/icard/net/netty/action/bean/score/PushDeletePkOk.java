/*
 * Carries the notice that a PK score was deleted, identified by course score id and PK score id.
 * Both ints are written after the base response fields and read back in the same order by the
 * private constructor.
 */
package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

import cn.dratavik.icard.net.netty.action.bean.BaseActionResp;

/**
 * 删除Pk记分成功
 * 
 */
public class PushDeletePkOk extends BaseActionResp {

	/** 场次id */
	private int course_score_id;

	/** PK记分id */
	private int course_score_pk_id;

	/**
	 * 场次id
	 * 
	 * @return
	 */
	public int getCourse_score_id() {
		return course_score_id;
	}

	/**
	 * 场次id
	 * 
	 * @param course_score_id
	 */
	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

	/**
	 * PK 记分id
	 * 
	 * @return
	 */
	public int getCourse_score_pk_id() {
		return course_score_pk_id;
	}

	/**
	 * PK 记分id
	 * 
	 * @param course_score_pk_id
	 */
	public void setCourse_score_pk_id(int course_score_pk_id) {
		this.course_score_pk_id = course_score_pk_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// course_score_id goes first, then course_score_pk_id; the constructor reads them in this
		// order.
		super.writeToParcel(dest, flags);
		dest.writeInt(course_score_id);
		dest.writeInt(course_score_pk_id);
	}

	public static final Parcelable.Creator<PushDeletePkOk> CREATOR = new Parcelable.Creator<PushDeletePkOk>() {

		@Override
		public PushDeletePkOk createFromParcel(Parcel in) {
			return new PushDeletePkOk(in);
		}

		@Override
		public PushDeletePkOk[] newArray(int size) {
			return new PushDeletePkOk[size];
		}

	};

	/**
	 * Mirrors writeToParcel; swapping the two reads would swap the ids.
	 */
	private PushDeletePkOk(Parcel in) {
		super(in);
		course_score_id = in.readInt();
		course_score_pk_id = in.readInt();
	}

	/**
	 * Unlike PushClearHoleOk, sets no action of its own.
	 */
	public PushDeletePkOk() {
		super();
	}

}
