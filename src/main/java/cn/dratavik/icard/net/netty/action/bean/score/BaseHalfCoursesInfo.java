package cn.dratavik.icard.net.netty.action.bean.score;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 半场信息 (id, name), 普通记分的 HalfCoursesInfo 与专业记分的 ProHalfCoursesInfo 在此基础上加各自的球洞列表
 */
public abstract class BaseHalfCoursesInfo implements Parcelable {

	protected int id;
	protected String name;

	public BaseHalfCoursesInfo() {
	}

	/**
	 * Reads id then name, the order writeToParcel writes them.
	 */
	protected BaseHalfCoursesInfo(Parcel in) {
		id = in.readInt();
		name = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}
}
