/*
 * One user entry from a registration check: ids, phone number, nickname, icon paths and a char
 * index that alone decides the sort order.
 */
package cn.dratavik.icard.net.vo.user;

import java.io.Serializable;

public class CheckRegistVO implements Serializable, Comparable<CheckRegistVO>  {

	/**用户ID  */
	String user_id;

	/**  手机号  */
	String telnumber;
	
	/** 昵称  */
	String nickname;
	
	/**打球圈子ID  */
	int player_id;
	
	/** 头像，大  */
	String large_icon;

	/**  头像，小 */
	String small_icon;
	/**
	 * Holds char value 0 until setIndex runs, so unset entries sort ahead of entries with any
	 * other index.
	 */
	private char index;
	
	/**
	 * Subtracts char codes: index 'A' (65) against 'C' (67) gives -2, so 'A' sorts first; equal
	 * indexes give 0 whatever the other fields hold. A null argument throws NullPointerException.
	 */
	@Override
	public int compareTo(CheckRegistVO e) {
		return  index - e.getIndex();
	}
	
	 public char getIndex() {
	        return index;
	 }

	public String getUser_id() {
		return user_id;
	}



	public String getTelnumber() {
		return telnumber;
	}



	public String getNickname() {
		return nickname;
	}



	public int getPlayer_id() {
		return player_id;
	}



	public String getLarge_icon() {
		return large_icon;
	}



	public String getSmall_icon() {
		return small_icon;
	}





	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}



	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}



	public void setNickname(String nickname) {
		this.nickname = nickname;
	}



	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}



	public void setLarge_icon(String large_icon) {
		this.large_icon = large_icon;
	}



	public void setSmall_icon(String small_icon) {
		this.small_icon = small_icon;
	}

	public void setIndex(char index) {
		this.index = index;
	}

}
