/*
 * Serializable score row for one player: a group string, an integer score and a float point value.
 */
package cn.dratavik.icard.net.vo.moment;

import java.io.Serializable;

public class PlayerScore implements Serializable {
	private String group;
	private int player_id;
	/**
	 * point is a float while score is an int, so only point can hold a fractional value.
	 */
	private float point;
	private int score;

	public String getGroup() {
		return group;
	}

	public int getPlayer_id() {
		return player_id;
	}

	public float getPoint() {
		return point;
	}

	public int getScore() {
		return score;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setPlayer_id(int player_id) {
		this.player_id = player_id;
	}

	public void setPoint(float point) {
		this.point = point;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
