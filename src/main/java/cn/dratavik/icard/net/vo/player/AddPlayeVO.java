package cn.dratavik.icard.net.vo.player;

import java.io.Serializable;

/**
 * 要添加的一个球员: type 说明 value 是什么 ("user_id", "telnumber" 或 "nickname")
 */
public class AddPlayeVO implements Serializable {

	private static final long serialVersionUID = 7908280157935645321L;

	String type;
	String value;

	public AddPlayeVO() {
	}

	public AddPlayeVO(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
