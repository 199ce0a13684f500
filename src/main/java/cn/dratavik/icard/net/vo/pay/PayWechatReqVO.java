/*
 * Request for a WeChat payment tied to a reward, naming the reward configuration, the score sheet,
 * the rewarded player and a gift type as plain ints. Fill it through the four-argument constructor
 * or the setters; the no-argument constructor leaves every value at zero.
 */
package cn.dratavik.icard.net.vo.pay;

import cn.dratavik.icard.net.vo.RequestHeadVO;

/**
 * 微信支付，各种记分赠送
 */
public class PayWechatReqVO extends RequestHeadVO {

	/**
	 * Package-private fields with no validation; each stays 0 until set.
	 */
	int reward_config_id;

	/** 对应计分表id */
	int course_score_id;

	/** 被奖励的人的id */
	int rewarded_player_id;

	/** 赠送类型 */
	int type;

	public PayWechatReqVO() {
	}

	/**
	 * @param reward_config_id
	 *            奖励配置id
	 * @param course_score_id
	 *            对应计分表id
	 * @param rewarded_player_id
	 *            被奖励的人的id
	 * @param type
	 *            赠送类型
	 */
	public PayWechatReqVO(int reward_config_id, int course_score_id, int rewarded_player_id, int type) {
		this.reward_config_id = reward_config_id;
		this.course_score_id = course_score_id;
		this.rewarded_player_id = rewarded_player_id;
		this.type = type;
	}

	public int getCourse_score_id() {
		return course_score_id;
	}

	public int getReward_config_id() {
		return reward_config_id;
	}

	public int getRewarded_player_id() {
		return rewarded_player_id;
	}

	public int getType() {
		return type;
	}

	public void setCourse_score_id(int course_score_id) {
		this.course_score_id = course_score_id;
	}

	public void setReward_config_id(int reward_config_id) {
		this.reward_config_id = reward_config_id;
	}

	public void setRewarded_player_id(int rewarded_player_id) {
		this.rewarded_player_id = rewarded_player_id;
	}

	public void setType(int type) {
		this.type = type;
	}

}
