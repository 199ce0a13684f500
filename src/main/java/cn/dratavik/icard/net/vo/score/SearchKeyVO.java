package cn.dratavik.icard.net.vo.score;

import java.io.Serializable;

/**
 * 记分卡搜索的一个关键字
 */
public class SearchKeyVO implements Serializable {

	private static final long serialVersionUID = 395639993264543294L;

	String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
