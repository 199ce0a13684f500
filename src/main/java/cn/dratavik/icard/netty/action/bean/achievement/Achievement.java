/*
 * Per-user scoring and prize summary: prize amounts and counts of par, birdie, eagle, double-eagle
 * and hole-in-one results, stored as plain ints with no derived values. It can travel as a Parcel,
 * using CREATOR with the protected Parcel constructor and writeToParcel, or through Java
 * serialization. The parcel layout is thirteen ints whose order differs from the field
 * declarations, so the reader and the writer must be edited together.
 */
package cn.dratavik.icard.netty.action.bean.achievement;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Achievement implements Parcelable, Serializable {

	/**
	 * Fixed so that serialized forms stay readable after the class changes.
	 */
	private static final long serialVersionUID = -740756142647731460L;
	private int id;
	private int system_prize; // 系统总奖金
	private int system_prize_per; // 每个球员系统奖金
	private int course_prize; // 球场总奖金
	private int course_prize_per; // 每个球员球场奖金
	private int personal_prize; // 当前用户奖金
	private int personal_prize_per; // 用户每个球洞的奖金
	private int special_prize; // 系统特殊奖励金额
	private int par_count; // 用户Par计数
	private int bird_count; // 用户博蒂计数
	private int hio_count; // 用户一杆进洞计数
	private int eagle_count; // 用户老鹰计数
	private int double_eagle_count; // 用户双老鹰计数

	public static final Creator<Achievement> CREATOR = new Creator<Achievement>() {
		@Override
		public final Achievement createFromParcel(final Parcel source) {
			Achievement entity = new Achievement(source);
			return entity;
		}

		@Override
		public final Achievement[] newArray(final int size) {
			return new Achievement[size];
		}
	};

	/**
	 * Protected so that subclasses can chain their own parcel reads; CREATOR is the public entry
	 * point.
	 */
	protected Achievement(final Parcel source) {
		id = source.readInt();
		system_prize = source.readInt();
		system_prize_per = source.readInt();
		course_prize = source.readInt();
		course_prize_per = source.readInt();
		personal_prize = source.readInt();
		personal_prize_per = source.readInt();
		special_prize = source.readInt();
		par_count = source.readInt();
		bird_count = source.readInt();
		// Parcel order is eagle, double eagle, then hole-in-one, not the declaration order in
		// which hio_count comes first; writeToParcel uses this same order.
		eagle_count = source.readInt();
		double_eagle_count = source.readInt();
		hio_count = source.readInt();
	}

	/**
	 * All counts and prizes start at zero until set.
	 */
	public Achievement() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getBird_count() {
		return bird_count;
	}

	public int getCourse_prize() {
		return course_prize;
	}

	public int getCourse_prize_per() {
		return course_prize_per;
	}

	public int getDouble_eagle_count() {
		return double_eagle_count;
	}

	public int getEagle_count() {
		return eagle_count;
	}

	public int getHio_count() {
		return hio_count;
	}

	public int getId() {
		return id;
	}

	public int getPar_count() {
		return par_count;
	}

	public int getPersonal_prize() {
		return personal_prize;
	}

	public int getPersonal_prize_per() {
		return personal_prize_per;
	}

	public int getSpecial_prize() {
		return special_prize;
	}

	public int getSystem_prize() {
		return system_prize;
	}

	public int getSystem_prize_per() {
		return system_prize_per;
	}

	public void setBird_count(final int bird_count) {
		this.bird_count = bird_count;
	}

	public void setCourse_prize(final int course_prize) {
		this.course_prize = course_prize;
	}

	public void setCourse_prize_per(final int course_prize_per) {
		this.course_prize_per = course_prize_per;
	}

	public void setDouble_eagle_count(final int double_eagle_count) {
		this.double_eagle_count = double_eagle_count;
	}

	public void setEagle_count(final int eagle_count) {
		this.eagle_count = eagle_count;
	}

	public void setHio_count(final int hio_count) {
		this.hio_count = hio_count;
	}

	public void setId(final int id) {
		this.id = id;
	}

	public void setPar_count(final int par_count) {
		this.par_count = par_count;
	}

	public void setPersonal_prize(final int personal_prize) {
		this.personal_prize = personal_prize;
	}

	public void setPersonal_prize_per(final int personal_prize_per) {
		this.personal_prize_per = personal_prize_per;
	}

	public void setSpecial_prize(final int special_prize) {
		this.special_prize = special_prize;
	}

	public void setSystem_prize(final int system_prize) {
		this.system_prize = system_prize;
	}

	public void setSystem_prize_per(final int system_prize_per) {
		this.system_prize_per = system_prize_per;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Thirteen ints in a fixed order: id, the three prize/per pairs, special_prize, then par,
		// birdie, eagle, double eagle and hole-in-one counts.
		dest.writeInt(id);
		dest.writeInt(system_prize);
		dest.writeInt(system_prize_per);
		dest.writeInt(course_prize);
		dest.writeInt(course_prize_per);
		dest.writeInt(personal_prize);
		dest.writeInt(personal_prize_per);
		dest.writeInt(special_prize);
		dest.writeInt(par_count);
		dest.writeInt(bird_count);
		dest.writeInt(eagle_count);
		dest.writeInt(double_eagle_count);
		// Written last to match the reading constructor, even though the field is declared before
		// eagle_count.
		dest.writeInt(hio_count);

	}
}
