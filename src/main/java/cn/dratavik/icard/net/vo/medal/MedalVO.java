/*
 * Serializable holder for one long timestamp and four int values, with a no-argument constructor
 * and one getter and one setter for each field.
 */
package cn.dratavik.icard.net.vo.medal;

import java.io.Serializable;

public class MedalVO implements Serializable {
	/**
	 * Kept as a long, unlike Moment, where create_time is a String.
	 */
	long create_time;
	int grade;
	int last_times;
	int times;
	int type;

	public MedalVO() {
	}

	public long getCreate_time() {
		return create_time;
	}

	public int getGrade() {
		return grade;
	}

	public int getLast_times() {
		return last_times;
	}

	public int getTimes() {
		return times;
	}

	public int getType() {
		return type;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setLast_times(int last_times) {
		this.last_times = last_times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public void setType(int type) {
		this.type = type;
	}

}
