package cn.dratavik.icard.net.vo.player;

import java.io.Serializable;

/**
 * 球场区域 (省份)。RegionCourseFragment 以它为 key 缓存区域下的球场, 所以相等按 id 判断
 */
public class RegionVO implements Serializable {

	private static final long serialVersionUID = 4633750796127884163L;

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

	@Override
	public boolean equals(Object o) {
		return o instanceof RegionVO && ((RegionVO) o).id == id;
	}

	@Override
	public int hashCode() {
		return id;
	}

}
