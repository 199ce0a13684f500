package cn.dratavik.icard.net.vo.player;

import java.io.Serializable;

/**
 * 半场 (球场的前/后九洞): id 与名称
 */
public class HalfCourseVO implements Serializable {

	private static final long serialVersionUID = 4252236616454047000L;

	int id;
	String name;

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
}
