package cn.dratavik.icard.net.vo.live;

import java.io.Serializable;

/**
 * 比分的一个PK: type 为 TypeEnum 的名字, begin_sn 为开始的球洞序号
 */
public class ScorePKVO implements Serializable {

	private static final long serialVersionUID = 4970833309597844746L;

	int id;
	String name;
	String type;
	int begin_sn;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getBegin_sn() {
		return begin_sn;
	}

	public void setBegin_sn(int begin_sn) {
		this.begin_sn = begin_sn;
	}
}
