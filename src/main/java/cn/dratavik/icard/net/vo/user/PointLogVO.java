/*
 * Serializable record of one change to a user's points: a numeric id, the user id, the point
 * amount, a reason text, a related user id and a creation time held as a long.
 */
package cn.dratavik.icard.net.vo.user;

import java.io.Serializable;

public class PointLogVO  implements Serializable{


	private static final long serialVersionUID = -7251886906645076228L;
	
	/** {@link Integer} 用户标示  */
	int  id;
	/** {@link String} 用户id */
	String 	user_id;
	/** {@link Integer} 变化的积分  */
	int point;
	/** {@link String} 标志原因 “评价”，“修改手机号”*    */
	String reason;
	/** 关联用户id -  */
	String relate_user_id;
	/**{@link Long} 创建时间 */
	long create_time;
	

	
	
	/**
	 * Builds an empty record with numbers at 0 and strings null; the fields are then filled one by
	 * one through the setters.
	 */
	public PointLogVO() {
		
	}



	public long getCreate_time() {
		return create_time;
	}



	public int getId() {
		return id;
	}



	public int getPoint() {
		return point;
	}



	public String getReason() {
		return reason;
	}



	public String getRelate_user_id() {
		return relate_user_id;
	}



	public String getUser_id() {
		return user_id;
	}



	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}



	public void setId(int id) {
		this.id = id;
	}



	/**
	 * No range check here, so any int, negative included, is stored as given.
	 */
	public void setPoint(int point) {
		this.point = point;
	}



	public void setReason(String reason) {
		this.reason = reason;
	}



	public void setRelate_user_id(String relate_user_id) {
		this.relate_user_id = relate_user_id;
	}



	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	
}
