/*
 * Serializable entry in FindRewardInfosRespVO that holds an id, a comment, a long count and a
 * float reward amount, each with a plain getter and setter.
 */
package cn.dratavik.icard.net.vo.IM;

import java.io.Serializable;

public class RewardConfigsVO implements Serializable{
	
	String comment;

	long count;

	int id;

	float reward_amount;

	public String getComment() {
		return comment;
	}

	public long getCount() {
		return count;
	}

	public int getId() {
		return id;
	}

	public float getReward_amount() {
		return reward_amount;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setReward_amount(float reward_amount) {
		this.reward_amount = reward_amount;
	}

}
