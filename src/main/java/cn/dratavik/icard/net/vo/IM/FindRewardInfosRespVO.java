/*
 * Reply carrying a list of RewardConfigsVO entries on top of ResultRespVO's result fields.
 */
package cn.dratavik.icard.net.vo.IM;

import cn.dratavik.icard.net.vo.ResultRespVO;

import java.util.List;

public class FindRewardInfosRespVO extends ResultRespVO {

	List<RewardConfigsVO> rewardConfigs;

	public List<RewardConfigsVO> getRewardConfigs() {
		return rewardConfigs;
	}

	public void setRewardConfigs(List<RewardConfigsVO> rewardConfigs) {
		this.rewardConfigs = rewardConfigs;
	}

}
