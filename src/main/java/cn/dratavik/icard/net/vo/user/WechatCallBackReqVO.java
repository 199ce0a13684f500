/*
 * Request carrying profile data from a WeChat callback: open id, union id, sex as an int, nickname
 * and small icon.
 */
package cn.dratavik.icard.net.vo.user;

import cn.dratavik.icard.net.vo.RequestHeadVO;

public class WechatCallBackReqVO extends RequestHeadVO  {


	private static final long serialVersionUID = -7357645942277338490L;
	
	/**
	 * Only field with a default: it starts as an empty string while the other strings stay null.
	 */
	String small_icon="";
	String open_id;
	int sex;
	String nickname;
	String union_id;
	
	public WechatCallBackReqVO() {
		
	}
	
	/**
	 * Parameters run open id, sex, small icon, nickname, union id, not the field order; a null
	 * small_icon passed here replaces the default.
	 */
	public WechatCallBackReqVO(String open_id, int sex, String small_icon,
			String nickname, String union_id) {
		this.open_id = open_id;
		this.sex = sex;
		this.small_icon = small_icon;
		this.nickname = nickname;
		this.union_id = union_id;
	}




	public String getNickname() {
		return nickname;
	}
	public String getOpen_id() {
		return open_id;
	}
	public int getSex() {
		return sex;
	}
	public String getSmall_icon() {
		return small_icon;
	}
	public String getUnion_id() {
		return union_id;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}
	
}
