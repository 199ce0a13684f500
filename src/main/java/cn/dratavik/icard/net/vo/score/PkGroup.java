/*
 * Serializable pairing of a group label with one player id, forming one entry of a PK grouping.
 */
package cn.dratavik.icard.net.vo.score;

import java.io.Serializable;

/**
 * 分组信息
 */
public class PkGroup implements Serializable{
	/**分组号*/
	private String group;
	/**选手ID*/
	private int player_id;
	
	public String getGroup() {
		return group;
	}
	public int getPlayer_id() {
		return player_id;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}
	
}
